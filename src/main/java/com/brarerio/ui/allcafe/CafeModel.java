/*
 * A plain data holder for a fuller set of cafe details: contact numbers, owner name, UPI and
 * email, menu flag, average rating and service area, plus the fields CafeListModel also has. Each
 * of the fourteen private string fields has its own getter and setter, and the no-argument
 * constructor leaves every field null until a setter runs. Nothing is validated or converted on
 * the way in or out, so numbers and flags such as avg_rating and has_menu stay as whatever text
 * was given. Unlike CafeListModel, values can be changed after construction.
 */
package com.brarerio.ui.allcafe;

public class CafeModel
{
    private String name;
    private String cafeowner;
    /**
     * The two mobile-number fields use different naming styles; their accessors follow each field
     * name exactly: getCafemob1 and getCafe_mob2.
     */
    private String cafemob1;
    private String cafe_mob2;
    private String description;
    private String cafe_cost;
    private String cafe_facilities;
    private String cafe_loc;
    private String owner_name;
    private String owner_upi;
    private String owner_email;
    /**
     * A string rather than a boolean, so readers have to compare its text to decide whether a menu
     * exists.
     */
    private String has_menu;
    /**
     * Stored as text; any numeric use needs parsing by the caller.
     */
    private String avg_rating;
    private String service_area;

    /**
     * Leaves every field null; values arrive only through the setters.
     */
    public CafeModel()
    {

    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCafeowner()
    {
        return cafeowner;
    }

    public void setCafeowner(String cafeowner)
    {
        this.cafeowner = cafeowner;
    }

    public String getCafemob1()
    {
        return cafemob1;
    }

    public void setCafemob1(String cafemob1)
    {
        this.cafemob1 = cafemob1;
    }

    public String getCafe_mob2()
    {
        return cafe_mob2;
    }

    public void setCafe_mob2(String cafe_mob2)
    {
        this.cafe_mob2 = cafe_mob2;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getCafe_cost()
    {
        return cafe_cost;
    }

    public void setCafe_cost(String cafe_cost)
    {
        this.cafe_cost = cafe_cost;
    }

    public String getCafe_facilities()
    {
        return cafe_facilities;
    }

    public void setCafe_facilities(String cafe_facilities)
    {
        this.cafe_facilities = cafe_facilities;
    }

    public String getCafe_loc()
    {
        return cafe_loc;
    }

    public void setCafe_loc(String cafe_loc)
    {
        this.cafe_loc = cafe_loc;
    }

    public String getOwner_name()
    {
        return owner_name;
    }

    public void setOwner_name(String owner_name)
    {
        this.owner_name = owner_name;
    }

    public String getOwner_upi()
    {
        return owner_upi;
    }

    public void setOwner_upi(String owner_upi)
    {
        this.owner_upi = owner_upi;
    }

    public String getOwner_email()
    {
        return owner_email;
    }

    public void setOwner_email(String owner_email)
    {
        this.owner_email = owner_email;
    }

    public String getHas_menu()
    {
        return has_menu;
    }

    public void setHas_menu(String has_menu)
    {
        this.has_menu = has_menu;
    }

    public String getAvg_rating()
    {
        return avg_rating;
    }

    public void setAvg_rating(String avg_rating)
    {
        this.avg_rating = avg_rating;
    }

    public String getService_area()
    {
        return service_area;
    }

    public void setService_area(String service_area)
    {
        this.service_area = service_area;
    }
}
