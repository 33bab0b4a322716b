/*
 * Binds a list of CafeListModel entries to RecyclerView rows showing name, rating text and stars,
 * a rupee-prefixed price, location and a Picasso-loaded image. The three constructors differ only
 * in the type of host fragment they accept, and that fragment is later passed along when a row is
 * tapped. A tap stores the cafe's cafemob through shared_pref_class, then hands a new
 * CafeDetailsFragment and the host fragment to utility_class.addandremoveFragment. updateList
 * swaps in a new list and redraws every row.
 */
package com.brarerio.ui.allcafe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerio.R;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.ui.home.HomeFragment;
import com.brarerio.ui.search.SearchFragment;
import com.brarerio.utils.utility_class;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CafeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Held by reference, not copied, so edits the caller makes to this list show up at the next
     * bind.
     */
    private ArrayList<CafeListModel> modelList;
    Activity myActivity;
    Fragment fragment;
    /**
     * Built from the activity in each constructor; read only by the row click handler to store the
     * tapped cafe's cafemob.
     */
    shared_pref_class sharedPrefObj;

    //when cafe list opened from AllCafe Fragment
    public CafeListAdapter(Activity myActivity, ArrayList<CafeListModel> modelList,CafeListFragment fragment)
    {
        this.myActivity = myActivity;
        this.modelList = modelList;
        this.fragment = fragment;
        sharedPrefObj = new shared_pref_class(this.myActivity);
    }

    //when cafe list opened from HomeFragment
    public CafeListAdapter(FragmentActivity myActivity, ArrayList<CafeListModel> modelList, HomeFragment fragment)
    {
        this.myActivity = myActivity;
        this.modelList = modelList;
        this.fragment = fragment;
        sharedPrefObj = new shared_pref_class(this.myActivity);
    }

    //when cafe list opened from SearchFragment
    public CafeListAdapter(FragmentActivity myActivity, ArrayList<CafeListModel> modelList, SearchFragment fragment)
    {
        this.myActivity = myActivity;
        this.modelList = modelList;
        this.fragment = fragment;
        sharedPrefObj = new shared_pref_class(this.myActivity);
    }
    /**
     * Replaces the list reference and calls notifyDataSetChanged, which rebinds every visible row
     * rather than animating individual changes.
     */
    public void updateList(ArrayList<CafeListModel> modelList)
    {
        this.modelList = modelList;
        notifyDataSetChanged();
    }

    @Override
    public CafeListAdapter.CafelistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cafe_list, parent, false);
        return new CafeListAdapter.CafelistHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CafeListAdapter.CafelistHolder) {
            final CafeListModel model = getItem(position);

            final CafeListAdapter.CafelistHolder holder = (CafeListAdapter.CafelistHolder) viewHolder;
            //feed the textview and item image
            holder.itemTxtTitle.setText(model.getName());
            //set cafe rating
            String rate = model.getRating();
            // A rating of "4.5" is shown as "4.5 star rated cafe".
            holder.itemTxtRating.setText(rate + " star rated cafe");
            //set the price
            holder.itemTxtPrice.setText(myActivity.getResources().getString(R.string.rupee_unicode)+model.getCafe_cost());
            // The rating string must be numeric: "4.5" gives 4.5f, while an empty or non-numeric
            // string throws NumberFormatException and null throws NullPointerException.
            Float frate = Float.parseFloat(rate);
            holder.ratingBar.setRating(frate);
            holder.itemTxtLocation.setText(model.getCafe_loc());
            // Picasso loads asynchronously, showing placeholder until the image arrives and
            // placeholder_error if loading fails.
            Picasso.get().load(model.getImgURL()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder_error).into(holder.imgCafe);

            // The listener captures this bind's model, so a tap always refers to the cafe this row
            // was last bound to.
            holder.itemCafe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // cafemob is saved before the switch because the new CafeDetailsFragment is
                    // created without arguments.
                    sharedPrefObj.setCafe(model.getCafemob());
                    // fragment is whichever host the constructor received: CafeListFragment,
                    // HomeFragment or SearchFragment.
                    utility_class.addandremoveFragment(myActivity, new CafeDetailsFragment(), fragment);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Sized from the current list, so modelList must never be null.
        return modelList.size();
    }

    /**
     * Plain list lookup; positions come from RecyclerView and stay within getItemCount.
     */
    private CafeListModel getItem(int position) {
        return modelList.get(position);
    }


    //The inner class that holds the views inside every row
    public class CafelistHolder extends RecyclerView.ViewHolder
    {
        private ImageView imgCafe;
        private TextView itemTxtTitle,itemTxtRating,itemTxtLocation,textView3,itemTxtPrice;
        private RatingBar ratingBar;
        private LinearLayout itemCafe;

        public CafelistHolder(View itemView) {
            super(itemView);
            itemCafe = itemView.findViewById(R.id.cafe_list_layout);
            imgCafe = itemView.findViewById(R.id.item_cafe_img);
            itemTxtTitle = itemView.findViewById(R.id.item_txt_title);
            itemTxtRating = itemView.findViewById(R.id.item_cafe_txt1);
            textView3 = itemView.findViewById(R.id.item_txt3);
            itemTxtLocation=itemView.findViewById(R.id.item_txt4);
            itemTxtPrice = itemView.findViewById(R.id.item_txt5);
            ratingBar = itemView.findViewById(R.id.item_cafe_list_rate);
            // Fixes the bar at five stars whatever the layout declares, so setRating values are
            // drawn on a 0 to 5 scale.
            ratingBar.setNumStars(5);
        }
    }
}
