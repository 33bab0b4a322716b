package com.brarerio.dialogview;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brarerio.R;
import com.brarerio.activity.MainActivity;

/**
 * Custom Progress Dialog.
 */
public class ProgressDialog extends DialogFragment {
    /**
     * Static, so every ProgressDialog instance shares this one dialog.
     */
    static Dialog progressDialog;
    FragmentManager fragmentManager;

    /**
     * Used by the framework when it re-creates the fragment, e.g. after a rotation.
     */
    public ProgressDialog() {
    }

    /**
     * Keeps the activity's fragment manager and builds the dialog, so displayNow can show it.
     */
    public ProgressDialog(MainActivity mainActivity){
        fragmentManager = mainActivity.getSupportFragmentManager();
        progressDialog = new Dialog(mainActivity);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built anew for the activity the fragment is attached to now: a re-created fragment's
        // activity is not the one the constructor was given.
        progressDialog = new Dialog(requireActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Window features must be requested before setContentView, or the window throws.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.getWindow().setGravity(Gravity.CENTER);

        progressDialog.setContentView(R.layout.dialog_progress);

        // The size is set after the content so the transparent window fills the screen.
        WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        progressDialog.getWindow().setAttributes(lp);
        return progressDialog;
    }

    /**
     * Shows the shared dialog directly, outside the fragment manager. Cancelling is turned off
     * only after it is shown.
     */
    public void displayNow(){
        progressDialog.show();
        progressDialog.setCancelable(false);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
