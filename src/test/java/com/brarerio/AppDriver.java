package com.brarerio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerio.stub.BookingServer;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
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

    /**
     * A tap that opens a screen, and back before its request is answered; then the answer's time.
     */
    public static void leaveBeforeTheAnswer(FragmentActivity activity, View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.onBackPressed();
        Thread.sleep(500);
        idle();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * The shown screen of that class in the activity, once it is there.
     */
    public static <T extends Fragment> T screen(FragmentActivity activity, Class<T> cls) {
        waitFor(() -> find(activity, cls) != null);
        return find(activity, cls);
    }

    /**
     * The last added, resumed and not hidden screen of that class, or null.
     */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> cls) {
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isResumed() && !f.isHidden() && f.getView() != null) {
                found = cls.cast(f);
            }
        }
        return found;
    }

    /**
     * The rows of a list, grid or slides, once filled from the stand-in's answer and laid out.
     */
    public static List<View> rows(View view) {
        ViewGroup list = (ViewGroup) view;
        waitFor(() -> list.getVisibility() == View.VISIBLE && count(list) > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        if (rows.size() != count(list)) {
            throw new AssertionError("laid out " + rows.size() + " of " + count(list) + " rows");
        }
        return rows;
    }

    private static int count(ViewGroup list) {
        if (list instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
        Adapter adapter = ((AdapterView<?>) list).getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public static List<String> texts(List<View> rows, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows) {
            texts.add(text(row, id));
        }
        return texts;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A request or answer from key, value, key, value...
     */
    public static JSONObject json(String... keysAndValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                o.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        return o;
    }
}
