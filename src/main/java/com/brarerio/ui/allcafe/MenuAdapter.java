/*
 * Shows the menu in a RecyclerView and turns each row's checkbox and plus/minus buttons into a
 * running order. Checking a row adds the dish with quantity 1, plus and minus change its quantity,
 * and each quantity change adds or subtracts the dish's price from the amount stored in
 * shared_pref_class. After each amount change the fragment's setAmount refreshes the on-screen
 * total. The checked dishes are written through the static setDishArrayList, which
 * CheckoutFragment reads later.
 */
package com.brarerio.ui.allcafe;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brarerio.R;
import com.brarerio.sharedpref.shared_pref_class;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The full menu passed in by MenuListFragment, held as given; it drives the item count and
     * binding.
     */
    private List<MenuDish> productModelList = new ArrayList<>();
     Activity myActivity;
    private final shared_pref_class sharedPrefObj;
    /**
     * Dishes currently checked in this adapter. A dish appears at most once, because checking adds
     * it only when absent and increment and decrement remove it before adding it back.
     */
    private ArrayList<MenuDish> menuDishArrayList = new ArrayList<>();
    /**
     * Static, so all adapter instances share it. It is only a working copy: each change reloads
     * the amount from shared preferences, adjusts it and saves it back.
     */
    static Integer amt=0;
    private MenuListFragment menuListFragment;

    public MenuAdapter(Activity myActivity, ArrayList<MenuDish> menudishArrayList, MenuListFragment menuListFragment) {
        this.productModelList = menudishArrayList;
        this.myActivity = myActivity;
        sharedPrefObj = new shared_pref_class(this.myActivity);
        this.menuListFragment = menuListFragment;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_menu_list, parent, false);
        return new ViewHolderData(v);
    }


    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ViewHolderData productHolder = (ViewHolderData) holder;
        MenuDish productModel = productModelList.get(position);
        productHolder.bindData(productModel,position);
    }


    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    protected class ViewHolderData extends RecyclerView.ViewHolder {
        private TextView tvProductName, tvProductPrice;
        private ImageView ivProImg;
        TextView qtyminus,qty,qtyplus;
        private CheckBox selectedBtn;


        public ViewHolderData(View itemView) {
            super(itemView);
            // With recycling off, a bound holder's quantity text and listeners are not handed to
            // another dish while scrolling.
            setIsRecyclable(false);

            tvProductName = itemView.findViewById(R.id.menu_name);
            tvProductPrice = itemView.findViewById(R.id.menu_price);
            qtyminus = itemView.findViewById(R.id.dishqty_minus);
            qty = itemView.findViewById(R.id.dishqty);
            qtyplus = itemView.findViewById(R.id.dishqty_plus);
            selectedBtn = itemView.findViewById(R.id.checkbox);
            ivProImg = itemView.findViewById(R.id.img_menu_img);

        }

        public void bindData(final MenuDish menuDish,final int position) {

            tvProductName.setText(menuDish.getProduct_name());
            tvProductPrice.setText(menuDish.getProduct_price());
            Picasso.get().load(menuDish.getProduct_image()).placeholder(R.drawable.placeholder).error(R.drawable.placeholder_error).into(ivProImg);


            // The buttons start disabled and are enabled only while the checkbox is checked, so
            // only selected dishes can change quantity.
            qtyplus.setEnabled(false);
            qtyminus.setEnabled(false);
            qtyplus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    increment(qty,menuDish);
                }
            });

            qtyminus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    decrement(qty,menuDish);
                }
            });

            selectedBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked)
                    {
                        qtyplus.setEnabled(true);
                        qtyminus.setEnabled(true);
                        Log.e("MenuAdapter", ""+shared_pref_class.getDishArrayList());

                        boolean chkdish = menuDishArrayList.contains(menuDish);
                        Log.e("MenuAdapter", chkdish+"chkdish");
                        if(chkdish){
                            Log.d("Menu", String.valueOf(menuDishArrayList)+"dishes");
                        }else{
                            menuDishArrayList.add(menuDish);
                        }
                        // Resetting to 0 before increment makes a fresh check start at quantity 1
                        // and add one unit price; for example, a dish at 120 raises the stored
                        // amount by 120.
                        qty.setText("0");
                        increment(qty,menuDish);

                    } else {
                        if( menuDishArrayList.contains(menuDish)){
                            menuDishArrayList.remove(menuDish);

                        }
                        // Prices are parsed from text as whole numbers, so "120" works but a value
                        // such as "120.50" throws NumberFormatException.
                        Integer priceinarr = Integer.parseInt(menuDish.getProduct_price());
                        // remove the price of every unit that was added
                        Integer selectedqty = Integer.parseInt(qty.getText().toString().trim());

                        amt = sharedPrefObj.getAmount();
                        // For example, unchecking a dish priced 120 at quantity 3 takes 360 off
                        // the stored amount before the quantity text goes back to 0.
                        amt = amt - (priceinarr * selectedqty);
                        sharedPrefObj.setAmount(amt);

                        qty.setText("0");
                        menuListFragment.setAmount();
                        Log.d("Menu", String.valueOf(menuDishArrayList)+"uncheck");
                        qtyplus.setEnabled(false);
                        qtyminus.setEnabled(false);
                    }
                    // Saved after both branches, so the shared list matches this adapter's checked
                    // dishes after every checkbox change.
                    shared_pref_class.setDishArrayList(menuDishArrayList);
                    Log.e("MenuAdapter", ""+ String.valueOf(menuDishArrayList));
                    Log.e("MenuAdapter", ""+shared_pref_class.getDishArrayList());


                }
            });

        }

        /**
         * Reads the count from the view text, adds one, stores it on the dish and adds one unit
         * price to the stored amount. For example, count 2 at price 80 becomes 3 and the amount
         * grows by 80.
         */
        private void increment(TextView view ,MenuDish menuDish){
            String qtyinview = view.getText().toString().trim();
            Integer count = Integer.valueOf(qtyinview);
            count++;
            view.setText(count+"");
            menuDish.setQuantity(count);

            Integer priceinarr = Integer.parseInt(menuDish.getProduct_price());
            amt = sharedPrefObj.getAmount();
            amt = amt + (priceinarr);
            sharedPrefObj.setAmount(amt);
            menuListFragment.setAmount();

            // Removing before adding keeps a single entry for the dish even right after the
            // checkbox added it, and moves it to the end of the list.
            menuDishArrayList.remove(menuDish);
            menuDishArrayList.add(menuDish);

            shared_pref_class.setDishArrayList(menuDishArrayList);
            Log.e("MenuAdapter", ""+shared_pref_class.getDishArrayList());
        }


        /**
         * The count never goes below 1: at 1 nothing changes, so taking a dish out entirely means
         * unchecking it. The new quantity is set on the same MenuDish object the checked list
         * holds.
         */
        private void decrement(TextView view ,MenuDish menuDish){
            String qtyinview = view.getText().toString().trim();
            Integer count = Integer.parseInt(qtyinview);
            if (count > 1) {
                count--;
                view.setText(count + "");
                menuDish.setQuantity(count);

                Integer priceinarr = Integer.parseInt(menuDish.getProduct_price());
                amt = sharedPrefObj.getAmount();
                amt = amt - (priceinarr);
                sharedPrefObj.setAmount(amt);
                menuListFragment.setAmount();

                menuDishArrayList.remove(menuDish);
                menuDishArrayList.add(menuDish);
                Log.e("MenuAdapter", ""+shared_pref_class.getDishArrayList());
            }
        }



    }


}
