/*
 * Shows a user's bookings as rows in a RecyclerView, filling each row's order id, cafe name,
 * price, date, status and cafe image from a UserBookingModel. The status string and the ifCanceled
 * flag decide the status colour and which action links the row shows. Clicks go back to the
 * BookingsFragment given to the constructor, which either opens the order or cancels it by order
 * id. ViewHolder looks up the row views once and keeps the status text's layout colours so that a
 * recycled row can be reset.
 */
package com.brarerio.ui.bookings;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserBookingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list reference is kept as it is, and getItemCount and getItem read it on each
     * call, so changes to that list appear only after a notify call.
     */
    private ArrayList<UserBookingModel> modelList;
    Activity myActivity;
    BookingsFragment fragment;

    public  UserBookingsAdapter(Activity activity, ArrayList<UserBookingModel> modelList,BookingsFragment fragment) {

        this.myActivity = activity;
        this.modelList = modelList;
        this.fragment=fragment;
    }

    /**
     * Swaps in the new list reference and redraws every row through notifyDataSetChanged, with no
     * per-item change animation.
     */
    public void updateList(ArrayList<UserBookingModel> modelListfill){
        this.modelList=modelListfill;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_list,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever creates this ViewHolder, so the check passes for every row
        // this adapter makes.
        if (holder instanceof ViewHolder) {

            final UserBookingModel model = getItem(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.tvOrderId.setText("Order ID "+model.getOrderId());
            viewHolder.tvCafetitle.setText(""+model.getCafeName());
            viewHolder.tvPrice.setText("₹ "+model.getPrice());
            viewHolder.tvDate.setText("Date :"+model.getBookDate());
            Log.e("status",model.getStatus());
            viewHolder.tvStatus.setText(model.getStatus());

            Picasso.get().load(model.getCafeImage())
                    .into(viewHolder.ivProduct);

            // The rejected check runs first and the ifCanceled block may then override it. For
            // example, status "Rejected" with ifCanceled "1" ends as red "Cancelled" with the
            // cancel link hidden, while status "Approved" with ifCanceled "0" keeps the layout
            // colour and shows both links.
            if(model.getStatus().equalsIgnoreCase("Rejected")){
                viewHolder.tvCancel.setVisibility(View.GONE);
                viewHolder.tvClickToView.setVisibility(View.INVISIBLE);
                viewHolder.tvStatus.setTextColor(myActivity.getResources().getColor(R.color.colorLogoRed));
            } else {
                // A recycled holder may come from a rejected or cancelled booking.
                viewHolder.tvClickToView.setVisibility(View.VISIBLE);
                viewHolder.tvStatus.setTextColor(viewHolder.statusColors);
            }


            // Any ifCanceled value other than "0" or "1" leaves tvCancel's visibility as it was
            // set above or by an earlier binding.
            if(model.getIfCanceled().equalsIgnoreCase("0")){
                viewHolder.tvCancel.setVisibility(View.VISIBLE);
            }
            else if(model.getIfCanceled().equalsIgnoreCase("1")){
                viewHolder.tvStatus.setText("Cancelled");
                viewHolder.tvStatus.setTextColor(myActivity.getResources().getColor(R.color.colorLogoRed));
                viewHolder.tvCancel.setVisibility(View.GONE);
            }

            // Both listeners are set again on every bind so that they capture this row's model and
            // replace the listeners left by the holder's previous binding.
            viewHolder.tvClickToView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.showOrder(myActivity,model);
                }
            });
            viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.cancelOrderApi(myActivity,model.getOrderId());
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    private UserBookingModel getItem(int position) {
        return modelList.get(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mainLayout;
        private TextView tvOrderId, tvCafetitle, tvPrice,tvDate,tvCancel,tvClickToView,tvStatus;
        private ImageView ivProduct;
        /**
         * This is read in the constructor, before any bind recolours the text, so it holds the
         * layout's own colours for resetting recycled rows.
         */
        private ColorStateList statusColors;

        public ViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.order_hist_item);
            tvOrderId = view.findViewById(R.id.row_order_history_orderid);
            tvCafetitle = view.findViewById(R.id.row_order_history_cafe_Name);
            tvPrice = view.findViewById(R.id.row_order_history_cafe_Price);
            tvDate = view.findViewById(R.id.row_order_history_date);
            tvStatus=view.findViewById(R.id.booking_status);
            statusColors = tvStatus.getTextColors();
            tvCancel = view.findViewById(R.id.row_order_history_cancel);
            tvClickToView = view.findViewById(R.id.review_cafe);
            ivProduct=view.findViewById(R.id.row_order_history_cafe_img);
        }
    }


}
