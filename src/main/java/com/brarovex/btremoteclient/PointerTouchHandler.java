/*
 * Redraws the pointer touch view on this handler's thread when message code 0 arrives; other codes
 * are ignored.
 */
package com.brarovex.btremoteclient;

import android.os.Handler;
import android.os.Message;

final class PointerTouchHandler extends Handler {

  final PointerTouchView view;

  PointerTouchHandler(PointerTouchView pointerTouchView) {
    this.view = pointerTouchView;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 0:
        view.invalidate();
        break;
    }
  }
}
