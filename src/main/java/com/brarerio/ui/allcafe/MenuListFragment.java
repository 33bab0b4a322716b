/*
 * Shows a cafe's menu and moves the user on to checkout. On each view creation it shows the stored
 * total and posts a "cafe_menu" command to the menu endpoint, with the token and the cafe id from
 * shared preferences. Each entry in the answer's "data" array becomes a MenuDish, and the list is
 * bound to the RecyclerView through a MenuAdapter that also receives this fragment. The spinner
 * covers the list from the moment the request is sent until the list is bound or Volley reports an
 * error. Each view owns its own request queue, which is cancelled and stopped when the view is
 * destroyed.
 */
package com.brarerio.ui.allcafe;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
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
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.utils.utility_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuListFragment extends Fragment {

    private SpinKitView progress;
    private RequestQueue queue;
    private TextView total_amount;
    private Button nextButton;
    private RecyclerView recyclerView;
    /**
     * Assigned in setAdapter; the listener reads this field from inside its own callback to switch
     * itself off.
     */
    private RecyclerViewScrollListener scrollListener;
    private static final String TAG = "MenuListFragment";
    /**
     * Lives as long as the fragment instance, not the view, so it can still hold dishes from an
     * earlier answer when the view is rebuilt.
     */
    private ArrayList<MenuDish> modelList = new ArrayList<>();
    MenuAdapter menuAdapter;
    String dishes;
    private shared_pref_class sharedPrefObj;

    public MenuListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_menu_list, container, false);

        recyclerView = v.findViewById(R.id.recycler_view);
        total_amount = v.findViewById(R.id.menu_frag_amount);
        nextButton = v.findViewById(R.id.menu_frag_next);
        progress = v.findViewById(R.id.spin_kit);
        // A new queue is needed on every view creation because onDestroyView stops the previous
        // one.
        queue = Volley.newRequestQueue(getActivity());
        sharedPrefObj = new shared_pref_class(getActivity());
        // Must follow the lookups above, since setAmount uses both total_amount and sharedPrefObj.
        setAmount();
        // Called only after recyclerView and progress are found, because findMenu changes their
        // visibility before sending.
        findMenu();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the activity, a new CheckoutFragment and this fragment to
                // utility_class.addandremoveFragment.
                utility_class.addandremoveFragment(getActivity(),new CheckoutFragment(),MenuListFragment.this);

            }
        });

        return v;
    }

    private void findMenu() {
        // Any exception while building the body or queueing the request is only logged.
        try {
            String cafe_id = sharedPrefObj.getCafe();
            final JSONObject jsonBody = new JSONObject();
            jsonBody.put("token", _I_API_urls.TOKEN);
            jsonBody.put("command", "cafe_menu");
            jsonBody.put("cafe", cafe_id);

            // The list stays hidden behind the spinner until setAdapter runs or the request
            // fails; the empty and status-false paths leave it this way.
            recyclerView.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            Log.e("params", jsonBody + "");

            JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, _I_API_urls.CAFE_MENU, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.e("resp", response.toString());

                            if (!response.equals(null)) {
                                String result = response.optString("status");

                                // optString returns an empty string when "status" is missing, so
                                // only a literal "true" (string or boolean) reaches the parsing
                                // branch; anything else shows the connection toast.
                                if (result.equals("true")) {
                                    JSONArray response_jsonArray = response.optJSONArray("data");

                                    int array_size = response_jsonArray.length();

                                    // A zero-length array shows a toast and does not bind the
                                    // list.
                                    if (array_size > 0) {

                                        // The answer replaces the dishes an earlier view of this
                                        // screen had.
                                        modelList.clear();
                                        for (int i = 0; i < array_size; i++) {
                                            JSONObject jsonObject = response_jsonArray.optJSONObject(i);
                                            MenuDish dataModel = new MenuDish();

                                            // Each field uses optString, so a missing key yields
                                            // an empty string rather than an exception; the price
                                            // is kept as text.
                                            String product_name = jsonObject.optString("product_name");

                                            String product_id = jsonObject.optString("product_id");

                                            String product_price = jsonObject.optString("product_price");

                                            String product_image = jsonObject.optString("product_image");


                                            dataModel.setProduct_id(product_id);
                                            dataModel.setProduct_name(product_name);
                                            dataModel.setProduct_price(product_price);
                                            dataModel.setProduct_image(product_image);
                                            modelList.add(dataModel);

                                        }

                                        // Runs only after the whole array is parsed, so the
                                        // adapter sees the complete list.
                                        setAdapter();

                                    } else {

                                        Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_SHORT).show();
                                    }

                                } else {

                                    Toast.makeText(getActivity(), "Error in connecting", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(getActivity(), "Connection Problem !", Toast.LENGTH_SHORT).show();
                            }


                        }

                    }

                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "" + error);
                    // On any Volley error the spinner is hidden and the list is shown again,
                    // holding whatever dishes it had before.
                    progress.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // NoConnectionError is a subclass of NetworkError in Volley, so it has to be
                    // tested first or it would get the generic "Network Error" text; error types
                    // not listed here show no toast.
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

            // Volley sends the request off the main thread and delivers both listeners on the main
            // thread, so they can touch views directly.
            queue.add(objectRequest);
        } catch (Exception e) {Log.e("Exception",""+e);}
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Answers after the user left would find no activity; the view's queue goes with it.
        queue.cancelAll(request -> true);
        // After stop the queue processes nothing more; the next onCreateView builds a fresh one.
        queue.stop();
    }

    /**
     * Binds modelList to a new MenuAdapter every time the menu loads, after clearing the dishes
     * stored through shared_pref_class.
     */
    private void setAdapter() {

        //cleared the existing dishes
        shared_pref_class.emptyDishes();

        menuAdapter = new MenuAdapter(getActivity(), modelList,this);
        // The RecyclerView's size does not depend on adapter content, so changes to the items do
        // not trigger a relayout of the view itself.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(menuAdapter);

        scrollListener = new RecyclerViewScrollListener() {
            @Override
            public void onEndOfScrollReached(RecyclerView view) {

                // The listener turns itself off the first time the end is reached, so this
                // reaction happens once per adapter.
                scrollListener.disableScrollListener();

            }

        };

        // adds the scroll listener to RecyclerView
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setVisibility(View.VISIBLE);

        progress.setVisibility(View.GONE);
    }

    /**
     * Only logs the list it is given; it stores nothing.
     */
    public void setDishes(ArrayList<MenuDish> dishes) {

        Log.e(TAG, dishes+"dishes");
    }

    /**
     * Public so that other code can refresh the label after the stored amount changes; for a
     * stored amount of "150" the label reads "Total :" followed by the rupee string and "150".
     */
    public void setAmount(){
        total_amount.setText("Total :"+getActivity().getResources().getString(R.string.rupee_unicode)+sharedPrefObj.getAmount());
        Log.e(TAG, sharedPrefObj.getAmount()+"dishesamt");
    }
}
