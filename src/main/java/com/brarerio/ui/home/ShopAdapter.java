/*
 * Binds CafeListModel rows into item_shop_list views, showing the name, the cost after the rupee
 * string, and a Picasso-loaded banner. A tap on a row stores that cafe's getCafemob value through
 * shared_pref_class, then hands a new CafeDetailsFragment and the hosting fragment to
 * utility_class.addandremoveFragment. The two constructors differ only in the type of the hosting
 * fragment. datalist is the caller's own list object, so a change the caller makes shows up on the
 * next bind.
 */
package com.brarerio.ui.home;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerio.R;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.ui.allcafe.CafeDetailsFragment;
import com.brarerio.ui.allcafe.CafeListModel;
import com.brarerio.utils.utility_class;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity myActivity;
    shared_pref_class sharedPrefObj;

    /**
     * Each constructor overwrites this with the caller's list, so the empty list made here is
     * never read.
     */
    ArrayList<CafeListModel> datalist = new ArrayList<>();
    Fragment fragment;
    public ShopAdapter(Activity activity, ArrayList<CafeListModel> cafeList, HomeFragment homeFragment) {
        myActivity = activity;
        datalist = cafeList;
        fragment=homeFragment;
        sharedPrefObj = new shared_pref_class(myActivity);

    }
    public ShopAdapter(FragmentActivity activity, ArrayList<CafeListModel> cafeList, RecommCafeListFragment recommCafeListFragment) {
        myActivity = activity;
        datalist = cafeList;
        fragment=recommCafeListFragment;
        sharedPrefObj = new shared_pref_class(myActivity);

    }
    /**
     * Swaps in another list object and redraws every row; a later change to the old list no longer
     * affects this adapter.
     */
    public void updateList(ArrayList<CafeListModel> list) {
        datalist = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets the same row layout, so onBindViewHolder only ever sees
        // ShoplistHolder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        return new ShoplistHolder(itemView);
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ShoplistHolder) {
            ShoplistHolder shoplistHolder = (ShoplistHolder) holder;

            // position ranges from 0 to getItemCount() - 1, which is datalist.size() - 1.
            CafeListModel model = datalist.get(position);
            shoplistHolder.txtTitle.setText(model.getName());
            // The cost is joined to the rupee string resource as plain text, so a cost of "250"
            // shows as that symbol followed by 250.
            shoplistHolder.txtCost.setText(myActivity.getResources().getString(R.string.rupee_unicode)+model.getCafe_cost());

            String img_url=model.getImgURL();
            Log.d("shopadapter", model.getCafemob()+"mob");
            Log.d("shopadapter", model.getImgURL()+"img");
            // Calling into() on a recycled ImageView replaces any earlier load for it, so a reused
            // row does not keep a stale banner. Picasso rejects an empty path; null shows the
            // placeholder.
            Picasso.get()
                    .load(img_url.isEmpty() ? null : img_url)

                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder_error)
                    .into(shoplistHolder.imgBanner);



            // The listener is set anew on each bind and captures that bind's model, so a recycled
            // row opens the cafe now shown in it.
            shoplistHolder.cafeview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Written before the fragment swap, so the stored value is in place by the
                    // time CafeDetailsFragment is added.
                    sharedPrefObj.setCafe(model.getCafemob());

                    Fragment fragment_child = new CafeDetailsFragment();
                    // The hosting fragment saved by the constructor is passed along with the new
                    // fragment.
                    utility_class.addandremoveFragment(myActivity, fragment_child, fragment);

                }
            });


        }
    }

    @Override
    public int getItemCount() {
        return datalist.size();
    }


    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat the
     * findViewById calls.
     */
    public class ShoplistHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle, txtCost;
        private ImageView imgBanner;
        View cafeview;

        public ShoplistHolder(View itemView) {
            super(itemView);
            cafeview=itemView;
            imgBanner = itemView.findViewById(R.id.img_cafe);
            txtTitle = itemView.findViewById(R.id.cafe_title);
            txtCost = itemView.findViewById(R.id.cafe_cost);

        }
    }


}
