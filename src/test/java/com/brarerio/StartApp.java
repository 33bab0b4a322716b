/*
 * Launches the app the way the launcher would and reports what its first screen shows. The
 * launcher activity is resolved from the package manager, built with the launcher intent, and must
 * not be finishing after setup. Texts of views that are actually on screen are printed
 * depth-first. The decor view is then drawn into a bitmap and saved as a PNG. Native graphics mode
 * makes the drawing produce real pixels, and the qualifiers give a 360 by 640 dp screen at xhdpi,
 * that is 720 by 1280 pixels.
 */
package com.brarerio;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): starts the app as Android would, under Robolectric, with the
 * stand-in server up. It takes the launcher intent from the manifest, starts that activity, prints
 * the texts on its screen and writes target/start.png. It fails when the launcher does not start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starting AppDriver brings the server up before the app makes requests; its domain is
        // printed.
        System.out.println("booking server (stand-in): " + AppDriver.start().domain());
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // which the next assertion reports.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names no launcher activity", launcher);
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // The launcher intent is passed on, so the activity sees the same intent it would get when
        // launched.
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        AppDriver.idle();
        // An activity that finishes straight after setup counts as not started.
        assertTrue(activityClass.getSimpleName() + " did not start", !activity.isFinishing());

        System.out.println("started " + activityClass.getSimpleName() + "; its screen shows:");
        View root = activity.getWindow().getDecorView();
        printTexts(root);

        // Uses the decor view's laid-out size, 720 by 1280 pixels under these qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // directory does not exist.
        File shot = new File("target", "start.png");
        try (OutputStream out = new FileOutputStream(shot)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + shot.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Prunes any view that is hidden or has no part inside the visible window, together with
        // all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped. Children are visited in index order, so output follows the
        // layout tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
