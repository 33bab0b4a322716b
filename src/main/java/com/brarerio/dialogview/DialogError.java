/*
 * Plain Dialog subclass whose single constructor only passes the context to Dialog.
 */
package com.brarerio.dialogview;

import android.app.Dialog;
import android.content.Context;

/**
 * Custom Dialog.
 */
public class DialogError extends Dialog {
    public DialogError(Context context){
        super(context);
    }
}
