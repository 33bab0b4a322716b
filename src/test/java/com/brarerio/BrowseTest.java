/*
 * Drives MainActivity under Robolectric against the BookingServer that AppDriver.start provides,
 * checking the home screen's recommended list, the five area buttons, search and the list of every
 * cafe, plus what each screen does when the server is set down. Each test works on the activity
 * built in setUp and reaches fragments through the screen helper. It reads list rows with
 * AppDriver.rows and texts, and uses AppDriver.waitFor wherever an answer arrives later. Tests
 * that call setDown(true) reset it in a finally block, so a failed assertion cannot leave the
 * server down for the tests after it. The cafe names, counts and cost asserted here are what the
 * tests expect the server to return.
 */
package com.brarerio;

import static android.os.Looper.getMainLooper;
import static com.brarerio.AppDriver.rows;
import static com.brarerio.AppDriver.text;
import static com.brarerio.AppDriver.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.brarerio.activity.MainActivity;
import com.brarerio.dialogview.DialogComingSoon;
import com.brarerio.stub.BookingServer;
import com.brarerio.ui.allcafe.CafeDetailsFragment;
import com.brarerio.ui.allcafe.CafeListFragment;
import com.brarerio.ui.home.HomeFragment;
import com.brarerio.ui.home.RecommCafeListFragment;
import com.brarerio.ui.search.SearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongSupplier;

