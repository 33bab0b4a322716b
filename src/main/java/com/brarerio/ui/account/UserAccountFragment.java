/*
 * Shows and edits the logged-in user's profile. Each time the view is created it makes a Volley
 * queue, shows the stored user id in the mobile text and calls getDetails. getDetails posts a
 * user_details command and fills the name and email fields from the first row of the answer. The
 * save button runs saveDetails, which checks the email and then posts user_update. Both requests
 * go through send, which hides the form behind the spinner until the answer or an error arrives.
 * Every request is tagged with TAG, so onDestroyView can cancel whatever is still pending.
 */
package com.brarerio.ui.account;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.brarerio.GLOBAL._I_API_urls;
import com.brarerio.R;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.utils.checkValidation;
import com.brarerio.utils.utility_class;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's profile: loads name and email for the stored user id and saves changes to them.
 */
public class UserAccountFragment extends Fragment {

    /**
     * Tag on every request this fragment queues, so cancelAll in onDestroyView reaches exactly
     * these requests.
     */
    private static final String TAG = "UserAccountFragment";
    private RequestQueue queue;
    private shared_pref_class sharedPrefObj;
    /**
     * Set INVISIBLE while a request is pending and VISIBLE again on its answer or error.
     */
    LinearLayout mainLayout;
    TextView mobileTextView;
    EditText nameEditText, emailEditText;
    Button saveButton;
    SpinKitView progress;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_user_account, container, false);
        // A fresh queue is made on each view creation, so the queue cancelled in onDestroyView is
        // the one this view's requests went into.
        queue = Volley.newRequestQueue(getActivity());
        sharedPrefObj = new shared_pref_class(getActivity());

        mainLayout = rootview.findViewById(R.id.user_account_layout);
        mobileTextView = rootview.findViewById(R.id.user_mobile_textview);
        nameEditText = rootview.findViewById(R.id.user_name_edittext);
        emailEditText = rootview.findViewById(R.id.user_email_edittext);
        saveButton = rootview.findViewById(R.id.user_save_button);
        progress = rootview.findViewById(R.id.spin_kit);

        // The stored user id is the mobile number: it is shown here and sent as usermob and mobile
        // in both requests.
        mobileTextView.setText(sharedPrefObj.getUserID());
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDetails(view);
            }
        });
        getDetails();
        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Volley does not deliver answers for cancelled requests, so a late answer cannot touch
        // the views of a destroyed screen.
        queue.cancelAll(TAG);
    }

    private void getDetails() {
        try {
            JSONObject params = new JSONObject();
            params.put("token", _I_API_urls.TOKEN);
            params.put("command", "user_details");
            params.put("usermob", sharedPrefObj.getUserID());
            send(_I_API_urls.PROFILE, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The status is compared as the string "true", so a JSON boolean true also
                    // matches through optString, and a missing status counts as failure.
                    if (response.optString("status").equals("true")) {
                        JSONArray data = response.optJSONArray("data");
                        // An empty or missing data array leaves both fields as they were; only the
                        // first row is used.
                        if (data != null && data.length() > 0) {
                            JSONObject user = data.optJSONObject(0);
                            nameEditText.setText(user.optString("name"));
                            emailEditText.setText(user.optString("email"));
                        }
                    } else {
                        // A failed lookup shows the server's message; when there is none,
                        // optString yields an empty toast.
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            // Only errors from building the params reach here; network errors go to the error
            // listener in send.
            Log.e("Exception", "" + e);
        }
    }

    private void saveDetails(View view) {
        String name = nameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        // Only the email is checked; an empty name is sent as it is.
        if (!checkValidation.isValidEmailAddress(email)) {
            utility_class.showSnackbar(view, "Please enter a valid email !");
            // Returning here means no request is queued and the spinner never shows.
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("token", _I_API_urls.TOKEN);
            params.put("command", "user_update");
            params.put("name", name);
            params.put("mobile", sharedPrefObj.getUserID());
            params.put("email", email);
            // The profile is always saved without a picture: has_img is "0" and image is empty.
            params.put("has_img", "0");
            params.put("image", "");
            send(_I_API_urls.UPDATE_PROFILE, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The server's message is shown whatever the status, so success and failure
                    // both end in a toast.
                    Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }
    }

    /**
     * Posts the request with the spinner shown over the hidden form until the answer or an error
     * arrives.
     */
    private void send(String url, JSONObject params, final Response.Listener<JSONObject> listener) {
        // The shared path for both commands: it shows the spinner, queues the POST, restores the
        // form on either outcome and only then hands a successful answer to the caller's listener.
        Log.e("params", "" + params);
        mainLayout.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("resp", response.toString());
                        mainLayout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        // Called after the form is visible again, so the caller can write into the
                        // fields at once.
                        listener.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the caller's listener is never called, so the fields keep what they
                // showed before.
                Log.d(TAG, "" + error);
                mainLayout.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
            }
        });
        request.setTag(TAG);
        queue.add(request);
    }
}
