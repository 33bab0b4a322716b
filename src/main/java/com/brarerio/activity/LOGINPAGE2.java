/*
 * Second login step. It checks the code the user types against the OTP that LOGINPAGE stored in
 * shared preferences, then logs the number in. The mobile number arrives as the usermob extra and
 * is used for resending. After a match, the number is saved as the user ID, which loginApi reads
 * back and posts with the login_user command. The server's reply picks the next screen, and both
 * success routes set the session flag that LOGINPAGE checks on start.
 */
package com.brarerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.brarerio.GLOBAL._I_API_urls;
import com.brarerio.R;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.utils.utility_class;

import org.json.JSONObject;

public class LOGINPAGE2 extends AppCompatActivity {

    EditText otpEditText;
    Button verify;
    String userOTP;
    /**
     * Hidden while the login request runs and shown again on every failure path.
     */
    LinearLayout mainLayout;
    SpinKitView progress;
    String mobile;
    TextView resend;


    private shared_pref_class sharedPreferences;
    private RequestQueue queue;
    private String TAG = "LOGINPAGE2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpage2);
        Bundle bundle = getIntent().getExtras();
        mainLayout = findViewById(R.id.loginlayout);
        progress = findViewById(R.id.spin_kit);
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with the usermob extra, as LOGINPAGE does; the key must match the one LOGINPAGE
        // puts.
        mobile = bundle.getString("usermob");
        queue = Volley.newRequestQueue(this);
        sharedPreferences = new shared_pref_class(this);
        resend = findViewById(R.id.resendsmstextview);
        otpEditText = findViewById(R.id.otp_edittext);
        verify = findViewById(R.id.otp_button);

        // Resend is wired in code and calls the same public method.
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendsmsbtn(view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue is this screen's own: drop its requests and stop its threads.
        queue.cancelAll(request -> true);
        queue.stop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen, then LOGINPAGE is started again. With no
        // session set, that screen shows the number entry anew.
        super.onBackPressed();
        Intent intent = new Intent(LOGINPAGE2.this, LOGINPAGE.class);
        startActivity(intent);
    }

