/*
 * Tests the two login steps. LOGINPAGE takes a mobile number and, for a valid one, stores the
 * one-time code and starts LOGINPAGE2 with the number as the "usermob" extra. LOGINPAGE2 checks
 * the typed code and starts SignupActivity for a new user or MainActivity for a known one. The
 * helpers chain: loginPage2 calls sendNumber, which types the number, waits for the started intent
 * and compares the stored code with the server's own. Further tests cover the no-network dialog, a
 * stored session, skipping, wrong codes, resending and a failing server.
 */
package com.brarerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.brarerio.activity.LOGINPAGE;
import com.brarerio.activity.LOGINPAGE2;
import com.brarerio.activity.MainActivity;
import com.brarerio.activity.SignupActivity;
import com.brarerio.dialogview.DialogNoInternet;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.stub.BookingServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;

/** Jobs 2 and 3: logging in with a mobile number (LOGINPAGE) and the one-time code (LOGINPAGE2). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * setUp starts the server before each test; serverCode and serverKnows query this instance.
     */
    private BookingServer server;
    /**
     * Reads the same shared preferences the login activities write, such as the OTP, user ID and
     * session.
     */
    private shared_pref_class prefs;

    @Before
    public void setUp() {
        server = AppDriver.start();
        prefs = new shared_pref_class(RuntimeEnvironment.getApplication());
    }

    private static void typeAndTap(Activity activity, int field, String text, int button) {
        ((EditText) activity.findViewById(field)).setText(text);
        // The click goes through the decor view, so the button is found anywhere in the activity's
        // window.
        AppDriver.click(activity.getWindow().getDecorView(), button);
    }

    /** Waits for the stand-in's answer to start the next activity, which must be the expected one. */
    static Intent awaitStarted(Class<? extends Activity> expected) {
        // peekNextStartedActivity leaves the intent queued, so AppDriver.started can still take it
        // and check its class.
        AppDriver.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppDriver.started(expected);
    }

    /** The code the stand-in last generated for this mobile (it keeps it to itself). */
    private String serverCode(String mobile) throws Exception {
        // The server's otps map is private, so it is read by reflection. If no code exists for the
        // mobile, get returns null and toString throws, failing the test.
        Field otps = BookingServer.class.getDeclaredField("otps");
        otps.setAccessible(true);
        synchronized (server) {
            return ((Map<?, ?>) otps.get(server)).get(mobile).toString();
        }
    }

    /**
     * profile.php's user_details answers with status "true" only for a number the server has a
     * user for.
     */
    private boolean serverKnows(String mobile) throws Exception {
        return server.call("profile.php", new JSONObject().put("command", "user_details").put("usermob", mobile))
                .optString("status").equals("true");
    }

    /** Sends a valid number on LOGINPAGE: LOGINPAGE2 is started with it and the stand-in's code stored. */
    private Intent sendNumber(Activity loginPage, String mobile) throws Exception {
        typeAndTap(loginPage, R.id.mobile, mobile, R.id.registerationgobutton1);
        Intent intent = awaitStarted(LOGINPAGE2.class);
        // The number must be passed on as the "usermob" extra, and the code LOGINPAGE stored must
        // equal the one the server generated.
        assertEquals(mobile, intent.getStringExtra("usermob"));
        assertEquals(serverCode(mobile), prefs.getOTP());
        return intent;
    }

    private Activity loginPage2(String mobile) throws Exception {
        Intent intent = sendNumber(Robolectric.buildActivity(LOGINPAGE.class).setup().get(), mobile);
        // LOGINPAGE2 is built from the intent LOGINPAGE started, so it gets the same extras it
        // would on a device.
        return Robolectric.buildActivity(LOGINPAGE2.class, intent).setup().get();
    }

    @Test
    public void invalidNumberIsRefusedValidOneSendsCodeAndOpensStepTwo() throws Exception {
        Activity activity = Robolectric.buildActivity(LOGINPAGE.class).setup().get();
        // A five-digit number is refused with a snackbar and starts nothing; the same activity
        // then sends a valid ten-digit number.
        typeAndTap(activity, R.id.mobile, "90000", R.id.registerationgobutton1);
        assertEquals("Mobile number is invalid", AppDriver.snackbar(activity));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        sendNumber(activity, "9000000001");
    }

    private static void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is Wi-Fi, subtype 0 and available, with both states following
        // connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void noNetworkShowsDialogWhoseRetryChecksAgain() {
        // The network is off before the activity is built, so the check at creation shows
        // DialogNoInternet.
        setNetwork(false);
        Robolectric.buildActivity(LOGINPAGE.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogNoInternet);
        assertTrue(dialog.isShowing());

        // Retry while still offline must keep the dialog open; after the network returns, the same
        // button must close it.
        dialog.findViewById(R.id.btn_retry_connection).performClick();
        AppDriver.idle();
        assertTrue("still offline", dialog.isShowing());

        setNetwork(true);
        dialog.findViewById(R.id.btn_retry_connection).performClick();
        AppDriver.idle();
        assertFalse("online again", dialog.isShowing());
    }

    @Test
    public void storedSessionGoesStraightToMain() {
        // With a session already stored, LOGINPAGE must go straight to MainActivity.
        prefs.setSession(true);
        Robolectric.buildActivity(LOGINPAGE.class).setup();
        AppDriver.started(MainActivity.class);
    }

    @Test
    public void skipOpensMain() {
        Activity activity = Robolectric.buildActivity(LOGINPAGE.class).setup().get();
        AppDriver.click(activity.getWindow().getDecorView(), R.id.skip_button);
        AppDriver.started(MainActivity.class);
        assertTrue(activity.isFinishing());
        // Skipping opens Main without storing a session.
        assertFalse(prefs.getSession());
    }

    @Test
    public void rightCodeLogsInNewUserToSignupAndKnownUserToMain() throws Exception {
        String mobile = "9000000011";
        // The number must be unknown at first, so the first correct code must create the user and
        // lead to signup.
        assertFalse(serverKnows(mobile));
        Activity second = loginPage2(mobile);
        // Types the code LOGINPAGE stored, which sendNumber already matched with the server's.
        typeAndTap(second, R.id.otp_edittext, prefs.getOTP(), R.id.otp_button);
        awaitStarted(SignupActivity.class);
        assertTrue("login_user created the user", serverKnows(mobile));
        assertEquals(mobile, prefs.getUserID());
        assertTrue(prefs.getSession());
        assertTrue(second.isFinishing());

        prefs.clearAll(); // logged out again: a stored session would send LOGINPAGE straight on
        // The same number, now known to the server, must lead to MainActivity instead.
        second = loginPage2(mobile);
        typeAndTap(second, R.id.otp_edittext, prefs.getOTP(), R.id.otp_button);
        awaitStarted(MainActivity.class);
        assertEquals(mobile, prefs.getUserID());
        assertTrue("a known user's login is remembered too", prefs.getSession());
        assertTrue(second.isFinishing());
    }

    @Test
    public void emptyOrWrongCodeIsRefusedAndResendStoresNewCode() throws Exception {
        String mobile = "9000000012";
        Activity second = loginPage2(mobile);
        // An empty code and a wrong "0000" each get their own snackbar, start nothing and create
        // no user.
        typeAndTap(second, R.id.otp_edittext, "", R.id.otp_button);
        assertEquals("Please enter OTP !", AppDriver.snackbar(second));
        typeAndTap(second, R.id.otp_edittext, "0000", R.id.otp_button);
        assertEquals("Wrong OTP entered !", AppDriver.snackbar(second));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(serverKnows(mobile));

        // After resend, the wait ends once the stored code differs from the first, and it must
        // then equal the server's new code.
        String first = prefs.getOTP();
        AppDriver.click(second.getWindow().getDecorView(), R.id.resendsmstextview);
        AppDriver.waitFor(() -> !prefs.getOTP().equals(first));
        assertEquals(serverCode(mobile), prefs.getOTP());
    }

    @Test
    public void loginOnAFailingServerShowsTheCodeFormAgain() throws Exception {
        Activity second = loginPage2("9000000013");
        // The server goes down only after the code was sent, so only the login request fails.
        server.setDown(true);
        try {
            typeAndTap(second, R.id.otp_edittext, prefs.getOTP(), R.id.otp_button);
            View spinner = second.findViewById(R.id.spin_kit);
            // After the failure, the spinner must hide and the code form (loginlayout) be shown
            // again.
            AppDriver.waitFor(() -> spinner.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, second.findViewById(R.id.loginlayout).getVisibility());
        } finally {
            server.setDown(false);
        }
    }
}
