/*
 * Runs the home screen: when its view is created it asks the server for recommended cafes and
 * lists them with ShopAdapter. Picking one of five areas instead hides the home layout and lists
 * that area's cafes with CafeListAdapter. Both are JSON POST requests on a Volley queue made for
 * each view and tagged with TAG, and onDestroyView cancels them and stops the queue. Before each
 * request the home layout, spinner and cafe list are hidden or shown, and the callbacks put them
 * back. An area the server reports as not served shows a coming-soon dialog for two seconds and
 * then restarts MainActivity.
 */
package com.brarerio.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.brarerio.GLOBAL._I_API_urls;
import com.brarerio.R;
import com.brarerio.activity.MainActivity;
import com.brarerio.dialogview.DialogComingSoon;
import com.brarerio.dialogview.DialogError;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.ui.allcafe.CafeListAdapter;
import com.brarerio.ui.allcafe.CafeListModel;
import com.brarerio.ui.search.SearchFragment;
import com.brarerio.utils.utility_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "HomeFragment";
    private HomeViewModel homeViewModel;
    private RecyclerView recyclerView;
    private ShopAdapter mAdapter;
    private shared_pref_class sharedPrefObj;

    private RecyclerView cafe_recyclerview;

    private CafeListAdapter cafelistadapter;

    private RequestQueue queue;

    /**
     * Both lists are created once per fragment instance, so they outlive any one view, and each
     * response clears the list it fills before adding rows.
     */
    private ArrayList<CafeListModel> recommodelList = new ArrayList<>();
    private ArrayList<CafeListModel> modelList = new ArrayList<>();

    /**
     * In onClick each area view maps to a service area number: north 1, south 2, central 3, east
     * 4, west 5.
     */
    TextView allRecommended, northdelhi, southdelhi, centraldelhi, eastdelhi, westdelhi;
    EditText searchEdittext;

    SpinKitView progress;

    private DialogError dialogError;
    View errorView,rootview, comingsoonView;

    private DialogComingSoon dialogComingSoon;
    private CountDownTimer comingSoonTimer;

    LinearLayout homelayout;
    private RelativeLayout homeCafelayout;

    Button backbtn;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives view
        // recreation.
        homeViewModel =
                ViewModelProviders.of(this).get(HomeViewModel.class);
        rootview = inflater.inflate(R.layout.fragment_home, container, false);

        // A new queue is made for each view. onDestroyView cancels its requests and stops it.
        queue = Volley.newRequestQueue(getActivity());

        searchEdittext = rootview.findViewById(R.id.home_searchedittext);
        allRecommended = rootview.findViewById(R.id.all_recommended);
        northdelhi = rootview.findViewById(R.id.northdelhi);
        southdelhi = rootview.findViewById(R.id.southdelhi);
        centraldelhi = rootview.findViewById(R.id.centraldelhi);
        eastdelhi = rootview.findViewById(R.id.eastdelhi);
        westdelhi = rootview.findViewById(R.id.westdelhi);

        homelayout = rootview.findViewById(R.id.homelayout);
        homeCafelayout = rootview.findViewById(R.id.home_cafe_layout);

        recyclerView = rootview.findViewById(R.id.recyclerview);
        cafe_recyclerview = rootview.findViewById(R.id.home_cafe_recyclerview);

        progress = rootview.findViewById(R.id.spin_kit);

        // Tells RecyclerView that its own size does not depend on the adapter contents, so content
        // changes need no relayout of the parent.
        recyclerView.setHasFixedSize(true);


        // Both dialogs are built once per view, and their layouts are inflated with no parent
        // because the dialog window holds them. The coming-soon dialog closes on an outside touch,
        // but the error dialog does not.
        dialogComingSoon = new DialogComingSoon(getActivity());
        comingsoonView = getActivity().getLayoutInflater().inflate(R.layout.dialog_coming_soon, null);
        dialogComingSoon.setContentView(comingsoonView);
        dialogComingSoon.setCanceledOnTouchOutside(true);

        dialogError = new DialogError(getActivity());
        errorView = getActivity().getLayoutInflater().inflate(R.layout.dialog_error, null);
        dialogError.setContentView(errorView);
        dialogError.setCanceledOnTouchOutside(false);
        backbtn = errorView.findViewById(R.id.buttonBack);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new MainActivity without finishing the current one.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                getActivity().startActivity(intent);
            }
        });


        allRecommended.setOnClickListener(this);
        northdelhi.setOnClickListener(this);
        southdelhi.setOnClickListener(this);
        centraldelhi.setOnClickListener(this);
        eastdelhi.setOnClickListener(this);
        westdelhi.setOnClickListener(this);

        searchEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utility_class.addandremoveFragment(getActivity(), new SearchFragment(), HomeFragment.this);
            }
        });

        // Only the recommended list gets its layout manager here; cafe_recyclerview gets a new one
        // each time area results arrive.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The request only gets queued here; its callbacks run later on the main thread, after
        // this view has been returned.
        getRecommendedCafe();

        ((MainActivity) getActivity()).setBottomNav(0);

        return rootview;
    }

    /**
     * Builds a new ShopAdapter over the same recommodelList instance each time, replacing the
     * previous adapter.
     */
    private void setAdapter() {
        mAdapter = new ShopAdapter(getActivity(), recommodelList, HomeFragment.this);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only logs; the request and timer cleanup happens in onDestroyView.
        Log.e("HomeFragment","ondestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("HomeFragment","ondestroyview");
        // Every request is tagged with TAG. Cancelled Volley requests deliver no callback, so no
        // response reaches views that are already gone.
        queue.cancelAll(TAG);
        // Stopping the queue ends its dispatcher threads. That is fine because onCreateView builds
        // a fresh queue for the next view.
        queue.stop();
        // The coming-soon timer's onFinish needs the activity, which may be gone by then.
        if (comingSoonTimer != null) {
            comingSoonTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Views not matched by any case do nothing.
        switch (view.getId()) {
            case R.id.all_recommended:
                utility_class.addandremoveFragment(getActivity(), new RecommCafeListFragment(), HomeFragment.this);
                break;
            case R.id.northdelhi:
                findCafewithLocation(1);
                break;
            case R.id.southdelhi:
                findCafewithLocation(2);
                break;
            case R.id.centraldelhi:
                findCafewithLocation(3);
                break;
            case R.id.eastdelhi:
                findCafewithLocation(4);
                break;
            case R.id.westdelhi:
                findCafewithLocation(5);
                break;

        }

    }

    /**
     * Hides the home layout with INVISIBLE so it keeps its space while the spinner shows, then
     * posts the recom_cafe command. The response rebuilds recommodelList and the ShopAdapter, or
     * shows a toast.
     */
    private void getRecommendedCafe() {

        try {
            JSONObject params = new JSONObject();
            params.put("token", "API_TOKEN_PLACEHOLDER");
            params.put("command", "recom_cafe");

            homelayout.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);

            Log.e("params", "" + params);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, _I_API_urls.RECOM_CAFE, params,
                    response -> {
                        Log.e("resp", response.toString());
                        if (!response.equals(null)) {
                            String message = response.optString("message");
                            String status = response.optString("status");

                            // The layout and spinner are restored before the status is checked, so
                            // every toast below appears over the visible home screen.
                            homelayout.setVisibility(View.VISIBLE);
                            progress.setVisibility(View.GONE);

                            if (status.equals("true")) {
                                JSONArray data = response.optJSONArray("data");
                                int count = data.length();
                                // An empty data array shows "No Data found" and leaves the earlier
                                // list and adapter untouched.
                                if (count > 0) {
                                    // The list outlives the view, so a new view's answer replaces it.
                                    recommodelList.clear();
                                    for (int i = 0; i < count; i++) {

                                        JSONObject get_data = data.optJSONObject(i);

                                        String c_name = get_data.optString("name");
                                        // The cafe id is taken from "cafeowner" here, and the
                                        // facility and city arguments are empty strings because
                                        // this response is not read for them.
                                        String c_id = get_data.optString("cafeowner");
                                        String c_rating = get_data.optString("cafe_rating");
                                        String c_desc = get_data.optString("description");
                                        String c_cost = get_data.optString("cafe_cost");
                                        String cafe_img = get_data.optString("image");

                                        CafeListModel cafelistmodel = new CafeListModel(c_name, c_rating, c_id, c_desc, c_cost, "", "", cafe_img);
                                        recommodelList.add(cafelistmodel);
                                    }
                                    // The adapter is set only after the loop, so it starts with
                                    // the full list.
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

                    },
                    error -> {
                        Log.d(TAG, "" + error);
                        homelayout.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        // The order of checks matters: in Volley NoConnectionError is a subclass
                        // of NetworkError, so it must be tested first to get its own message. An
                        // error matching none of these types shows no toast.
                        if (error instanceof TimeoutError) {
                            Toast.makeText(getActivity(), "Network Timed Out", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NoConnectionError) {
                            Toast.makeText(getActivity(), "Error in Connection", Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getActivity(), "Authorization Failed", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getActivity(), "Error in Fetching Data", Toast.LENGTH_LONG).show();
                        }

                    });
            // The tag lets onDestroyView cancel this request with cancelAll(TAG).
            jsonObjReq.setTag(TAG);
            queue.add(jsonObjReq);
        } catch (Exception ex) {
            // An exception while building or queuing the request is only logged, and no request
            // callback will run.
            Log.e("Exception", "" + ex);
        }

    }

    /**
     * Sends the cafe_sort command with the area number as a string (for example 3 becomes "3").
     * Rows returned for a served area replace the home layout with the cafe list.
     */
    private void findCafewithLocation(int service_area) {

        try {
            JSONObject params = new JSONObject();
            params.put("token", "API_TOKEN_PLACEHOLDER");
            params.put("command", "cafe_sort");
            params.put("servicearea", "" + service_area);

            // Unlike getRecommendedCafe, this uses GONE. The home layout stays hidden and the cafe
            // list takes its place once rows arrive; with no rows or an error, home shows again.
            progress.setVisibility(View.VISIBLE);
            homelayout.setVisibility(View.GONE);
            // The previous area's results are hidden too, so stale rows are not shown while the
            // new request loads.
            cafe_recyclerview.setVisibility(View.GONE);

            Log.e("params", "" + params);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, _I_API_urls.CAFE_SORT, params,
                    response -> {
                        Log.e("resp", response.toString());
                        if (!response.equals(null)) {
                            String status = response.optString("status");

                            // The spinner is hidden whatever the status, before any branch runs.
                            progress.setVisibility(View.GONE);
                            if (status.equals("true")) {
                                JSONArray data = response.optJSONArray("data");
                                int count = data.length();
                                if (count > 0) {
                                    modelList.clear();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject get_data = data.optJSONObject(i);

                                        String c_name = get_data.optString("name");
                                        // The cafe id comes from "cafemob" here, not the
                                        // "cafeowner" key used for recommended cafes.
                                        String c_id = get_data.optString("cafemob");
                                        String c_rating = get_data.optString("cafe_rating");
                                        String c_desc = get_data.optString("description");
                                        String c_cost = get_data.optString("cafe_cost");
                                        String c_facility = get_data.optString("cafe_facilities");
                                        String c_city = get_data.optString("cafe_loc");
                                        String cafe_img = get_data.optString("image");

                                        CafeListModel cafelistmodel = new CafeListModel(c_name, c_rating, c_id, c_desc, c_cost, c_facility, c_city, cafe_img);
                                        modelList.add(cafelistmodel);
                                    }

                                    // homeCafelayout holds the area list; homelayout is already
                                    // GONE from the request setup and is set again here.
                                    homelayout.setVisibility(View.GONE);
                                    homeCafelayout.setVisibility(View.VISIBLE);

                                    // A new adapter and layout manager are made for every area
                                    // response and bound to the same RecyclerView.
                                    cafelistadapter = new CafeListAdapter(getActivity(), modelList,HomeFragment.this);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());

                                    cafe_recyclerview.setLayoutManager(linearLayoutManager);
                                    cafe_recyclerview.setAdapter(cafelistadapter);

                                    cafe_recyclerview.setVisibility(View.VISIBLE);
                                    // fromHomeFrag(true) is called only after a non-empty area
                                    // list has been shown.
                                    sharedPrefObj = new shared_pref_class(getActivity());
                                    sharedPrefObj.fromHomeFrag(true);

                                } else {
                                    homelayout.setVisibility(View.VISIBLE);
                                    Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Area not served yet: show the coming-soon dialog, then restart MainActivity
                                comingSoonTimer = new CountDownTimer(2000, 500) {

                                    public void onTick(long millisUntilFinished) {
                                        dialogComingSoon.show();
                                    }

                                    public void onFinish() {
                                        dialogComingSoon.dismiss();
                                        Intent intent = new Intent(getActivity(), MainActivity.class);
                                        getActivity().startActivity(intent);
                                        // finishAffinity finishes this activity and the ones below
                                        // it in the task that share its affinity, so the new
                                        // MainActivity starts without them behind it.
                                        getActivity().finishAffinity();
                                    }
                                }.start();

                            }

                        } else {
                            Toast.makeText(getActivity(), "Connection Problem !", Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {
                        Log.d(TAG, "" + error);
                        // Back to the home layout, as it was before the area was asked for.
                        progress.setVisibility(View.GONE);
                        homelayout.setVisibility(View.VISIBLE);
                        // Uses the same error mapping as getRecommendedCafe, but with a different
                        // parse error text.
                        if (error instanceof TimeoutError) {
                            Toast.makeText(getActivity(), "Network Timed Out", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NoConnectionError) {
                            Toast.makeText(getActivity(), "Error in Connection", Toast.LENGTH_LONG).show();
                        } else if (error instanceof AuthFailureError) {
                            Toast.makeText(getActivity(), "Authorization Failed", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ServerError) {
                            Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_LONG).show();
                        } else if (error instanceof NetworkError) {
                            Toast.makeText(getActivity(), "Network Error", Toast.LENGTH_LONG).show();
                        } else if (error instanceof ParseError) {
                            Toast.makeText(getActivity(), "Error in Parsing Data", Toast.LENGTH_LONG).show();
                        }

                    });
            // Tagged like the recommended request so that one cancelAll(TAG) in onDestroyView
            // covers both.
            jsonObjReq.setTag(TAG);
            queue.add(jsonObjReq);
        } catch (Exception ex) {
            // Exceptions here are only logged, as in getRecommendedCafe, so no callback runs.
            Log.e("Exception", "" + ex);
        }
    }
}
