package com.brarovex.btremoteclient;

import android.os.SystemClock;

final class InvalidateThread extends Thread {

  final PointerTouchView view;
  
  private InvalidateThread(PointerTouchView touchView) {
    view = touchView;
  }

  InvalidateThread(PointerTouchView touchView, byte unused) {
    this(touchView);
  }

  @Override
  public final void run() {
    long startTime = SystemClock.elapsedRealtime();
    long endTime;

    // running stays true until both point lists are empty.
    view.running = true;

    while (true) {
      if (view.activePoints.size() == 0 && view.releasedPoints.size() == 0) {
        break;
      }

      endTime = SystemClock.elapsedRealtime();

      // Posts a redraw only when the elapsed milliseconds are a multiple of 100. The view is
      // invalidated on the handler's thread.
      if ((endTime - startTime) % 100 == 0) {
        view.handler.sendEmptyMessage(0);
      }
    }

    view.running = false;
  }
}