    /**
     * Repeats the send_otp request for the number from the intent, with no spinner, so the screen
     * stays usable. On success the new OTP replaces the stored one, so afterwards only the most
     * recent code passes verifyMethod.
     */
    public void resendsmsbtn(View view) {
        Toast.makeText(this, "Resending...", Toast.LENGTH_SHORT).show();
              try {
                    JSONObject js = new JSONObject();
                    js.put("token", _I_API_urls.TOKEN);
                    js.put("command", "send_otp");
                    // Uses the number received from LOGINPAGE, not a fresh entry, so the code goes
                    // to the same number.
                    js.put("mobile", mobile);

                    Log.e("params", "" + js);
                    final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                            _I_API_urls.LOGIN, js,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (!response.equals(null)) {
                                        if (response.optString("status").equals("true")) {
                                            String otp = response.optString("otp");
                                            // Overwrites the value verifyMethod compares against.
                                            sharedPreferences.setOTP(otp);
                                        } else {

                                            String errMsg = response.optString("message");
                                            Toast.makeText(LOGINPAGE2.this, errMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(LOGINPAGE2.this, "try again", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, error + "");
                            // NoConnectionError extends NetworkError in Volley, so this order
                            // keeps its specific toast. Unmatched error classes show nothing.
                            if (error instanceof TimeoutError) {
                                Toast.makeText(LOGINPAGE2.this, "Network Timed Out", Toast.LENGTH_LONG).show();
                            } else if (error instanceof NoConnectionError) {
                                Toast.makeText(LOGINPAGE2.this, "No Connection", Toast.LENGTH_LONG).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(LOGINPAGE2.this, "Authorization Failed", Toast.LENGTH_LONG).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(LOGINPAGE2.this, "Server Error", Toast.LENGTH_LONG).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(LOGINPAGE2.this, "Network Error", Toast.LENGTH_LONG).show();
                            } else if (error instanceof ParseError) {
                                Toast.makeText(LOGINPAGE2.this, "Error in Parsing Data", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    queue.add(jsonObjReq);

                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                    Toast.makeText(LOGINPAGE2.this, "" + e, Toast.LENGTH_SHORT).show();
                }
            }

    public void verifyMethod(View view) {
        // Only the user's entry is trimmed; the stored OTP is compared as received from the
        // server.
        userOTP = otpEditText.getText().toString().trim();
        // The stored code is read on each tap, so a resend that finished earlier is taken into
        // account.
        String otp = sharedPreferences.getOTP();
        if (userOTP.isEmpty()) {
            utility_class.showSnackbar(view, "Please enter OTP !");
        } else {
            // An exact, case-sensitive match done on the device; the server is contacted only
            // after it passes.
            if (otp.equals(userOTP)) {
                // Saved before loginApi runs, because loginApi reads the number back from
                // preferences rather than from the mobile field.
                sharedPreferences.setUserID(mobile);
                loginApi();

            } else {
                utility_class.showSnackbar(view, "Wrong OTP entered !");
            }
        }
    }

    /**
     * Posts login_user for the saved user ID and routes on the reply. The form is hidden and the
     * spinner shown while waiting. Every failure path makes the form visible again and hides the
     * spinner so the user can retry.
     */
    private void loginApi() {

        try {
            String userId = sharedPreferences.getUserID();
            mainLayout.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            JSONObject js = new JSONObject();
            js.put("token", _I_API_urls.TOKEN);
            js.put("command", "login_user");
            js.put("mobile", userId);

            Log.e("params", "" + js);
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.LOGIN, js,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("resp", response.toString());
                            if (!response.equals(null)) {
                                if (response.optString("status").equals("true")) {
                                    progress.setVisibility(View.GONE);
                                    // Setting the session before leaving makes LOGINPAGE skip
                                    // straight to MainActivity on its next start.
                                    sharedPreferences.setSession(true);
                                    // A new user completes the profile first.
                                    Intent intent = new Intent(LOGINPAGE2.this, SignupActivity.class);
                                    startActivity(intent);
                                    // Clears the login screens below in this task, so Back cannot
                                    // return to the OTP entry.
                                    finishAffinity();
                                } else {
                                    // A non-true status with this exact message is how an existing
                                    // account is recognized, and it is treated as a successful
                                    // login. The text must match the server's wording character
                                    // for character, or existing users fall into the error branch
                                    // below.
                                    if (response.optString("message").equals("Mobile Number Already Exist")) {
                                        progress.setVisibility(View.GONE);
                                        sharedPreferences.setSession(true);
                                        Intent intent = new Intent(LOGINPAGE2.this, MainActivity.class);
                                        startActivity(intent);
                                        finishAffinity();
                                    } else {
                                        // Any other message leaves the user here with the form
                                        // restored and the server's reason shown.
                                        mainLayout.setVisibility(View.VISIBLE);
                                        progress.setVisibility(View.GONE);
                                        Toast.makeText(LOGINPAGE2.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                mainLayout.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                                Toast.makeText(LOGINPAGE2.this, "try again", Toast.LENGTH_SHORT).show();

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, error + "");
                    // The form and spinner are restored before the error is classified, so this
                    // holds for every error class, including ones no branch below matches.
                    mainLayout.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    // Same order as the other screens: NoConnectionError is tested before its
                    // parent class NetworkError.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(LOGINPAGE2.this, "Network Timed Out", Toast.LENGTH_LONG).show();
                    } else if (error instanceof NoConnectionError) {
                        Toast.makeText(LOGINPAGE2.this, "No Connection", Toast.LENGTH_LONG).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(LOGINPAGE2.this, "Authorization Failed", Toast.LENGTH_LONG).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(LOGINPAGE2.this, "Server Error", Toast.LENGTH_LONG).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(LOGINPAGE2.this, "Network Error", Toast.LENGTH_LONG).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(LOGINPAGE2.this, "Error in Parsing Data", Toast.LENGTH_LONG).show();
                    }
                }
            });
            queue.add(jsonObjReq);
        } catch (Exception e) {
            // Covers JSON building and queuing; the form stays hidden here because the spinner and
            // hidden layout were set before the failing call.
            Log.e("Exception", "" + e);
            Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
        }

    }

}
