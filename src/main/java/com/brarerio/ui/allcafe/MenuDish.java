/*
 * Plain holder for one dish: its id, name, price and image kept as strings, plus an int quantity.
 * product_id has a setter but no getter.
 */
package com.brarerio.ui.allcafe;

/**
 * One dish of a cafe's menu, with the quantity chosen for the booking.
 */
public class MenuDish {

    private String product_id;
    private String product_name;
    private String product_price;
    private String product_image;
    /**
     * Starts at 0 until setQuantity is called; nothing here bounds it.
     */
    private int quantity;

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
