/*
 * Plain Dialog subclass whose single constructor only passes the context to Dialog.
 */
package com.brarerio.dialogview;

import android.app.Dialog;
import android.content.Context;

/**
 * Custom Dialog.
 */
public class RateCafeDialog extends Dialog {
    public RateCafeDialog(Context context){
        super(context);
    }
}
