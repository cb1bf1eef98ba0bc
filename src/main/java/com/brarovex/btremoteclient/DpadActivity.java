/*
 * Drives a remote-control screen. Each button click builds a key packet with a shared
 * CommandBuilder and writes it to a Bluetooth output stream, which the static connect method
 * fetches for all instances. Touch events on the same buttons run apart from clicks. On press they
 * disable every other control, and for the four arrows they also swap the d-pad image and block
 * pager swipes; release or cancel undoes this. onCreate picks a layout by screen height, loads the
 * d-pad bitmaps through static soft-reference caches and wires both listeners to all thirty
 * controls.
 */
package com.brarovex.btremoteclient;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;

public class DpadActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Package-visible views looked up in onCreate; the top arrow starts disabled and the bottom
     * arrow enabled.
     */
    ImageView bottomArrow;
    RelativeLayout dpadControlView;
    ImageView topArrow;
    CustomScrollView scrollView;
    /**
     * Decoded d-pad bitmaps are kept in static soft references, so later instances of this
     * activity reuse them instead of decoding the resources again, until the collector clears them.
     */
    private static SoftReference<Bitmap> downCache;
    /**
     * Static, so every instance writes to the stream from the last successful connect; it is null
     * until then, and onClick returns at once while it is null.
     */
    private static OutputStream commandStream;
    private static SoftReference<Bitmap> fourWaysCache;
    private static SoftReference<Bitmap> leftCache;
    private static SoftReference<Bitmap> rightCache;
    private static SoftReference<Bitmap> upCache;
    int contentHeight = 0;
    private Button backButton;
    private Bitmap downBitmap;
    private ImageButton downButton;
    private ImageButton forwardButton;
    private ImageView fourWaysView;
    private Bitmap fourWaysBitmap;
    private Button homeButton;
    private CommandBuilder commandBuilder;
    /**
     * The thirty clickable controls, filled in onCreate; setOthersEnabled walks this array to
     * disable or enable all but the pressed one.
     */
    private View[] controls;
    private Bitmap leftBitmap;
    private ImageButton leftButton;
    private Bitmap rightBitmap;
    private ImageButton rightButton;
    private Bitmap upBitmap;
    private ImageButton upButton;
    private ImageView okButton;
    private Button volumeUpButton;
    private Button volumeDownButton;
    private ImageView redButton;
    private ImageView greenButton;
    private ImageView blueButton;
    private ImageView yellowButton;
    private ImageButton playPauseButton;
    private ImageButton stopButton;
    private ImageButton nextButton;
    private ImageButton prevButton;
    private ImageButton rewindButton;
    private Button num0Button;
    private Button num1Button;
    private Button num2Button;
    private Button num3Button;
    private Button num4Button;
    private Button num5Button;
    private Button num6Button;
    private Button num7Button;
    private Button num8Button;
    private Button num9Button;
    private Button numEnterButton;
    /**
     * Ids passed to showPressedState by onTouch, from 1 to 30, with 0 meaning release; they are
     * not the key codes that onClick sends. Only 1 to 4 have their own case there.
     */
    private final int keyUp = 1;
    private final int keyRight = 2;
    private final int keyDown = 3;
    private final int keyLeft = 4;
    private final int keyOk = 5;
    private final int keyVolumeUp = 6;
    private final int keyVolumeDown = 7;
    private final int keyBack = 8;
    private final int keyHome = 9;
    private final int keyRed = 10;
    private final int keyGreen = 11;
    private final int keyBlue = 12;
    private final int keyYellow = 13;
    private final int keyPlayPause = 14;
    private final int keyStop = 15;
    private final int keyNext = 16;
    private final int keyPrev = 17;
    private final int keyForward = 18;
    private final int keyRewind = 19;
    private final int keyNum0 = 20;
    private final int keyNum1 = 21;
    private final int keyNum2 = 22;
    private final int keyNum3 = 23;
    private final int keyNum4 = 24;
    private final int keyNum5 = 25;
    private final int keyNum6 = 26;
    private final int keyNum7 = 27;
    private final int keyNum8 = 28;
    private final int keyNum9 = 29;
    private final int keyNumEnter = 30;


    /**
     * The instance bitmaps start empty, so onCreate fills each one from its static cache or from
     * resources.
     */
    public DpadActivity() {
        this.fourWaysBitmap = null;
        this.upBitmap = null;
        this.leftBitmap = null;
        this.rightBitmap = null;
        this.downBitmap = null;
    }

    /**
     * Fetches the shared output stream. On IOException the trace is printed and commandStream
     * keeps whatever value it had before, which may be null.
     */
    public static void connect() {
        try {
            commandStream = BluetoothConnection.getOutputStream();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Updates the screen for a press or release of view. Every key first disables all other
     * controls; key 0 undoes this, re-enables pager swipes and restores the neutral d-pad image.
     * Keys 1 to 4 also block swipes and show the matching arrow bitmap. Any other key, for example
     * 10 from the red button, leaves the other 29 controls disabled and changes nothing else until
     * the release call with 0.
     */
    private void showPressedState(final View view, final int key) {
        // Runs before the switch, so the release case has to enable the controls again after this
        // call disabled them.
        this.setOthersEnabled(view, false);
        switch (key) {
            default:
                return;
            // Release path, reached from onTouch on ACTION_UP or ACTION_CANCEL for any control,
            // including ones whose press never blocked swipes.
            case 0:
                CustomViewPager.setSwipeEnabled(true);
                this.fourWaysView.setImageBitmap(this.fourWaysBitmap);
                this.setOthersEnabled(view, true);
                break;
            // These labels are allowed because the fields are final with constant initializers,
            // which makes them compile-time constants.
            case keyUp:
                CustomViewPager.setSwipeEnabled(false);
                this.fourWaysView.setImageBitmap(this.upBitmap);
                break;
            case keyRight:
                CustomViewPager.setSwipeEnabled(false);
                this.fourWaysView.setImageBitmap(this.rightBitmap);
                break;
            case keyDown:
                CustomViewPager.setSwipeEnabled(false);
                this.fourWaysView.setImageBitmap(this.downBitmap);
                break;
            case keyLeft:
                CustomViewPager.setSwipeEnabled(false);
                this.fourWaysView.setImageBitmap(this.leftBitmap);
                break;
        }
    }

    /**
     * Compares by identity, so only the exact view passed in keeps its current enabled state; for
     * a view not in controls, all thirty change.
     */
    private void setOthersEnabled(final View view, final boolean enabled) {
        for (final View control : this.controls) {
            if (view != control) {
                control.setEnabled(enabled);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // No packet is built or sent before connect has supplied a stream.
        if (commandStream == null) {
            return;
        }
        // Clears the builder before each packet, so no key set by an earlier click carries over
        // into this one.
        commandBuilder.reset();
        // An IOException from write is caught and dropped, so a failed send gives no feedback and
        // the next click simply writes again.
        try {
            if (view == upButton) {
                // Each branch calls setKey with 0 as the first argument and a fixed code for its
                // button, then writes the builder's packet. Whether a branch returns or falls to
                // the end of the chain does not change the result.
                commandBuilder.setKey((byte)0, (byte)0x67);
                commandStream.write(commandBuilder.packet);
                return;
            }
            if (view == downButton) {
                commandBuilder.setKey((byte)0, (byte)0x6C);
                commandStream.write(commandBuilder.packet);
                return;
            }
            if (view == leftButton) {
                commandBuilder.setKey((byte)0, (byte)0x69);
                commandStream.write(commandBuilder.packet);
                return;
            }
            if (view == rightButton) {
                commandBuilder.setKey((byte)0, (byte)0x6A);
                commandStream.write(commandBuilder.packet);
                return;
            }
            if (view == okButton) {
                // The OK button and the numeric Enter button send the same code, 0x1C, so the
                // receiver cannot tell them apart.
                commandBuilder.setKey((byte)0, (byte)0x1C);
                commandStream.write(commandBuilder.packet);
                return;
            }
            if (view == volumeUpButton) {
                commandBuilder.setKey((byte)0, (byte)0x73);
                commandStream.write(commandBuilder.packet);
                return;
            }
            // Matching goes by object identity against the fields set in onCreate; a view that
            // matches no field is reset in the builder but sends nothing.
            if (view == volumeDownButton) {
                commandBuilder.setKey((byte) 0, (byte) 0x72);
                commandStream.write(commandBuilder.packet);
            } else if (view == backButton) {
                // Back and Home use the same codes, 0x9e and 0xac, as the back and home buttons of
                // PointActivity.
                commandBuilder.setKey((byte) 0, (byte) 0x9e);
                commandStream.write(commandBuilder.packet);
            } else if (view == homeButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xac);
                commandStream.write(commandBuilder.packet);
            } else if (view == redButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xbe);
                commandStream.write(commandBuilder.packet);
            } else if (view == greenButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xbf);
                commandStream.write(commandBuilder.packet);
            } else if (view == blueButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xc1);
                commandStream.write(commandBuilder.packet);
            } else if (view == yellowButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xc0);
                commandStream.write(commandBuilder.packet);
            } else if (view == playPauseButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xa4);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == stopButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xa6);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == prevButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xa5);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == nextButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xa3);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == rewindButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xa8);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == forwardButton) {
                commandBuilder.setKey((byte) 0, (byte) 0xd0);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num0Button) {
                // Digit codes run from 0x2 for 1 up to 0xa for 9, each one above the digit, so
                // num5 sends 0x6; 0 comes after 9 with 0xb.
                commandBuilder.setKey((byte) 0, (byte) 0xb);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num1Button) {
                commandBuilder.setKey((byte) 0, (byte) 0x2);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num2Button) {
                commandBuilder.setKey((byte) 0, (byte) 0x3);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num3Button) {
                commandBuilder.setKey((byte) 0, (byte) 0x4);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num4Button) {
                commandBuilder.setKey((byte) 0, (byte) 0x5);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num5Button) {
                commandBuilder.setKey((byte) 0, (byte) 0x6);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num6Button) {
                commandBuilder.setKey((byte) 0, (byte) 0x7);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num7Button) {
                commandBuilder.setKey((byte) 0, (byte) 0x8);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num8Button) {
                commandBuilder.setKey((byte) 0, (byte) 0x9);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == num9Button) {
                commandBuilder.setKey((byte) 0, (byte) 0xa);
                commandStream.write(commandBuilder.packet);
                return;
            } else if (view == numEnterButton) {
                commandBuilder.setKey((byte) 0, (byte) 0x1c);
                commandStream.write(commandBuilder.packet);
                return;
            }
        } catch (IOException ex) {
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // RemoteActivity.displayMetrics must already be set. Heights strictly between 854 and 1280
        // pixels get the hardware-key layout: 1024 takes it, while exactly 854 or 1280 fall to the
        // default layout.
        if (854 < RemoteActivity.displayMetrics.heightPixels && RemoteActivity.displayMetrics.heightPixels < 1280) {
            this.setContentView(R.layout.dpadcontrol_hardwarekey);
        }
        else {
            this.setContentView(R.layout.dpadcontrol);
        }
        dpadControlView = (RelativeLayout) this.findViewById(R.id.dpad_control_view);
        scrollView = (CustomScrollView) this.findViewById(R.id.dpad_scrollview);
        // The scroll view reports layout passes and vertical scroll offsets to listener objects
        // that each hold this activity.
        this.scrollView.getViewTreeObserver().
                addOnGlobalLayoutListener(new DpadLayoutListener(this));
        this.scrollView.setScrollListener(new DpadScrollListener(this));
        topArrow = (ImageView) this.findViewById(R.id.top_arrow);
        // Initial arrow state, set before any scroll callback runs.
        topArrow.setEnabled(false);
        bottomArrow = (ImageView) this.findViewById(R.id.bottom_arrow);
        bottomArrow.setEnabled(true);
        this.fourWaysView = (ImageView) this.findViewById(R.id.forways);
        // If any decode step throws IOException, the bitmaps after it stay null and the trace is
        // printed; the views are still looked up and wired below.
        try {
            // One variable is reused for every opened resource, so after the chain it refers only
            // to the last one opened.
            InputStream stream = null;
            // Each bitmap is decoded from resources only while its cache is absent or cleared.
            // Otherwise every activity takes it from the soft reference.
            if (this.fourWaysBitmap == null) {
                if (fourWaysCache != null) {
                    this.fourWaysBitmap = fourWaysCache.get();
                }
                if (this.fourWaysBitmap == null) {
                    stream = this.getResources().openRawResource(R.drawable.bg_btn_fourways);
                    this.fourWaysBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    // The cache is replaced only after a fresh decode, so a cleared reference is
                    // refilled here with the new bitmap.
                    fourWaysCache = new SoftReference<Bitmap>(this.fourWaysBitmap);
                }
            }
            if (this.upBitmap == null) {
                if (upCache != null) {
                    this.upBitmap = upCache.get();
                }
                if (this.upBitmap == null) {
                    stream = this.getResources().openRawResource(R.drawable.btn_fourways_up);
                    this.upBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    upCache = new SoftReference<Bitmap>(this.upBitmap);
                }
            }
            if (this.leftBitmap == null) {
                if (leftCache != null) {
                    this.leftBitmap = leftCache.get();
                }
                if (this.leftBitmap == null) {
                    stream = this.getResources().openRawResource(R.drawable.btn_fourways_left);
                    this.leftBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    leftCache = new SoftReference<Bitmap>(this.leftBitmap);
                }
            }
            if (this.rightBitmap == null) {
                if (rightCache != null) {
                    this.rightBitmap = rightCache.get();
                }
                if (this.rightBitmap == null) {
                    stream = this.getResources().openRawResource(R.drawable.btn_fourways_right);
                    this.rightBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                    rightCache = new SoftReference<Bitmap>(this.rightBitmap);
                }
            }
            if (this.downBitmap == null) {
                if (downCache != null) {
                    this.downBitmap = downCache.get();
                }
                if (this.downBitmap == null) {
                    stream = this.getResources().openRawResource(R.drawable.btn_fourways_down);
                    this.downBitmap = BitmapFactory.decodeStream(stream);
                    // Unlike the other branches, this stream is not closed here; the close after
                    // the chain covers it because it is the last one opened.
                    downCache = new SoftReference<Bitmap>(this.downBitmap);
                }
            }
            // Closes the most recently opened stream. When every bitmap came from a cache nothing
            // was opened and stream is null; when only the down bitmap was cached, an earlier
            // stream that was already closed is closed again.
            if (stream != null) {
                stream.close();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        // Each id must exist in the chosen layout with the cast type; a missing one leaves its
        // field null, and the listener setup below then throws NullPointerException.
        this.upButton = (ImageButton) this.findViewById(R.id.dpad_up);
        this.downButton = (ImageButton) this.findViewById(R.id.dpad_down);
        this.leftButton = (ImageButton) this.findViewById(R.id.dpad_left);
        this.rightButton = (ImageButton) this.findViewById(R.id.dpad_right);
        this.okButton = (ImageView) findViewById(R.id.dpad_ok);
        this.volumeUpButton = (Button) findViewById(R.id.dpad_volumeup);
        this.volumeDownButton = (Button) findViewById(R.id.dpad_volumedown);
        this.backButton = (Button) this.findViewById(R.id.dpad_back);
        this.homeButton = (Button) this.findViewById(R.id.dpad_home);
        this.redButton = (ImageView) this.findViewById(R.id.dpad_red);
        this.greenButton = (ImageView) this.findViewById(R.id.dpad_green);
        this.blueButton = (ImageView) findViewById(R.id.dpad_blue);
        this.yellowButton = (ImageView) findViewById(R.id.dpad_yellow);
        this.playPauseButton = (ImageButton) findViewById(R.id.dpad_play_pause);
        this.stopButton = (ImageButton) findViewById(R.id.dpad_stop);
        this.prevButton = (ImageButton) findViewById(R.id.dpad_prev);
        this.nextButton = (ImageButton) findViewById(R.id.dpad_next);
        this.rewindButton = (ImageButton) findViewById(R.id.dpad_rewind);
        this.forwardButton = (ImageButton) findViewById(R.id.dpad_forward);

        this.num0Button = (Button) findViewById(R.id.dpad_num_0);
        this.num1Button = (Button) findViewById(R.id.dpad_num_1);
        this.num2Button = (Button) findViewById(R.id.dpad_num_2);
        this.num3Button = (Button) findViewById(R.id.dpad_num_3);
        this.num4Button = (Button) findViewById(R.id.dpad_num_4);
        this.num5Button = (Button) findViewById(R.id.dpad_num_5);
        this.num6Button = (Button) findViewById(R.id.dpad_num_6);
        this.num7Button = (Button) findViewById(R.id.dpad_num_7);
        this.num8Button = (Button) findViewById(R.id.dpad_num_8);
        this.num9Button = (Button) findViewById(R.id.dpad_num_9);
        this.numEnterButton = (Button) findViewById(R.id.dpad_num_enter);

        // Order here does not matter to setOthersEnabled, but the array must hold every control
        // that onTouch handles, so that a press disables all the rest.
        this.controls = new View[] {
                this.upButton,
                this.downButton,
                this.leftButton,
                this.rightButton,
                this.okButton,
                this.volumeUpButton,
                this.volumeDownButton,
                this.backButton,
                this.homeButton,
                this.redButton,
                this.greenButton,
                this.blueButton,
                this.yellowButton,
                this.playPauseButton,
                this.stopButton,
                this.prevButton,
                this.nextButton,
                this.rewindButton,
                this.forwardButton,
                this.num0Button,
                this.num1Button,
                this.num2Button,
                this.num3Button,
                this.num4Button,
                this.num5Button,
                this.num6Button,
                this.num7Button,
                this.num8Button,
                this.num9Button,
                this.numEnterButton
        };
        // Every control gets both listeners: onClick sends the key packet and onTouch updates the
        // pressed state.
        this.upButton.setOnClickListener(this);
        this.downButton.setOnClickListener(this);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        this.volumeUpButton.setOnClickListener(this);
        this.volumeDownButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.redButton.setOnClickListener(this);
        this.greenButton.setOnClickListener(this);
        this.blueButton.setOnClickListener(this);
        this.yellowButton.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.stopButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.rewindButton.setOnClickListener(this);
        this.forwardButton.setOnClickListener(this);
        this.num0Button.setOnClickListener(this);
        this.num1Button.setOnClickListener(this);
        this.num2Button.setOnClickListener(this);
        this.num3Button.setOnClickListener(this);
        this.num4Button.setOnClickListener(this);
        this.num5Button.setOnClickListener(this);
        this.num6Button.setOnClickListener(this);
        this.num7Button.setOnClickListener(this);
        this.num8Button.setOnClickListener(this);
        this.num9Button.setOnClickListener(this);
        this.numEnterButton.setOnClickListener(this);
        // onTouch always returns false, so after it runs the view still handles the touch itself
        // and fires onClick on release.
        this.upButton.setOnTouchListener(this);
        this.downButton.setOnTouchListener(this);
        this.leftButton.setOnTouchListener(this);
        this.rightButton.setOnTouchListener(this);
        this.okButton.setOnTouchListener(this);
        this.volumeUpButton.setOnTouchListener(this);
        this.volumeDownButton.setOnTouchListener(this);
        this.backButton.setOnTouchListener(this);
        this.homeButton.setOnTouchListener(this);
        this.redButton.setOnTouchListener(this);
        this.greenButton.setOnTouchListener(this);
        this.blueButton.setOnTouchListener(this);
        this.yellowButton.setOnTouchListener(this);
        this.playPauseButton.setOnTouchListener(this);
        this.stopButton.setOnTouchListener(this);
        this.prevButton.setOnTouchListener(this);
        this.nextButton.setOnTouchListener(this);
        this.rewindButton.setOnTouchListener(this);
        this.forwardButton.setOnTouchListener(this);
        this.num0Button.setOnTouchListener(this);
        this.num1Button.setOnTouchListener(this);
        this.num2Button.setOnTouchListener(this);
        this.num3Button.setOnTouchListener(this);
        this.num4Button.setOnTouchListener(this);
        this.num5Button.setOnTouchListener(this);
        this.num6Button.setOnTouchListener(this);
        this.num7Button.setOnTouchListener(this);
        this.num8Button.setOnTouchListener(this);
        this.num9Button.setOnTouchListener(this);
        this.numEnterButton.setOnTouchListener(this);
        // setTranslationZ exists only from Lollipop on; the raised z draws the d-pad buttons and
        // image above sibling views in the same parent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.upButton.setTranslationZ(100.0f);
            this.downButton.setTranslationZ(100.0f);
            this.leftButton.setTranslationZ(100.0f);
            this.rightButton.setTranslationZ(100.0f);
            this.okButton.setTranslationZ(100.0f);
            this.fourWaysView.setTranslationZ(100.0f);
        }
        // Created last; clicks cannot reach onClick before onCreate returns, so the builder exists
        // when onClick first runs.
        this.commandBuilder = new CommandBuilder();
        this.contentHeight = 0;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back's down event skips the base handling and is reported as unhandled, so this
        // activity does not act on Back itself. Other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles only visuals. ACTION_DOWN maps the touched control to its id and calls
     * showPressedState, ACTION_UP and ACTION_CANCEL call it with 0, and every path returns false
     * so the click still goes through.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        // getAction is not masked, so moves and the pointer-down and pointer-up events of a second
        // finger land in default and change nothing.
        switch (motionEvent.getAction()) {
            default:
                return false;
            case MotionEvent.ACTION_DOWN:
                if (view == this.upButton) {
                    this.showPressedState(view, this.keyUp);
                    return false;
                }
                if (view == this.rightButton) {
                    this.showPressedState(view, this.keyRight);
                    return false;
                }
                if (view == this.downButton) {
                    this.showPressedState(view, this.keyDown);
                    return false;
                }
                if (view == this.leftButton) {
                    this.showPressedState(view, this.keyLeft);
                    return false;
                }
                // From here on the ids are above 4, so showPressedState only disables the other
                // controls and leaves the image and swipe state unchanged.
                if (view == this.okButton) {
                    this.showPressedState(view, this.keyOk);
                    return false;
                }
                if (view == this.volumeUpButton) {
                    this.showPressedState(view, this.keyVolumeUp);
                    return false;
                }
                if (view == this.volumeDownButton) {
                    this.showPressedState(view, this.keyVolumeDown);
                    return false;
                }
                if (view == this.backButton) {
                    this.showPressedState(view, this.keyBack);
                    return false;
                }
                if (view == this.homeButton) {
                    this.showPressedState(view, this.keyHome);
                    return false;
                }
                if (view == this.redButton) {
                    this.showPressedState(view, this.keyRed);
                    return false;
                }
                if (view == this.greenButton) {
                    this.showPressedState(view, this.keyGreen);
                    return false;
                }
                if (view == this.blueButton) {
                    this.showPressedState(view, this.keyBlue);
                    return false;
                }
                if (view == this.yellowButton) {
                    this.showPressedState(view, this.keyYellow);
                    return false;
                }
                if (view == this.playPauseButton) {
                    this.showPressedState(view, this.keyPlayPause);
                    return false;
                }
                if (view == this.stopButton) {
                    this.showPressedState(view, this.keyStop);
                    return false;
                }
                if (view == this.prevButton) {
                    this.showPressedState(view, this.keyPrev);
                    return false;
                }
                if (view == this.nextButton) {
                    this.showPressedState(view, this.keyNext);
                    return false;
                }
                if (view == this.rewindButton) {
                    this.showPressedState(view, this.keyRewind);
                    return false;
                }
                if (view == this.forwardButton) {
                    this.showPressedState(view, this.keyForward);
                    return false;
                }
                if (view == this.num0Button) {
                    this.showPressedState(view, this.keyNum0);
                    return false;
                }
                if (view == this.num1Button) {
                    this.showPressedState(view, this.keyNum1);
                    return false;
                }
                if (view == this.num2Button) {
                    this.showPressedState(view, this.keyNum2);
                    return false;
                }
                if (view == this.num3Button) {
                    this.showPressedState(view, this.keyNum3);
                    return false;
                }
                if (view == this.num4Button) {
                    this.showPressedState(view, this.keyNum4);
                    return false;
                }
                if (view == this.num5Button) {
                    this.showPressedState(view, this.keyNum5);
                    return false;
                }
                if (view == this.num6Button) {
                    this.showPressedState(view, this.keyNum6);
                    return false;
                }
                if (view == this.num7Button) {
                    this.showPressedState(view, this.keyNum7);
                    return false;
                }
                if (view == this.num8Button) {
                    this.showPressedState(view, this.keyNum8);
                    return false;
                }
                if (view == this.num9Button) {
                    this.showPressedState(view, this.keyNum9);
                    return false;
                }
                if (view == this.numEnterButton) {
                    this.showPressedState(view, this.keyNumEnter);
                    return false;
                }
                // A view matching none of the fields changes nothing on press.
                return false;
            // Both end the gesture the same way, so a touch that a parent such as the pager
            // cancels still re-enables all controls and swipes.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.showPressedState(view, 0);
                return false;
        }
    }
}
