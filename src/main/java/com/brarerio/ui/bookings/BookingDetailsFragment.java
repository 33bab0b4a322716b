/*
 * Shows one booking fetched from the server and lets the user rate the cafe for it. onCreateView
 * reads the booking id and cafe owner from the arguments, then findViews binds the page and builds
 * the rating dialog. getBookingDetail then posts a bookings_details request, and its answer fills
 * the header texts, the cafe image and the dish list. The dialog's submit button calls
 * cafe_review_api, which posts the rating and review with the stored booking id and cafe owner,
 * and on success swaps this fragment for a new BookingsFragment. Both requests use the one queue
 * built per view.
 */
package com.brarerio.ui.bookings;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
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
import com.brarerio.GLOBAL._I_API_urls;
import com.brarerio.R;
import com.brarerio.customlistview.MyListView;
import com.brarerio.dialogview.RateCafeDialog;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.ui.allcafe.DishesAdapter;
import com.brarerio.ui.allcafe.MenuDish;
import com.brarerio.utils.utility_class;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookingDetailsFragment extends Fragment {
    private static final String TAG = "BookingDetailsFragment";
    private shared_pref_class sharedPrefObj;
    LinearLayout mainLayout;
    private RequestQueue queue;
    /**
     * Cafe owner read from the "cafe" argument; it is never shown on screen and is only sent back
     * with the review.
     */
    private String cafeowner;


    SpinKitView progress;
    /**
     * booking_id comes from the "bookid" argument and goes out with both requests; cancelled keeps
     * the "cancelled" flag of the last entry read from the detail answer.
     */
    private String booking_id,cancelled;
    TextView order_id;
    ImageView imageView;
    TextView cafename,date,guests,paymentmode,cancelledTextView;
    CardView dishesLayout;
    private MyListView dishesList;
    private Button rateCafe,ratingBtn;
    /**
     * Built once per view in findViews; the submit button, rating bar, review field and spinner
     * below belong to the dialog's layout, not to the fragment's view.
     */
    RateCafeDialog dialogRating;
    String review;
    TextView textViewAmount;
    DishesAdapter dishesAdapter;
    private View ratingView;
    private ProgressBar ratingProgress;
    /**
     * ratingValue and review are captured by the submit button just before cafe_review_api reads
     * them.
     */
    float ratingValue;
    AppCompatRatingBar caferating;
    EditText cafeReview;

    /**
     * Filled only by getBookingDetail, which clears it first, so a view made again from the back
     * stack does not show the dishes twice.
     */
    List<MenuDish> dishesarrlist = new ArrayList<>();
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_details, container, false);
        // Each view creation builds its own request queue, stopped in onDestroyView with its
        // requests cancelled.
        queue = Volley.newRequestQueue(getActivity());
        sharedPrefObj =  new shared_pref_class(getActivity());
        // The keys match those put by BookingsFragment.showOrder: "bookid" holds the order id and
        // "cafe" the cafe owner.
        Bundle bundle = getArguments();
        booking_id = bundle.getString("bookid");
        cafeowner = bundle.getString("cafe");

        // findViews must run before getBookingDetail, which switches progress and mainLayout at
        // once.
        findViews(view);
        getBookingDetail(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Answers arriving after the user left would toast with no activity.
        queue.cancelAll(request -> true);
        queue.stop();
    }

    private void findViews(View view) {
        mainLayout = view.findViewById(R.id.bookingdetailslayout);
        progress = view.findViewById(R.id.spin_kit);
        order_id = view.findViewById(R.id.order_id);
        imageView = view.findViewById(R.id.img_cafe);
        cafename = view.findViewById(R.id.cafe_title);
        date = view.findViewById(R.id.order_date);
        guests = view.findViewById(R.id.guests);
        paymentmode = view.findViewById(R.id.paymode);
        dishesLayout = view.findViewById(R.id.dishesCard);
        textViewAmount = view.findViewById(R.id.order_cost);
        cancelledTextView = view.findViewById(R.id.cancelled_textview);
        dishesList = view.findViewById(R.id.book_order_details);
        rateCafe = view.findViewById(R.id.rate_booking);


        dialogRating = new RateCafeDialog(getActivity());
        LayoutInflater inflaterReview = getActivity().getLayoutInflater();
        ratingView = inflaterReview.inflate(R.layout.dialog_cafe_review, null);
        dialogRating.setContentView(ratingView);
        ratingBtn = ratingView.findViewById(R.id.cafe_submit_rating);
        cafeReview  = ratingView.findViewById(R.id.cafe_review_edittext);
        ratingProgress = ratingView.findViewById(R.id.dialog_progress);
        caferating = ratingView.findViewById(R.id.cafe_rating);

        // The same dialog and views are reused, so opening it again shows the rating and text left
        // from the last time.
        rateCafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e(TAG, "click"+view);
                dialogRating.show();

            }
        });
        ratingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingValue = caferating.getRating();
                review = cafeReview.getText().toString().trim();

                // A rating under one star, such as 0 or a half star, only shows a snackbar and
                // sends nothing; an empty review is accepted.
                if(ratingValue < 1.0){
                    utility_class.showSnackbar(view, "Please rate product !");
                }else {
                    cafe_review_api();
                }


            }
        });
    }

    /**
     * Posts token, command and booking id, hides the content behind the spinner and fills the
     * views from the answer. Only building the JSON and queuing the request sit inside the try;
     * the callbacks run later on the main thread.
     */
    private void getBookingDetail(View rootview) {

        try {

            JSONObject params = new JSONObject();
            params.put("token", _I_API_urls.TOKEN);
            params.put("command","bookings_details");
            params.put("id",booking_id);

            progress.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the layout's space; the content becomes visible again only when data
            // has at least one entry or the request fails.
            mainLayout.setVisibility(View.INVISIBLE);


            Log.e("params",""+params);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.BOOKING_DETAIL, params,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("resp", response.toString());
                            if(!response.equals(null) ){
                                String message = response.optString("message");
                                String status = response.optString("status");
                                progress.setVisibility(View.GONE);
                                // optString turns a JSON boolean true into "true", so a boolean or
                                // a string status both pass this check.
                                if(status.equals("true")){
                                    JSONArray dataArray  = response.optJSONArray("data");

                                    int count  = dataArray.length();

                                    if(count > 0) {
                                        dishesarrlist.clear();
                                        // Each data entry rewrites the same header views, so with
                                        // several entries the last one's texts, image and
                                        // cancelled flag stay, while the dishes of all entries
                                        // pile up in one list.
                                        for (int i = 0; i < count; i++) {
                                            JSONObject object = dataArray.optJSONObject(i);
                                            order_id.setText("Invoice Details :"+ object.optString("booking_id"));
                                            cafename.setText("Cafe Name : " + object.optString("cafe"));
                                            String cafeimg  = object.optString("cafeimg");
                                            date.setText("Date:"+object.optString("date"));
                                            textViewAmount.setText("Sub Total :\u20B9 " + object.optString("amount"));
                                            guests.setText("Guests:"+object.optString("persons"));
                                            paymentmode.setText("Mode:"+object.optString("payment_mode"));
                                            Picasso.get()
                                                    .load(cafeimg)
                                                    .placeholder(R.drawable.placeholder)
                                                    .error(R.drawable.placeholder_error)
                                                    .into(imageView);

                                            // Only the exact string "1" counts as cancelled; any
                                            // other value leaves the rate button and the cancelled
                                            // label as the layout sets them.
                                            cancelled = object.optString("cancelled");
                                            if(cancelled.equals("1")){
                                                rateCafe.setVisibility(View.GONE);
                                                cancelledTextView.setVisibility(View.VISIBLE);
                                            }
                                            JSONArray dishnameArray = object.optJSONArray("dishname");
                                            JSONArray dishimageArray  = object.optJSONArray("dishimage");
                                            JSONArray dishqtyArray = object.optJSONArray("dishqty");
                                            JSONArray dishpriceArray = object.optJSONArray("dishcost");

                                            // The names array sets the loop length; the image,
                                            // price and quantity arrays are read at the same index
                                            // with optString, which gives an empty string where
                                            // one of them is shorter.
                                            int dishCount = dishnameArray.length();

                                            if(dishCount >0){
                                         for(int j = 0; j<dishCount; j++){

                                         MenuDish menuDish = new MenuDish();
                                         String dishname = dishnameArray.optString(j);
                                         String dishimg = dishimageArray.optString(j);
                                         String dishprice = dishpriceArray.optString(j);
                                         String dishqty = dishqtyArray.optString(j);
                                         // A row is dropped only when all four fields are empty.
                                         // Example: name "Tea", no image, price "40", quantity ""
                                         // gives a dish with quantity 0.
                                         if(!dishname.isEmpty() || !dishimg.isEmpty() || !dishprice.isEmpty() || !dishqty.isEmpty() ) {
                                             menuDish.setProduct_name(dishname);
                                             menuDish.setProduct_image(dishimg);
                                             menuDish.setProduct_price(dishprice);
                                             // A quantity that is not a whole number, such as
                                             // "1.5", makes parseInt throw NumberFormatException.
                                             menuDish.setQuantity(dishqty.isEmpty() ? 0 : Integer.parseInt(dishqty));
                                             dishesarrlist.add(menuDish);
                                         }

                                            }
                                            }

                                            Log.e("menudishchkout",""+dishesarrlist);
                                            if (dishesarrlist.size() == 0) {
                                                dishesLayout.setVisibility(View.GONE);
                                            }

                                            // A new adapter over the shared list is set for every
                                            // entry, so the one set last sees every dish collected
                                            // so far.
                                            dishesAdapter = new DishesAdapter(getActivity(), dishesarrlist);

                                            dishesList.setAdapter(dishesAdapter);



                                            progress.setVisibility(View.GONE);
                                        }
                                        mainLayout.setVisibility(View.VISIBLE);



                                    }else{

                                        // Status true with an empty data array: the toast shows
                                        // and the content stays invisible.
                                        Toast.makeText(getActivity(),"No Data found",Toast.LENGTH_SHORT).show();
                                    }


                                }else {

                                    // Any other status shows the server's message, with the
                                    // spinner gone and the content still invisible.
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                                }
                            }else {

                                Toast.makeText(getActivity(),"Connection Problem !",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, ""+error);
                    // On failure the content is shown anyway with whatever the layout holds. In
                    // Volley NoConnectionError is a subclass of NetworkError, so it must be tested
                    // before NetworkError, and an error of none of these types shows no toast.
                    progress.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                    if(error instanceof TimeoutError){

                        Toast.makeText(getActivity(), "Network Timed Out",Toast.LENGTH_LONG).show();

                    }else if(error instanceof NoConnectionError){

                        // ""+ turns a null message into the text "null".
                        Toast.makeText(getActivity(), ""+error.getLocalizedMessage(),Toast.LENGTH_LONG).show();


                    }else if (error instanceof AuthFailureError) {

                        Toast.makeText(getActivity(), "Authorization Failed",Toast.LENGTH_LONG).show();


                    }else if (error instanceof ServerError) {

                        Toast.makeText(getActivity(), "Server Error",Toast.LENGTH_LONG).show();


                    }else if (error instanceof NetworkError) {

                        Toast.makeText(getActivity(), "Network Error",Toast.LENGTH_LONG).show();


                    }else if (error instanceof ParseError) {

                        Toast.makeText(getActivity(), "Error in Parsing Data",Toast.LENGTH_LONG).show();

                    }

                }
            });
            queue.add(jsonObjReq);
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }


    }


    /**
     * Sends the dialog's rating with the booking id, the user id from shared preferences and the
     * cafe owner; the submit button hides behind the dialog's spinner until an answer comes.
     */
    private void cafe_review_api() {
        try {

            String user = sharedPrefObj.getUserID();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", _I_API_urls.TOKEN);
            jsonObject.put("command", "review_cafe");
            jsonObject.put("booking_id", booking_id);
            jsonObject.put("user", user);
            jsonObject.put("cafe_owner",cafeowner);
            // The float goes out as text, so four stars is sent as "4.0" and three and a half as
            // "3.5".
            jsonObject.put("rating", ratingValue+"");
            jsonObject.put("review", review);
            ratingProgress.setVisibility(View.VISIBLE);
            ratingBtn.setVisibility(View.INVISIBLE);
            Log.e("params", "" + jsonObject);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.REVIEW_CAFE, jsonObject,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            Log.e("resp", response.toString());
                            if (!response.equals(null)) {
                                // Any answer closes the dialog before the status is checked, so a
                                // refused review has to be entered again through the rate button.
                                dialogRating.dismiss();
                                String message = response.optString("message");
                                String status = response.optString("status");
                               ratingProgress.setVisibility(View.GONE);
                                ratingBtn.setVisibility(View.VISIBLE);
                                if (status.equals("true")) {

                                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                    // On success the details page is replaced by a new bookings
                                    // list, which loads again from the server.
                                    utility_class.addandremoveFragment(getActivity(), new BookingsFragment(),BookingDetailsFragment.this);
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
                    // The dialog stays open, so it can be sent again.
                    ratingProgress.setVisibility(View.GONE);
                    ratingBtn.setVisibility(View.VISIBLE);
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
            queue.add(jsonObjReq);
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }
    }

}
