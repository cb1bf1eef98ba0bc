/*
 * Callback for the current top scroll offset; DpadScrollListener treats 0 as the top.
 */
package com.brarovex.btremoteclient;

public interface ScrollListener {
	public void onScroll(int top);
}
