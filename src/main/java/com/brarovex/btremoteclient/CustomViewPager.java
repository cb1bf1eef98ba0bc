/*
 * A ViewPager whose swipe paging can be switched off for every instance through a static flag. It
 * also guesses whether the soft keyboard is shown by comparing its current height with the first
 * non-zero height it measured. Touch handling defers to ViewPager only while swipes are enabled.
 * handleScrollStateChanged stores the keyboard guess in a static flag that other screens read
 * through getKeyboardVisible.
 */
package com.brarovex.btremoteclient;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

public class CustomViewPager extends ViewPager {
    /**
     * Static, so the last recorded state is shared by all instances and can be read before any
     * pager exists.
     */
    private static boolean keyboardVisible = false;
    private static boolean swipeEnabled;
    private int fullHeight;
    private InputMethodManager inputMethodManager;
    private int currentHeight;

    public CustomViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Each new pager turns swiping back on for all instances.
        swipeEnabled = true;
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.fullHeight = 0;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stays 0 until getHeight returns a non-zero value, then never changes; later shrinking
        // shows up only in currentHeight.
        if (this.fullHeight == 0) {
            this.fullHeight = this.getHeight();
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.currentHeight = h;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Starts true, so if the base call throws IllegalArgumentException the event is still
        // reported as intercepted.
        boolean intercepted = true;
        try {
            if (swipeEnabled) {
                intercepted = super.onInterceptTouchEvent(event);
            } else {
                // With swipes off, nothing is intercepted and child views get every touch.
                intercepted = false;
            }
        } catch (IllegalArgumentException ex) {
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        boolean handled = true;
        try {
            if (swipeEnabled) {
                handled = super.onTouchEvent(event);
            } else {
                handled = false;
            }
        } catch (IllegalArgumentException ex) {
        }
        return handled;
    }

    public final void handleScrollStateChanged(final int state) {
        // 2 is ViewPager.SCROLL_STATE_SETTLING; other states leave keyboardVisible unchanged.
        if (state == 2) {
            keyboardVisible = false;
            // A view shorter than its first measured height means the soft keyboard is showing
            if (this.currentHeight < this.fullHeight) {
                keyboardVisible = true;
                this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public static boolean getKeyboardVisible() {
        return keyboardVisible;
    }
}
