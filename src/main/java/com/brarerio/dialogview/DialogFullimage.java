/*
 * Plain Dialog subclass that adds nothing beyond handing its context to Dialog.
 */
package com.brarerio.dialogview;

import android.app.Dialog;
import android.content.Context;

/**
 * Custom Dialog.
 */
public class DialogFullimage extends Dialog {
    public DialogFullimage(Context context){
        super(context);
    }
}
