/*
 * Tests SignupActivity, which looks up the logged-in user's profile. With no name it shows the
 * "Please enter details !" toast and a form; with a name it goes straight to MainActivity. newUser
 * sets up the server and preferences as a first login would, and profile reads back what the
 * activity saved. The static helpers are also used by NavigationTest and LoginTest. Each test uses
 * its own mobile number.
 */
package com.brarerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.brarerio.activity.MainActivity;
import com.brarerio.activity.SignupActivity;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.stub.BookingServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: completing the profile after the first login (SignupActivity). */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    private BookingServer server;

    @Before
    public void setUp() {
        server = AppDriver.start();
    }

    /** A user login_user created (name and email empty), stored as LOGINPAGE2 stores it. */
    static void newUser(BookingServer server, String mobile) throws Exception {
        // login_user creates the user on the server, as LOGINPAGE2's login does.
        server.call("login.php", new JSONObject().put("command", "login_user").put("mobile", mobile));
        shared_pref_class prefs = new shared_pref_class(RuntimeEnvironment.getApplication());
        // The user ID and session are stored as LOGINPAGE2 stores them after a correct code, which
        // LoginTest checks through getUserID and getSession.
        prefs.setUserID(mobile);
        prefs.setSession(true);
    }

    static void updateUser(BookingServer server, String mobile, String name, String email) throws Exception {
        server.call("profile_update.php", new JSONObject().put("command", "user_update")
                .put("mobile", mobile).put("name", name).put("email", email));
    }

    /** The stand-in's profile row: {name, email, mobile}. */
    static JSONObject profile(BookingServer server, String mobile) throws Exception {
        // Takes the first entry of the answer's "data" array; getJSONArray or getJSONObject throws
        // JSONException if it is missing.
        return server.call("profile.php", new JSONObject().put("command", "user_details").put("usermob", mobile))
                .getJSONArray("data").getJSONObject(0);
    }

    /** SignupActivity once its profile lookup has answered with no name. */
    private static Activity signupAskingForDetails() {
        Activity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        // Waiting for this toast ensures the profile lookup has answered before the test fills the
        // form.
        AppDriver.waitFor(() -> "Please enter details !".equals(AppDriver.toast()));
        return activity;
    }

    private static void awaitMain(Activity signup) {
        // The next started activity must be MainActivity, and signup must be finishing.
        LoginTest.awaitStarted(MainActivity.class);
        assertTrue(signup.isFinishing());
    }

    @Test
    public void userWithoutNameRegistersNameAndEmail() throws Exception {
        newUser(server, "9000000021");
        Activity activity = signupAskingForDetails();
        ((EditText) activity.findViewById(R.id.name_edittext)).setText("Asha Rao");
        ((EditText) activity.findViewById(R.id.email_edittext)).setText("asha@example.com");
        AppDriver.click(activity.getWindow().getDecorView(), R.id.reg_button);
        awaitMain(activity);
        JSONObject profile = profile(server, "9000000021");
        assertEquals("Asha Rao", profile.getString("name"));
        assertEquals("asha@example.com", profile.getString("email"));
    }

    @Test
    public void profileWithNameGoesStraightOn() throws Exception {
        newUser(server, "9000000022");
        // The name is set before the activity is built, so its lookup finds it and no form is
        // needed.
        updateUser(server, "9000000022", "Ravi", "ravi@example.com");
        awaitMain(Robolectric.buildActivity(SignupActivity.class).setup().get());
    }

    @Test
    public void skipGoesOnWithoutSaving() throws Exception {
        newUser(server, "9000000023");
        Activity activity = signupAskingForDetails();
        ((EditText) activity.findViewById(R.id.name_edittext)).setText("Not Saved");
        AppDriver.click(activity.getWindow().getDecorView(), R.id.skip_regtextview);
        awaitMain(activity);
        // Skip saves nothing: the name stays the empty string that login_user created.
        assertEquals("", profile(server, "9000000023").getString("name"));
    }

    @Test
    public void registerOnAFailingServerStopsTheSpinner() throws Exception {
        newUser(server, "9000000024");
        Activity activity = signupAskingForDetails();
        // The server goes down only after the lookup answered, so only the registration request
        // fails.
        server.setDown(true);
        try {
            ((EditText) activity.findViewById(R.id.name_edittext)).setText("Asha Rao");
            ((EditText) activity.findViewById(R.id.email_edittext)).setText("asha@example.com");
            AppDriver.click(activity.getWindow().getDecorView(), R.id.reg_button);
            View spinner = activity.findViewById(R.id.spin_kit);
            // On failure the spinner must end up hidden.
            AppDriver.waitFor(() -> spinner.getVisibility() == View.GONE);
        } finally {
            server.setDown(false);
        }
    }
}
