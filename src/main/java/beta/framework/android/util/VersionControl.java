/*
 * Decides whether the running app version is older than a required minimum, and reacts when it is.
 * checkVersion stores the minimum through SharedPreferencesManager and sends the
 * "broadcast_update_app_version" broadcast when the app is too old. isVersionInvalid repeats the
 * test later from the stored value. Both go through compareVersions, whose static cache of the
 * last minimum and its result is shared by every caller. openGP opens the app's store page.
 */
package beta.framework.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import beta.framework.android.FrameworkLoader;

public class VersionControl {

    /**
     * Cache for compareVersions, keyed on the first argument only. A later call with the same
     * minimum returns the stored result whatever the second argument is.
     */
    private static String lastCheckedVersion;
    private static boolean lastCheckedResult;

    public static boolean checkVersion(String minAppVersion) {
        boolean isValidVersion = !compareVersions(minAppVersion, FrameworkLoader.getAppVersion());
        SharedPreferencesManager.setMinAppVersion(minAppVersion);
        if (!isValidVersion) {
            Intent intent = new Intent("broadcast_update_app_version");
            FrameworkLoader.getContext().sendBroadcast(intent);
        }
        return isValidVersion;
    }

    public static boolean isVersionInvalid() {
        String oldVersion = SharedPreferencesManager.getMinAppVersion();
        return compareVersions(oldVersion, FrameworkLoader.getAppVersion());
    }

    /**
     * Compare two version string
     *
     * @return true - если версия устарела,
     * false - если все нормально
     */
    public static boolean compareVersions(String oldV, String newV) {
        if (GeneralUtils.compareStrings(lastCheckedVersion, oldV)) {
            return lastCheckedResult;
        }
        try {
            String[] oldVparts = oldV.split("\\.");
            String[] newVparts = newV.split("\\.");

            int maxLength = Math.max(oldVparts.length, newVparts.length);

            // Parts compare as numbers from left to right, and the first difference decides:
            // "1.2.0" against "1.1.9" gives true at the second part. When one side runs out first,
            // the longer one counts as newer: "1.2.1" against "1.2" gives true, and "1.2" against
            // "1.2.1" gives false.
            for (int i = 0; i < maxLength; i++) {
                if (newVparts.length == i) {
                    return lastResult(oldV, true);
                } else if (oldVparts.length == i) {
                    return lastResult(oldV, false);
                }
                if (Integer.parseInt(oldVparts[i]) > Integer.parseInt(newVparts[i])) {
                    return lastResult(oldV, true);
                }
                if (Integer.parseInt(oldVparts[i]) < Integer.parseInt(newVparts[i])) {
                    return lastResult(oldV, false);
                }
            }
            return lastResult(oldV, false);
        } catch (Exception e) {
            return lastResult(oldV, false);
        }
    }

    private static boolean lastResult(String oldV, boolean result) {
        lastCheckedVersion = oldV;
        lastCheckedResult = result;
        return result;
    }

    public static void openGP() {
        Context context = FrameworkLoader.getContext();
        if (context == null) {
            return;
        }
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        boolean result = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        PackageManager packageManager = context.getPackageManager();
        // Opens the Play Store app directly in a new task if it is among the handlers of the
        // market URI. Otherwise the store page opens in the browser.
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                ActivityInfo activityInfo = info.activityInfo;
                ComponentName componentName = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                result = true;
                break;
            }
        }
        if (!result) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent); // launch web
        }
    }
}
