/*
 * Draws a grey ring with a red arc and a white thumb for curProcess out of maxProcess, and turns
 * touches into new values. The setters only store a value and invalidate, so onDraw clamps
 * whatever is stored. onTouchEvent works out the value from the finger's angle, redraws, and calls
 * the listener only when the value changed. While a finger is down, the parent is kept from taking
 * the gesture until the finger lifts or the gesture is cancelled.
 */
package com.obnebex.saaxplayer.AudioPlayer.Equalizer.Extera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial: the progress runs clockwise from the top, and touching or dragging on the ring
 * moves it to the finger's angle and reports the new value to the listener.
 */
public class CircleSeekBar extends View {

    public interface CircleSeekBarListener {
        void onProgressChanged(CircleSeekBar seekBar, int curValue);
    }

    private int maxProcess = 100;
    private int curProcess;
    private CircleSeekBarListener listener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public CircleSeekBar(Context context) {
        this(context, null);
    }

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and scaled by the screen density, so 6 dp is 18 px at
        // density 3.
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        ringPaint.setColor(Color.parseColor("#555555"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(6 * density);
        progressPaint.setColor(Color.parseColor("#B24242"));
        thumbPaint.setColor(Color.WHITE);
    }

    /**
     * The value may be set before the maximum; it is kept as given and only drawn within range.
     */
    public void setCurProcess(int curProcess) {
        this.curProcess = curProcess;
        invalidate();
    }

    public void setMaxProcess(int maxProcess) {
        this.maxProcess = maxProcess;
        invalidate();
    }

    public void setOnSeekBarChangeListener(CircleSeekBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // Inset by two stroke widths so that the stroke and the thumb, whose radius is 1.5
        // strokes, stay inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke * 2;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(ring, ringPaint);
        // The value is clamped to 0..maxProcess, so a stored value out of range draws as an empty
        // or a full ring; for example, 30 of 120 sweeps 90 degrees. A maximum of 0 or less draws
        // no arc and avoids dividing by zero.
        float sweep = maxProcess > 0 ? 360f * Math.max(0, Math.min(curProcess, maxProcess)) / maxProcess : 0;
        canvas.drawArc(ring, -90, sweep, false, progressPaint);
        // Canvas angles start at 3 o'clock and grow clockwise, so subtracting 90 puts the thumb at
        // the end of an arc that starts at the top.
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), stroke * 1.5f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
            // ACTION_DOWN falls through to here, so a single tap also sets the value, not only a
            // drag.
            case MotionEvent.ACTION_MOVE:
                // Angle clockwise from the top, 0 to 360 degrees.
                double degrees = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                if (degrees < 0) {
                    degrees += 360;
                }
                // Example: a touch straight right of the centre gives 90 degrees, which is 25 of
                // 100. A touch just left of the top gives nearly 360 degrees and rounds to
                // maxProcess.
                int value = (int) Math.round(degrees / 360 * maxProcess);
                if (value != curProcess) {
                    curProcess = value;
                    invalidate();
                    if (listener != null) {
                        listener.onProgressChanged(this, curProcess);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
