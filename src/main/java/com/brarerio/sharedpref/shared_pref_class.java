/*
 * Stores user and booking state as key-value pairs in the private "user" SharedPreferences file,
 * with a setter and getter per key. Each setter writes through the instance's editor and commits
 * at once, so the value is on disk when it returns. A static dish list sits beside the stored
 * values but lives only in memory. getInstance hands back one shared object, though callers may
 * also build their own, and clearAll wipes every key.
 */
package com.brarerio.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brarerio.ui.allcafe.MenuDish;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for the SharedPreferences.
 */
public class shared_pref_class {

    /**
     * Static, so each new instance's constructor repoints it; every instance still reads the same
     * "user" file.
     */
    private static SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private static shared_pref_class spObj;
    /**
     * Held in memory only and shared by all instances; clearAll does not touch it.
     */
    private static List<MenuDish> dishArrayList = new ArrayList<>();

    public shared_pref_class(Context context) {
        sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    /**
     * Returns the first instance ever built; once it exists, later context arguments are ignored.
     */
    public static final shared_pref_class getInstance(Context context){
        if (spObj == null) {
            spObj = new shared_pref_class(context);
        }
        return spObj;
    }

    public static List<MenuDish> getDishArrayList() {
        return dishArrayList;
    }

    /**
     * Keeps the passed list itself, so emptyDishes then clears the caller's list object too.
     */
    public static void setDishArrayList(List<MenuDish> chosendishArrayList) {
        dishArrayList = chosendishArrayList;
    }

    public static void emptyDishes() {
        dishArrayList.clear();
    }

    public void setSession(boolean isLoggedIN) {
        editor.putBoolean("isLoggedIN", isLoggedIN);
        editor.commit();
    }

    public boolean getSession() {
        return sp.getBoolean("isLoggedIN", false);
    }

    public void setSplash(boolean isFirst) {
        editor.putBoolean("isFirst", isFirst);
        editor.commit();
    }

    public boolean getSplash() {
        // Defaults to true, so it reads true before any setSplash call and again after clearAll.
        return sp.getBoolean("isFirst", true);
    }

    /**
     * Kept under its own key, apart from the splash flag. Reads false until it is set.
     */
    public void fromHomeFrag(boolean fromHome) {
        editor.putBoolean("fromHome", fromHome);
        editor.commit();
    }

    public boolean getfromHomeFrag() {
        return sp.getBoolean("fromHome", false);
    }

    public void setName(String username) {
        editor.putString("name", username);
        editor.commit();
    }

    public String getName() {
        // Returns "0", not null, when nothing is stored; getCafe, getPersons, getUserID and
        // getDate share this default.
        return sp.getString("name", "0");
    }

    public void setCafe(String cafename) {
        editor.putString("cafemob", cafename);
        editor.commit();
    }

    public String getCafe() {
        return sp.getString("cafemob", "0");
    }

    public void setAmount(Integer amount) {
        editor.putInt("cost", amount);
        editor.commit();
    }

    public Integer getAmount() {
        return sp.getInt("cost", 0);
    }

    public void setAddons(boolean addons) {
        editor.putBoolean("addons", addons);
        editor.commit();
    }

    public boolean getAddons() {
        return sp.getBoolean("addons", false);
    }

    public void setPersons(String numpersons) {
        editor.putString("numpersons", numpersons);
        editor.commit();
    }

    public String getPersons() {
        return sp.getString("numpersons", "0");
    }

    public void setUserID(String userID) {
        editor.putString("current_user_id", userID);
        editor.commit();
    }

    public String getUserID() {
        return sp.getString("current_user_id", "0");
    }

    public void setOTP(String otp) {
        editor.putString("signup_otp", otp);
        editor.commit();
    }

    public String getOTP() {
        return sp.getString("signup_otp", "");
    }

    public void setDate(String bookdate) {
        editor.putString("bookdate", bookdate);
        editor.commit();
    }

    public String getDate() {
        return sp.getString("bookdate", "0");
    }

    public void clearcallingpreferences() {
        Log.e("sharedpref", "clearcallingpreferences");
        // Removes only the current_position key and leaves every other stored value in place.
        editor.remove("current_position");
        editor.commit();
        Log.e("editor", " " + editor.toString());
    }

    public void clearAll() {
        Log.e("sharedpref", "clearall");
        // clear drops every key in the "user" file, including the login and splash flags, once
        // commit runs.
        editor.clear();
        editor.commit();
        Log.e("editor", " " + editor.toString());
    }



}
