/*
 * Shows the account menu as seven cards and routes each tap to a nested account or bookings
 * fragment, to one of four information activities, or to logout. The fragment is the one listener
 * for every card and tells them apart by comparing the tapped view with its stored fields. While
 * its view exists it selects bottom navigation item 3 in MainActivity, and resets it to 0 when the
 * view is destroyed.
 */
package com.brarerio.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.brarerio.R;
import com.brarerio.activity.AboutActivity;
import com.brarerio.activity.MainActivity;
import com.brarerio.activity.PrivacyPolicyActivity;
import com.brarerio.activity.RefundActivity;
import com.brarerio.activity.SlidesActivity;
import com.brarerio.activity.TermsandconditionsActivity;
import com.brarerio.sharedpref.shared_pref_class;
import com.brarerio.ui.bookings.BookingsFragment;
import com.brarerio.utils.utility_class;

/**
 * AccountFragment.
 */
public class AccountFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "AccountFragment";
    View rootview;
    CardView account;
    CardView bookings;
    CardView privacy;
    CardView refunds;
    CardView terms;
    CardView about;
    CardView logout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching to the container; the view is returned and the framework adds
        // it.
        rootview = inflater.inflate(R.layout.fragment_account, container, false);
        account = rootview.findViewById(R.id.card_user_account);
        bookings = rootview.findViewById(R.id.card_bookings);
        privacy = rootview.findViewById(R.id.card_privacy);
        refunds = rootview.findViewById(R.id.card_refunds);
        terms = rootview.findViewById(R.id.card_terms);
        about = rootview.findViewById(R.id.card_about);
        logout = rootview.findViewById(R.id.card_logout);

        // One listener serves all seven cards; onClick tells them apart by identity against the
        // fields assigned above.
        account.setOnClickListener(this);
        bookings.setOnClickListener(this);
        privacy.setOnClickListener(this);
        refunds.setOnClickListener(this);
        terms.setOnClickListener(this);
        about.setOnClickListener(this);
        logout.setOnClickListener(this);

        return rootview;
    }

    /**
     * Runs after onCreateView returns and selects bottom navigation item 3 through the hosting
     * MainActivity.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {

        ((MainActivity) getActivity()).setBottomNav(3);

        Log.d(TAG,"onviewcreated" + view);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.e(TAG,"ondestroy");
    }

    /**
     * Resets bottom navigation to 0 when the view is torn down, undoing the 3 set in
     * onViewCreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.e(TAG,"ondestroyview");

        ((MainActivity) getActivity()).setBottomNav(0);
    }

    @Override
    public void onClick(View v) {

        if(v==account)
        {
            Fragment fragment = new UserAccountFragment();
            utility_class.addandremoveFragment(getActivity(), fragment, this);
        }

        else if(v==bookings)
        {
            // Unlike the account card, this branch also selects bottom navigation item 4 after
            // adding the fragment.
            Fragment fragment = new BookingsFragment();
            utility_class.addFragmentnostack(getActivity(), fragment, this);
            ((MainActivity) getActivity()).setBottomNav(4);

        }

        else if(v==privacy)
        {
            // The four information cards each start their own activity and leave this fragment in
            // place.
            Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
            getActivity().startActivity(intent);

        }

        else if(v==refunds)
        {
            Intent intent = new Intent(getActivity(), RefundActivity.class);
            getActivity().startActivity(intent);

        }

        else if(v==terms)
        {
            Intent intent = new Intent(getActivity(), TermsandconditionsActivity.class);
            getActivity().startActivity(intent);

        }

        else if(v==about)
        {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            getActivity().startActivity(intent);

        }

        else if(v==logout)
        {
            // A fresh instance rather than getInstance; either way clearAll wipes the whole "user"
            // preferences file.
            shared_pref_class sp = new shared_pref_class(getActivity());
            sp.clearAll();
            Intent intent = new Intent(getActivity(), SlidesActivity.class);
            // Starts the slides screen, then finishAffinity finishes this activity and those below
            // it with the same affinity, so back cannot return here.
            getActivity().startActivity(intent);
            getActivity().finishAffinity();

        }

    }

}
