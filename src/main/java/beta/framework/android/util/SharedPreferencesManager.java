package beta.framework.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import beta.framework.android.FrameworkLoader;

/**
 * Framework values kept in a private preferences file of the application context.
 */
public class SharedPreferencesManager {

    private static final String PREFS_NAME = "beta.framework.android.prefs";
    private static final String KEY_MIN_APP_VERSION = "min_app_version";

    public static void setMinAppVersion(String minAppVersion) {
        prefs().edit().putString(KEY_MIN_APP_VERSION, minAppVersion).apply();
    }

    /**
     * Null when setMinAppVersion was never called.
     */
    public static String getMinAppVersion() {
        return prefs().getString(KEY_MIN_APP_VERSION, null);
    }

    private static SharedPreferences prefs() {
        return FrameworkLoader.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
