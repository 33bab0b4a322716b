package com.brarerio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brarerio.stub.BookingServer;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the tests and the start: the stand-in server up before any app class
 * reads its address, Picasso's provider created as Android would, and the main looper driven.
 */
public final class AppDriver {

    private AppDriver() {
    }

    public static BookingServer start() {
        BookingServer server = BookingServer.get();
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the main looper, letting Volley's answers arrive, until the condition holds (10 s at most).
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The text of the snackbar shown in the activity's window, or null.
     */
    public static String snackbar(Activity activity) {
        idle();
        TextView text = activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The next activity the app started, which must be of the given class.
     */
    public static Intent started(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " started, got " + intent);
        }
        return intent;
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }
}
