/*
 * Lists the logged-in user's bookings and leads to viewing or cancelling one. onCreateView binds
 * the views, builds the request queue and posts user_bookings for the stored user id; the answer
 * fills modelList, and setAdapter hands it to a UserBookingsAdapter that holds this fragment.
 * Through that fragment, showOrder opens BookingDetailsFragment and cancelOrderApi posts
 * cancel_booking, and after a cancel the fragment replaces itself with a new copy to reload the
 * list. Requests tagged TAG and the message timer are cancelled in onDestroyView.
 */
package com.brarerio.ui.bookings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.brarerio.activity.MainActivity;
import com.brarerio.activity.SlidesActivity;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.ui.allcafe.RecyclerViewScrollListener;
import com.brarerio.utils.utility_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingsFragment extends Fragment {
    private static final String TAG = "BookingsFragment";
    private RequestQueue queue;
    private shared_pref_class sharedPrefObj;

    private RecyclerView recyclerView;
    private UserBookingsAdapter mAdapter;
    /**
     * The adapter is given this same list object, and the load callback appends to it.
     */
    private ArrayList<UserBookingModel> modelList = new ArrayList<>();
    private RecyclerViewScrollListener scrollListener;
    /**
     * Started only when the list request answers with a status other than "true"; null until then.
     */
    private CountDownTimer timer;
    SpinKitView progress;
    View rootview;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // findViews, the queue and sharedPrefObj must be ready before getUserBookings, which
        // switches progress and recyclerView at once.
        rootview = inflater.inflate(R.layout.fragment_bookings, container, false);
        findViews(rootview);
        queue = Volley.newRequestQueue(getActivity());
        sharedPrefObj = new shared_pref_class(getActivity());
        getUserBookings(rootview);

        return rootview;
    }

    /**
     * This runs after onCreateView has queued the request but before its answer, which Volley
     * delivers later on the main thread. Clearing here empties rows left from an earlier view
     * without dropping new ones, and the first adapter starts empty. The bottom-nav value 4 set
     * here is set back to 0 in onDestroyView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        ((MainActivity)getActivity()).setBottomNav(4);
        modelList.clear();
        setAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"ondestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG,"ondestroyview");
        // Drops the pending list and cancel requests and the timer so their callbacks do not touch
        // views or getActivity() after the view is gone. A cancel request already sent may still
        // be handled by the server.
        queue.cancelAll(TAG);
        queue.stop();
        if (timer != null) {
            timer.cancel();
        }
        ((MainActivity)getActivity()).setBottomNav(0);
    }

    private void findViews(View view) {
        progress =  rootview.findViewById(R.id.spin_kit);
        recyclerView = view.findViewById(R.id.bookings_recycler_view);
    }
    /**
     * Called from onViewCreated and again after rows load; each call makes a new adapter over
     * modelList and adds one more scroll listener to the same RecyclerView.
     */
    private void setAdapter() {

        mAdapter = new UserBookingsAdapter(getActivity(), modelList, BookingsFragment.this);
        // Tells the RecyclerView that its own size does not change with the adapter's contents, so
        // item changes need no full relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        // When the end is first reached the listener turns itself off and loads nothing more, so
        // no paging takes place.
        scrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onEndOfScrollReached(RecyclerView view) {
                scrollListener.disableScrollListener();

            }

        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Puts the order id under "bookid" and the cafe owner under "cafe", the two keys
     * BookingDetailsFragment reads in onCreateView, then swaps this fragment for it using the
     * activity passed in.
     */
    public void showOrder(Activity myactivity, UserBookingModel adapterBookingModel) {

        String orderId = adapterBookingModel.getOrderId();
        String cafe = adapterBookingModel.getCafeOwner();

        Fragment fragment = new BookingDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookid",orderId);
        bundle.putString("cafe",cafe);
        fragment.setArguments(bundle);
        utility_class.addandremoveFragment(myactivity,fragment,this);

    }

    /**
     * Called with the activity to use for the fragment swap; the list stays hidden behind the
     * spinner until an answer or error arrives.
     */
    public void cancelOrderApi(Activity myActivity, String bookingID) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", _I_API_urls.TOKEN);
            jsonObject.put("command", "cancel_booking");
            jsonObject.put("booking", bookingID);
            progress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Log.e("params", "" + jsonObject);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.CANCEL_BOOKING, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("resp", response.toString());
                            if (!response.equals(null)) {
                                String message = response.optString("message");
                                String status = response.optString("status");
                                progress.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                if (status.equals("true")) {

                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    // A new BookingsFragment fetches the list again in its
                                    // onCreateView, so the cancelled booking shows its new state.
                                    utility_class.addandremoveFragment(myActivity, new BookingsFragment(),BookingsFragment.this);
                                } else {

                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                                }
                            } else {

                                Toast.makeText(getActivity(), "Connection Problem !", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "" + error);
                    progress.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (error instanceof TimeoutError) {

                        Toast.makeText(getActivity(), "Network Timed Out", Toast.LENGTH_LONG).show();

                    } else if (error instanceof NoConnectionError) {

                        // Unlike the list request, a missing connection here shows fixed text
                        // rather than the error's message.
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
            // The tag lets cancelAll(TAG) in onDestroyView drop this request if it is still
            // pending.
            jsonObjReq.setTag(TAG);
            queue.add(jsonObjReq);
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }



    }

    private void getUserBookings(View rootview) {
        String user = sharedPrefObj.getUserID();

        if(user.equals("0")){// no user is logged in

            Toast.makeText(getActivity(),"Please login !",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), SlidesActivity.class);
            // No request is sent in this case, so the spinner and list keep the visibility the
            // layout gives them.
            getActivity().startActivity(intent);

        }else {

            try {

                JSONObject params = new JSONObject();
                params.put("token", _I_API_urls.TOKEN);
                params.put("command", "user_bookings");
                params.put("user", user);

                progress.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Log.e("params", "" + params);
                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        _I_API_urls.USER_BOOKINGS, params,
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {

                                Log.e("resp", response.toString());
                                if (!response.equals(null)) {
                                    String message = response.optString("message");
                                    String status = response.optString("status");
                                    if (status.equals("true")) {
                                        JSONArray dataArray = response.optJSONArray("data");
                                        int count = dataArray.length();
                                        // Rows are appended to modelList, which onViewCreated
                                        // emptied, so one load adds each booking once.
                                        if (count > 0) {
                                            for (int i = 0; i < count; i++) {
                                                JSONObject bookingObject = dataArray.optJSONObject(i);
                                                UserBookingModel adapterBookingModel = new UserBookingModel();
                                                adapterBookingModel.setOrderId( bookingObject.optString("booking_id"));

                                                adapterBookingModel.setCafeName(bookingObject.optString("cafe"));
                                                adapterBookingModel.setCafeOwner(bookingObject.optString("cafeowner"));
                                                adapterBookingModel.setCafeImage(bookingObject.optString("cafeimg"));

                                                adapterBookingModel.setBookDate(bookingObject.optString("date"));
                                                adapterBookingModel.setPrice(bookingObject.optString("amount"));
                                                adapterBookingModel.setStatus(bookingObject.optString("status"));
                                                adapterBookingModel.setIfCanceled(bookingObject.optString("cancelled"));

                                                modelList.add(adapterBookingModel);
                                            }
                                            progress.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            // A new adapter over the filled list is set instead of
                                            // notifying the current one.
                                            setAdapter();

                                        } else {

                                            progress.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                            // An empty data array leaves an empty, visible list
                                            // and only shows a toast.
                                            Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_SHORT).show();
                                        }


                                    } else {

                                        // With both the total time and the interval at 1000 ms,
                                        // the snackbar with the server's message shows on the
                                        // first tick, and onFinish, about a second later, starts
                                        // MainActivity; the spinner stays up meanwhile.
                                        timer = new CountDownTimer(1000, 1000) {

                                            public void onTick(long millisUntilFinished) {
                                                utility_class.showSnackbar(rootview, message);

                                            }

                                            public void onFinish() {
                                                Intent intent = new Intent(getActivity(), MainActivity.class);

                                                getActivity().startActivity(intent);
                                            }
                                        }.start();

                                    }
                                } else {

                                    Toast.makeText(getActivity(), "Connection Problem !", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "" + error);
                        progress.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (error instanceof TimeoutError) {

                            Toast.makeText(getActivity(), "Network Timed Out", Toast.LENGTH_LONG).show();

                        } else if (error instanceof NoConnectionError) {

                            Toast.makeText(getActivity(), "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();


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
                jsonObjReq.setTag(TAG);
                queue.add(jsonObjReq);
            } catch (Exception e) {
                Log.e("Exception", "" + e);
            }

        }
    }



    /**
     * Only logs the new hidden state; both branches log the same thing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if(hidden){

            Log.e(TAG,""+hidden);
        }else{
            Log.e(TAG,""+hidden);
        }

    }

}
