package com.brarovex.btremoteclient;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch event overlay
 */
final class TouchOverlay extends View {
    private View.OnClickListener clickListener;
    final SlidingMenu owner;
    private float downX;
    private float downY;

    /**
     * Constructs an instance of TouchOverlay
     *
     * @param context parent context
     */
    public TouchOverlay(SlidingMenu menu, Context context) {
        super(context);
        owner = menu;
    }

    // Forwards touches to the sliding menu and reports short taps as clicks.
    @Override
	public final boolean onTouchEvent(MotionEvent event) {
        // Converts to SlidingMenu coordinates: with scrollX -200, a local x of 50 becomes 250. y
        // is set to 0.
        event.setLocation(event.getX() - owner.contentLayer.getScrollX(), 0.0F);
        owner.onTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        // y is read after it was zeroed, so only horizontal movement decides a tap.
        float y = event.getY();
        // A tap is an up within 3 pixels of the down.
        if(action == MotionEvent.ACTION_DOWN)
        {
            downX = x;
            downY = y;
        } else
        if(action == MotionEvent.ACTION_UP && clickListener != null && Math.abs(downX - x) < 3F && Math.abs(downY - y) < 3F)
            clickListener.onClick(this);
        return true;
    }

	@Override
	public final void setOnClickListener(View.OnClickListener l) {
		this.clickListener = l;
		// Because onTouchEvent is overridden, the listener is only called from there.
		super.setOnClickListener(l);
	}
}
