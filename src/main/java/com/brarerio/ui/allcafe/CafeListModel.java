/*
 * Holds one cafe's fields from the all_cafe response, all as strings, set in the constructor and
 * read through getters. CafeListAdapter reads name, rating, cost, location, image URL and cafemob
 * from it.
 */
package com.brarerio.ui.allcafe;

public class CafeListModel {

    String name,cafemob,rating,description,cafe_cost,cafe_facilities,cafe_loc,imgURL;

    /**
     * Parameters are positional and rating comes before cafemob, unlike the field declaration
     * order, so callers must pass them in this order.
     */
    public CafeListModel(String name,String rating,String cafemob,String description,String cafe_cost,String cafe_facilities,String cafe_loc,String imgURL)
    {
        this.name = name;
        this.rating = rating;
        this.cafemob = cafemob;
        this.description = description;
        this.cafe_cost = cafe_cost;
        this.cafe_facilities = cafe_facilities;
        this.cafe_loc =cafe_loc;
        this.imgURL = imgURL;
    }

    public String getName() {
        return name;
    }

    public String getCafemob() {
        return cafemob;
    }

    /**
     * Kept as text; CafeListAdapter parses it into a float for the rating bar.
     */
    public String getRating() {
        return rating;
    }

    public String getDescription() {
        return description;
    }

    public String getCafe_cost() {
        return cafe_cost;
    }

    public String getCafe_facilities() {
        return cafe_facilities;
    }

    public String getCafe_loc() {
        return cafe_loc;
    }

    public String getImgURL() {
        return imgURL;
    }
}
