/*
 * A second remote screen with a touch pad view and back, home and page up/down buttons; each click
 * writes a key packet from a CommandBuilder to a static Bluetooth output stream. The static
 * connect method fetches that stream and hands it to PointerTouchView when a pad exists. It also
 * posts two delayed messages to a shared PointHandler, with longer delays while the pager reports
 * the keyboard as visible. Touching a page button disables the other one and swaps the page image
 * until release.
 */
package com.brarovex.btremoteclient;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;
import java.io.OutputStream;

public class PointActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Static and set in each onCreate, so connect and setPointerSpeed only forward to
     * PointerTouchView once this screen has been created.
     */
    static PointerTouchView pointerView;
    private static OutputStream commandStream;
    private static Handler handler;

    static {
        // One handler for the whole class, created when the class loads, so connect can post to it
        // before any activity exists.
        PointActivity.handler = new PointHandler();
    }

    private ImageButton backButton;
    private ImageButton homeButton;
    private ImageButton downButton;
    private ImageView pageView;
    private ImageButton upButton;
    private CommandBuilder commandBuilder;

    public static void connect() {
        int n = 0;
        // Re-enables pager swipes for all pagers before the connection work.
        CustomViewPager.setSwipeEnabled(true);
        // Message 0 is sent at once when the keyboard is hidden and after 500 ms when it is shown.
        PointActivity.handler.sendEmptyMessageDelayed(0, ((CustomViewPager.getKeyboardVisible() ? 1 : 0) * 500));
        try {
            PointActivity.commandStream = BluetoothConnection.getOutputStream();
            if (PointActivity.pointerView != null) {
                // The stream goes to a static setter, and only once a pad view has been inflated;
                // otherwise only this class holds it.
                PointerTouchView.setOutputStream(PointActivity.commandStream);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        if (CustomViewPager.getKeyboardVisible()) {
            n = 1;
        }
        // With the keyboard hidden message 1 is due after 500 ms, with it shown after 1000 ms, so
        // it trails message 0 by 500 ms.
        PointActivity.handler.sendEmptyMessageDelayed(1, n * 500 + 500);
    }

    /**
     * Ignored until a pad view exists; the speed itself goes to a static setter of
     * PointerTouchView.
     */
    public static void setPointerSpeed(final float speed) {
        if (PointActivity.pointerView != null) {
            PointerTouchView.setSpeed(speed);
        }
    }

    @Override
    public void onClick(final View view) {
        // Nothing is sent until connect has supplied a stream; write errors below are caught and
        // dropped.
        if (PointActivity.commandStream == null) {
            return;
        }
        try {
            if (view == this.backButton) {
                this.commandBuilder.reset();
                // Back and Home send the same codes as on the d-pad screen, while the page buttons
                // use their own codes.
                this.commandBuilder.setKey((byte) 0, (byte) 0x9e);
                PointActivity.commandStream.write(this.commandBuilder.packet);

            } else if (view == homeButton) {
                this.commandBuilder.reset();
                this.commandBuilder.setKey((byte) 0, (byte) 0xac);
                PointActivity.commandStream.write(this.commandBuilder.packet);

            } else if (view == upButton) {
                this.commandBuilder.reset();
                this.commandBuilder.setKey((byte) 0, (byte) 0x68);
                PointActivity.commandStream.write(this.commandBuilder.packet);
                return;
            } else if (view == downButton) {
                this.commandBuilder.reset();
                this.commandBuilder.setKey((byte) 0, (byte) 0x6d);
                PointActivity.commandStream.write(this.commandBuilder.packet);
            }
        } catch (IOException ex) {
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same height rule as the d-pad screen: strictly between 854 and 1280 pixels selects the
        // hardware-key layout.
        if (854 < RemoteActivity.displayMetrics.heightPixels && RemoteActivity.displayMetrics.heightPixels < 1280) {
            this.setContentView(R.layout.pointcontrol_hardwarekey);
        } else {
            setContentView(R.layout.pointcontrol);
        }

        pointerView = (PointerTouchView) findViewById(R.id.point_toucharea);
        // Before Ice Cream Sandwich the pad view is given the display density read here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            final DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            Log.e("Sam PointerActivity", "Des: " + outMetrics.densityDpi);
            pointerView.setDensity(outMetrics.densityDpi);
        }
        this.backButton = (ImageButton) this.findViewById(R.id.point_back);
        this.homeButton = (ImageButton) this.findViewById(R.id.point_home);
        this.backButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.pageView = (ImageView) this.findViewById(R.id.point_page);
        this.upButton = (ImageButton) this.findViewById(R.id.point_up);
        this.downButton = (ImageButton) this.findViewById(R.id.point_down);
        this.upButton.setOnClickListener(this);
        this.downButton.setOnClickListener(this);
        // Only the page buttons get touch handling; back and home just send on click.
        this.upButton.setOnTouchListener(this);
        this.downButton.setOnTouchListener(this);
        this.commandBuilder = new CommandBuilder();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back's down event is returned as unhandled here too, bypassing the base handling.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Returns false on every path so the page buttons still perform their click and send the
        // key.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                if (view == this.upButton) {
                    // While one page button is held the other is disabled and the page image shows
                    // the pressed side; release or cancel re-enables both.
                    this.downButton.setEnabled(false);
                    this.pageView.setBackgroundResource(R.drawable.bg_page_r_press);
                    return false;
                }
                if (view == this.downButton) {
                    this.upButton.setEnabled(false);
                    this.pageView.setBackgroundResource(R.drawable.bg_page_l_press);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.upButton.setEnabled(true);
                this.downButton.setEnabled(true);
                this.pageView.setBackgroundResource(R.drawable.bg_page_normal);
                break;
        }
        return false;
    }
}
