package com.brarerio.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.brarerio.R;

/**
 * Screen changes inside MainActivity's nav_host_fragment view, the network check and snackbars.
 */
public class utility_class {

    private static FragmentTransaction transaction(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
    }

    /**
     * Shows the fragment in place of the current screen, on the back stack.
     */
    public static void addFragment(Activity activity, Fragment fragment) {
        transaction(activity).replace(R.id.nav_host_fragment, fragment).addToBackStack(null).commit();
    }

    /**
     * Adds the new screen and hides the old one, on the back stack, so back shows the old one again.
     */
    public static void addandremoveFragment(Activity activity, Fragment newOne, Fragment oldOne) {
        transaction(activity).add(R.id.nav_host_fragment, newOne).hide(oldOne).addToBackStack(null).commit();
    }

    /**
     * As addandremoveFragment, but without the back stack.
     */
    public static void addFragmentnostack(Activity activity, Fragment newOne, Fragment oldOne) {
        transaction(activity).add(R.id.nav_host_fragment, newOne).hide(oldOne).commit();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }
}
