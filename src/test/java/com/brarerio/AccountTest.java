/*
 * Robolectric tests for the account tab's cards, run inside MainActivity against the BookingServer
 * that AppDriver.start returns. setUp logs a fixed mobile in, stores a name and email for it on
 * the server and opens the account tab, so every test starts from AccountFragment. Each test taps
 * a card and checks what follows: the profile form loading and saving, the bookings list, the
 * three web pages and the about screen, and logging out.
 */
package com.brarerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.brarerio.GLOBAL._I_API_urls;
import com.brarerio.activity.AboutActivity;
import com.brarerio.activity.MainActivity;
import com.brarerio.activity.PrivacyPolicyActivity;
import com.brarerio.activity.RefundActivity;
import com.brarerio.activity.SlidesActivity;
import com.brarerio.activity.TermsandconditionsActivity;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.stub.BookingServer;
import com.brarerio.ui.account.AccountFragment;
import com.brarerio.ui.account.UserAccountFragment;
import com.brarerio.ui.bookings.BookingsFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the account screen's cards, reached through the account tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private static final String MOBILE = "9000000041";
    private BookingServer server;
    private MainActivity main;

    /** A known user named Meera, logged in, on the account tab. */
    @Before
    public void setUp() throws Exception {
        // The server has to be up before MainActivity is built, because app classes read its
        // address.
        server = AppDriver.start();
        main = NavigationTest.startMain(MOBILE);
        // The profile is stored before the tab opens, so the profile screen has known values to
        // load.
        SignupTest.updateUser(server, MOBILE, "Meera", "meera@example.com");
        NavigationTest.selectTab(main, R.id.navigation_account);
        NavigationTest.assertScreen(main, AccountFragment.class);
    }

    private void tap(int id) {
        // The click idles the main looper, so fragment transactions and started activities are
        // visible right after.
        AppDriver.click(main.getWindow().getDecorView(), id);
    }

    private EditText field(int id) {
        return main.findViewById(id);
    }

    @Test
    public void profileShowsAndSavesNameAndEmailRefusingABadEmail() throws Exception {
        tap(R.id.card_user_account);
        NavigationTest.assertScreen(main, UserAccountFragment.class);
        // The looper runs until the user_details answer has filled the name field.
        AppDriver.waitFor(() -> field(R.id.user_name_edittext).getText().toString().equals("Meera"));
        assertEquals("meera@example.com", field(R.id.user_email_edittext).getText().toString());

        field(R.id.user_name_edittext).setText("Meera Iyer");
        // Without an @ sign the email check refuses this value. No request goes out, so the stored
        // name must still be the old one.
        field(R.id.user_email_edittext).setText("meera.example.com");
        tap(R.id.user_save_button);
        assertEquals("Please enter a valid email !", AppDriver.snackbar(main));
        assertEquals("Meera", SignupTest.profile(server, MOBILE).getString("name"));

        field(R.id.user_email_edittext).setText("meera@iyer.example");
        tap(R.id.user_save_button);
        // The toast comes from the update answer's message, so waiting for it means the server has
        // applied the change.
        AppDriver.waitFor(() -> "Profile updated".equals(AppDriver.toast()));
        JSONObject profile = SignupTest.profile(server, MOBILE);
        assertEquals("Meera Iyer", profile.getString("name"));
        assertEquals("meera@iyer.example", profile.getString("email"));
    }

    @Test
    public void bookingsCardShowsBookings() {
        tap(R.id.card_bookings);
        NavigationTest.assertScreen(main, BookingsFragment.class);
    }

    /**
     * Taps the card, then builds the page from the intent the tap started; started fails if a
     * different activity was started. The page's WebView must have loaded the given URL constant,
     * and that URL must lie on the test server's domain.
     */
    private void assertPage(int card, Class<? extends Activity> page, int webView, String url) {
        tap(card);
        Activity activity = Robolectric.buildActivity(page, AppDriver.started(page)).setup().get();
        WebView view = activity.findViewById(webView);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(url.startsWith(server.domain()));
    }

    @Test
    public void privacyRefundTermsAndAboutOpenTheirPages() {
        assertPage(R.id.card_privacy, PrivacyPolicyActivity.class, R.id.privacy_webview, _I_API_urls.PRIVACYPOLICY);
        assertPage(R.id.card_refunds, RefundActivity.class, R.id.refunds_webview, _I_API_urls.REFUNDS);
        assertPage(R.id.card_terms, TermsandconditionsActivity.class, R.id.terms_webview, _I_API_urls.TERMS);
        tap(R.id.card_about);
        Activity about = Robolectric.buildActivity(AboutActivity.class, AppDriver.started(AboutActivity.class))
                .setup().get();
        assertTrue(about.findViewById(R.id.about_text).isShown());
    }

    @Test
    public void logOutClearsEverythingAndReturnsToSlides() {
        // Logging out must reset the stored id to "0", clear the session, start SlidesActivity and
        // finish MainActivity.
        tap(R.id.card_logout);
        shared_pref_class prefs = new shared_pref_class(RuntimeEnvironment.getApplication());
        assertEquals("0", prefs.getUserID());
        assertFalse(prefs.getSession());
        AppDriver.started(SlidesActivity.class);
        assertTrue(main.isFinishing());
    }
}
