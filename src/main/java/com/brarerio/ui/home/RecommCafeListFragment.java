/*
 * Fetches recommended cafes from the server and lists them through ShopAdapter. onCreateView
 * builds a new Volley queue and finds the spinner and RecyclerView, then calls getRecommendedCafe,
 * which hides the list, shows the spinner and queues one POST. On a "true" status with a non-empty
 * "data" array, the success listener refills modelList and setAdapter shows it; any other answer
 * or error hides the spinner and shows a toast. onDestroyView cancels and stops the queue that
 * onCreateView made, and onDestroy resets the host activity's bottom navigation to item 0.
 */
package com.brarerio.ui.home;

import android.os.Bundle;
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
import com.brarerio.ui.allcafe.CafeListModel;
import com.brarerio.ui.allcafe.RecyclerViewScrollListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows recommended cafes. They are fetched once each time the view is created, with a spinner
 * shown until the answer or an error arrives.
 */
public class RecommCafeListFragment extends Fragment {

    private static final String TAG = "RecommCafeListFragment";
    /**
     * Root view inflated in onCreateView; the lookups for the list and the spinner are made
     * against it.
     */
    View rootview;
    private RecyclerView recyclerView;
    /**
     * Replaced by a new ShopAdapter each time setAdapter runs, and never reused between answers.
     */
    private ShopAdapter mAdapter;
    /**
     * Shared between the success listener, which fills it, and the adapter, which is handed this
     * same list object.
     */
    private ArrayList<CafeListModel> modelList=new ArrayList<>();
    private RequestQueue queue;
    private RecyclerViewScrollListener scrollListener;
    SpinKitView progress;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootview = inflater.inflate(R.layout.fragment_recomm_cafe_list, container, false);
        // A new Volley queue is made per view creation. onDestroyView cancels its request and stops
        // it.
        queue = Volley.newRequestQueue(getActivity());

        // Both views must be found before getRecommendedCafe runs, since it changes their
        // visibility straight away.
        recyclerView = rootview.findViewById(R.id.recycler_view);
        progress=rootview.findViewById(R.id.spin_kit);
        // Runs on every view creation, so coming back to this fragment from the back stack fetches
        // the list again.
        getRecommendedCafe();
        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onviewcreated"+view);
    }

    /**
     * The host activity must be a MainActivity, or the cast below throws ClassCastException.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"ondestroy");
        ((MainActivity)getActivity()).setBottomNav(0);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG,"ondestroyview");
        // A late answer would otherwise reach this fragment after it has lost its activity.
        queue.cancelAll(request -> true);
        // The stopped queue is not used again; the next onCreateView makes a fresh one.
        queue.stop();
    }

    /**
     * Builds the JSON body, switches the views to the loading state and queues the request; the
     * answer arrives later in one of the two listeners below.
     */
    private void getRecommendedCafe() {
        try{
            JSONObject json=new JSONObject();
            json.put("token", _I_API_urls.TOKEN);
            // The "command" field selects the recommendation action on the server; the endpoint
            // comes from _I_API_urls.RECOM_CAFE.
            json.put("command", "recom_cafe");

            progress.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the list's space in the layout while the spinner
            // shows.
            recyclerView.setVisibility(View.INVISIBLE);

            Log.e("params",""+json);

            // Volley sends the JSONObject as the POST body and runs both listeners on the main
            // thread, so they may touch the views directly.
            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.RECOM_CAFE, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("resp", response.toString());

                            if(response.equals(null))
                            {
                                Toast.makeText(getActivity(), "Connection Problem !", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // optString returns "" for a missing key, so an answer without
                                // "message" gives an empty toast in the failure branch.
                                String message = response.optString("message");

                                String status = response.optString("status");

                                // Hidden before the status checks, so every branch below leaves
                                // the spinner gone.
                                progress.setVisibility(View.GONE);

                                // optString turns a JSON boolean into text, so both "status": true
                                // and "status": "true" pass this check.
                                if (status.equals("true")) {

                                    JSONArray jsonArray=response.optJSONArray("data");
                                    int len=jsonArray.length();

                                    // When the array is empty, the toast is shown but the list
                                    // stays INVISIBLE and modelList keeps the rows of any earlier
                                    // answer.
                                    if(len>0){

                                        // modelList outlives the view, so a new view's answer
                                        // replaces its rows.
                                        modelList.clear();
                                        for(int i=0;i<len;i++){

                                            // Missing keys in an entry become "" through optString
                                            // rather than throwing.
                                            JSONObject jsonObject=jsonArray.optJSONObject(i);

                                            String name=jsonObject.optString("name");
                                            // The value under "cafeowner" goes in the third
                                            // constructor slot, after the rating.
                                            String owner=jsonObject.optString("cafeowner");
                                            String cafe_rating=jsonObject.optString("cafe_rating");
                                            String des=jsonObject.optString("description");
                                            String cost=jsonObject.optString("cafe_cost");
                                            String facilities=jsonObject.optString("cafe_facilities");
                                            String location=jsonObject.optString("cafe_loc");
                                            String image=jsonObject.optString("image");

                                            CafeListModel cafeListModel=new CafeListModel(name,cafe_rating,owner,
                                                    des,cost,facilities,location,image);

                                            modelList.add(cafeListModel);
                                        }
                                        setAdapter();

                                    }else{
                                        Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_SHORT).show();
                                    }

                                }else{
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The spinner is hidden for every error type, including those that
                            // match none of the branches below.
                            Log.d(TAG, ""+error);
                            progress.setVisibility(View.GONE);
                            // NoConnectionError is a subclass of NetworkError in Volley, so it
                            // must be tested first; otherwise it would show "Network Error". A
                            // plain VolleyError matches no branch and is only logged.
                            if (error instanceof TimeoutError) {
                                Toast.makeText(getActivity(), "Network Timed Out",
                                        Toast.LENGTH_LONG).show();

                            } else if (error instanceof NoConnectionError) {
                                Toast.makeText(getActivity(),
                                        "HTTP traffic to party-planner.example not permitted",
                                        Toast.LENGTH_LONG).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(getActivity(), "Authorization Failed",
                                        Toast.LENGTH_LONG).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
                            } else if (error instanceof ParseError) {
                                Toast.makeText(getActivity(), "Error in Parsing Data",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            // Returns at once; the answer comes through the listeners above.
            queue.add(request_json);
        }
        catch (Exception e){
            // Catches JSONException from the put calls and anything else thrown while the request
            // is built; failures after queueing go to the error listener instead.
            Log.e("Exception",""+e);
        }

    }

    /**
     * Called after modelList is filled. It makes the list visible and installs a fresh layout
     * manager and adapter each time, so a second answer does not keep the old adapter.
     */
    private void setAdapter() {
        recyclerView.setVisibility(View.VISIBLE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        // Passing this fragment selects the ShopAdapter constructor that takes
        // RecommCafeListFragment; the adapter reads modelList directly, not a copy.
        mAdapter = new ShopAdapter(getActivity(), modelList,RecommCafeListFragment.this);
        recyclerView.setAdapter(mAdapter);

    }

}
