package beta.framework.android.util;

import android.widget.Toast;

import beta.framework.android.FrameworkLoader;

public class GeneralUtils {

    /**
     * Null-safe equality: two nulls are equal, a null and a non-null are not.
     */
    public static boolean compareStrings(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static void showToast(String text) {
        Toast.makeText(FrameworkLoader.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
