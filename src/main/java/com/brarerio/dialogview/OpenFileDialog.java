/*
 * Material BottomSheetDialog subclass whose one constructor only passes a non-null context to
 * BottomSheetDialog.
 */
package com.brarerio.dialogview;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Custom DialogBox.
 */
public class OpenFileDialog extends BottomSheetDialog {
    public OpenFileDialog(@NonNull Context context) {
        super(context);
    }
}
