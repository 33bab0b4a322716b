/*
 * Supplies the three slides of a ViewPager: each page is inflated from row_slides and filled with
 * the image, heading and subheading at its position in three parallel lists built once in the
 * constructor. The pager asks for pages through instantiateItem, removes them through destroyItem,
 * and uses the returned view itself as the page key.
 */
package com.brarerio.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.brarerio.R;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends PagerAdapter {

    Activity myActivity;
    LayoutInflater inflater;
    /**
     * Holds only the view inflated by the latest instantiateItem call.
     */
    View itemview;

    /**
     * The three lists are read by the same position and must each hold getCount entries.
     */
    private ArrayList<Drawable> imgs = new ArrayList<>();
    private ArrayList<String> headings = new ArrayList<>();
    private ArrayList<String> subheadings = new ArrayList<>();

    public ScreenSlidePagerAdapter(SlidesActivity myactivity) {
        this.myActivity = myactivity;
        imgs.add(myActivity.getResources().getDrawable(R.drawable.party1));
        imgs.add(myActivity.getResources().getDrawable(R.drawable.booknow));
        imgs.add(myActivity.getResources().getDrawable(R.drawable.img3));

        headings.add("The Biggest platform for your parties");
        headings.add("Search places");
        headings.add("Easy Payments");

        // The first slide has an empty subheading, so its subtitle shows no text.
        subheadings.add("");
        subheadings.add("Search a near by and pockect friendly Place");
        subheadings.add("Payment can be accepted in all modes Online , Wallet , Card and Cash");
    }

    @Override
    public int getCount() {
        // Fixed at 3 to match the list sizes; a larger count would make instantiateItem read past
        // the end of the lists.
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {

        // An identity check works here because instantiateItem returns the page view as its key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater =
                (LayoutInflater) myActivity.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with attachToRoot false and added to the container below, so the view is added
        // only once.
        itemview = inflater.inflate(R.layout.row_slides, container, false);
        ImageView imageView = itemview.findViewById(R.id.row_slides_img);
        TextView txtTitle = itemview.findViewById(R.id.row_slides_heading);
        TextView txt_subtitle = itemview.findViewById(R.id.row_slides_subheading);

        imageView.setImageDrawable(imgs.get(position));
        txtTitle.setText(headings.get(position));
        txt_subtitle.setText(subheadings.get(position));

        container.addView(itemview);

        return itemview;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        container.invalidate();
    }
}
