/*
 * Lists the dishes chosen on the menu in the checkout summary. Each row shows a dish's name, its
 * price after the rupee string, its quantity and its image, which Picasso loads with placeholder
 * and error drawables.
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DishesAdapter extends BaseAdapter {

    private Activity myActivity;



    List<MenuDish> menuDishArrayList = new ArrayList<>();

    public DishesAdapter(Activity myActivity, List<MenuDish> dishesarrlist) {
        this.myActivity = myActivity;
        // Keeps the caller's list itself, so the row count in getCount follows whatever that list
        // holds.
        this.menuDishArrayList = dishesarrlist;
    }

    @Override
    public int getCount() {
        return menuDishArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(myActivity);
        // A new row is inflated on every call and the passed-in view is not reused, so each row is
        // built from scratch.
        view = inflater.inflate(R.layout.item_recycler_list,parent,false);

        TextView tvProductName = view.findViewById(R.id.dish_name);
        TextView tvProductPrice = view.findViewById(R.id.dish_price);
        TextView tvProductQty = view.findViewById(R.id.dish_qty);
        ImageView ivProImg = view.findViewById(R.id.img_dishes_img);

        MenuDish menuDish = menuDishArrayList.get(position);

        tvProductName.setText(menuDish.getProduct_name());
        tvProductPrice.setText(myActivity.getResources().getString(R.string.rupee_unicode)+menuDish.getProduct_price());
        // A tab follows the colon, so two units read as "Quantity :" followed by a tab and 2.
        tvProductQty.setText("Quantity :\t"+menuDish.getQuantity());
        Picasso.get().load(menuDish.getProduct_image()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder_error).into(ivProImg);



        return view;
    }
}
