/*
 * GridView subclass whose constructors only forward to the matching GridView ones; its single
 * override makes one scroll call a no-op.
 */
package com.tortadex.small_laucher.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView111 extends GridView {

    public MyGridView111(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument form when the grid is declared in XML.
     */
    public MyGridView111(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView111(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Smooth scrolling is disabled for this grid.
     */
    @Override
    public void smoothScrollBy(int distance, int duration) {
    }

}
