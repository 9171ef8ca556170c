/*
 * A single Robolectric test that starts MainActivity on a fixed 360x640dp xhdpi screen and lets
 * the main looper run until idle. It then prints the action bar title and an indented tree of the
 * visible views. dump walks the decor view depth-first and prints one line per view, with its
 * class, id name, text and laid-out size.
 */
package com.e.cspfond;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.e.cspfond.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * "Start the app": launches MainActivity under Robolectric, prints what is on the screen.
 * Not part of the normal test run (surefire excludes *Runner);
 * run it with:  mvn -q test -DskipTests -Prun-app
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    @Test
    public void run() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Work posted to the main looper during setup, such as a committed fragment transaction,
        // runs here, so the printed tree shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== Screen of " + activity.getClass().getName() + " ===");
        System.out.println("title: " + activity.getSupportActionBar().getTitle());
        dump(activity.getWindow().getDecorView(), 0);
    }

    private static void dump(View v, int depth) {
        // A hidden or gone view is skipped together with its whole subtree, because the recursion
        // below is never reached for it.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // An id with no resource entry, such as one from View.generateViewId, makes
            // getResourceEntryName throw; the name is then left out and the line is still printed.
            try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        // Sizes are in pixels after layout. At xhdpi one dp is 2 px, so a full-width view reads
        // 720 wide.
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }

}
