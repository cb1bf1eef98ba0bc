package com.brarovex.btremoteclient;

import android.os.Handler;
import android.os.Message;

final class PointHandler extends Handler {
  
  @Override
  public final void handleMessage(Message msg) {
    // what 0 starts the pointer animation and 1 stops it. Other codes are ignored, and so is every
    // message while the pointer page has no view yet.
    if (PointActivity.pointerView == null) {
      return;
    }
    switch (msg.what) {
      case 0: // TOUCH_EVENT_DOWN
        PointActivity.pointerView.setAnimating(true);
        break;
      case 1: // TOUCH_EVENT_UP
        PointActivity.pointerView.setAnimating(false);
        break;
    }
  }
}
