/*
 * Fetches every cafe with one POST to CAFE_LIST carrying the token and the "all_cafe" command, and
 * lists the results in a RecyclerView through CafeListAdapter. findCafe runs first from
 * onActivityCreated and again each time the fragment is shown after being hidden. Every run clears
 * modelList, shows the spinner, and on a "true" status refills the list and rebuilds the adapter
 * in setAdapter. A Volley queue lives only from onCreateView to onDestroyView, and the bottom
 * navigation is set to 2 while the view exists and reset to 0 when it is destroyed.
 */
package com.brarerio.ui.allcafe;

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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CafeListFragment extends Fragment
{
    private static final String TAG = "CafeListFragment";
    /**
     * The same list instance is handed to each new adapter, and findCafe clears it at the start of
     * every load.
     */
    private ArrayList<CafeListModel> modelList = new ArrayList<>();
    private CafeListAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * Kept so setAdapter can remove the listener an earlier load attached before adding a new one.
     */
    private RecyclerViewScrollListener scrollListener;
    /**
     * Only usable between onCreateView and onDestroyView.
     */
    private RequestQueue queue;
    View rootview;
    SpinKitView progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootview = inflater.inflate(R.layout.fragment_cafe_list, container, false);
        // Each view gets its own queue. Requests carry TAG so onDestroyView can cancel them, and
        // it stops the queue there.
        queue = Volley.newRequestQueue(getActivity());

        recyclerView = rootview.findViewById(R.id.recycler_view);
        progress = rootview.findViewById(R.id.spin_kit);
        return rootview;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setBottomNav(2);
        Log.d(TAG, "onviewcreated"+view);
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
        ((MainActivity)getActivity()).setBottomNav(0);
       // Cancelled requests deliver no response, so no callback runs against the destroyed view.
       queue.cancelAll(TAG);
       // The view's queue goes with it, or its dispatcher threads would run on.
       queue.stop();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        ((MainActivity)getActivity()).setBottomNav(2);
        // Runs after onCreateView, so queue, recyclerView and progress are already set when the
        // first load starts.
        findCafe();
    }

//To display all cafe from all_cafe
    private void findCafe()
    {
        // JSONObject.put can throw JSONException, which is caught and logged here; the response
        // callbacks run later and are outside this try.
        try {
            modelList.clear();
            final JSONObject params = new JSONObject();
            params.put("token", _I_API_urls.TOKEN);
            params.put("command", "all_cafe");
            // The spinner stays up and the list hidden until either callback runs.
            progress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Log.e("params", params + "");

            //Build the cafe list request
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, _I_API_urls.CAFE_LIST, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("resp", response.toString());
                    if (!response.equals(null)) {
                        String message = response.optString("message");
                        String status = response.optString("status");
                        // The spinner goes away for any response, but the list only becomes
                        // visible again through setAdapter, so a false status or an empty data
                        // array leaves it hidden.
                        progress.setVisibility(View.GONE);
                        // optString turns a boolean true into "true", so both "status": true and
                        // "status": "true" take this branch.
                        if (status.equals("true")) {
                            JSONArray dataArr = response.optJSONArray("data");

                            //Adding all_cafe to the cafe list array
                            int len = dataArr.length();
                            if (len > 0)
                            {
                                for (int i = 0; i < len; i++)
                                {
                                    // Fields missing from an entry come back from optString as
                                    // empty strings, not null.
                                    JSONObject c = dataArr.optJSONObject(i);

                                    String name = c.optString("name");
                                    String cafemob = c.optString("cafemob");
                                    String cafe_rating = c.optString("cafe_rating");
                                    String description = c.optString("description");
                                    String cafe_cost = c.optString("cafe_cost");
                                    String cafe_facilities = c.optString("cafe_facilities");
                                    String cafe_loc = c.optString("cafe_loc");
                                    String imgurl = c.optString("image");

                                    // Argument order follows the CafeListModel constructor: rating
                                    // comes before cafemob.
                                    CafeListModel listmodel = new CafeListModel(name,cafe_rating,cafemob,description,cafe_cost,cafe_facilities,cafe_loc,imgurl);
                                    modelList.add(listmodel);
                                }
                                // Reached only with at least one cafe; the adapter is rebuilt once
                                // per successful load, not per entry.
                                setAdapter();
                            } else {
                                Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_SHORT).show();
                            }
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
                    // On any error the spinner is hidden and the list shown, which is empty
                    // because it was cleared before the request.
                    Log.d(TAG, "" + error);
                    progress.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Volley's NoConnectionError extends NetworkError, so it must be checked
                    // before NetworkError to get its own message; error types not listed show no
                    // toast.
                    if (error instanceof TimeoutError)
                        Toast.makeText(getActivity(), "Network Timed Out", Toast.LENGTH_LONG).show();
                    else if (error instanceof NoConnectionError)
                        Toast.makeText(getActivity(), "Error in Connection", Toast.LENGTH_LONG).show();
                    else if (error instanceof AuthFailureError)
                        Toast.makeText(getActivity(), "Authorization Failed", Toast.LENGTH_LONG).show();
                    else if (error instanceof ServerError)
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                    else if (error instanceof NetworkError)
                        Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
                    else if (error instanceof ParseError)
                        Toast.makeText(getActivity(), "Error in Parsing Data", Toast.LENGTH_LONG).show();
                }
            });
            // The tag must equal the one onDestroyView passes to cancelAll.
            jsonObjReq.setTag(TAG);
            queue.add(jsonObjReq);
        } catch (Exception ex) {
            Log.e("Exception", "" + ex);
        }
    }

//Showing the cafe list
    private void setAdapter()
    {
        // Passing this fragment makes row taps hand this fragment to the fragment switch in the
        // adapter.
        mAdapter = new CafeListAdapter(getActivity(), modelList, this);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setVisibility(View.VISIBLE);

        //scroll_listener, replacing the one an earlier load added
        recyclerView.removeOnScrollListener(scrollListener);
        // At the end of the list it only disables itself; no further page is requested.
        scrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onEndOfScrollReached(RecyclerView recyclerView) {
                scrollListener.disableScrollListener();
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d(TAG, "hidden\t" + hidden);
        // Each time the fragment is shown again after being hidden, the whole list is fetched
        // again from scratch.
        if (!hidden)
        {
            findCafe();
        }
    }
}
