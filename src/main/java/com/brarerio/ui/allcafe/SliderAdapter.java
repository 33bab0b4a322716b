/*
 * A RecyclerView adapter that shows one SliderCard per image URL from the list given at
 * construction. An optional click listener is set on each whole card view, while the card itself
 * opens a full-size dialog when its image is tapped.
 */
package com.brarerio.ui.allcafe;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerio.R;

import java.util.ArrayList;

public class SliderAdapter extends RecyclerView.Adapter<SliderCard> {

    private ArrayList<String> imgcontent = new ArrayList<>();
    private final int count;
    private final View.OnClickListener listener;

    FragmentActivity myActivity;

    public SliderAdapter(FragmentActivity activity, ArrayList<String> imgcontent, View.OnClickListener listener) {
        myActivity = activity;
        // The count is fixed here: a list of 3 URLs keeps 3 items even if the list changes later.
        this.count = imgcontent.size();
        this.imgcontent = imgcontent;
        this.listener = listener;
    }

    @Override
    public SliderCard onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_slider_card, parent, false);

        if (listener != null) {
            // Forwards taps on the card's root view; taps on the inner image go to SliderCard's
            // own handler.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }

        return new SliderCard(v);
    }

    @Override
    public void onBindViewHolder(SliderCard holder, int position) {
        // The activity is passed on because the card needs it to build the full-image dialog.
        holder.setContent(myActivity,imgcontent.get(position));
    }

    @Override
    public int getItemCount() {
        Log.e("SliderAdapter", count+"adapter");
        return count;
    }
}
