/*
 * Plain Dialog subclass that adds nothing beyond handing its context to Dialog.
 */
package com.brarerio.dialogview;

import android.app.Dialog;
import android.content.Context;

/**
 * Custom Dialog.
 */
public class DialogOffer extends Dialog {
    public DialogOffer(Context context){
        super(context);
    }
}
