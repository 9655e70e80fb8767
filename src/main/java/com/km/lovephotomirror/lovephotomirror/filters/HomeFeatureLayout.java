/*
 * A horizontal scroll view whose three constructors and onMeasure pass straight through to
 * HorizontalScrollView, so it lays out and scrolls exactly like its parent; it also holds a
 * listener set through setOnItemLockedListener, whose interface declares no methods, plus a
 * creation timestamp, an item list and a selected index.
 */
package com.km.lovephotomirror.lovephotomirror.filters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;

public class HomeFeatureLayout extends HorizontalScrollView {

    private OnItemLockedListener listener;

    private long creationTime = System.currentTimeMillis();
    private ArrayList items = null;
    private int selectedIndex = 0;


    public HomeFeatureLayout(Context context) {
        super(context);
    }

    public HomeFeatureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFeatureLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnItemLockedListener(OnItemLockedListener listener) {
        this.listener = listener;
    }

    public interface OnItemLockedListener {
    }
}