/**
 * Jobs 6 to 8: home, search and the list of all cafes, from MainActivity against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * A fresh MainActivity is built before every test; screen() looks up fragments inside it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // The server is started before the activity is built, so home's first requests reach it.
        // The returned server is not kept here; tests that must set it down call start themselves.
        AppDriver.start();
        // setup() takes the activity through create, start and resume, so home is already showing
        // when a test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeListsRecommendedAndAllRecommended() {
        // The three recommended cafes, in this order, must appear both on home and on the
        // all-recommended screen.
        HomeFragment home = screen(HomeFragment.class);
        List<String> recommended = Arrays.asList("Maple Corner Cafe", "Sunny Terrace", "Green Leaf Party Hall");
        assertEquals(recommended, texts(rows(home.getView().findViewById(R.id.recyclerview)), R.id.cafe_title));

        AppDriver.click(home.getView(), R.id.all_recommended);
        RecommCafeListFragment all = screen(RecommCafeListFragment.class);
        List<View> rows = rows(all.getView().findViewById(R.id.recycler_view));
        assertEquals(recommended, texts(rows, R.id.cafe_title));

        // Index 1 is the second row, so the details screen must end up naming that cafe. The name
        // is filled in by a later answer, which is why it is waited for rather than asserted at
        // once.
        rows.get(1).performClick();
        CafeDetailsFragment details = screen(CafeDetailsFragment.class);
        AppDriver.waitFor(() -> text(details.getView(), R.id.cafename).equals("Sunny Terrace"));
    }

    @Test
    public void eachAreaListsItsCafesOrComingSoon() {
        // buttons and expected pair by index: the first three areas list two cafes each, and null
        // for the last two means the coming-soon dialog is expected instead.
        int[] buttons = {R.id.northdelhi, R.id.southdelhi, R.id.centraldelhi, R.id.eastdelhi, R.id.westdelhi};
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("Maple Corner Cafe", "Blue Lantern Lounge"),
                Arrays.asList("Sunny Terrace", "Copper Kettle House"),
                Arrays.asList("Green Leaf Party Hall", "Little Owl Cafe"),
                null, null);
        for (int i = 0; i < buttons.length; i++) {
            // Only the first pass reuses the setup activity. Later passes build a new
            // MainActivity, because a listed area hides the home layout and a coming-soon area
            // finishes the activity.
            MainActivity main = i == 0 ? activity : Robolectric.buildActivity(MainActivity.class).setup().get();
            HomeFragment home = AppDriver.screen(main, HomeFragment.class);
            AppDriver.click(home.getView(), buttons[i]);
            if (expected.get(i) != null) {
                List<View> rows = rows(home.getView().findViewById(R.id.home_cafe_recyclerview));
                assertEquals(expected.get(i), texts(rows, R.id.item_txt_title));
                // A listed area hides homelayout, leaving only the area's list on screen.
                assertEquals(View.GONE, home.getView().findViewById(R.id.homelayout).getVisibility());
            } else {
                // The wait requires the latest dialog to be a DialogComingSoon and to be showing,
                // so an earlier dialog does not satisfy it.
                AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogComingSoon
                        && ShadowDialog.getLatestDialog().isShowing());
                Dialog soon = ShadowDialog.getLatestDialog();
                // Advancing the main looper three seconds lets the dialog's delayed work run;
                // afterwards the dialog must be closed and the activity finishing.
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
                assertTrue(!soon.isShowing() && main.isFinishing());
                // The next started activity must be a new MainActivity.
                AppDriver.started(MainActivity.class);
            }
        }
    }

    @Test
    public void homeOnAFailingServerStopsLoadingAndShowsHome() {
        // The server is kept so it can be set down before this test builds its own activity,
        // making home's first load fail.
        BookingServer server = AppDriver.start();
        server.setDown(true);
        try {
            HomeFragment home = AppDriver.screen(Robolectric.buildActivity(MainActivity.class).setup().get(),
                    HomeFragment.class);
            View spinner = home.getView().findViewById(R.id.spin_kit);
            View layout = home.getView().findViewById(R.id.homelayout);
            // On failure the spinner must end hidden and the home layout visible, rather than the
            // screen staying in its loading state.
            AppDriver.waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, layout.getVisibility());

            // A failing area request must also leave home visible.
            AppDriver.click(home.getView(), R.id.northdelhi);
            AppDriver.waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, layout.getVisibility());

            AppDriver.click(home.getView(), R.id.all_recommended);
            RecommCafeListFragment all = AppDriver.screen(home.getActivity(), RecommCafeListFragment.class);
            View allSpinner = all.getView().findViewById(R.id.spin_kit);
            AppDriver.waitFor(() -> allSpinner.getVisibility() == View.GONE);

            // Back returns to home, whose view is then used to open search.
            home.getActivity().onBackPressed();
            AppDriver.click(home.getView(), R.id.home_searchedittext);
            SearchFragment search = AppDriver.screen(home.getActivity(), SearchFragment.class);
            ((SearchView) search.getView().findViewById(R.id.searchview)).setQuery("lantern", true);
            AppDriver.waitFor(() -> search.getView().findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        } finally {
            server.setDown(false);
        }
    }

    @Test
    public void homeListsEachCafeOnceOnComingBack() {
        // Every count here must stay the same after views are made again; adding the same cafes
        // twice on return would double them, for example north's 2 rows becoming 4.
        HomeFragment home = screen(HomeFragment.class);
        AppDriver.click(home.getView(), R.id.northdelhi);
        assertEquals(2, rows(home.getView().findViewById(R.id.home_cafe_recyclerview)).size());
        // A tab replaces the screens, and back makes their views again.
        activity.findViewById(R.id.navigation_cafe_list).performClick();
        screen(CafeListFragment.class);
        activity.onBackPressed();

        AppDriver.click(screen(HomeFragment.class).getView(), R.id.all_recommended);
        // Three rows before leaving for the cafe list, and the same three after back makes this
        // screen's view again.
        assertEquals(3, rows(screen(RecommCafeListFragment.class).getView().findViewById(R.id.recycler_view)).size());
        activity.findViewById(R.id.navigation_cafe_list).performClick();
        screen(CafeListFragment.class);
        activity.onBackPressed();
        assertEquals(3, rows(screen(RecommCafeListFragment.class).getView().findViewById(R.id.recycler_view)).size());

        // Back from all-recommended to home, whose recreated list must still hold 3 recommended
        // rows, and an area must still list 2 rows.
        activity.onBackPressed();
        home = screen(HomeFragment.class);
        assertEquals(3, rows(home.getView().findViewById(R.id.recyclerview)).size());
        AppDriver.click(home.getView(), R.id.southdelhi);
        assertEquals(2, rows(home.getView().findViewById(R.id.home_cafe_recyclerview)).size());
    }

    @Test
    public void leavingHomeOrAllRecommendedEarlyCrashesNothing() throws InterruptedException {
        HomeFragment home = screen(HomeFragment.class);
        // The test has no assertions; it passes only if leaving early and the later answers throw
        // nothing.
        AppDriver.leaveBeforeTheAnswer(activity, home.getView(), R.id.all_recommended);

        // The coming-soon timer ends after the screen has gone.
        AppDriver.click(home.getView(), R.id.eastdelhi);
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogComingSoon);
        // Back leaves home while the dialog's timer is still pending, and idleFor then runs that
        // timer.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void searchListsMatchesOrSaysNoData() {
        HomeFragment home = screen(HomeFragment.class);
        AppDriver.click(home.getView(), R.id.home_searchedittext);
        SearchFragment search = screen(SearchFragment.class);
        SearchView box = search.getView().findViewById(R.id.searchview);

        // Two cafes match this query. The next query waits for the adapter to hold exactly 1 item,
        // because the previous two rows would otherwise still be read.
        box.setQuery("south bay", true);
        assertEquals(Arrays.asList("Sunny Terrace", "Copper Kettle House"),
                texts(rows(search.getView().findViewById(R.id.search_results)), R.id.item_txt_title));

        box.setQuery("lantern", true);
        AppDriver.waitFor(() -> ((RecyclerView) search.getView().findViewById(R.id.search_results))
                .getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Blue Lantern Lounge"),
                texts(rows(search.getView().findViewById(R.id.search_results)), R.id.item_txt_title));

        // A query with no match must show the "No Data found" toast and hide the results list.
        box.setQuery("no such cafe", true);
        AppDriver.waitFor(() -> "No Data found".equals(AppDriver.toast()));
        assertEquals(View.GONE, search.getView().findViewById(R.id.search_results).getVisibility());
    }

    @Test
    public void allCafesListsEveryCafeAndOpensOne() {
        // The tab is looked up inside nav_view, then clicked directly.
        View tab = activity.findViewById(R.id.nav_view).findViewById(R.id.navigation_cafe_list);
        tab.performClick();
        // Idling runs the pending navigation so the cafe list fragment exists before screen()
        // looks for it.
        AppDriver.idle();
        CafeListFragment list = screen(CafeListFragment.class);
        List<View> rows = rows(list.getView().findViewById(R.id.recycler_view));
        // All six cafes must be listed, in this order.
        assertEquals(Arrays.asList("Maple Corner Cafe", "Blue Lantern Lounge", "Sunny Terrace",
                "Copper Kettle House", "Green Leaf Party Hall", "Little Owl Cafe"), texts(rows, R.id.item_txt_title));
        // The row shows the picture the stand-in serves, not the loading or error placeholder.
        ImageView image = rows.get(0).findViewById(R.id.item_cafe_img);
        // The image is decoded from a path relative to the working directory. sameAs compares
        // pixels, so a loading or error drawable of the same type still fails the wait.
        Bitmap served = BitmapFactory.decodeFile("stubs/images/cafe1_a.png");
        AppDriver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(served));

        // Index 5 is the sixth and last row; its details must show that cafe's name and a cost of
        // 900.
        rows.get(5).performClick();
        CafeDetailsFragment details = screen(CafeDetailsFragment.class);
        AppDriver.waitFor(() -> text(details.getView(), R.id.cafename).equals("Little Owl Cafe"));
        assertEquals("900", text(details.getView(), R.id.cafecost));
    }

    @Test
    public void allCafesOnAFailingServerStopsLoadingAndLeavingStopsItsQueue() {
        BookingServer server = AppDriver.start();
        View nav = activity.findViewById(R.id.nav_view);
        // Counts live threads that are Volley NetworkDispatchers, so queues left running show up
        // as extra threads. The count before is taken before the cafe list is opened.
        LongSupplier dispatchers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher).count();
        long before = dispatchers.getAsLong();
        server.setDown(true);
        try {
            AppDriver.click(nav, R.id.navigation_cafe_list);
            View root = screen(CafeListFragment.class).getView();
            AppDriver.waitFor(() -> root.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, root.findViewById(R.id.recycler_view).getVisibility());
        } finally {
            server.setDown(false);
        }
        // Three round trips between the account and cafe list tabs. Each visit opens a new cafe
        // list, and reading its rows makes the visit load before it is left.
        for (int i = 0; i < 3; i++) {
            AppDriver.click(nav, R.id.navigation_account);
            AppDriver.click(nav, R.id.navigation_cafe_list);
            rows(screen(CafeListFragment.class).getView().findViewById(R.id.recycler_view));
        }
        AppDriver.click(nav, R.id.navigation_account);
        // After the last visit is left, the dispatcher count must fall back to at most the
        // starting count, so every visit's queue must have been stopped.
        AppDriver.waitFor(() -> dispatchers.getAsLong() <= before);
    }

    // ---- helpers ----

    private <T extends Fragment> T screen(Class<T> cls) {
        // Shorthand for AppDriver.screen on this test's activity.
        return AppDriver.screen(activity, cls);
    }
}
