/*
 * A ScrollView that reports each change of its vertical scroll offset to the single ScrollListener
 * given to setScrollListener, then runs the base scroll handling.
 */
package com.brarovex.btremoteclient;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomScrollView(Context context, AttributeSet attributeSet,
                            int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private ScrollListener scrollListener;


    public final void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }



    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only the new vertical offset t is passed on; the horizontal and previous offsets reach
        // only the base class.
        this.scrollListener.onScroll(t);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
