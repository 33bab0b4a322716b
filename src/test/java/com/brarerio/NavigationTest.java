/*
 * Checks MainActivity's bottom navigation: selecting each tab must show its fragment in
 * nav_host_fragment and check that tab. Back must then return through the earlier tabs in reverse
 * order, reach home, and finally finish the activity. TABS and SCREENS pair by index. startMain,
 * assertScreen and selectTab are static and package-visible, so other tests can reuse them.
 */
package com.brarerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.brarerio.activity.MainActivity;
import com.brarerio.ui.account.AccountFragment;
import com.brarerio.ui.allcafe.CafeListFragment;
import com.brarerio.ui.bookings.BookingsFragment;
import com.brarerio.ui.home.HomeFragment;
import com.brarerio.ui.search.SearchFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: each bottom tab shows its screen and marks itself; back walks the screens, then closes. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * TABS[i] must show SCREENS[i]; both arrays need the same length and order, and home comes
     * last.
     */
    private static final int[] TABS = {R.id.navigation_search, R.id.navigation_cafe_list,
            R.id.navigation_account, R.id.navigation_bookings, R.id.navigation_home};
    private static final Class<?>[] SCREENS = {SearchFragment.class, CafeListFragment.class,
            AccountFragment.class, BookingsFragment.class, HomeFragment.class};

    /** Main screen, for a user on the stand-in who is logged in, showing home. */
    static MainActivity startMain(String user) throws Exception {
        // newUser creates the user on the server and stores a logged-in session before
        // MainActivity is built.
        SignupTest.newUser(AppDriver.start(), user);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertScreen(activity, HomeFragment.class);
        return activity;
    }

    /** The topmost screen visible in the nav_host_fragment container (NavHostFragment aside). */
    static void assertScreen(MainActivity activity, Class<?> screen) {
        // Idling first runs any pending fragment transactions, so the manager's list is current.
        AppDriver.idle();
        Fragment top = null;
        // The last visible fragment in getFragments order that is not the NavHostFragment is taken
        // as the one on top.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof NavHostFragment) && f.isVisible()) {
                top = f;
            }
        }
        assertNotNull("no screen shown", top);
        assertEquals(screen, top.getClass());
        assertTrue(top.getView().isShown());
        // Its view's parent must be the nav_host_fragment container.
        assertEquals(R.id.nav_host_fragment, ((View) top.getView().getParent()).getId());
    }

    static void selectTab(MainActivity activity, int tab) {
        ((BottomNavigationView) activity.findViewById(R.id.nav_view)).setSelectedItemId(tab);
        AppDriver.idle();
    }

    private static void assertMarked(MainActivity activity, int tab) {
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        // Resource entry names are compared instead of raw ids, so a failure names the tabs.
        assertEquals(activity.getResources().getResourceEntryName(tab),
                activity.getResources().getResourceEntryName(nav.getSelectedItemId()));
        assertTrue(nav.getMenu().findItem(tab).isChecked());
    }

    @Test
    public void tabsShowAndMarkTheirScreensAndBackWalksThemThenCloses() throws Exception {
        MainActivity activity = startMain("9000000031");
        assertMarked(activity, R.id.navigation_home);
        for (int i = 0; i < TABS.length; i++) {
            selectTab(activity, TABS[i]);
            assertScreen(activity, SCREENS[i]);
            assertMarked(activity, TABS[i]);
        }
        // After home (index 4), back walks i = 3 down to 0: bookings, account, cafe list, then
        // search.
        for (int i = TABS.length - 2; i >= 0; i--) {
            activity.onBackPressed();
            assertScreen(activity, SCREENS[i]);
            assertMarked(activity, TABS[i]);
        }
        // One more back returns from search to home, and back on home finishes the activity.
        activity.onBackPressed();
        assertScreen(activity, HomeFragment.class);
        assertMarked(activity, R.id.navigation_home);
        activity.onBackPressed();
        AppDriver.idle();
        assertTrue(activity.isFinishing());
    }
}
