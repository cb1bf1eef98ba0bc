package com.brarovex.btremoteclient;

import android.os.SystemClock;

final class InvalidateThread extends Thread {

  final PointerTouchView view;
  
  InvalidateThread(PointerTouchView touchView) {
    view = touchView;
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

      // Posts one redraw each time another 100 ms have passed. The view is invalidated on the
      // handler's thread.
      if (endTime - startTime >= 100) {
        view.handler.sendEmptyMessage(0);
        startTime = endTime;
      }
    }

    view.running = false;
  }
}
