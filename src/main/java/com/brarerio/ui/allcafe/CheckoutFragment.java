/*
 * Shows the booking summary that comes before payment. onCreateView binds the views, builds the
 * error and booking-status dialogs and starts getDetails, which posts a user_details request with
 * the stored user id to the profile endpoint. When the reply has a usable name, the date, amount,
 * person count and add-on flag are read from shared preferences, and the stored dish list is shown
 * through DishesAdapter. An empty or "null" name sends the user to UserAccountFragment, and a
 * status other than "true" sends them to SlidesActivity. The request queue belongs to the view: it
 * is cancelled and stopped in onDestroyView, and the details are fetched again whenever the
 * fragment is shown after being hidden.
 */
package com.brarerio.ui.allcafe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brarerio.GLOBAL._I_API_urls;
import com.brarerio.R;
import com.brarerio.activity.MainActivity;
import com.brarerio.activity.SlidesActivity;
import com.brarerio.customlistview.MyListView;
import com.brarerio.dialogview.DialogBookingStatus;
import com.brarerio.dialogview.DialogError;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.ui.account.UserAccountFragment;
import com.brarerio.utils.utility_class;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckoutFragment extends Fragment {
    private SpinKitView progress;
    LinearLayout mainlayout,headingLayout;
    private TextView username, bookdate, num, addons,total_amount;
    private Button booknow;
    DishesAdapter dishesAdapter;
    private MyListView dishes_list;
    private DialogError dialogError;
    private DialogBookingStatus dialogStatus;
    private shared_pref_class sharedPrefObj;
    private String selected_payment;
    private final String owner_upi = "payee@upi.example";
    private boolean check;
    private FloatingActionButton nextFab;
    /**
     * Replaced by shared_pref_class.getDishArrayList() on each successful fetch, so the selections
     * made on the menu screen are what this screen lists.
     */
    private List<MenuDish> dishesarrlist = new ArrayList<>();
    /**
     * Made fresh in onCreateView and stopped in onDestroyView, so each view of this fragment has
     * its own queue.
     */
    private RequestQueue queue;
    View errorView,successView;
    Button backbtn,successOk;
    /**
     * amt, addon and persons hold the text form of the stored values from the last fetch;
     * complementary is "1" when the add-on was requested and "0" otherwise.
     */
    String cafe,dishes,amt,addon,persons,complementary;
    private static final String TAG = "CheckoutFragment";
    private RecyclerViewScrollListener scrollListener;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_checkout, container, false);

        progress = root.findViewById(R.id.spin_kit);
        queue = Volley.newRequestQueue(getActivity());
        sharedPrefObj = new shared_pref_class(getActivity());
        mainlayout = root.findViewById(R.id.mainlayout);
        headingLayout = root.findViewById(R.id.disheslayout);

        username = root.findViewById(R.id.text1);
        bookdate = root.findViewById(R.id.text2);
        num = root.findViewById(R.id.text4);
        addons = root.findViewById(R.id.text5);
        dishes_list = root.findViewById(R.id.checkout_listdishes);
        total_amount = root.findViewById(R.id.chkout_frag_amount);
        booknow = root.findViewById(R.id.chkout_frag_next);

        // getDetails uses sharedPrefObj, mainlayout, progress and the text views, so it must run
        // after all of them are bound above.
        getDetails();

        dialogError = new DialogError(getActivity());
        // to create custom dialog for errors
        errorView = getActivity().getLayoutInflater().inflate(R.layout.dialog_error, null);
        dialogError.setContentView(errorView);
        //dialog not close when going outside it
        dialogError.setCanceledOnTouchOutside(false);
        backbtn = errorView.findViewById(R.id.buttonBack);
        // The error dialog's back button opens MainActivity rather than just dismissing the
        // dialog, and it cannot be closed by touching outside.
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(i);
            }
        });

        dialogStatus = new DialogBookingStatus(getActivity());
        // to create custom dialog for booking status
        successView = getActivity().getLayoutInflater().inflate(R.layout.dialog_booking_status, null);
        dialogStatus.setContentView(successView);
        //dialog not close when going outside it
        dialogStatus.setCanceledOnTouchOutside(false);
        successOk = successView.findViewById(R.id.buttonOk);
        // The booking-status dialog's OK button behaves the same way and returns to MainActivity.
        successOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(i);
            }
        });


        booknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps this fragment for PaymentFragment through the shared helper; the amount
                // and dishes are already in shared preferences, so this call passes no data along.
                utility_class.addandremoveFragment(getActivity(),new PaymentFragment(),CheckoutFragment.this);
            }
        });




        return root;

    }





    /**
     * Hides the main layout behind the spinner, queues the request, and fills the summary in the
     * Volley callback, which runs on the main thread. The layout is shown again only when status
     * is "true" and data has at least one entry; every other outcome leaves the spinner showing.
     */
    private void getDetails() {
        String userId = sharedPrefObj.getUserID();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", _I_API_urls.TOKEN);
            jsonObject.put("command","user_details");
            jsonObject.put("usermob", userId);

            mainlayout.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            // the token is left out of the log
            Log.e("params", ""+jsonObject.optString("command"));
            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, _I_API_urls.PROFILE, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("resp", response.toString());
                    if (!response.equals(null)){
                        // The comparison is on the string "true", so a JSON boolean true also
                        // matches through optString, and a missing status gives "" and takes the
                        // login branch.
                        if (response.optString("status").equals("true")){
                            JSONArray dataarray = response.optJSONArray("data");
                            final int count = dataarray.length();
                            if (count > 0) {
                                // Each entry is checked in turn and, with several entries, the
                                // last valid name fills the fields. The dish list and the visible
                                // layout after the loop are set up whatever the names were.
                                for (int i = 0; i < count; i++) {

                                    String uname = dataarray.optJSONObject(i).optString("name");
                                    // An empty name and the literal text "null" in any case both
                                    // count as an incomplete profile; optString turns a JSON null
                                    // into that text.
                                    if (uname.isEmpty()){
                                        Toast.makeText(getActivity(), "Please fill details first !", Toast.LENGTH_SHORT).show();
                                        utility_class.addandremoveFragment(getActivity(),new UserAccountFragment(),CheckoutFragment.this);

                                    }else if (uname.equalsIgnoreCase("null")){
                                        Toast.makeText(getActivity(), "Please fill details first !", Toast.LENGTH_SHORT).show();
                                        utility_class.addandremoveFragment(getActivity(),new UserAccountFragment(),CheckoutFragment.this);
                                    }
                                    else {
                                        username.setText(uname);

                                        String date = sharedPrefObj.getDate();
                                        // Concatenating with "" gives the text form of each stored
                                        // value, which is why the add-on check below compares
                                        // against the text "true".
                                        amt = sharedPrefObj.getAmount() + "";
                                        addon = sharedPrefObj.getAddons() + "";
                                        persons = sharedPrefObj.getPersons() + "";
                                        bookdate.setText(date+"");
                                        // For example, a stored amount of 450 shows as "Total :"
                                        // followed by the rupee string and 450.
                                        total_amount.setText("Total :"+getActivity().getResources().getString(R.string.rupee_unicode)+amt);
                                        num.setText(persons+"");
                                        if (addon.equals("true")) {
                                            addons.setText("Requested");
                                            complementary = "1";
                                        } else {
                                            addons.setText("Not Requested");
                                            complementary = "0";
                                        }

                                    }
                                }

                                // The list comes from the static store that MenuAdapter writes
                                // whenever a dish is checked, unchecked or incremented.
                                dishesarrlist = shared_pref_class.getDishArrayList();
                                Log.e("menudishchkout", "" + String.valueOf(dishesarrlist));

                                // With no dishes, only the dish heading is hidden; the adapter
                                // still receives the empty list and shows no rows.
                                if (dishesarrlist.size() == 0) {
                                    headingLayout.setVisibility(View.GONE);
                                }
                                dishesAdapter = new DishesAdapter(getActivity(), dishesarrlist);
                                dishes_list.setAdapter(dishesAdapter);

                                mainlayout.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                            }
                        }else{
                            Toast.makeText(getActivity(), "Please login !", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(getActivity(), SlidesActivity.class);
                            getActivity().startActivity(i);
                        }
                    }else{
                        Toast.makeText(getActivity(), "try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG,""+error);
                    // Order matters here: in Volley, NoConnectionError extends NetworkError, so it
                    // must be tested before NetworkError or it would show as a generic network
                    // error. Error types not listed are only logged, and the spinner stays visible
                    // in every case.
                    if (error instanceof TimeoutError) {
                        Toast.makeText(getActivity(), "Network Timed Out", Toast.LENGTH_LONG).show();
                    } else if (error instanceof NoConnectionError) {
                        Toast.makeText(getActivity(), "No Connection", Toast.LENGTH_LONG).show();
                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(getActivity(), "Authorization Failed", Toast.LENGTH_LONG).show();
                    } else if (error instanceof ServerError) {
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                    } else if (error instanceof NetworkError) {
                        Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
                    } else if (error instanceof ParseError) {
                        Toast.makeText(getActivity(), "Error in Parsing Data", Toast.LENGTH_LONG).show();
                    }
                }
            });

            queue.add(objectRequest);
        }catch (Exception e){
            // Reached when building the JSON body or queueing the request throws; the exception
            // text is shown as a toast as well as logged.
            Log.e("Exception", ""+e);
            Toast.makeText(getActivity(), ""+e, Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Answers after the user left would find no activity; the view's queue goes with it.
        queue.cancelAll(request -> true);
        // Stopping ends the queue's dispatcher threads. A new queue is created in onCreateView if
        // the view is made again.
        queue.stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Fetches again each time the fragment is shown, so changes to the date, amount or dishes
        // made on other screens appear here. getDetails prompts only for an incomplete profile.
        if(!hidden){
            getDetails();
        }
    }

}
