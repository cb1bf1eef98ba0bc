/*
 * Pans the activity's content sideways to reveal a menu layer behind it. The constructor moves the
 * window's decor child, together with a full-size TouchOverlay, into contentLayer and then puts
 * itself into the decor view, so the whole screen slides. contentLayer's scroll X runs from 0
 * (closed) to -menuWidth (open). toggleMenu, closeMenu and the end of a drag start Scroller
 * animations that computeScroll plays frame by frame, while a drag moves the content directly in
 * onTouchEvent. inflateMenu must run before the first measure, since onMeasure reads the menu
 * child and its saved padding, and setArrows must run before any touch or toggle.
 */
package com.brarovex.btremoteclient;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

/**
 * A simple custom viewgroup that pans the content of the application
 * horizontally to reveal a menu behind it.
 *
 * @see MenuLayer
 */
public final class SlidingMenu extends FrameLayout {
	private final Window window;
	private Scroller scroller;
	private int animDuration = 230;
	private float downX;
	private boolean dragging;
	private MenuLayer menuLayer;
	ViewGroup contentLayer;
	private View touchOverlay;
	private int menuWidth;
	private Rect menuPadding;
	private boolean opening = false;
	private ImageView arrowLeft, arrowRight;

	/**
	 * Constructs an instance of SlidingMenu
	 *
	 * @param activity parent activity
	 */
	public SlidingMenu(Activity activity) {
		this(activity, new AccelerateDecelerateInterpolator());
	}

	private SlidingMenu(Activity activity, Interpolator interpolator) {
		super(activity.getApplicationContext());
		Context context = activity.getApplicationContext();

		this.window = activity.getWindow();
		this.scroller = new Scroller(context, interpolator);

		menuLayer = new MenuLayer(this, context);
		menuLayer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
		addView(menuLayer);

		contentLayer = new FrameLayout(context);
		contentLayer.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		touchOverlay = new TouchOverlay(this, getContext());
		touchOverlay.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
		touchOverlay.setEnabled(true);
		// The overlay starts hidden; computeScroll shows it once the content comes to rest away
		// from 0.
		touchOverlay.setVisibility(GONE);
		touchOverlay.setOnClickListener(new OverlayClickListener(this));

		//reparent original content into content container
		ViewGroup decorView = (ViewGroup) window.getDecorView();
        ViewGroup decorChild = (ViewGroup) decorView.getChildAt(0);
        decorView.removeView(decorChild);
        // The moved content takes the decor view's background, so it keeps the window background
        // when drawn inside contentLayer.
        decorChild.setBackgroundDrawable(decorView.getBackground());
        contentLayer.removeAllViews();
        contentLayer.addView(decorChild);
        contentLayer.addView(touchOverlay);
        decorView.addView(this);

		// contentLayer is added after menuLayer, so it draws on top and hides the menu until it is
		// scrolled.
		addView(contentLayer);
	}

	/**
	 * Inflates the menu and returns it so you can customize it.
	 */
	public final View inflateMenu() {
		menuLayer.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)
				getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View menuRoot = inflater.inflate(R.layout.sliding_menu, menuLayer);
		menuPadding = new Rect(
				menuRoot.getPaddingLeft(), menuRoot.getPaddingTop(),
				menuRoot.getPaddingRight(), menuRoot.getPaddingBottom());
		return menuRoot;
	}

	public final void setArrows(ImageView arrowLeft, ImageView arrowRight) {
		this.arrowLeft = arrowLeft;
		this.arrowRight = arrowRight;
	}
	
	/**
	 * Closes the menu
	 */
	public final void closeMenu() {
		int scrollX = contentLayer.getScrollX();
		// Scrolling by -scrollX always ends at 0; from -300 it moves 300 pixels back over 230 ms.
		scroller.startScroll(scrollX, 0, -scrollX, 0, animDuration);
		invalidate();
	}

	/**
	 * Toggles menu display state.
	 */
	public final void toggleMenu() {
		if (isClosed()) {
			int scrollX = contentLayer.getScrollX();
			// A negative scroll X shifts the content to the right, uncovering the menu at the left
			// edge.
			scroller.startScroll(scrollX, 0, -menuWidth, 0, animDuration);
			invalidate();
			arrowRight.setEnabled(true);
			arrowLeft.setEnabled(true);
		} else {
			closeMenu();
		}
	}

	@Override
	public final void computeScroll() {
		// While the scroller is still running, each frame moves the content and requests another;
		// once it stops, the overlay is shown or hidden.
		if (scroller.computeScrollOffset()) {
			contentLayer.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		} else {
			if (contentLayer.getScrollX() == 0) {
				touchOverlay.setVisibility(GONE);
			} else {
				touchOverlay.setVisibility(VISIBLE);
			}
		}
	}

	public final boolean isClosed() {
		return contentLayer != null && contentLayer.getScrollX() == 0;
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		menuWidth = menuLayer.getChildAt(0).getMeasuredWidth();
		ViewGroup decorView = (ViewGroup) window.getDecorView();
		Rect frame = new Rect();
		decorView.getWindowVisibleDisplayFrame(frame);
		// keep the menu below the status bar
		View menuRoot = menuLayer.getChildAt(0);
		// frame.top is where the visible window begins, so the menu's top padding grows by that
		// amount.
		menuRoot.setPadding(menuPadding.left, frame.top + menuPadding.top,
				menuPadding.right, menuPadding.bottom);
		menuLayer.requestLayout();
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;

		// Here we are only interested in DOWN, MOVE and UP events
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
					if(isClosed()){
						arrowRight.setEnabled(false);
						arrowLeft.setEnabled(false);
					}
					downX = ev.getX();
					handled = true;
					// A drag starts only to the right of the content's left edge: with the menu
					// open at scrollX -300, a touch at x 200 lies on the menu and does not start a
					// drag.
					dragging = handled && -contentLayer.getScrollX() < downX;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					float currentX = ev.getX();
					float deltaX = currentX - downX;
					// The delta is negated because moving the finger right must lower the scroll
					// X.
					deltaX = -deltaX;

					int scrollX = contentLayer.getScrollX();
					opening = downX < currentX;
					// When the finger has barely moved, the direction comes from position instead:
					// with menuWidth 300 and scrollX -200, 150 < 200, so the menu opens.
					if(Math.abs(deltaX) < 3){
						opening = menuWidth / 2 < -scrollX;
					}
					downX = currentX;
					float targetX = scrollX + deltaX;
					if(targetX > 0){
						contentLayer.scrollTo(0, 0);
					}else if(targetX < -menuWidth){
						contentLayer.scrollTo(-menuWidth, 0);
					}else{
						contentLayer.scrollBy((int) deltaX, 0);
					}
					handled = true;
				}
				break;
			case MotionEvent.ACTION_UP:
					arrowRight.setEnabled(true);
					arrowLeft.setEnabled(true);
				if (dragging) {
					int scrollX = contentLayer.getScrollX();
					// On release, the content settles fully open or fully closed according to the
					// last direction.
					int delta = opening ? (-menuWidth - scrollX) : -scrollX;
					scroller.startScroll(scrollX, 0, delta, 0, animDuration);
					invalidate();
				}
				handled = true;
				break;
			default:
				handled = true;
				break;
		}
		return handled;
	}
}
