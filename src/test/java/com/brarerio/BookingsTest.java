/*
 * Drives MainActivity under Robolectric through its bookings tab against a BookingServer created
 * fresh by AppDriver.start() before each test. Each test first seeds the server directly with
 * server.call (login, profile, book_cafe, cancel_booking), then opens the app and reads its views,
 * so the app loads whatever the server holds at that moment. Before any view is read, the wait
 * helpers poll through AppDriver.waitFor until shown(), the fragment on top, is the expected
 * screen with the expected rows. Tests that call setDown(true) set it back to false in a finally
 * block.
 */
package com.brarerio;

import static com.brarerio.AppDriver.json;
import static com.brarerio.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerio.activity.MainActivity;
import com.brarerio.activity.SlidesActivity;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.stub.BookingServer;
import com.brarerio.ui.bookings.BookingDetailsFragment;
import com.brarerio.ui.bookings.BookingsFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 13 and 14: the user's bookings (list, cancel, not logged in) and one booking's details with
 * its review, from MainActivity's bookings tab against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    /**
     * Used by the helpers both to seed data and to read the server's state back after the UI acts.
     */
    private BookingServer server;
    /**
     * Assigned by openBookings or directly by a test; shown() and selectBookingsTab read it, so it
     * must be set before they run.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        server = AppDriver.start();
    }

    @Test
    public void listsBookingsAndCancelsOne() throws Exception {
        // The older booking is made first, yet row 0 is asserted to be the newer one, so the list
        // shows newest first.
        String user = user("9200000001");
        String older = book(user, "9800000001", "20/12/2030", "1500", "Paneer Tikka", "220", "2");
        String newer = book(user, "9800000002", "24/12/2030", "2000", "", "", "");

        // Both bookings must appear as two rows before any row is read.
        RecyclerView list = openBookings(2);
        View first = row(list, 0);
        assertEquals("Order ID " + newer, text(first, R.id.row_order_history_orderid));
        assertEquals("Blue Lantern Lounge", text(first, R.id.row_order_history_cafe_Name));
        assertEquals("Date :24/12/2030", text(first, R.id.row_order_history_date));
        assertEquals("₹ 2000", text(first, R.id.row_order_history_cafe_Price));
        assertEquals("Pending", text(first, R.id.booking_status));
        View second = row(list, 1);
        assertEquals("Order ID " + older, text(second, R.id.row_order_history_orderid));
        assertEquals("Maple Corner Cafe", text(second, R.id.row_order_history_cafe_Name));
        assertEquals("₹ 1500", text(second, R.id.row_order_history_cafe_Price));

        // Cancels the second row, i.e. the older booking.
        AppDriver.click(second, R.id.row_order_history_cancel);
        AppDriver.waitFor(() -> "Booking cancelled".equals(AppDriver.toast()));
        // Still two rows after the cancel: a cancelled booking stays in the list, with its cancel
        // button hidden.
        RecyclerView after = bookingsList(2);
        View cancelled = row(after, 1);
        assertEquals("Cancelled", text(cancelled, R.id.booking_status));
        assertEquals(View.GONE, cancelled.findViewById(R.id.row_order_history_cancel).getVisibility());
        assertEquals("Pending", text(row(after, 0), R.id.booking_status));
        assertEquals(View.VISIBLE, row(after, 0).findViewById(R.id.row_order_history_cancel).getVisibility());
        // The server's array is indexed in the same order as the list rows, so index 1 is the
        // older, cancelled booking.
        JSONArray held = server.call("booking_list.php", json("command", "user_bookings", "user", user))
                .getJSONArray("data");
        assertEquals("1", held.getJSONObject(1).getString("cancelled"));
        assertEquals("0", held.getJSONObject(0).getString("cancelled"));
    }

    @Test
    public void userNotLoggedInIsSentToTheSlides() {
        // No user() call here, so no user ID is stored and the tab takes its not-logged-in path.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectBookingsTab();
        assertEquals("Please login !", AppDriver.toast());
        AppDriver.started(SlidesActivity.class);
    }

    @Test
    public void showsBookingAndStoresItsReview() throws Exception {
        String user = user("9200000002");
        // Dish names, costs, pictures and quantities are parallel comma lists, giving two dishes
        // with quantities 2 and 3.
        String id = book(user, "9800000003", "28/12/2030", "2640", "Paneer Tikka,Cold Coffee",
                "220,90", "http://127.0.0.1/d1.png,http://127.0.0.1/d2.png", "2,3");
        // Kept so the rating after a 1-star review can be compared with it.
        String before = cafeRating("9800000003");

        AppDriver.click(row(openBookings(1), 0), R.id.review_cafe);
        View details = detailsScreen();
        assertEquals("Invoice Details :" + id, text(details, R.id.order_id));
        assertEquals("Cafe Name : " + cafeName("9800000003"), text(details, R.id.cafe_title));
        assertEquals("Date:28/12/2030", text(details, R.id.order_date));
        assertEquals("Guests:6", text(details, R.id.guests));
        assertEquals("Mode:Cash", text(details, R.id.paymode));
        // Sub Total shows the amount sent, not a sum of the dishes: 220×2 + 90×3 = 710, yet 2640
        // is shown.
        assertEquals("Sub Total :₹ 2640", text(details, R.id.order_cost));
        assertEquals(View.GONE, details.findViewById(R.id.cancelled_textview).getVisibility());
        ListView dishes = details.findViewById(R.id.book_order_details);
        assertEquals(2, dishes.getChildCount());
        assertEquals("Paneer Tikka", text(dishes.getChildAt(0), R.id.dish_name));
        assertEquals("Quantity :\t2", text(dishes.getChildAt(0), R.id.dish_qty));
        assertEquals("Cold Coffee", text(dishes.getChildAt(1), R.id.dish_name));
        assertEquals("₹90", text(dishes.getChildAt(1), R.id.dish_price));

        // Switches to the home tab and presses back; the details screen must come back with both
        // dishes still in its adapter.
        activity.<BottomNavigationView>findViewById(R.id.nav_view).setSelectedItemId(R.id.navigation_home);
        AppDriver.idle();
        activity.onBackPressed();
        details = detailsScreen();
        // The adapter count is checked rather than child count, so rows that are not laid out
        // still count.
        assertEquals(2, ((ListView) details.findViewById(R.id.book_order_details)).getAdapter().getCount());

        AppDriver.click(details, R.id.rate_booking);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getRootView gives the dialog's whole view tree, so every review field can be looked up
        // from it.
        View review = dialog.findViewById(R.id.cafe_submit_rating).getRootView();
        ((TextView) review.findViewById(R.id.cafe_review_edittext)).setText("Lovely evening");
        // With the rating still at zero, submission is refused by a snackbar, the dialog stays
        // open and the server rating is unchanged.
        AppDriver.click(review, R.id.cafe_submit_rating);
        assertEquals("Please rate product !", snackbarIn(review));
        assertTrue(dialog.isShowing());
        assertEquals(before, cafeRating("9800000003"));

        ((RatingBar) review.findViewById(R.id.cafe_rating)).setRating(1);
        // A 1-star review must lower the cafe's average, which holds only if the seeded rating is
        // above 1.
        AppDriver.click(review, R.id.cafe_submit_rating);
        AppDriver.waitFor(() -> !dialog.isShowing());
        assertEquals("Thanks for your review", AppDriver.toast());
        assertTrue(Double.parseDouble(cafeRating("9800000003")) < Double.parseDouble(before));
        // After a review, the app returns to the bookings screen, which must again hold its one
        // row.
        assertTrue(shown() instanceof BookingsFragment);
        bookingsList(1);
    }

    @Test
    public void cancelledBookingShowsSoAndOffersNoRating() throws Exception {
        String user = user("9200000003");
        String id = book(user, "9800000004", "30/12/2030", "1800", "", "", "");
        // Cancelled on the server before the app opens, so the details load an already cancelled
        // booking.
        server.call("cancel_booking.php", json("command", "cancel_booking", "booking", id));

        AppDriver.click(row(openBookings(1), 0), R.id.review_cafe);
        View details = detailsScreen();
        assertEquals(View.VISIBLE, details.findViewById(R.id.cancelled_textview).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.rate_booking).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.dishesCard).getVisibility());
    }

    @Test
    public void bookingsShowTheListWhenEmptyRefusedOrFailing() throws Exception {
        // The user exists but has no bookings yet, so the list loads empty with a "No Data found"
        // toast.
        String user = user("9200000004");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectBookingsTab();
        AppDriver.waitFor(this::loaded);
        assertEquals("No Data found", AppDriver.toast());

        // openBookings below builds a new activity, so this booking is loaded fresh.
        String id = book(user, "9800000001", "02/01/2031", "1500", "", "", "");
        View row = row(openBookings(1), 0);
        // The server cancels the booking behind a row that still shows Pending, so tapping cancel
        // meets the server's refusal.
        server.call("cancel_booking.php", json("command", "cancel_booking", "booking", id));
        AppDriver.click(row, R.id.row_order_history_cancel);
        AppDriver.waitFor(this::loaded);
        assertEquals("Booking is already cancelled", AppDriver.toast());

        // With the server down, a cancel gives "Server Error", and a fresh activity must still end
        // loading with its spinner gone and its list shown.
        server.setDown(true);
        try {
            AppDriver.click(row, R.id.row_order_history_cancel);
            AppDriver.waitFor(this::loaded);
            assertEquals("Server Error", AppDriver.toast());
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            selectBookingsTab();
            AppDriver.waitFor(this::loaded);
        } finally {
            server.setDown(false);
        }
    }

    @Test
    public void detailsLeftEarlyAndFailedOrRefusedReviewsKeepWorking() throws Exception {
        String user = user("9200000005");
        String id = book(user, "9800000002", "03/01/2031", "2000", "", "", "");
        View row = row(openBookings(1), 0);
        server.setDown(true);
        try {
            // With the server down, the bookings screen must still be on top after
            // AppDriver.leaveBeforeTheAnswer.
            AppDriver.leaveBeforeTheAnswer(activity, row, R.id.review_cafe);
            assertTrue(shown() instanceof BookingsFragment);

            server.setDown(false);
            AppDriver.click(row, R.id.review_cafe);
            View details = detailsScreen();
            AppDriver.click(details, R.id.rate_booking);
            View review = ShadowDialog.getLatestDialog().findViewById(R.id.cafe_submit_rating).getRootView();
            ((RatingBar) review.findViewById(R.id.cafe_rating)).setRating(2);
            // A submit that fails on the server must leave the submit button visible, so the same
            // dialog can be used again.
            server.setDown(true);
            AppDriver.click(review, R.id.cafe_submit_rating);
            AppDriver.waitFor(() -> "Server Error".equals(AppDriver.toast()));
            assertEquals(View.VISIBLE, review.findViewById(R.id.cafe_submit_rating).getVisibility());

            server.setDown(false);
            // The booking is cancelled on the server while the review dialog is open, so the next
            // submit is refused.
            server.call("cancel_booking.php", json("command", "cancel_booking", "booking", id));
            AppDriver.click(review, R.id.cafe_submit_rating);
            AppDriver.waitFor(() -> "A cancelled booking can't be reviewed".equals(AppDriver.toast()));
            // Tapping rate again must leave the review's submit button visible.
            AppDriver.click(details, R.id.rate_booking);
            assertEquals(View.VISIBLE, review.findViewById(R.id.cafe_submit_rating).getVisibility());
        } finally {
            server.setDown(false);
        }
    }

    // ---- helpers ----

    /** A user as the app leaves one after login and profile: on the server, with a name. */
    private String user(String mobile) throws Exception {
        // Login creates the user on the server; the profile update gives it the name "Asha " plus
        // the mobile.
        server.call("login.php", json("command", "login_user", "mobile", mobile));
        server.call("profile_update.php", json("command", "user_update", "mobile", mobile,
                "name", "Asha " + mobile, "email", "", "has_img", "0", "image", ""));
        // Storing the mobile as user ID is what lets the app load this user's bookings.
        new shared_pref_class(RuntimeEnvironment.getApplication()).setUserID(mobile);
        return mobile;
    }

    /** A cash booking for six persons as PaymentFragment sends it (dish fields comma-separated). */
    private String book(String user, String cafe, String date, String amount, String dishes,
            String costs, String pics, String qty) throws Exception {
        // Persons is fixed at "6", which the details screen shows as "Guests:6".
        JSONObject answer = server.call("book_cafe.php", json("command", "book_cafe", "transaction", "1",
                "user", user, "cafe", cafe, "bookdate", date, "amount", amount, "persons", "6",
                "dishes", dishes, "dish_cost", costs, "dish_pics", pics, "qty", qty,
                "complementary", "0", "payment", "0"));
        // On failure, the message holds the server's whole reply.
        assertEquals(answer.toString(), "true", answer.getString("status"));
        return answer.getString("booking_id");
    }

    private String book(String user, String cafe, String date, String amount, String dish,
            String cost, String qty) throws Exception {
        // A picture URL is sent only when there is a dish, so a booking without dishes sends all
        // three dish fields empty.
        return book(user, cafe, date, amount, dish, cost, dish.isEmpty() ? "" : "http://127.0.0.1/d.png", qty);
    }

    private JSONObject cafeDetails(String cafe) throws Exception {
        // The cafe is looked up by its mobile, and only the first element of the data array is
        // read.
        return server.call("cafe_details.php", json("command", "all_details", "mob", cafe))
                .getJSONArray("data").getJSONObject(0);
    }

    private String cafeRating(String cafe) throws Exception {
        return cafeDetails(cafe).getString("rating");
    }

    private String cafeName(String cafe) throws Exception {
        return cafeDetails(cafe).getString("name");
    }

    private void selectBookingsTab() {
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.navigation_bookings);
        // Lets the tab's fragment transaction and its first request run before the caller goes on.
        AppDriver.idle();
    }

    /** Starts the app, taps the bookings tab and waits for the list to show the rows. */
    private RecyclerView openBookings(int rows) {
        // Each call builds a new activity and replaces the field, so shown() then looks at this
        // activity's fragments.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        selectBookingsTab();
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals(R.id.navigation_bookings, nav.getSelectedItemId());
        return bookingsList(rows);
    }

    /** The list of the bookings screen now shown, once it holds the given number of rows. */
    private RecyclerView bookingsList(int rows) {
        // Polls until the top fragment is a BookingsFragment whose list has exactly the given
        // number of child views.
        AppDriver.waitFor(() -> shown() instanceof BookingsFragment
                && ((RecyclerView) shown().getView().findViewById(R.id.bookings_recycler_view))
                .getChildCount() == rows);
        return shown().getView().findViewById(R.id.bookings_recycler_view);
    }

    /** The bookings screen shown, its spinner gone and its list shown. */
    private boolean loaded() {
        // Null when no fragment is on top or the one on top is not the bookings screen, so
        // loaded() is then false.
        View screen = shown() instanceof BookingsFragment ? shown().getView() : null;
        return screen != null && screen.findViewById(R.id.spin_kit).getVisibility() == View.GONE
                && screen.findViewById(R.id.bookings_recycler_view).getVisibility() == View.VISIBLE;
    }

    private View detailsScreen() {
        // The details layout becoming visible is what counts as loaded; reading views earlier
        // could find it empty.
        AppDriver.waitFor(() -> shown() instanceof BookingDetailsFragment
                && shown().getView().findViewById(R.id.bookingdetailslayout).getVisibility() == View.VISIBLE);
        return shown().getView();
    }

    /** The screen on top: the last added fragment that is not hidden. */
    private Fragment shown() {
        // Stays null, and is returned as null, when no fragment is added, visible and has a view.
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getView() != null) {
                // Later matches overwrite earlier ones, so the last one in the manager's list
                // wins.
                top = f;
            }
        }
        return top;
    }

    private static View row(RecyclerView list, int position) {
        // Throws a NullPointerException if no view holder is bound at that position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String snackbarIn(View root) {
        // Runs pending work first so that a snackbar just posted is in the tree; the method
        // returns null when none is found.
        AppDriver.idle();
        TextView text = root.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
