/*
 * Shows an array of facility labels as list rows, each with the label text and an icon chosen by
 * matching that text. The row count comes straight from the array length. getView builds every row
 * from scratch, picking one of ten drawables by exact string match and using facilities_default
 * for anything else. getItem and getItemId return only placeholders, so a row's data can be
 * reached only by its position in the array.
 */
package com.brarerio.ui.allcafe;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarerio.R;

public class CafeFacilitiesAdapter extends BaseAdapter
{
    /**
     * The facility labels, one per row; a null array makes getCount throw.
     */
    String[] name;
    Activity myActivity;
    LayoutInflater inflater;

    /**
     * The inflater is taken from the activity once, here, and reused by every getView call.
     */
    public CafeFacilitiesAdapter(String[] name, Activity myActivity)
    {
        this.name = name;
        this.myActivity = myActivity;
        inflater = LayoutInflater.from(myActivity);
    }

    @Override
    public int getCount() {
        // An empty array yields zero rows.
        return name.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so a caller must read the label from the array at that
        // position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        // A new row is inflated on each call and the incoming view argument is overwritten, so no
        // row is reused.
        view = inflater.inflate(R.layout.facilities_row_item,parent,false);

        holder.txtName = view.findViewById(R.id.facilities_name);
        holder.icon = view.findViewById(R.id.facilities_icon);

        String name = this.name[position];
        holder.txtName.setText(name);
        // Matching is exact and case-sensitive: "WIFI premises" gets the wifi icon, but "Wifi
        // premises" or a label with a trailing space falls through to facilities_default; a null
        // array entry would throw here.
        if (name.equals("WIFI premises"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.ic_wifi_black_24dp));
        else if (name.equals("Screen Projector"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.ic_screen_projector_black_24dp));
        else if (name.equals("Bike Parking"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.ic_motorcycle_black_24dp));
        else if (name.equals("Car Parking"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.ic_directions_car_black_24dp));
        else if (name.equals("AC Room"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.ic_ac_unit_black_24dp));
        else if (name.equals("Dance Area"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.dance));
        else if (name.equals("Smoking Area"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.smoking));
        else if (name.equals("Drinking Area"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.drinking));
        else if (name.equals("Hookah Zone"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.hookah));
        else if (name.equals("Gaming Zone"))
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.gaming));
        else
            holder.icon.setBackground(myActivity.getResources().getDrawable(R.drawable.facilities_default));

        view.setTag(holder);

        return view;
    }

    /**
     * Keeps the row's icon and label views looked up in getView.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView txtName;
    }
}
