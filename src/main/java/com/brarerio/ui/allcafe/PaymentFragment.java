/*
 * Final booking step: reads the booking (user, date, cafe, amount, persons, cart dishes, addon
 * flag) from shared preferences, shows the total and lets the user pick a payment mode. Cash posts
 * the booking straight to the book_cafe endpoint through Volley. Online first hands the amount to
 * a UPI payment app and posts the booking only when that app returns a SUCCESS status to
 * onActivityResult. The third mode only opens a coming-soon dialog. The request queue belongs to
 * the view: onCreateView builds it and onDestroyView cancels and stops it.
 */
package com.brarerio.ui.allcafe;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.brarerio.activity.MainActivity;
import com.brarerio.dialogview.DialogBookingStatus;
import com.brarerio.dialogview.DialogComingSoon;
import com.brarerio.dialogview.DialogError;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.utils.utility_class;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class PaymentFragment extends Fragment {
    /**
     * Package the UPI intent is pinned to, so only that app is asked to take the payment.
     */
    String GOOGLE_PAY_PACKAGE_NAME = "com.google.android.apps.nbu.paisa.user";
    /**
     * Matched in onActivityResult to tell the payment app's answer apart from other results.
     */
    int GOOGLE_PAY_REQUEST_CODE = 123;
    private SpinKitView progress;
    private static final String TAG = "PaymentFragment";
    private RequestQueue queue;
    private shared_pref_class sharedPrefObj;
    ScrollView mainlayout;
    LinearLayout headingLayout, bottomLayout;
    private TextView total_amount;
    private Button paynow;

    private final String owner_upi = "payee@examplebank";

    RadioGroup radioGroup;
    private RadioButton cash, online, ccavenue;
    /**
     * Turns true on the first checked radio button and nothing here sets it back, so it only means
     * some mode was picked at least once.
     */
    private boolean check;
    /**
     * selected_payment holds the code sent as "payment": "0" cash, "1" online, "2" the coming-soon
     * mode; the four dish strings are parallel comma-joined lists built in onCreateView.
     */
    private String selected_payment, dishname, dishqty, dishimg, dishcost;
    String userID, bookdate, cafe, amt, persons, addon, complementary;
    Button successOk, backbtn;
    private DialogError dialogError;
    View errorView;
    private DialogBookingStatus dialogStatus;
    View successView, comingsoonView;
    private DialogComingSoon dialogComingSoon;

    /**
     * Static, so the list is shared by all instances; onCreateView replaces it with the list held
     * by shared_pref_class each time the view is made.
     */
    private static List<MenuDish> dishArrayList = new ArrayList<>();

    public PaymentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        progress = view.findViewById(R.id.spin_kit);
        // A fresh queue per view, because onDestroyView stops the one it was given.
        queue = Volley.newRequestQueue(getActivity());
        sharedPrefObj = new shared_pref_class(getActivity());
        mainlayout = view.findViewById(R.id.mainlayout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        total_amount = view.findViewById(R.id.pay_frag_amount);
        paynow = view.findViewById(R.id.pay_frag_next);
        radioGroup = view.findViewById(R.id.payment_radiogrup);
        online = view.findViewById(R.id.radio_button_online);
        ccavenue = view.findViewById(R.id.radio_button_debit);
        cash = view.findViewById(R.id.radio_button_cash);

        userID = sharedPrefObj.getUserID();
        bookdate = sharedPrefObj.getDate();
        cafe = sharedPrefObj.getCafe();
        // Prefixing "" turns whatever getAmount returns into text for the request and the total
        // label.
        amt = "" + sharedPrefObj.getAmount();
        persons = sharedPrefObj.getPersons();

        dishArrayList = shared_pref_class.getDishArrayList();

        // join the dish fields into comma-separated lists
        if (dishArrayList.size() > 0) {
            MenuDish dish = dishArrayList.get(0);
            dishname = dish.getProduct_name();
            dishqty = "" + dish.getQuantity();
            dishimg = "" + dish.getProduct_image();
            dishcost = "" + dish.getProduct_price();
            // Starts at 1 because dish 0 seeded the strings; e.g. Tea x2 at 20 and Cake x1 at 50
            // give dishname "Tea,Cake", dishqty "2,1", dishcost "20,50", and index i means the
            // same dish in all four.
            for (int i = 1; i < dishArrayList.size(); i++) {
                dish = dishArrayList.get(i);
                dishname = dishname + "," + dish.getProduct_name();
                dishqty = dishqty + "," + dish.getQuantity();
                dishimg = dishimg + "," + dish.getProduct_image();
                dishcost = dishcost + "," + dish.getProduct_price();
            }
        } else {
            // With an empty cart all four fields are sent as empty strings, not left null.
            dishname = "";
            dishqty = "";
            dishimg = "";
            dishcost = "";
        }

        // Comparing the string form works whether getAddons returns a boolean or a String; a null
        // becomes "null" and so gives "0".
        if (("" + sharedPrefObj.getAddons()).equals("true")) {
            complementary = "1";
        } else {
            complementary = "0";
        }

        total_amount.setText("Total :" + getActivity().getResources().getString(R.string.rupee_unicode) + amt);
        //----------Error dialog---------------------
        dialogError = new DialogError(getActivity());
        errorView = getActivity().getLayoutInflater().inflate(R.layout.dialog_error, null);
        dialogError.setContentView(errorView);
        // Not cancelable by an outside tap, so the user leaves only through the back button that
        // opens MainActivity.
        dialogError.setCanceledOnTouchOutside(false);
        backbtn = errorView.findViewById(R.id.buttonBack);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the error and success dialogs end the flow by starting MainActivity.
                Intent next = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(next);
            }
        });
        //------------Success dialog------------------
        dialogStatus = new DialogBookingStatus(getActivity());
        successView = getActivity().getLayoutInflater().inflate(R.layout.dialog_booking_status, null);
        dialogStatus.setContentView(successView);
        dialogStatus.setCanceledOnTouchOutside(false);
        successOk = successView.findViewById(R.id.buttonOk);
        successOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent next = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(next);
            }
        });
        //-------------------Coming soon dialog--------------------------
        dialogComingSoon = new DialogComingSoon(getActivity());
        comingsoonView = getActivity().getLayoutInflater().inflate(R.layout.dialog_coming_soon, null);
        dialogComingSoon.setContentView(comingsoonView);
        // Unlike the other two dialogs, this one closes on an outside tap and leaves the user on
        // this screen.
        dialogComingSoon.setCanceledOnTouchOutside(true);

        // All three listeners act only on the button becoming checked; the RadioGroup unchecks the
        // others, so selected_payment always holds the latest pick.
        online.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check = true;
                    selected_payment = "1";
                }
            }
        });
        ccavenue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check = true;
                    selected_payment = "2";
                }
            }
        });
        cash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    check = true;
                    selected_payment = "0";
                }
            }
        });
        paynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Guards the null selected_payment that the equalsIgnoreCase calls below would
                // otherwise hit.
                if (!check) {
                    utility_class.showSnackbar(view1, "Select Payment Mode");
                    return;
                }
                // Online does not book yet; the booking is posted from onActivityResult only after
                // the payment app reports success.
                if (selected_payment.equalsIgnoreCase("1")) {
                    //open Google Pay
                    pay_using_g_pay();
                } else if (selected_payment.equalsIgnoreCase("2")) {
                    //cc Avenue
                    dialogComingSoon.show();
                } else {
                    //Book Cafe API call
                    bookcafeAPI();
                }
            }
        });
        return view;
    }

    /**
     * Builds the booking JSON, hides the form behind the spinner and posts it; every outcome
     * either shows a dialog or puts the form back. The id is millis*10000 plus 0..9999, e.g.
     * millis 5 gives 50000..59999; the product stays inside a long while millis is below about
     * 9.2e14.
     */
    private void bookcafeAPI() {
        Random r = new Random();
        // The time keeps ids apart over time; the random digits apart within one millisecond.
        long transactionId = System.currentTimeMillis() * 10000 + r.nextInt(10000);

        //request params
        try {
            // Any JSONException from put lands in the catch below, before the form is hidden.
            JSONObject param = new JSONObject();
            param.put("token", _I_API_urls.TOKEN);
            param.put("command", "book_cafe");
            param.put("transaction", "" + transactionId);
            param.put("user", userID);
            param.put("cafe", cafe);
            param.put("bookdate", bookdate);
            param.put("amount", amt);
            param.put("persons", persons);
            param.put("dishes", dishname);
            param.put("dish_cost", dishcost);
            param.put("dish_pics", dishimg);
            param.put("qty", dishqty);
            param.put("complementary", complementary);
            param.put("payment", selected_payment);
            // The form stays hidden until a response or error arrives; each branch below restores
            // it or shows the success dialog.
            mainlayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            Log.e("params", "" + param);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.BOOK_CAFE, param, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("resp", response.toString());
                    if (!response.equals(null)) {
                        // optString gives "" for a missing key, so a reply without status takes
                        // the failure branch.
                        String status = response.optString("status");
                        progress.setVisibility(View.GONE);
                        if (status.equals("true")) {
                            Toast.makeText(getActivity(), "Booking Confirmed", Toast.LENGTH_SHORT).show();
                            dialogStatus.show();
                        } else {
                            // On a false status the form comes back so the user can try again with
                            // the same data.
                            mainlayout.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
                            Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley delivers this on the main thread, so the views are touched directly;
                    // the form is restored before any message.
                    progress.setVisibility(View.GONE);
                    mainlayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    Log.e(TAG, "" + error);
                    // Order matters: NoConnectionError is a subclass of NetworkError, so testing
                    // NetworkError first would hide it; an error of none of these types gets no
                    // toast.
                    if (error instanceof TimeoutError)
                        Toast.makeText(getActivity(), "Network Timed Out", Toast.LENGTH_LONG).show();
                    else if (error instanceof NoConnectionError)
                        Toast.makeText(getActivity(), "No Connection", Toast.LENGTH_LONG).show();
                    else if (error instanceof AuthFailureError)
                        Toast.makeText(getActivity(), "Authorization Failed", Toast.LENGTH_LONG).show();
                    else if (error instanceof ServerError)
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                    else if (error instanceof NetworkError)
                        Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
                    else if (error instanceof ParseError) {
                        Log.e(TAG, "" + error);
                        Log.e(TAG, "" + error.getMessage());
                        Toast.makeText(getActivity(), "Error in Parsing Data", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // Zero retries means Volley sends this POST only once.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy
                    (0, 0, 0.0F));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }


    }

    private void pay_using_g_pay() {
        String payee_name = "Jane Doe";
        // Read again from preferences, the same source as amt, so the paid amount matches the
        // posted one.
        String amount = "" + sharedPrefObj.getAmount();
        Uri uri = new Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", owner_upi)
                .appendQueryParameter("pn", payee_name)
                .appendQueryParameter("am", amount)
                .appendQueryParameter("cu", "INR")
                .appendQueryParameter("url", "https://www.cafebooking.example/")
                .build();
        Log.e(TAG, "" + uri);

        Intent upiPayIntent = new Intent(Intent.ACTION_VIEW);
        upiPayIntent.setData(uri);
        upiPayIntent.setPackage(GOOGLE_PAY_PACKAGE_NAME);
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(upiPayIntent, GOOGLE_PAY_REQUEST_CODE);
        Log.e(TAG, "open gpay");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "" + data);
        if (requestCode == GOOGLE_PAY_REQUEST_CODE) {
            // RESULT_OK alone does not book; the Status extra must also say SUCCESS.
            if (resultCode == Activity.RESULT_OK) {
                // A payment app may answer with no data or no Status; that is no success.
                String result = data == null ? null : data.getStringExtra("Status");
                Log.d("result", "" + result);
                // Constant first, so a null result just fails the test; an OK result with any
                // other status does nothing and leaves the user here.
                if ("SUCCESS".equalsIgnoreCase(result)) {
                    Log.d("result", result);
                    Toast.makeText(getActivity(), result + "msg", Toast.LENGTH_SHORT).show();
                    // Books with selected_payment still "1", marking it as paid online.
                    bookcafeAPI();
                }

            } else {
                Log.e(TAG, "" + data);
                Toast.makeText(getActivity(), "Transaction Failed !", Toast.LENGTH_SHORT).show();
                //totally go back
                Intent next = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(next);
                // finishAffinity closes the activities of this task beneath the new MainActivity,
                // so back does not return to payment.
                getActivity().finishAffinity();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Answers after the user left would find no activity; the view's queue goes with it.
        queue.cancelAll(request -> true);
        // Stopped as well as cleared; the next onCreateView makes a new queue.
        queue.stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the fragment again (hidden false) raises the toast.
        if (!hidden)
            Toast.makeText(getActivity(), "Please fill details first !", Toast.LENGTH_SHORT).show();
    }

}
