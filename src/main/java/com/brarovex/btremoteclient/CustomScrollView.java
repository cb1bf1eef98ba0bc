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
                            int n) {
        super(context, attributeSet, n);
    }

    private ScrollListener scrollListener;


    public final void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }



    /**
     * Passes only the new vertical offset to the listener, before the base class handles the
     * change. A listener must be set before the first scroll.
     */
    @Override
    protected void onScrollChanged(int n, int n2, int n3, int n4) {
        this.scrollListener.onScroll(n2);
        super.onScrollChanged(n, n2, n3, n4);
    }
}
