/*
 * Shows the details of one cafe and collects a booking for it. onCreateView finds the views first,
 * then sends two POST requests keyed by the cafe stored in shared prefs. Their callbacks fill a
 * card carousel, the text fields, the rating, the price with a struck-through higher price, and a
 * facilities grid. The user picks a date, a time, a person count of four or more and an add-ons
 * switch; each person above four adds a tenth of the base cost to the shown amount. The
 * select-dishes button checks the choices, writes them to shared prefs and swaps this fragment for
 * the menu list. onDestroyView cancels any requests still queued.
 */
package com.brarerio.ui.allcafe;

import android.app.ActivityOptions;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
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
import com.brarerio.activity.PrivacyPolicyActivity;
import com.brarerio.dialogview.DialogOffer;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.utils.utility_class;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class CafeDetailsFragment extends Fragment {
    private RecyclerView menuList;
    private ArrayList<CafeModel> modelList = new ArrayList<>();
    private SpinKitView progress;
    private RequestQueue queue;
    TextView cafename, cafestar, cafecost, cafedescription, date, cafeLocMap, cafenumpersons;
    AppCompatRatingBar caferating;
    /**
     * A single model that each element of the details answer overwrites in turn. The map click
     * reads its location later, so it holds whatever the last answer put there.
     */
    CafeModel cafeModel = new CafeModel();
    TextView strikethrough, textViewAmount, textviewMinus, textviewPlus, viewPolicy;
    private RelativeLayout mainLayout;
    private Button selectDishes;
    private shared_pref_class sharedPrefObj;
    MenuAdapter menuAdapter;
    private static final String TAG = "CafeDetailsFragment";
    String monthstr, daystr, yearstr, hrs, mins;
    private ArrayList<String> am_pm = new ArrayList<>();
    GridView facilitiesGrid;
    private RecyclerView cafeImgslides;
    private MySlidesLayoutManager cafeImageLayout;
    private SliderAdapter sliderAdapter;
    /**
     * Final and kept across views of this screen, so the slides answer clears it before refilling
     * it.
     */
    private final ArrayList<String> pics = new ArrayList<>();
    /**
     * Index of the active slide card, starting at 0, compared with new positions to tell the
     * direction of a move.
     */
    private int currentPosition;
    String bookdate, booktime, currenttime;
    /**
     * Static, so it is shared by every instance of this fragment; both person buttons re-read it
     * from the text view before changing it.
     */
    static Integer numofpersons = 4;
    /**
     * Static base cost for four persons, parsed from the details answer in setDetails; setAmount
     * derives each person's share from it.
     */
    static Integer cost;
    Switch offerSwitch;
    DialogOffer dialogOffer;
    private View offerView;
    private Button okbtn;

    TextView dateEdittext, timeEdittext;
    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * Both must be true before the select-dishes button accepts the booking.
     */
    boolean dateSelected = false, timeSelected = false;

    /**
     * A snapshot of today taken in findViews; the month is 1-based here so it can be compared
     * directly with monthSelected.
     */
    private int currentDay;
    private int currentMonth;
    private int currentYear;
    private int hourvalue;
    private int minvalue;
    private int daySelected;
    private int monthSelected;
    private int yearSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_cafe_details, container, false);
        // One queue per view, stopped again in onDestroyView.
        queue = Volley.newRequestQueue(getActivity());
        sharedPrefObj = new shared_pref_class(getActivity());
        // Must run before the two requests, because both of them and their callbacks use
        // mainLayout, progress and the other found views.
        findViews(view);
        // Both requests hide the layout and show the spinner; only setDetails shows the layout
        // again, so the slides answer alone never reveals the screen.
        getSlides();
        getDetails(view);

        return view;
    }

    private void findViews(View view) {
        mainLayout = view.findViewById(R.id.cafedetailslayout);
        progress = view.findViewById(R.id.spin_kit);
        selectDishes = view.findViewById(R.id.select_dishes);
        strikethrough = view.findViewById(R.id.strikethrough_amount);
        cafename = view.findViewById(R.id.cafename);
        cafestar = view.findViewById(R.id.star_textview);
        cafecost = view.findViewById(R.id.cafecost);
        cafedescription = view.findViewById(R.id.cafedesc);
        cafenumpersons = view.findViewById(R.id.cafenumpersons);
        dateEdittext = view.findViewById(R.id.date_edittext);
        timeEdittext = view.findViewById(R.id.time_edittext);

        offerSwitch = view.findViewById(R.id.offerswitch);
        textviewMinus = view.findViewById(R.id.textview_minus);
        textviewPlus = view.findViewById(R.id.textview_plus);
        viewPolicy = view.findViewById(R.id.view_policy);

        cafeLocMap = view.findViewById(R.id.cafemap);
        textViewAmount = view.findViewById(R.id.cafe_amount);
        caferating = view.findViewById(R.id.caferate);
        cafeImgslides = view.findViewById(R.id.cafe_img_slides);

        // initializing dialog and view
        dialogOffer = new DialogOffer(getActivity());
        // Inflated without a parent and given to the dialog as its content; the dialog is shown
        // only once the details have loaded.
        offerView = getActivity().getLayoutInflater().inflate(R.layout.dialog_offer, null);
        dialogOffer.setContentView(offerView);
        okbtn = offerView.findViewById(R.id.buttonOk_offer);
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the switch was off, this fires the change listener set further down, which
                // stores true in shared prefs and shows the add-ons snackbar.
                offerSwitch.setChecked(true);
                dialogOffer.dismiss();
            }
        });

        cafeImgslides.setHasFixedSize(true);
        cafeImgslides.setLayoutManager(cafeImageLayout);

        facilitiesGrid = view.findViewById(R.id.simpleGridView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // adding to am-pm arraylist
        am_pm.add("AM");
        am_pm.add("PM");

                // Taken once when the view is built; it seeds the time picker and serves as today
                // for the same-day check, so it does not move if the screen stays open past
                // midnight.
                final Calendar c = Calendar.getInstance();
                currentYear = c.get(Calendar.YEAR);
                currentMonth = c.get(Calendar.MONTH)+1;
                currentDay = c.get(Calendar.DAY_OF_MONTH);
                hourvalue = c.get(Calendar.HOUR_OF_DAY);
                minvalue = c.get(Calendar.MINUTE);

                Log.d("CafeDetailsFragment", hourvalue+"hr"+minvalue+"min");
                Log.d("CafeDetailsFragment", 9+"ampm");
            currenttime = ""+minvalue;

                datePickerDialog = new DatePickerDialog(getActivity());
                // Days before today cannot be chosen; today itself can, but the select-dishes
                // check rejects it later.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int date) {
                        dateSelected = true;
                        // The picker's month is 0-based. Picking the 7th of March gives month 2,
                        // so monthSelected is 3 and the field shows 7/03/ followed by the year.
                        CafeDetailsFragment.this.monthSelected = month+1;
                        CafeDetailsFragment.this.daySelected = date;
                        CafeDetailsFragment.this.yearSelected = year;
                        // Only the month is zero-padded; the day is written as it comes.
                        if (monthSelected >= 10)
                            dateEdittext.setText(daySelected + "/" + monthSelected + "/" + yearSelected);
                        else
                            dateEdittext.setText(daySelected + "/0" + monthSelected + "/" + yearSelected);
                    }
                });
                // Starts at the snapshot hour and minute; false asks for a 12-hour picker.
                timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hour, int min) {
                        Log.e(TAG,hour+"hrs"+min+"mins");
                        timeSelected = true;
                        // Pads minutes so that 5 shows as 05.
                        if(min < 10) mins = "0"+min;
                        else mins = ""+min;
                        // The picker reports hours from 0 to 23, and hours from 12 on are shown in
                        // 12-hour form with PM. For example, 15:05 becomes "03:05 PM", noon stays
                        // "12:40 PM" and the hour after midnight shows as "12:15 AM". hourvalue
                        // is reused here, but the dialog already received its starting value, so
                        // changing it does not move the picker.
                        if (hour>=12)
                        {
                            hourvalue = hour == 12 ? 12 : hour - 12;
                          if (hourvalue < 10)
                            timeEdittext.setText("0" + hourvalue + ":" + mins+" PM");
                         else
                            timeEdittext.setText(hourvalue + ":" + mins + " PM");
                        }
                        else{
                            // Unlike the PM branch, AM hours get no leading zero, so 9:05 shows as
                            // "9:05 AM".
                            hourvalue = hour == 0 ? 12 : hour;
                            timeEdittext.setText(hourvalue + ":" + mins + " AM");
                        }
                    }
                }, hourvalue, minvalue, false);

        dateEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        timeEdittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.show();
            }
        });

        cafeLocMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A geo URI with the cafe's location as an encoded search query and zoom level 18.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(cafeModel.getCafe_loc())+"&zoom=18");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Restricted to the Google Maps app; when it is not installed resolveActivity
                // returns null and the click does nothing.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });

        selectDishes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view1) {
                // Checked in order: date set, time set, then the chosen date not being today's
                // snapshot.
                if (!dateSelected){
                    utility_class.showSnackbar(view1, "Select Booking Date");
                } else if (!timeSelected){
                    utility_class.showSnackbar(view1, "Select Booking Time");
                } else if(daySelected == currentDay && monthSelected == currentMonth && yearSelected == currentYear){
                    utility_class.showSnackbar(view, "Please select advance date");
                } else {
                    String time = timeEdittext.getText().toString().trim();
                    String date = dateEdittext.getText().toString().trim();
                    // Stored as one string joining the date field and the time field, for example
                    // 7/03/ followed by the year, two spaces, then Time: 03:05 PM.
                    sharedPrefObj.setDate(date +"  "+ "Time: " + time);
                    sharedPrefObj.setPersons(cafenumpersons.getText().toString().trim());
                    // The amount field only ever holds integer text written by setDetails or
                    // setAmount, so it parses back to the current total.
                    Integer amount = Integer.parseInt(textViewAmount.getText().toString().trim());
                    sharedPrefObj.setAmount(amount);
                    // Replaces this fragment with the menu list, which reads the values just
                    // stored.
                    utility_class.addandremoveFragment(getActivity(), new MenuListFragment(), CafeDetailsFragment.this);
                }
            }
        });

        textviewMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the count from the screen, since the static field may have been changed
                // by another instance.
                numofpersons = Integer.parseInt(cafenumpersons.getText().toString().trim());
                Log.e(TAG, numofpersons+"num");
                // Four is the floor: at 4 only a toast shows, while at 5 the count drops to 4 and
                // one share is taken off the amount.
                if (numofpersons <= 4){
                    Toast.makeText(getActivity(), "Cost is applicable for 4 persons !", Toast.LENGTH_SHORT).show();
                }else {
                    numofpersons = numofpersons - 1;
                    cafenumpersons.setText(numofpersons+"");
                    setAmount(true);
                    Log.e(TAG, numofpersons+"num");
                }
            }
        });
        textviewPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numofpersons = Integer.parseInt(cafenumpersons.getText().toString().trim());
                Log.e(TAG, numofpersons+"num");
                // There is no upper limit; from 4 upward every press adds a person and one share.
                if(numofpersons < 4){
                    Toast.makeText(getActivity(), "Cost is applicable for 4 persons !", Toast.LENGTH_SHORT).show();
                }else {
                    numofpersons = numofpersons + 1;
                    cafenumpersons.setText(numofpersons+"");
                    setAmount(false);
                    Log.e(TAG, numofpersons+"num");
                }
            }
        });

        // Stores the switch's starting state before the listener is attached, so shared prefs hold
        // a value even if the user never touches it.
        boolean offer = offerSwitch.isChecked();
        Log.e(TAG, offer+"offer");
        sharedPrefObj.setAddons(offer);
        offerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isChecked)
                {
                    utility_class.showSnackbar(view, "You have opted out of Add-ons");
                }
                else
                    utility_class.showSnackbar(view, "You will get Free Add-ons");
                // Every change, including the one made by the offer dialog's OK button, is written
                // to shared prefs.
                sharedPrefObj.setAddons(isChecked);
            }
        });

        viewPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Adds one up to a ceiling of 31 and keeps two digits: 08 becomes 09, 09 becomes 10, and 31
     * stays 31. The text must parse as an integer or parseInt throws.
     */
    private void increment(TextView textview, int value)
    {
        Integer number = Integer.parseInt(textview.getText().toString().trim());
        if(number < 31) {

            if (number < 9) {
                textview.setText("0" + (number + 1));
            }
            else {
                textview.setText(""+(number+ 1));
            }
        }
    }

    /**
     * The parameter hides the minvalue field. The number is lowered only while it is above both 1
     * and the given minimum, and kept two digits: 10 becomes 09, while 01 stays 01.
     */
    private void decrement(TextView textview, int minvalue)
    {
        Integer number = Integer.parseInt(textview.getText().toString().trim());
        if(number>1)
        {
            if (number > minvalue){
                if (number - 1 < 10)
                    textview.setText("0" + (number - 1));
                else
                    textview.setText("" + (number - 1));
            }

        }
    }

    /**
     * Posts the token, the command all_details and the cafe key from shared prefs. A status of
     * "true" with a non-empty data array fills cafeModel and the screen; other answers end in a
     * toast.
     */
    private void getDetails(final View root) {
        try {
            String cafe = sharedPrefObj.getCafe();

            JSONObject params = new JSONObject();
            params.put("token", _I_API_urls.TOKEN);
            params.put("command", "all_details");
            params.put("mob", cafe);

            mainLayout.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            Log.e("params", params + "");
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.CAFE_DETAILS, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("resp", response.toString());

                    if (!response.equals(null)) {
                        String message = response.optString("message");
                        String status = response.optString("status");
                        if (status.equals("true")) {
                            JSONArray detailsArray = response.optJSONArray("data");
                            int len = detailsArray.length();
                            if (len > 0) {
                                // setDetails runs once per element, so with several entries the
                                // last one is what stays on screen.
                                for (int i = 0; i < len; i++) {
                                    JSONObject response_obj = detailsArray.optJSONObject(i);
                                    cafeModel.setName(response_obj.optString("name"));
                                    cafeModel.setCafeowner(response_obj.optString("cafeowner"));
                                    cafeModel.setAvg_rating(response_obj.optString("rating"));
                                    cafeModel.setCafe_mob2(response_obj.optString("cafemob2"));
                                    cafeModel.setCafe_facilities(response_obj.optString("cafe_facilities"));
                                    cafeModel.setCafe_loc(response_obj.optString("cafe_loc"));
                                    cafeModel.setDescription(response_obj.optString("description"));
                                    cafeModel.setHas_menu(response_obj.optString("hasmenu"));
                                    cafeModel.setCafe_cost(response_obj.optString("cafe_cost"));
                                    cafeModel.setOwner_name(response_obj.optString("ownername"));
                                    cafeModel.setOwner_email(response_obj.optString("owneremail"));
                                    cafeModel.setOwner_upi(response_obj.optString("ownerupi"));

                                    setDetails();
                                }

                            } else {
                                Toast.makeText(getActivity(), "No Data found", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // When status is not the text "true", the server's own message is
                            // shown.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Connection Problem !", Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //displaying the error in toast if occur
                    Log.d(TAG, ""+error);
                    // Volley's NoConnectionError is a subclass of NetworkError, so it has to be
                    // tested before NetworkError or it would be reported as a plain network error.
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
            // Volley delivers both callbacks on the main thread, so they may touch the views
            // directly.
            queue.add(jsonObjReq);
        } catch (Exception e) {
            // The try covers only building and queueing the request; exceptions thrown later
            // inside the callbacks are not caught here.
            Log.e("Exception", "" + e);
        }
    }

    /**
     * Expects the rating as decimal text and the cost as integer text; any other text throws
     * NumberFormatException out of the response callback before the layout is revealed.
     */
    private void setDetails() {
        cafename.setText(cafeModel.getName());
        cafestar.setText(cafeModel.getAvg_rating()+" star cafe");
        cafecost.setText(cafeModel.getCafe_cost());
        cafedescription.setText(cafeModel.getDescription());

        String rate = cafeModel.getAvg_rating();
        Log.e(TAG, rate);
        Float rating = Float.parseFloat(rate);
        caferating.setRating(rating);

        String costString = cafeModel.getCafe_cost();
        Log.e(TAG, costString);
        cost = Integer.parseInt(costString);
        // Resets the shown amount to the base cost whatever person count is displayed at that
        // moment.
        textViewAmount.setText(cost+"");

        // The struck price is the cost plus 10 percent with integer division: 1000 gives 1100, and
        // 999 gives 999 + 99 = 1098.
        Integer strikeamount = (cost*10/100) +cost;
        String strikeAmountString = ""+strikeamount;
        // The strike tag becomes a strikethrough span in the returned styled text.
        CharSequence styledText =Html.fromHtml("<HTML><BODY><strike>"+strikeAmountString+"</strike></BODY></HTML>");
        strikethrough.setText(styledText);

        // The only place the details layout is made visible again after the requests hid it.
        progress.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        //setting facilities to grid
        String[] facilities_arr = cafeModel.getCafe_facilities().split(",");
        CafeFacilitiesAdapter adapter = new CafeFacilitiesAdapter(facilities_arr, getActivity());
        facilitiesGrid.setAdapter(adapter);

        // Shown each time details arrive; its OK button turns the add-ons switch on.
        dialogOffer.show();
    }

    /**
     * decrease true removes one person's share, and false adds one. The share is always 10% of the
     * base cost, not of the current amount. With a cost of 1000, five persons show 1100 and six
     * show 1200. The new total is also written to shared prefs.
     */
    private void setAmount(boolean decrease) {
        // Works from the total currently on screen rather than from a stored count, so the screen
        // text and the step taken stay in line.
        String string = textViewAmount.getText().toString().trim();
        Integer amount = Integer.parseInt(string);
        Log.e(TAG, string);

        if(!decrease){
            // One share is cost times 10 divided by 100 in integer arithmetic: a cost of 1000
            // gives 100, and 255 gives 25.
            amount = amount + ((cost*10)/100);
            String displayamount = amount+"";
            textViewAmount.setText(displayamount);
            sharedPrefObj.setAmount(amount);
        }
        else {
            amount = amount - ((cost*10)/100);
            String displayamount = amount+"";
            textViewAmount.setText(displayamount);
            sharedPrefObj.setAmount(amount);
        }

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
        queue.stop();
        // The slides' layout manager stays on this view's list; the next view gets its own.
        cafeImageLayout = null;
    }

    /**
     * Uses the same endpoint as getDetails but with the command cafe_images; a successful answer's
     * data array holds image URLs as strings.
     */
    private void getSlides() {
        try {
            String cafe = sharedPrefObj.getCafe();

            JSONObject params = new JSONObject();
            params.put("token", _I_API_urls.TOKEN);
            params.put("command", "cafe_images");
            params.put("mob", cafe);

            mainLayout.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            Log.e("params", params + "");
            final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    _I_API_urls.CAFE_DETAILS, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.e("resp", response.toString());

                    if (!response.equals(null)) {
                        String status = response.optString("status");
                        if (status.equals("true")) {
                            JSONArray detailsArray = response.optJSONArray("data");
                            int len = detailsArray.length();
                            if (len > 0) {
                                // The answer replaces the slides an earlier view of this screen had.
                                pics.clear();
                                for (int i = 0; i < len; i++) {
                                    // optString reads each array entry as text.
                                    String url = detailsArray.optString(i);

                                    // skip the placeholder entry for a missing image
                                    if(!url.equals("https://images.example/images/cafe/NULL"))
                                        pics.add(url);
                                }
                                Log.e(TAG, pics.size()+"count");
                                //slide adapter
                                OnCardClickListener listener = new OnCardClickListener();
                                sliderAdapter = new SliderAdapter(getActivity(), pics, listener);
                                // A new layout manager for every answer replaces the one set in
                                // findViews, so the snap helper and the card click both work with
                                // this one.
                                cafeImageLayout = new MySlidesLayoutManager(getContext());

                                cafeImgslides.setLayoutManager(cafeImageLayout);
                                cafeImgslides.setAdapter(sliderAdapter);
                                // The snap helper settles scrolling so one card ends up as the
                                // active card.
                                new MyCardSnapHelper().attachToRecyclerView(cafeImgslides);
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
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //displaying the error in toast if occur
                    Log.d(TAG, ""+error);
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
    /**
     * Ignores the change when there is no active card or it is the one already recorded.
     */
    private void onActiveCardChange() {
        int pos = cafeImageLayout.getActiveCardPosition();
        if (pos == RecyclerView.NO_POSITION || pos == currentPosition) {
            return;
        }

        onActiveCardChange(pos);
    }

    /**
     * Picks enter and exit animation pairs by direction: moving to a lower index swaps in the left
     * and bottom variants. It then records pos as the current position.
     */
    private void onActiveCardChange(int pos) {
        int[] animH = new int[]{R.anim.slide_in_right, R.anim.slide_out_left};
        int[] animV = new int[]{R.anim.slide_in_top, R.anim.slide_out_bottom};

        final boolean left2right = pos < currentPosition;
        if (left2right) {
            animH[0] = R.anim.slide_in_left;
            animH[1] = R.anim.slide_out_right;

            animV[0] = R.anim.slide_in_bottom;
            animV[1] = R.anim.slide_out_top;
        }

        currentPosition = pos;
    }

    /**
     * A click on the active card opens MainActivity; a click on a card to its right scrolls to
     * that card. Clicks on cards to the left, during a smooth scroll, or with no active card do
     * nothing.
     */
    private class OnCardClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The cast relies on getSlides having installed a MySlidesLayoutManager on this list.
            MySlidesLayoutManager lm = (MySlidesLayoutManager) cafeImgslides.getLayoutManager();
            if (lm.isSmoothScrolling()) {
                return;
            }

            int itemPos = lm.getActiveCardPosition();
            if (itemPos == RecyclerView.NO_POSITION) {
                return;
            }

        int pos = cafeImgslides.getChildAdapterPosition(view);
        if (pos == itemPos) {
                Intent i = new Intent(getActivity(), MainActivity.class);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    startActivity(i);
                } else {
                    final CardView cardView = (CardView) view;
                    // The card's last child is the shared element; the name "shared" has to match
                    // a transition name in the started activity for the animation to link them.
                    final View sharedView = cardView.getChildAt(cardView.getChildCount() - 1);
                    final ActivityOptions options =
                            ActivityOptions.makeSceneTransitionAnimation(getActivity(), sharedView, "shared");
                    startActivity(i, options.toBundle());
                }

            } else if (pos > itemPos) {
                cafeImgslides.smoothScrollToPosition(pos);
                // Records the new position right away instead of waiting for the scroll to end, so
                // a quick second click is judged against it.
                onActiveCardChange(pos);
            }
        }
    }
}
