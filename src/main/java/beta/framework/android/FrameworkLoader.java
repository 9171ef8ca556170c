package beta.framework.android;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the application context for the framework. App.onCreate must call init before any other
 * framework class is used.
 */
public class FrameworkLoader {

    private static Context context;

    public static void init(Context context) {
        FrameworkLoader.context = context;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The versionName of the app, or null if the package can't be found.
     */
    public static String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
