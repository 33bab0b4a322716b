/*
 * On open, checks whether the user stored in shared preferences, keyed by mobile number, already
 * has a name on the server. If so it goes straight to MainActivity; otherwise it stays so a name
 * and email can be entered. registerMethod sends those details as a profile update and opens
 * MainActivity on success, while skiptomain opens it without sending anything. Both requests go
 * through one Volley queue owned by this screen and answer on the main thread, and each failure is
 * shown as a toast. Back returns to LOGINPAGE.
 */
package com.brarerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.brarerio.utils.checkValidation;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignupActivity extends AppCompatActivity{

    private shared_pref_class sharedPreferences;

    /**
     * Created in onCreate before getData uses it, and cancelled and stopped in onDestroy.
     */
    private RequestQueue queue;

    /**
     * Filled from the form in registerMethod; the name read in getData is a separate local.
     */
    String email,name;
    EditText nameEditText,emailEditText;
    TextView skipReg;
    Button register;
    SpinKitView progress;

    private String TAG = SignupActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        queue = Volley.newRequestQueue(this);

        sharedPreferences = new shared_pref_class(SignupActivity.this);

        nameEditText = findViewById(R.id.name_edittext);
        progress = findViewById(R.id.spin_kit);
        emailEditText = findViewById(R.id.email_edittext);

        skipReg = findViewById(R.id.skip_regtextview);
        register = findViewById(R.id.reg_button);

        // Shown while the profile check in getData runs.
        Toast.makeText(SignupActivity.this,"Checking...",Toast.LENGTH_SHORT).show();

        getData();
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
        // super finishes this screen, then LOGINPAGE is started in its place.
        super.onBackPressed();
        Intent i = new Intent(SignupActivity.this, LOGINPAGE.class);
        startActivity(i);
    }

    private void getData(){

        // The stored id is sent as usermob here and as mobile in registerMethod.
        String usermob = sharedPreferences.getUserID();

        try {
            JSONObject params = new JSONObject();
            params.put("token", _I_API_urls.TOKEN);
            params.put("command", "user_details");
            params.put("usermob", usermob);

            Log.e("params",""+params);

            // Posts params as the JSON body to the PROFILE url with Volley's default retry policy.
            JsonObjectRequest reg = new JsonObjectRequest(Request.Method.POST, _I_API_urls.PROFILE, params,


                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("resp",response.toString());
                            if (!response.equals(null)) {

                                String mess = response.optString("message");
                                // optString gives the text of any value and an empty string when
                                // the key is absent, so a boolean true also matches "true" below,
                                // while a missing status takes the else branch.
                                String status = response.optString("status");


                                if (status.equals("true")) {

                                    JSONArray array = response.optJSONArray("data");
                                    int length = array.length();

                                    // Every record in data is checked:
                                    // {"status":"true","data":[{"name":"null"}]} gets a toast and
                                    // the form stays, while a name such as "A" opens MainActivity.
                                    // An empty data array does nothing.
                                    if(length>0){
                                        for(int i=0;i<length;i++){
                                            JSONObject obj = array.optJSONObject(i);

                                            String name = obj.optString("name");

                                            if(name.isEmpty()){
                                                Toast.makeText(SignupActivity.this,"Please enter details !",Toast.LENGTH_SHORT).show();
                                            }else if(name.equalsIgnoreCase("null")){
                                                Toast.makeText(SignupActivity.this,"Please enter details !",Toast.LENGTH_SHORT).show();
                                            }else{
                                                Intent intent = new Intent(SignupActivity.this, MainActivity.class);
                                                startActivity(intent);
                                                // finishAffinity closes this screen and those below
                                                // it in the task, so back from MainActivity does not
                                                // return here.
                                                finishAffinity();
                                            }

                                        }
                                    }



                                } else {

                                    Toast.makeText(SignupActivity.this, mess, Toast.LENGTH_SHORT).show();

                                }
                            } else {

                                Toast.makeText(SignupActivity.this, "try again", Toast.LENGTH_SHORT).show();

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("SignupActivity", error + "");

                    // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so
                    // it must be tested first to get its own message. An error of any other type
                    // shows no toast.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(SignupActivity.this,"Network Timed Out", Toast.LENGTH_LONG).show();
                    } else if (error instanceof NoConnectionError) {
                        Toast.makeText(SignupActivity.this,"No Connection", Toast.LENGTH_LONG).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(SignupActivity.this,"Authorization Failed", Toast.LENGTH_LONG).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(SignupActivity.this,"Server Error", Toast.LENGTH_LONG).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(SignupActivity.this,"Network Error", Toast.LENGTH_LONG).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(SignupActivity.this,"Error in Parsing Data", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The request runs on Volley's threads; getData returns at once and the listeners
            // above run later.
            queue.add(reg);
        }catch(Exception e){
            Log.e("Exception",""+e);

            Toast.makeText(SignupActivity.this,""+e,Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Takes the tapped view, which it does not use.
     */
    public void registerMethod(View view) {

        name = nameEditText.getText().toString().trim();
        email = emailEditText.getText().toString().trim();

        String usermob = sharedPreferences.getUserID();

        // Only a valid email sends the update; an invalid one returns with no message, and the
        // name is sent even if it is empty.
        if(checkValidation.isValidEmailAddress(email)) {
            try {
                JSONObject params = new JSONObject();
                params.put("token", _I_API_urls.TOKEN);
                params.put("command", "user_update");
                params.put("name", name);
                params.put("mobile", usermob);
                params.put("email", email);
                // No image goes with this update: has_img is "0" and image is empty.
                params.put("has_img", "0");
                params.put("image", "");

                // The spinner is hidden once a response or an error is received.
                progress.setVisibility(View.VISIBLE);

                Log.e("params",""+params);

                // Posts the update body to UPDATE_PROFILE; its retry policy is replaced below
                // before it is queued.
                JsonObjectRequest reg = new JsonObjectRequest(Request.Method.POST, _I_API_urls.UPDATE_PROFILE, params,


                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                Log.e("resp", response.toString());
                                if (!response.equals(null)) {

                                    String mess = response.optString("message");
                                    String status = response.optString("status");
                                    // Hidden before the status check, so it goes away for both
                                    // success and failure replies, as the error listener also
                                    // hides it.
                                    progress.setVisibility(View.GONE);


                                    if (status.equals("true")) {

                                        Intent i = new Intent(SignupActivity.this, MainActivity.class);
                                        startActivity(i);
                                        finishAffinity();

                                    } else {

                                        Toast.makeText(SignupActivity.this, mess, Toast.LENGTH_SHORT).show();

                                    }
                                } else {

                                    Toast.makeText(SignupActivity.this, "try again", Toast.LENGTH_SHORT).show();

                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error + "");
                        progress.setVisibility(View.GONE);

                        if (error instanceof TimeoutError) {
                            Toast.makeText(SignupActivity.this, "Network Timed Out", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NoConnectionError) {
                            Toast.makeText(SignupActivity.this, "No Connection", Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(SignupActivity.this, "Authorization Failed", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(SignupActivity.this, "Server Error", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(SignupActivity.this, "Network Error", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(SignupActivity.this, "Error in Parsing Data", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                // The first attempt waits 3000 ms and up to 2 retries follow; with the default
                // multiplier of 1 each retry doubles the wait, giving 3000, 6000 and 12000 ms
                // before the error listener gets a TimeoutError.
                reg.setRetryPolicy(new DefaultRetryPolicy(3000,
                        2,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                queue.add(reg);
            } catch (Exception e) {
                Log.e("Exception", "" + e);

                Toast.makeText(SignupActivity.this, "" + e, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens MainActivity without reading or sending the form, then finishAffinity closes this
     * screen and those below it.
     */
    public void skiptomain(View view) {


        Intent i = new Intent(SignupActivity.this,MainActivity.class);
        startActivity(i);
        finishAffinity();
    }
}
