/*
 * Hosts the app's tabbed screens: a bottom navigation bar with five tabs, each of which puts a new
 * fragment in place through utility_class, with a HomeFragment shown first. The bar is tied to a
 * NavController and then given its own tab listener here, so tab taps run through the switch
 * below. Screens call setBottomNav to mark a tab. Back presses pop the fragment back stack; once
 * it is empty, the app shows home again if the shared preference flag read by getfromHomeFrag is
 * set, and otherwise closes.
 */
package com.brarerio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.brarerio.R;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.ui.account.AccountFragment;
import com.brarerio.ui.allcafe.CafeListFragment;
import com.brarerio.ui.bookings.BookingsFragment;
import com.brarerio.ui.home.HomeFragment;
import com.brarerio.ui.search.SearchFragment;
import com.brarerio.utils.utility_class;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Read and reset in onBackPressed to choose between showing home again and closing.
     */
    private shared_pref_class sharedPrefObj;

    /**
     * Set in onCreate after the content view; onBackPressed reads the back stack count from it and
     * from getSupportFragmentManager, which return the same manager within one activity.
     */
    private FragmentManager fragmentManager;

    /**
     * Its menu is indexed by position, 0 to 4, in setBottomNav and clearBottomCheck.
     */
    BottomNavigationView navView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Each screen marks its tab in onViewCreated and home in onDestroyView, so a replaced
        // screen must be destroyed before the new one is created, as the old state manager does.
        FragmentManager.enableNewStateManager(false);
        // Called after enableNewStateManager so the setting is in effect while super.onCreate
        // restores any saved fragments.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        navView = findViewById(R.id.nav_view);
        sharedPrefObj = new shared_pref_class(MainActivity.this);

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_search,R.id.navigation_cafe_list,
                R.id.navigation_account, R.id.navigation_bookings)
                .build();
        // Looks up the NavController in the inflated layout, so it must come after setContentView.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(navView, navController);

        fragmentManager = getSupportFragmentManager();


        // A BottomNavigationView holds one such listener, so this one takes the place of the one
        // setupWithNavController gave it, and each tab tap is handled by this switch.
        navView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Log.e(TAG,navView.getMenu().size()+"menusize");
                // Checks the tapped item at once; returning true below also keeps it shown as
                // selected.
                item.setChecked(true);
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        // The home case does not call setBottomNav because the line above has
                        // already checked its item.
                        utility_class.addFragment(MainActivity.this, new HomeFragment());
                        return true;
                    case R.id.navigation_search:
                        // Search passes a new HomeFragment as a second argument, unlike the other
                        // tabs.
                        utility_class.addandremoveFragment(MainActivity.this, new SearchFragment(),new HomeFragment());
                        // Each number matches the item's position in the menu; for example, search
                        // is item 1.
                        setBottomNav(1);
                        return true;
                    case R.id.navigation_cafe_list:
                        utility_class.addFragment(MainActivity.this, new CafeListFragment());
                        setBottomNav(2);
                        return true;
                    case R.id.navigation_account:
                        utility_class.addFragment(MainActivity.this, new AccountFragment());
                        setBottomNav(3);
                        return true;
                    case R.id.navigation_bookings:
                        utility_class.addFragment(MainActivity.this, new BookingsFragment());
                        setBottomNav(4);
                        return true;
                }
                // An id outside the five tabs returns false, so that item is not shown as
                // selected.
                return false;
            }
        });

        // The first screen shown is a HomeFragment, added once when the activity is first
        // created; a re-created activity gets its screens back from savedInstanceState.
        if (savedInstanceState == null) {
            utility_class.addFragment(MainActivity.this, new HomeFragment());
        }


    }

    @Override
    public void onBackPressed() {
        // super pops the top back stack entry first, so the count read below is the size after
        // this press; for example, one entry before the press gives 0.
        super.onBackPressed();
        Log.d("MainActivity", "hidden\t" + fragmentManager.getBackStackEntryCount());
        int stackcount = getSupportFragmentManager().getBackStackEntryCount();
        Log.d("addFragment", stackcount+"");

        if (stackcount == 0) {
            // The flag is cleared after use, so the next back press that empties the stack closes
            // the app.
            if (sharedPrefObj.getfromHomeFrag()) {
                utility_class.addFragment(MainActivity.this, new HomeFragment());
                sharedPrefObj.fromHomeFrag(false);
            }else{
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity.
                finishAffinity();
            }
        }
    }



    /**
     * Marks tab position 0 to 4 as checked by its index in the menu, not by its id; any other
     * number does nothing, and a null position throws a NullPointerException when the switch
     * unboxes it.
     */
    public void setBottomNav(Integer position){
        Log.d("setbottomnav", position+"");
        switch (position) {
            case 0:
                Menu menu = navView.getMenu();
                Log.e(TAG,menu.size()+"menusize");
                MenuItem menuItem = menu.getItem(0);
                Log.e(TAG,menuItem+"menuitem");
                menuItem.setChecked(true);
                break;
            case 1:
                Menu menu1 = navView.getMenu();
                Log.e(TAG,menu1.size()+"menusize");
                MenuItem menuItem1 = menu1.getItem(1);
                Log.e(TAG,menuItem1+"menuitem");
                menuItem1.setChecked(true);
                break;
            case 2:
                Menu menu2 = navView.getMenu();
                Log.e(TAG,menu2.size()+"menusize");
                MenuItem menuItem2 = menu2.getItem(2);
                Log.e(TAG,menuItem2+"menuitem");
                menuItem2.setChecked(true);
                break;
            case 3:
                Menu menu3 = navView.getMenu();
                Log.e(TAG,menu3.size()+"menusize");
                MenuItem menuItem3 = menu3.getItem(3);
                Log.e(TAG,menuItem3+"menuitem");
                menuItem3.setChecked(true);
                break;
            case 4:
                Menu menu4 = navView.getMenu();
                Log.e(TAG,menu4.size()+"menusize");
                MenuItem menuItem4 = menu4.getItem(4);
                Log.e(TAG,menuItem4+"menuitem");
                menuItem4.setChecked(true);
                break;
        }
    }

    /**
     * Unchecks the item at that menu index, counted from 0 as in setBottomNav.
     */
    public void clearBottomCheck(Integer position){
        navView.getMenu().getItem(position).setChecked(false);
    }

}
