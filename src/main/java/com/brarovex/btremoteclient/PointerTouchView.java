/*
 * Turns touches into pointer packets on a stream shared by all views and draws a fading trail of
 * touch points. onTouchEvent sends the packet, moves the current point into the released list, and
 * starts an InvalidateThread while running is false. onDraw fades and prunes released points as it
 * draws them, so the UI thread and that thread share the two synchronized lists.
 */
package com.brarovex.btremoteclient;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The pointer page's touch area. Each touch sends one pointer packet, its position multiplied by
 * the speed, with flagOne on down, flagTwo on move and flagFour on up. The finger's point stays in
 * activePoints; points it leaves behind go to releasedPoints and fade out on every draw.
 */
public class PointerTouchView extends View {
	/**
	 * Static, so the stream and speed set before or after a view exists apply to every view.
	 */
	private static OutputStream outputStream;
	/**
	 * Multiplies both coordinates in send; at 1.0 the raw touch position goes out.
	 */
	private static float speed = 1.0f;

	final PointerTouchHandler handler = new PointerTouchHandler(this);
	// Read by InvalidateThread, so the lists are synchronized.
	final List<TouchPoint> activePoints = Collections.synchronizedList(new ArrayList<TouchPoint>());
	final List<TouchPoint> releasedPoints = Collections.synchronizedList(new ArrayList<TouchPoint>());
	/**
	 * Tested on the UI thread before starting another InvalidateThread; volatile so a change made
	 * on another thread is seen here.
	 */
	volatile boolean running = false;

	/**
	 * One packet reused for every send; send resets it before setting the position, so no earlier
	 * flags remain.
	 */
	private final CommandPacket commandPacket = new CommandPacket();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixels per density unit: the display density at first, or densityDpi / 160 after setDensity,
	 * so 320 dpi gives 2 and the 16-unit radius draws at 32 px.
	 */
	private float scale;
	private boolean animating = false;

	public PointerTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scale = getResources().getDisplayMetrics().density;
	}

	public static void setOutputStream(OutputStream stream) {
		outputStream = stream;
	}

	public static void setSpeed(float newSpeed) {
		speed = newSpeed;
	}

	public final void setDensity(int densityDpi) {
		scale = densityDpi / 160f;
	}

	/**
	 * Shows or hides the highlight frame.
	 */
	public final void setAnimating(boolean animating) {
		this.animating = animating;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int flags;
		// ACTION_MASK strips the pointer index, so second-finger and cancel actions reach the
		// default case and are consumed without a packet or trail change.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				flags = commandPacket.flagOne;
				break;
			case MotionEvent.ACTION_MOVE:
				flags = commandPacket.flagTwo;
				break;
			case MotionEvent.ACTION_UP:
				flags = commandPacket.flagFour;
				break;
			default:
				return true;
		}
		send(event.getX(), event.getY(), flags);
		// The finger's last point joins the fading ones; a lifted finger leaves none active.
		releasedPoints.addAll(activePoints);
		activePoints.clear();
		if (flags != commandPacket.flagFour) {
			activePoints.add(new TouchPoint(this, event.getX(), event.getY()));
		}
		if (!running) {
			new InvalidateThread(this).start();
		}
		invalidate();
		return true;
	}

	private void send(float x, float y, int flags) {
		// With no stream the packet is skipped, but onTouchEvent still updates and draws the
		// trail.
		if (outputStream == null) {
			return;
		}
		commandPacket.reset();
		// With speed 1.5 a touch at 10,20 is sent as 15,30.
		commandPacket.setPosition(x * speed, y * speed, flags);
		// A failed write is dropped, as for the key packets.
		try {
			outputStream.write(commandPacket.buffer);
		} catch (IOException e) {
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = 16 * scale;
		paint.setColor(Color.WHITE);
		// Iterating a synchronizedList needs its own lock held, or the other thread could change
		// the list mid-loop.
		synchronized (activePoints) {
			for (TouchPoint point : activePoints) {
				paint.setAlpha(point.alpha);
				canvas.drawCircle(point.x, point.y, radius, paint);
			}
		}
		// Each draw fades a released point by a tenth, so it is gone after ten draws.
		synchronized (releasedPoints) {
			// The iterator's remove is the only way to drop a point during this loop without a
			// ConcurrentModificationException.
			for (Iterator<TouchPoint> it = releasedPoints.iterator(); it.hasNext();) {
				TouchPoint point = it.next();
				point.alpha -= 26;
				if (point.alpha <= 0) {
					it.remove();
				} else {
					paint.setAlpha(point.alpha);
					canvas.drawCircle(point.x, point.y, radius, paint);
				}
			}
		}
		// Drawn last, so the frame sits over the trail.
		if (animating) {
			paint.setColor(Color.YELLOW);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4 * scale);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
			// The paint is shared with the circles, so the fill style is restored for the next
			// draw; the color is reset at the top of onDraw.
			paint.setStyle(Paint.Style.FILL);
		}
	}
}
