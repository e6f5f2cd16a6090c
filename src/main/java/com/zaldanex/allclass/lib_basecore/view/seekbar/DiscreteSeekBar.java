package com.zaldanex.allclass.lib_basecore.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek bar over whole values from min to max: a track, the part up to the progress in
 * the accent colour, and a round thumb. Touching or dragging the track moves the thumb and
 * reports fromUser=true; setProgress reports fromUser=false.
 */
public class DiscreteSeekBar extends View {

    private static final int TRACK_COLOR = 0xFFDDDDDD;
    private static final int PROGRESS_COLOR = 0xFFFF5A8C;
    private static final float TRACK_HEIGHT_DP = 2f;
    private static final float THUMB_RADIUS_DP = 8f;
    private static final float THUMB_PRESSED_RADIUS_DP = 10f;

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private OnProgressChangeListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float trackHeight;
    private final float thumbRadius;
    private final float thumbPressedRadius;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        trackHeight = TRACK_HEIGHT_DP * density;
        thumbRadius = THUMB_RADIUS_DP * density;
        thumbPressedRadius = THUMB_PRESSED_RADIUS_DP * density;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getMin() {
        return min;
    }

    /** Raises max to min if needed and clamps the progress into the new range, silently. */
    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        clampProgress();
    }

    public int getMax() {
        return max;
    }

    /** Lowers min to max if needed and clamps the progress into the new range, silently. */
    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        clampProgress();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clamped to min..max. Every call reports to the listener with fromUser=false, even when the
     * value is unchanged, so a listener can follow the thumb after the range changed.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress, false);
        }
    }

    /** The thumb's current bounds in this view's coordinates. */
    public Rect getThumbRect() {
        float radius = isPressed() ? thumbPressedRadius : thumbRadius;
        float cx = getThumbCenterX();
        float cy = getHeight() / 2f;
        return new Rect((int) (cx - radius), (int) (cy - radius), (int) (cx + radius),
                (int) (cy + radius));
    }

    /** Not reported to the listener, like a range change itself. */
    private void clampProgress() {
        progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    /** The track runs between the thumb's centre at min and at max. */
    private float getTrackStart() {
        return getPaddingLeft() + thumbPressedRadius;
    }

    private float getTrackEnd() {
        return getWidth() - getPaddingRight() - thumbPressedRadius;
    }

    private float getThumbCenterX() {
        float fraction = max > min ? (progress - min) / (float) (max - min) : 0f;
        return getTrackStart() + fraction * Math.max(0f, getTrackEnd() - getTrackStart());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) Math.ceil(thumbPressedRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(wanted, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float start = getTrackStart();
        float end = Math.max(start, getTrackEnd());
        float thumbX = getThumbCenterX();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(trackHeight);
        paint.setColor(TRACK_COLOR);
        canvas.drawLine(start, cy, end, cy, paint);
        paint.setColor(PROGRESS_COLOR);
        canvas.drawLine(start, cy, thumbX, cy, paint);
        canvas.drawCircle(thumbX, cy, isPressed() ? thumbPressedRadius : thumbRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(thumbX, cy, trackHeight, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the thumb to the value nearest x, reporting fromUser=true when it changes. */
    private void trackTouch(float x) {
        float length = getTrackEnd() - getTrackStart();
        float fraction = length > 0 ? (x - getTrackStart()) / length : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        int value = min + Math.round(fraction * (max - min));
        invalidate();
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
