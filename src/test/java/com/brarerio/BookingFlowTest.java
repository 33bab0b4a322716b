/*
 * Robolectric tests that walk the booking path inside MainActivity against the BookingServer: cafe
 * list, cafe details, menu, checkout and payment. The helpers at the bottom perform the app's
 * steps by tapping the same views a user would, and read results back from the server through its
 * PHP-named calls. Each test then reads as a chain of taps and checks on the screens
 * AppDriver.screen finds. Every test uses its own mobile numbers, so bookings on the shared server
 * do not mix.
 */
package com.brarerio;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brarerio.AppDriver.json;
import static com.brarerio.AppDriver.rows;
import static com.brarerio.AppDriver.text;
import static com.brarerio.AppDriver.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import com.brarerio.activity.MainActivity;
import com.brarerio.activity.PrivacyPolicyActivity;
import com.brarerio.activity.SlidesActivity;
import com.brarerio.dialogview.DialogBookingStatus;
import com.brarerio.dialogview.DialogComingSoon;
import com.brarerio.dialogview.DialogFullimage;
import com.brarerio.dialogview.DialogOffer;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.stub.BookingServer;
import com.brarerio.ui.account.UserAccountFragment;
import com.brarerio.ui.allcafe.CafeDetailsFragment;
import com.brarerio.ui.allcafe.CafeListFragment;
import com.brarerio.ui.allcafe.CheckoutFragment;
import com.brarerio.ui.allcafe.MenuListFragment;
import com.brarerio.ui.allcafe.PaymentFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs 9 to 12: cafe details, menu, checkout, and pay and book, from MainActivity against the
 * stand-in. Mobile numbers 91000000xx are this class's.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingFlowTest {

    private BookingServer server;
    private MainActivity activity;
    /**
     * Moved three days ahead in setUp. It is the advance date every completed booking uses, and
     * assertBooked compares against it.
     */
    private final Calendar later = Calendar.getInstance();

    @Before
    public void setUp() {
        // The server must start before MainActivity is built, since app classes read its address.
        server = AppDriver.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        later.add(Calendar.DAY_OF_MONTH, 3);
    }

    @Test
    public void detailsShowTheCafe() throws Exception {
        // The rating is read from the server rather than fixed, so the check follows whatever the
        // server holds for this cafe.
        String rating = server.call("cafe_details.php", json("command", "all_details", "mob", "9800000003"))
                .getJSONArray("data").getJSONObject(0).getString("rating");
        View root = openDetails("Sunny Terrace").getView();
        assertEquals(rating + " star cafe", text(root, R.id.star_textview));
        assertEquals(Float.parseFloat(rating), ((RatingBar) root.findViewById(R.id.caferate)).getRating(), 0.01);
        // Both cost fields show the price for the default 4 persons; the struck-through figure is
        // a separate value.
        assertEquals("1200", text(root, R.id.cafecost));
        assertEquals("1320", text(root, R.id.strikethrough_amount));
        assertEquals("1200", text(root, R.id.cafe_amount));
        assertEquals("An open terrace cafe, good for daytime get-togethers.", text(root, R.id.cafedesc));

        // rows waits for the grid's adapter to fill, then lays it out so every facility row
        // exists.
        List<View> facilities = rows(root.findViewById(R.id.simpleGridView));
        assertEquals(Arrays.asList("WIFI premises", "Bike Parking", "Rooftop Seating"), texts(facilities, R.id.facilities_name));
        // Icons are matched by facility name, and a name without an icon of its own gets the
        // default drawable, as the third row shows.
        int[] icons = {R.drawable.ic_wifi_black_24dp, R.drawable.ic_motorcycle_black_24dp, R.drawable.facilities_default};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = facilities.get(i).findViewById(R.id.facilities_icon);
            assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }

        // The add-ons offer: its button turns the switch on; the switch turns them off again.
        Dialog offer = ShadowDialog.getLatestDialog();
        // Opening the details screen shows the add-ons offer dialog without any tap.
        assertTrue(offer instanceof DialogOffer && offer.isShowing());
        shared_pref_class prefs = new shared_pref_class(activity);
        offer.findViewById(R.id.buttonOk_offer).performClick();
        assertFalse(offer.isShowing());
        assertEquals("You will get Free Add-ons", AppDriver.snackbar(activity));
        // Accepting the offer both checks the switch and stores the add-ons flag; unchecking the
        // switch must clear that flag again.
        assertTrue(((CompoundButton) root.findViewById(R.id.offerswitch)).isChecked() && prefs.getAddons());
        // snackbarAfterClick waits out the earlier snackbar, so the text read belongs to this tap.
        assertEquals("You have opted out of Add-ons", snackbarAfterClick(root, R.id.offerswitch));
        assertFalse(prefs.getAddons());

        // A tap on an image of the slides shows it full size.
        List<View> slides = rows(root.findViewById(R.id.cafe_img_slides));
        // The slides list lays out exactly the server's two images.
        assertEquals(2, slides.size());
        slides.get(0).findViewById(R.id.image).performClick();
        AppDriver.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogFullimage && ShadowDialog.getLatestDialog().isShowing());

        // The policy link opens the policy page; the map link opens Maps (installed here) at the address.
        AppDriver.click(root, R.id.view_policy);
        AppDriver.started(PrivacyPolicyActivity.class);
        // An activity with a geo ACTION_VIEW filter is registered under the maps package, so the
        // app's map intent finds an activity to resolve to.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, geo);
        AppDriver.click(root, R.id.cafemap);
        Intent map = shadowOf(activity).getNextStartedActivity();
        // The address goes URL-encoded into the q parameter of a geo URI, with zoom 18 appended.
        assertEquals("geo:0,0?q=" + Uri.encode("3 Beach Lane, South Bay") + "&zoom=18", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());
    }

    @Test
    public void personsAndSelectDishesRules() {
        View root = openDetails("Sunny Terrace").getView();
        // Persons start at 4 for 1200. Plus gives 5 for 1320, minus returns to 4 for 1200, and a
        // further minus is refused with a toast, so 4 is the floor.
        AppDriver.click(root, R.id.textview_plus);
        assertEquals("5 1320", text(root, R.id.cafenumpersons) + " " + text(root, R.id.cafe_amount));
        AppDriver.click(root, R.id.textview_minus);
        assertEquals("4 1200", text(root, R.id.cafenumpersons) + " " + text(root, R.id.cafe_amount));
        AppDriver.click(root, R.id.textview_minus);
        assertEquals("Cost is applicable for 4 persons !", AppDriver.toast());
        assertEquals("4 1200", text(root, R.id.cafenumpersons) + " " + text(root, R.id.cafe_amount));
        // Back to 5, so the persons stored when the menu opens read "5".
        AppDriver.click(root, R.id.textview_plus);

        // select_dishes checks, in order, that a date is set, that a time is set and that the date
        // lies after today. Each failure shows its own snackbar and stays on details.
        assertEquals("Select Booking Date", snackbarAfterClick(root, R.id.select_dishes));
        // Today's date passes the first two checks but fails the advance-date check once the time
        // is set.
        pickDate(root, Calendar.getInstance());
        assertEquals("Select Booking Time", snackbarAfterClick(root, R.id.select_dishes));
        pickTime(root, 12, 40);
        assertEquals("12:40 PM", text(root, R.id.time_edittext));
        assertEquals("Please select advance date", snackbarAfterClick(root, R.id.select_dishes));
        // None of the refused taps opened the menu.
        assertTrue(find(MenuListFragment.class) == null);

        Calendar nextYear = Calendar.getInstance();
        nextYear.add(Calendar.YEAR, 1);
        pickDate(root, nextYear);
        assertEquals(dateText(nextYear), text(root, R.id.date_edittext));
        AppDriver.click(root, R.id.select_dishes);
        screen(MenuListFragment.class);
        shared_pref_class prefs = new shared_pref_class(activity);
        // The stored date is the date text, two spaces, "Time: " and the time text.
        assertEquals(dateText(nextYear) + "  Time: 12:40 PM", prefs.getDate());
        assertEquals("5", prefs.getPersons());
        assertEquals(1320, (int) prefs.getAmount());

        // Another cafe's screen, persons left as shown (4): those are what is stored.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View other = openDetails("Copper Kettle House").getView();
        pickDate(other, later);
        // Hour 0 is shown on a 12-hour clock, so 0:15 reads 12:15 AM.
        pickTime(other, 0, 15);
        assertEquals("12:15 AM", text(other, R.id.time_edittext));
        AppDriver.click(other, R.id.select_dishes);
        screen(MenuListFragment.class);
        assertEquals("4", prefs.getPersons());
        assertEquals(1800, (int) prefs.getAmount());
    }

    @Test
    public void menuTickPlusMinusUntickAndNext() {
        View root = toMenu("Maple Corner Cafe").getView();
        List<View> rows = rows(root.findViewById(R.id.recycler_view));
        assertEquals(Arrays.asList("Paneer Tikka", "Veg Club Sandwich", "Cold Coffee", "Chocolate Brownie"),
                texts(rows, R.id.menu_name));
        assertEquals(Arrays.asList("220", "150", "90", "120"), texts(rows, R.id.menu_price));
        // The menu opens at this cafe's 4-person price, 1500, before any dish is added.
        assertEquals(total(1500), text(root, R.id.menu_frag_amount));

        View paneer = rows.get(0);
        // A dish's plus stays disabled until its checkbox is ticked.
        assertFalse(paneer.findViewById(R.id.dishqty_plus).isEnabled());
        // Ticking sets quantity 1 and adds one price: 1500 + 220 = 1720.
        AppDriver.click(paneer, R.id.checkbox);
        assertEquals("1 " + total(1720), text(paneer, R.id.dishqty) + " " + text(root, R.id.menu_frag_amount));
        // Two pluses give quantity 3: 1500 + 3 × 220 = 2160.
        AppDriver.click(paneer, R.id.dishqty_plus);
        AppDriver.click(paneer, R.id.dishqty_plus);
        assertEquals("3 " + total(2160), text(paneer, R.id.dishqty) + " " + text(root, R.id.menu_frag_amount));
        AppDriver.click(paneer, R.id.dishqty_minus);
        assertEquals("2 " + total(1940), text(paneer, R.id.dishqty) + " " + text(root, R.id.menu_frag_amount));
        // Minus from 2 twice stops at 1, so a ticked dish never drops below one.
        AppDriver.click(paneer, R.id.dishqty_minus);
        AppDriver.click(paneer, R.id.dishqty_minus);
        assertEquals("1 " + total(1720), text(paneer, R.id.dishqty) + " " + text(root, R.id.menu_frag_amount));

        // Ticking the third row adds 90: 1720 + 90 = 1810.
        AppDriver.click(rows.get(2), R.id.checkbox);
        assertEquals(total(1810), text(root, R.id.menu_frag_amount));
        AppDriver.click(paneer, R.id.dishqty_plus);
        // Paneer goes to 2, then unticking resets its quantity to 0 and removes its whole amount:
        // 1500 + 90 = 1590.
        AppDriver.click(paneer, R.id.checkbox);
        assertEquals("0 " + total(1590), text(paneer, R.id.dishqty) + " " + text(root, R.id.menu_frag_amount));

        AppDriver.click(root, R.id.menu_frag_next);
        screen(CheckoutFragment.class);
    }

    @Test
    public void menuAndDetailsMadeAgainShowTheirRowsOnceOrStopLoadingOnAFailingServer() {
        toMenu("Sunny Terrace");
        // Switching tabs and pressing back recreates the menu's view. Its rows must then appear
        // once, 3 for this cafe, not added again on top of the old ones.
        AppDriver.click(activity.findViewById(R.id.nav_view), R.id.navigation_account);
        activity.onBackPressed();
        assertEquals(3, rows(screen(MenuListFragment.class).getView().findViewById(R.id.recycler_view)).size());
        activity.onBackPressed();
        View details = screen(CafeDetailsFragment.class).getView();
        // The details slides, too, must come back as 2 images, not doubled.
        assertEquals(2, rows(details.findViewById(R.id.cafe_img_slides)).size());

        // While the server fails, a new menu's spinner must stop and the list must show, not spin
        // forever.
        server.setDown(true);
        try {
            AppDriver.click(details, R.id.select_dishes);
            View root = screen(MenuListFragment.class).getView();
            AppDriver.waitFor(() -> root.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, root.findViewById(R.id.recycler_view).getVisibility());
        } finally {
            // Restored in finally, because the server is shared with the other tests.
            server.setDown(false);
        }
    }

    @Test
    public void checkoutShowsTheBooking() {
        user("9100000011", "Asha Verma");
        // With the add-ons accepted, the checkout screen shows "Requested" in its fifth text.
        toCheckout("Maple Corner Cafe", true);
        View root = screen(CheckoutFragment.class).getView();
        AppDriver.waitFor(() -> root.findViewById(R.id.mainlayout).getVisibility() == View.VISIBLE);
        assertEquals("Asha Verma", text(root, R.id.text1));
        // 15:05 is shown on a 12-hour clock as 03:05 PM, after the date text.
        assertEquals(dateText(later) + "  Time: 03:05 PM", text(root, R.id.text2));
        // 5 persons come from the single plus in toCheckout.
        assertEquals("5", text(root, R.id.text4));
        assertEquals("Requested", text(root, R.id.text5));
        List<View> dishes = rows(root.findViewById(R.id.checkout_listdishes));
        assertEquals(Arrays.asList("Cold Coffee", "Chocolate Brownie"), texts(dishes, R.id.dish_name));
        assertEquals(Arrays.asList("Quantity :\t2", "Quantity :\t1"), texts(dishes, R.id.dish_qty));
        // 1650 is this cafe's 5-person price; 2 Cold Coffee at 90 and 1 Chocolate Brownie at 120
        // bring it to 1950.
        assertEquals(total(1650 + 180 + 120), text(root, R.id.chkout_frag_amount));

        AppDriver.click(root, R.id.chkout_frag_next);
        screen(PaymentFragment.class);
    }

    @Test
    public void checkoutSendsAnIncompleteProfileToItAndAnUnknownUserToLogIn() {
        // A null name means the user only logs in on the server, so the profile stays incomplete
        // and checkout sends the user to the profile screen.
        user("9100000012", null);
        toCheckout("Maple Corner Cafe", false);
        screen(UserAccountFragment.class);
        assertEquals("Please fill details first !", AppDriver.toast());

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This number never logged in on the server, so checkout's lookup fails, a login toast
        // shows and SlidesActivity is started.
        new shared_pref_class(activity).setUserID("9100000013");
        toCheckout("Maple Corner Cafe", false);
        AppDriver.waitFor(() -> "Please login !".equals(AppDriver.toast()));
        AppDriver.started(SlidesActivity.class);
    }

    @Test
    public void payByCashBooksAndCardIsComingSoon() throws Exception {
        user("9100000014", "Ravi Kumar");
        View root = toPayment();
        // The same cart as in checkoutShowsTheBooking, without add-ons, so the total is again
        // 1950.
        assertEquals(total(1950), text(root, R.id.pay_frag_amount));
        // Next with no payment mode chosen only shows a snackbar.
        assertEquals("Select Payment Mode", snackbarAfterClick(root, R.id.pay_frag_next));

        // The debit mode shows the coming-soon dialog and books nothing.
        AppDriver.click(root, R.id.radio_button_debit);
        AppDriver.click(root, R.id.pay_frag_next);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogComingSoon && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, bookings("9100000014").length());

        AppDriver.click(root, R.id.radio_button_cash);
        AppDriver.click(root, R.id.pay_frag_next);
        // Cash books straight away; the status dialog appears once the booking answer arrives.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBookingStatus);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertBooked("9100000014", "Cash");
    }

    @Test
    public void payOnlineBooksOnlyOnSuccess() throws Exception {
        user("9100000015", "Meena Pillai");
        View root = toPayment();
        AppDriver.click(root, R.id.radio_button_online);
        AppDriver.click(root, R.id.pay_frag_next);
        ShadowActivity shadow = shadowOf(activity);
        // The online mode starts a UPI pay intent for a result, with the amount in the am
        // parameter.
        Intent upi = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        Uri data = upi.getData();
        assertEquals("upi://pay", data.getScheme() + "://" + data.getAuthority());
        assertEquals("1950", data.getQueryParameter("am"));
        // A cancelled payment shows the failure toast, finishes the activity and books nothing.
        shadow.receiveResult(upi, Activity.RESULT_CANCELED, null);
        AppDriver.idle();
        assertEquals("Transaction Failed !", AppDriver.toast());
        assertTrue(activity.isFinishing());
        assertEquals(0, bookings("9100000015").length());

        // A fresh activity is needed because the previous one finished; the stored user id is set
        // again for it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new shared_pref_class(activity).setUserID("9100000015");
        root = toPayment();
        AppDriver.click(root, R.id.radio_button_online);
        shadow = shadowOf(activity);
        // No data and no Status book nothing (assertBooked counts one booking).
        for (Intent answer : Arrays.asList(null, new Intent(), new Intent().putExtra("Status", "SUCCESS"))) {
            AppDriver.click(root, R.id.pay_frag_next);
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
            AppDriver.idle();
        }
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogBookingStatus);
        assertBooked("9100000015", "Online");
    }

    @Test
    public void payRefusedByTheServerShowsThePaymentAgain() {
        user("9100000016", "Nisha Rao");
        toCheckout("Maple Corner Cafe", false);
        View checkout = screen(CheckoutFragment.class).getView();
        AppDriver.waitFor(() -> checkout.findViewById(R.id.mainlayout).getVisibility() == View.VISIBLE);
        // Switching to a number never logged in after checkout has loaded makes the server refuse
        // the booking.
        new shared_pref_class(activity).setUserID("9100000017");
        AppDriver.click(checkout, R.id.chkout_frag_next);
        View root = screen(PaymentFragment.class).getView();
        AppDriver.click(root, R.id.radio_button_cash);
        AppDriver.click(root, R.id.pay_frag_next);
        AppDriver.waitFor(() -> "No Data found".equals(AppDriver.toast()));
        // After the refusal, the payment form and its bottom bar are visible again so the user can
        // retry.
        assertEquals(View.VISIBLE, root.findViewById(R.id.mainlayout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_layout).getVisibility());
    }

    /**
     * At three points a tap's screen is left with back before its answer arrives, and the answer
     * is then delivered; the test passes if nothing throws.
     */
    @Test
    public void leavingAScreenBeforeItsAnswerDoesNotCrash() throws Exception {
        user("9100000018", "Tara Singh");
        AppDriver.click(activity.findViewById(R.id.nav_view), R.id.navigation_cafe_list);
        View first = rows(screen(CafeListFragment.class).getView().findViewById(R.id.recycler_view)).get(0);
        AppDriver.leaveBeforeTheAnswer(activity, first, R.id.cafe_list_layout);
        View details = openDetails("Maple Corner Cafe").getView();
        pickDate(details, later);
        pickTime(details, 15, 5);
        AppDriver.leaveBeforeTheAnswer(activity, details, R.id.select_dishes);
        // After leaving the menu early, the same tap must still open the menu normally.
        AppDriver.click(details, R.id.select_dishes);
        AppDriver.leaveBeforeTheAnswer(activity, screen(MenuListFragment.class).getView(), R.id.menu_frag_next);
    }

    // ---- the app's steps ----

    private CafeDetailsFragment openDetails(String name) {
        // Taps each row whose title matches, then waits until details shows that cafe's name and
        // its layout is visible, meaning the details answer has arrived.
        AppDriver.click(activity.findViewById(R.id.nav_view), R.id.navigation_cafe_list);
        for (View row : rows(screen(CafeListFragment.class).getView().findViewById(R.id.recycler_view))) {
            if (text(row, R.id.item_txt_title).equals(name)) {
                row.performClick();
            }
        }
        CafeDetailsFragment details = screen(CafeDetailsFragment.class);
        AppDriver.waitFor(() -> text(details.getView(), R.id.cafename).equals(name)
                && details.getView().findViewById(R.id.cafedetailslayout).getVisibility() == View.VISIBLE);
        return details;
    }

    private MenuListFragment toMenu(String name) {
        View root = openDetails(name).getView();
        // Every route to the menu uses the advance date later and 15:05, which assertBooked
        // expects.
        pickDate(root, later);
        pickTime(root, 15, 5);
        AppDriver.click(root, R.id.select_dishes);
        MenuListFragment menu = screen(MenuListFragment.class);
        rows(menu.getView().findViewById(R.id.recycler_view));
        return menu;
    }

    /** Details with 5 persons (and the add-ons if asked), then Cold Coffee x2 and Chocolate Brownie. */
    private void toCheckout(String name, boolean addons) {
        View details = openDetails(name).getView();
        if (addons) {
            // The offer dialog shown on opening details is the latest dialog, so its accept button
            // can be tapped directly.
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk_offer).performClick();
        }
        AppDriver.click(details, R.id.textview_plus);
        pickDate(details, later);
        pickTime(details, 15, 5);
        AppDriver.click(details, R.id.select_dishes);
        View menu = screen(MenuListFragment.class).getView();
        List<View> rows = rows(menu.findViewById(R.id.recycler_view));
        // On this cafe's menu, rows 2 and 3 are Cold Coffee and Chocolate Brownie. Coffee is
        // ticked and raised to 2, the brownie ticked at 1.
        AppDriver.click(rows.get(2), R.id.checkbox);
        AppDriver.click(rows.get(2), R.id.dishqty_plus);
        AppDriver.click(rows.get(3), R.id.checkbox);
        AppDriver.click(menu, R.id.menu_frag_next);
    }

    private View toPayment() {
        toCheckout("Maple Corner Cafe", false);
        View checkout = screen(CheckoutFragment.class).getView();
        // Checkout's layout shows only after its answer arrives, so next is tapped after that.
        AppDriver.waitFor(() -> checkout.findViewById(R.id.mainlayout).getVisibility() == View.VISIBLE);
        AppDriver.click(checkout, R.id.chkout_frag_next);
        return screen(PaymentFragment.class).getView();
    }

    private void pickDate(View root, Calendar day) {
        AppDriver.click(root, R.id.date_edittext);
        // The tap opens a DatePickerDialog as the latest dialog; setting it and pressing the
        // positive button fills the date field.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private void pickTime(View root, int hour, int minute) {
        AppDriver.click(root, R.id.time_edittext);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** The snackbar a tap shows, once the earlier one has timed out and gone. */
    private String snackbarAfterClick(View root, int id) {
        // The looper is advanced 4 seconds so any earlier short snackbar has timed out, and the
        // snackbar read after the tap is this one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        AppDriver.click(root, id);
        return AppDriver.snackbar(activity);
    }

    // ---- set-up and checks on the stand-in ----

    private void user(String mobile, String name) {
        // Logging in creates the user on the server. A profile update with a name and a fixed
        // email then makes the profile complete.
        server.call("login.php", json("command", "login_user", "mobile", mobile));
        if (name != null) {
            server.call("profile_update.php", json("command", "user_update", "mobile", mobile, "name", name,
                    "email", "user@example.com", "has_img", "0", "image", ""));
        }
        // The app acts as whichever user id is stored.
        new shared_pref_class(activity).setUserID(mobile);
    }

    private JSONArray bookings(String mobile) throws Exception {
        return server.call("booking_list.php", json("command", "user_bookings", "user", mobile)).getJSONArray("data");
    }

    /**
     * Expects exactly one booking for the mobile, then checks its details: cafe, date, amount
     * 1950, 5 persons, the payment mode, and the dishes with their quantities as strings, in cart
     * order.
     */
    private void assertBooked(String mobile, String mode) throws Exception {
        JSONArray list = bookings(mobile);
        assertEquals(1, list.length());
        JSONObject b = server.call("booking_details.php", json("command", "bookings_details",
                "id", list.getJSONObject(0).getString("booking_id"))).getJSONArray("data").getJSONObject(0);
        assertEquals("Maple Corner Cafe", b.getString("cafe"));
        assertEquals(dateText(later) + "  Time: 03:05 PM", b.getString("date"));
        assertEquals("1950 5 " + mode, b.getString("amount") + " " + b.getString("persons") + " " + b.getString("payment_mode"));
        assertEquals("[\"Cold Coffee\",\"Chocolate Brownie\"]", b.getJSONArray("dishname").toString());
        assertEquals("[\"2\",\"1\"]", b.getJSONArray("dishqty").toString());
    }

    // ---- helpers ----

    private <T extends Fragment> T screen(Class<T> cls) {
        return AppDriver.screen(activity, cls);
    }

    private <T extends Fragment> T find(Class<T> cls) {
        return AppDriver.find(activity, cls);
    }

    private String total(int amount) {
        // The app's total text is "Total :" followed directly by the rupee string and the amount,
        // with no space.
        return "Total :" + activity.getString(R.string.rupee_unicode) + amount;
    }

    private static String dateText(Calendar day) {
        // Calendar months count from 0, hence the +1. Only the month is zero-padded: day 7 of
        // month index 8 gives "7/09/" followed by the year.
        int month = day.get(Calendar.MONTH) + 1;
        return day.get(Calendar.DAY_OF_MONTH) + (month < 10 ? "/0" : "/") + month + "/" + day.get(Calendar.YEAR);
    }
}
