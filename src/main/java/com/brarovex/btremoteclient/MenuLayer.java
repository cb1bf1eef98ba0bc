package com.brarovex.btremoteclient;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The menu layer
 */
final class MenuLayer extends FrameLayout {
    /**
     * inflateMenu fills this layer, and SlidingMenu reads its first child for width and padding.
     */
    final SlidingMenu owner;

    /**
     * Constructs an instance of MenuLayer
     *
     * @param context parent context
     */
    public MenuLayer(SlidingMenu menu, Context context) {
        super(context);
        owner = menu;
    }
}
