/*
 * Searches cafes by the text the user submits and lists the matches with CafeListAdapter. The
 * submit listener stores the query in srch, cancels any pending search, clears modelList and calls
 * searchResults, which posts the token, the "search_cafe" command and srch. A "true" status with
 * rows refills modelList and binds a new adapter; other answers and errors show a toast.
 * onViewCreated marks bottom navigation item 1 in MainActivity, and onDestroyView cancels the
 * tagged requests, stops the queue and sets item 0 again.
 */
package com.brarerio.ui.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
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
import com.brarerio.ui.allcafe.CafeListAdapter;
import com.brarerio.ui.allcafe.CafeListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    private static final String TAG = "SearchFragment";
    View rootview;
    SearchView searchView;
    private RecyclerView search_results;
    private CafeListAdapter cafelistadapter;
    /**
     * Filled by the success listener and cleared on each submit; each new CafeListAdapter is given
     * this same list object.
     */
    private ArrayList<CafeListModel> modelList=new ArrayList<>();
    private RequestQueue queue;
    /**
     * Last submitted query, written in onQueryTextSubmit and read by searchResults when it builds
     * the body.
     */
    String srch;
    SpinKitView progress;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        rootview = inflater.inflate(R.layout.fragment_search, container, false);
        // A new queue is made per view creation. onDestroyView cancels its TAG-tagged requests and
        // stops it.
        queue = Volley.newRequestQueue(getActivity());

        searchView=rootview.findViewById(R.id.searchview);
        search_results=rootview.findViewById(R.id.search_results);
        progress=rootview.findViewById(R.id.spin_kit);

        // Only submit starts a search; text changes do nothing, so typing sends no request.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                srch=query;
                // Cancelling a pending search and clearing before the request makes a new query
                // replace the old results instead of adding to them. The old adapter still holds this
                // same list, but searchResults hides the RecyclerView first.
                queue.cancelAll(TAG);
                modelList.clear();
                searchResults();
                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // No search per keystroke; results change only on submit.
                return false;
            }
        });


        return rootview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((MainActivity)getActivity()).setBottomNav(1);

        Log.d("search", "onviewcreated"+view);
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
        // Cancels only requests tagged with TAG, which searchResults sets on every search it
        // queues.
        queue.cancelAll(TAG);
        queue.stop();
        ((MainActivity)getActivity()).setBottomNav(0);

    }

    /**
     * Reads srch, so it must be called after srch is set; the answer arrives later through the
     * listeners.
     */
    private void searchResults() {
        try{
            JSONObject json=new JSONObject();
            json.put("token", _I_API_urls.TOKEN);
            json.put("command", "search_cafe");
            // The server receives the raw submitted text under "srch".
            json.put("srch", srch);

            progress.setVisibility(View.VISIBLE);
            // GONE hides the old results and frees their space while the spinner shows.
            search_results.setVisibility(View.GONE);

            Log.e("params",""+json);

            JsonObjectRequest request_json = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.CAFE_SEARCH, json,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("resp", response.toString());

                            // The success listener mirrors the one in RecommCafeListFragment, but
                            // appends to a list that was cleared on submit instead of clearing it
                            // here.
                            if (response.equals(null)) {
                                Toast.makeText(getActivity(), "Connection Problem !", Toast.LENGTH_SHORT).show();
                            } else {
                                String message = response.optString("message");

                                String status = response.optString("status");

                                progress.setVisibility(View.GONE);

                                // optString turns a JSON boolean into text, so both true and
                                // "true" pass.
                                if (status.equals("true")) {

                                    JSONArray jsonArray=response.optJSONArray("data");
                                    int len=jsonArray.length();

                                    // When no rows come back, only a toast is shown; the list
                                    // stays GONE, so old results do not reappear.
                                    if(len>0){

                                        // Appends each match; the clear in onQueryTextSubmit keeps
                                        // one query's rows from mixing with another's.
                                        for(int i=0;i<len;i++){

                                            JSONObject jsonObject=jsonArray.optJSONObject(i);

                                            String name=jsonObject.optString("name");
                                            // Here the third constructor slot takes the "cafemob"
                                            // key, where the recommendation list uses "cafeowner".
                                            String owner=jsonObject.optString("cafemob");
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
                                        progress.setVisibility(View.GONE);

                                        // A new adapter and layout manager are made for each
                                        // answer, both bound to the shared modelList.
                                        cafelistadapter = new CafeListAdapter(getActivity(), modelList, SearchFragment.this);
                                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                        search_results.setLayoutManager(mLayoutManager);
                                        search_results.setAdapter(cafelistadapter);
                                        // The list becomes visible only after its adapter is set.
                                        search_results.setVisibility(View.VISIBLE);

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
                            Log.d(TAG, ""+error);
                            progress.setVisibility(View.GONE);
                            // NoConnectionError extends NetworkError in Volley, so it is tested
                            // before the NetworkError branch; a plain VolleyError matches nothing
                            // and is only logged.
                            if (error instanceof TimeoutError) {
                                Toast.makeText(getActivity(), "Network Timed Out",
                                        Toast.LENGTH_LONG).show();

                            } else if (error instanceof NoConnectionError) {
                                // The string concatenation turns a null localized message into the
                                // text "null" instead of throwing.
                                Toast.makeText(getActivity(),
                                        ""+error.getLocalizedMessage(),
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
            // tagged so pending searches are cancelled in onDestroyView
            request_json.setTag(TAG);
            // Added after tagging, so a later cancelAll(TAG) can find it.
            queue.add(request_json);
        }
        catch (Exception e){
            // Catches JSONException from building the body; errors from the request itself go to
            // the error listener.
            Log.e("Exception",""+e);
        }

    }


}
