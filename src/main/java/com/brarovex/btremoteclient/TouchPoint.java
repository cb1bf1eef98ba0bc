/*
 * Records one touch position with its owning view and an alpha that starts fully opaque at 255.
 */
package com.brarovex.btremoteclient;

final class TouchPoint {
  
  final PointerTouchView view;
  
  public TouchPoint(PointerTouchView pointerTouchView, float x, float y) {
    
    this.view = pointerTouchView;
    
    this.x = x;
    this.y = y;
    alpha = 255;
  }

  public float x;

  public float y;

  public int alpha;

}
