package com.zaldanex.allclass.lib_baseimage.fresco.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * SimpleDraweeView whose image can be zoomed by pinching or double-tapping, from 1x up to
 * MAX_SCALE, and moved with one finger while zoomed in. The zoom is a Matrix applied in onDraw
 * and kept so the image covers the view (or stays centred where it is smaller). A single tap
 * performs a click; a long press reaches the OnLongClickListener only when enabled through
 * setIsLongpressEnabled. A new controller (a new image) resets the zoom.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ZoomableController zoomableController = new ZoomableController();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private final RectF imageBounds = new RectF();

    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        init();
    }

    public ZoomableDraweeView(Context context) {
        super(context);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return performClick();
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (zoomableController.getScaleFactor() > 1f) {
                            zoomableController.matrix.reset();
                            invalidate();
                        } else {
                            zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                            float distanceY) {
                        if (zoomableController.getScaleFactor() <= 1f || scaleDetector.isInProgress()) {
                            return false;
                        }
                        zoomableController.matrix.postTranslate(-distanceX, -distanceY);
                        limitTranslation();
                        invalidate();
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        performLongClick();
                    }
                });
        gestureDetector.setIsLongpressEnabled(false);
    }

    /** When enabled, a long press calls the OnLongClickListener. Off by default. */
    public void setIsLongpressEnabled(boolean enabled) {
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    public ZoomableController getZoomableController() {
        return zoomableController;
    }

    @Override
    public void setController(DraweeController draweeController) {
        super.setController(draweeController);
        // Also called from the superclass constructors, before the fields are set.
        if (zoomableController != null) {
            zoomableController.matrix.reset();
            invalidate();
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float current = zoomableController.getScaleFactor();
        float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
        zoomableController.matrix.postScale(target / current, target / current, focusX, focusY);
        limitTranslation();
        invalidate();
    }

    /** Moves the zoomed image back so it covers the view, or centres it where it is smaller. */
    private void limitTranslation() {
        getHierarchy().getActualImageBounds(imageBounds);
        if (imageBounds.isEmpty()) {
            imageBounds.set(0, 0, getWidth(), getHeight());
        } else {
            imageBounds.offset(getPaddingLeft(), getPaddingTop());
        }
        zoomableController.matrix.mapRect(imageBounds);
        zoomableController.matrix.postTranslate(
                correction(imageBounds.left, imageBounds.right, getWidth()),
                correction(imageBounds.top, imageBounds.bottom, getHeight()));
    }

    private static float correction(float start, float end, float size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed or pinching, moves belong to this view and not to a scrolling parent.
        if (getParent() != null
                && (event.getPointerCount() > 1 || zoomableController.getScaleFactor() > 1f)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.concat(zoomableController.matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /** The zoom state of a ZoomableDraweeView. */
    public static class ZoomableController {
        private final Matrix matrix = new Matrix();
        private final float[] values = new float[9];

        /** The current zoom, 1 when not zoomed. */
        public float getScaleFactor() {
            matrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }
    }
}
