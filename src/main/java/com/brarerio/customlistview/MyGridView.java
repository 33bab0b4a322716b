package com.brarerio.customlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Custom GridView to use as child to nested scroll view
 */
public class MyGridView extends GridView {
    public MyGridView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //MeasureSpec - data types that are used to communicate layout requirements to the parent
        int expandHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A huge AT_MOST height lets the grid measure every row and report its full height. The
        // shift keeps the size clear of MeasureSpec's two mode bits.
        super.onMeasure(widthMeasureSpec, expandHeight);
    }
}
