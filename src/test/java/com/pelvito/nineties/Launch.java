/*
 * A Host starts MainActivity, and each tap goes through Host.tap, which settles the app before
 * show reads the top activity. show prints the visible texts in view order, the saved Level and
 * Money, and any toast or dialog new since the last step, then draws the decor view into a PNG.
 * The static fields carry what was already reported from one step to the next.
 */
package com.pelvito.nineties;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start command: opens the launcher activity as Android would, then sends the taps given in
 * -Dtaps (comma separated: a view's id name, a pool letter, a dialog's button text, or back) and
 * prints the screen after each, with any new dialog, saving a screenshot under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * Toast count at the previous step; a higher count now means a new toast appeared.
     */
    private static int toasts;
    /**
     * The dialog last seen, so the same dialog is not reported again.
     */
    private static AlertDialog dialog;

    @Test
    public void run() throws Exception {
        Host host = new Host();
        host.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        show(host, 0, "start");
        // With no taps given, the split yields one empty entry, which the blank check skips; blank
        // entries never advance the step number.
        String taps = System.getProperty("taps", "");
        int step = 1;
        for (String tap : taps.split(",")) {
            if (tap.trim().isEmpty())
                continue;
            host.tap(tap.trim());
            // Closing the last activity empties the stack, and host.top() would then throw, so the
            // run stops here.
            if (host.stack.isEmpty()) {
                System.out.println("== " + step + " after " + tap.trim() + ": the app has closed");
                return;
            }
            show(host, step++, tap.trim());
        }
    }

    private static void show(Host host, int step, String tap) throws Exception {
        Activity activity = host.top();
        SharedPreferences settings = RestaurantApp.settings();
        StringBuilder texts = new StringBuilder();
        View root = activity.getWindow().getDecorView();
        collect(root, texts);
        // The defaults 1 and 300 are printed when the settings hold no value.
        System.out.println("== " + step + " after " + tap + ": " + activity.getClass().getSimpleName()
                + " | Level " + settings.getInt("Level", 1) + " | Money " + settings.getInt("Money", 300));
        System.out.println("   texts: " + texts.toString().trim());
        if (ShadowToast.shownToastCount() > toasts)
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog that differs from the last one seen and still shows is printed.
        if (latest != null && latest != dialog && latest.isShowing())
            System.out.println("   dialog: " + shadowOf(latest).getTitle() + ": " + shadowOf(latest).getMessage());
        dialog = latest;
        // NATIVE graphics mode makes the views really draw into this bitmap; a root of zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory target must already exist under the working directory, or the stream fails
        // to open.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + step + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view hides its whole subtree, so nothing under it is collected.
        if (!view.isShown())
            return;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
    }
}
