/*
 * Starts the login flow by asking for a mobile number. When the stored session flag is set, it
 * jumps straight to MainActivity. Otherwise it builds a no-internet dialog whose retry button
 * rechecks connectivity. The register button validates the number, posts a send_otp command to the
 * LOGIN endpoint on this activity's own Volley queue, stores the returned otp in shared
 * preferences and opens LOGINPAGE2, passing the number as the usermob extra so that the stored
 * code can be checked there.
 */
package com.brarerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.google.android.material.snackbar.Snackbar;
import com.brarerio.GLOBAL._I_API_urls;
import com.brarerio.R;
import com.brarerio.dialogview.DialogNoInternet;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.utils.checkValidation;
import com.brarerio.utils.utility_class;

import org.json.JSONObject;

public class LOGINPAGE extends AppCompatActivity {

    EditText mobileEditText;
    /**
     * Set from the input only when the register button passes validation; the response listener
     * reads it later to build the intent, so it holds the number that was actually sent.
     */
    String usermob;
    SpinKitView progress;
    DialogNoInternet dialogNoInternet;

    private shared_pref_class sharedPreferences;
    private RequestQueue queue;
    private String TAG = "LOGINPAGE";
    private TextView retryBtn;
    private View noInternetView;
    /**
     * Last connectivity result, rewritten in onCreate and on each retry tap.
     */
    private boolean chkOnline = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpage);
        // Created first so onDestroy, which cancels and stops it, finds it set even when the
        // session check below closes the screen at once.
        queue = Volley.newRequestQueue(this);

        sharedPreferences = new shared_pref_class(this);

        boolean chk = sharedPreferences.getSession();
        Log.e(TAG, chk + "chk");
        if (chk) {
            Intent intent = new Intent(LOGINPAGE.this, MainActivity.class);
            startActivity(intent);
            // finish() only schedules closing and does not return, so the rest of onCreate still
            // runs and sets up the views and dialog before this activity goes away.
            finish();
        }
        progress = findViewById(R.id.spin_kit);
        mobileEditText = findViewById(R.id.mobile);

        dialogNoInternet = new DialogNoInternet(LOGINPAGE.this);
        noInternetView = getLayoutInflater().inflate(R.layout.dialog_no_internet, null);
        dialogNoInternet.setContentView(noInternetView);
        // A tap outside cannot hide the dialog; the retry button closes it once the device is
        // online.
        dialogNoInternet.setCanceledOnTouchOutside(false);
        retryBtn = noInternetView.findViewById(R.id.btn_retry_connection);

        // check internet connection
        chkOnline = utility_class.isOnline(this);
        // The dialog is shown only when the device reports no connection; otherwise it is
        // dismissed.
        if (chkOnline) {
            dialogNoInternet.dismiss();
        } else {
            dialogNoInternet.show();
        }

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rechecks on each tap: the dialog closes once the device is online and stays up
                // otherwise.
                chkOnline = utility_class.isOnline(LOGINPAGE.this);
                if (chkOnline) {
                    dialogNoInternet.dismiss();
                } else {
                    dialogNoInternet.show();
                }

            }
        });
    }

    public void signuplaterbtn(View view) {

    }

    public void registerationgobtn1(View view) {
        // Bound as a click handler, it acts only when the clicked view is the register button.
        if (view == findViewById(R.id.registerationgobutton1)) {
            // Trimmed so surrounding spaces neither fail validation nor get sent to the server.
            usermob = mobileEditText.getText().toString().trim();
            if (checkValidation.isValidPhone(usermob)) {
                try {
                    JSONObject js = new JSONObject();
                    js.put("token", _I_API_urls.TOKEN);
                    js.put("command", "send_otp");
                    js.put("mobile", usermob);
                    // The spinner is shown before sending, and both listeners hide it again.
                    progress.setVisibility(View.VISIBLE);
                    Log.e("params", "" + js);
                    final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                            _I_API_urls.LOGIN, js,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    progress.setVisibility(View.GONE);
                                    if (!response.equals(null)) {
                                        // Success means a status field equal to the string "true";
                                        // a missing or different status falls to the else branch.
                                        if (response.optString("status").equals("true")) {
                                            String otp = response.optString("otp");
                                            // The OTP is kept in shared preferences rather than
                                            // passed in the intent; LOGINPAGE2 compares the user's
                                            // entry against this stored value, and its resend
                                            // overwrites it.
                                            sharedPreferences.setOTP(otp);
                                            Intent intent = new Intent(LOGINPAGE.this, LOGINPAGE2.class);
                                            intent.putExtra("usermob",usermob);
                                            startActivity(intent);
                                        } else {

                                            // The server's message field is shown as the reason.
                                            String errMsg = response.optString("message");
                                            Toast.makeText(LOGINPAGE.this, errMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(LOGINPAGE.this, "try again", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d(TAG, error + "");
                            progress.setVisibility(View.GONE);
                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // must be tested before NetworkError or its own toast would never
                            // show. Errors of none of these classes get no toast, though the
                            // spinner is already hidden.
                            if (error instanceof TimeoutError) {
                                Toast.makeText(LOGINPAGE.this, "Network Timed Out", Toast.LENGTH_LONG).show();
                            } else if (error instanceof NoConnectionError) {
                                Toast.makeText(LOGINPAGE.this, "No Connection", Toast.LENGTH_LONG).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(LOGINPAGE.this, "Authorization Failed", Toast.LENGTH_LONG).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(LOGINPAGE.this, "Server Error", Toast.LENGTH_LONG).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(LOGINPAGE.this, "Network Error", Toast.LENGTH_LONG).show();
                            } else if (error instanceof ParseError) {
                                Toast.makeText(LOGINPAGE.this, "Error in Parsing Data", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    // Sending is asynchronous: the listeners run later on the main thread, after
                    // this method has returned.
                    queue.add(jsonObjReq);

                } catch (Exception e) {
                    Log.e("Exception", "" + e);
                    Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
                }
            } else {
                // An invalid number sends no request.
                Snackbar.make(view, "Mobile number is invalid", Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    public void skiptomain(View view) {
        Intent intent =new Intent(LOGINPAGE.this, MainActivity.class);
        startActivity(intent);
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so Back from MainActivity does not return to the login screens.
        finishAffinity();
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
        // super.onBackPressed() finishes this screen; SlidesActivity is then started in its place,
        // so Back leads to the slides.
        super.onBackPressed();
        Intent intent = new Intent(LOGINPAGE.this, SlidesActivity.class);
        startActivity(intent);
    }
}
