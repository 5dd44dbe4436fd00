/*
 * Shows one bitmap fitted into the view and lets the user zoom and pan it. applyMatrix builds the
 * image matrix from three parts: base, which fits the image centred in the view; the user scale,
 * applied about the view centre; and the pan offset. Gesture callbacks and zoomTo change only
 * scale and pan and then call applyMatrix. fitToView rebuilds base whenever the image or the view
 * size changes.
 */
package com.fenvitec.armedcam_main.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and zooms: pinch to scale, double tap to zoom in or back out
 * (animated along a CurveInterpolator), drag to move while zoomed. A single tap goes to the
 * SingleTapListener, a long press to the long click listener.
 */
public class ImageViewTouch extends ImageView {
    /**
     * Pinch scale is clamped to the range 1..MAX_SCALE; a double tap at scale 1 zooms to
     * DOUBLE_TAP_SCALE.
     */
    static final float MAX_SCALE = 4f, DOUBLE_TAP_SCALE = 2f;
    static final int ZOOM_MS = 300;

    // cubic ease-out, the same on both axes
    final CurveInterpolator curve = new CurveInterpolator() {
        public double interpolateX(double time, double start, double change, double duration) {
            // t runs from -1 at time 0 to 0 at the end, so the result goes from start to start +
            // change. Halfway, at 150 of 300 ms, t is -0.5 and 1 + t^3 = 0.875, so 87.5% of the
            // change is already done.
            double t = time / duration - 1;
            return change * (t * t * t + 1) + start;
        }

        public double interpolateY(double time, double start, double change, double duration) {
            return interpolateX(time, start, change, duration);
        }
    };

    /**
     * 1 is the fitted size; while scale is 1, applyMatrix forces the pan back to 0.
     */
    float scale = 1f;
    Matrix base = new Matrix();
    float panX, panY;
    SingleTapListener singleTapListener;
    GestureDetector gestures;
    ScaleGestureDetector scaleGestures;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to see the taps, scrolls and long
                // presses that follow.
                return true;
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) singleTapListener.onSingleTap();
                return true;
            }

            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1 returns to 1; at 1 the image zooms to 2, centred on the tapped
                // point.
                zoomTo(scale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                return true;
            }

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    panX -= dx;
                    panY -= dy;
                    applyMatrix();
                }
                return true;
            }

            public void onLongPress(MotionEvent e) {
                performLongClick();
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            public boolean onScale(ScaleGestureDetector d) {
                // Example: scale 3 with a factor of 1.5 gives 4.5, which is clamped to 4;
                // shrinking stops at 1.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                applyMatrix();
                return true;
            }
        });
    }

    public void setSingleTapListener(SingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(new SimpleBitmapDrawable(bitmap));
        // A new image always starts unzoomed and centred.
        scale = 1f;
        panX = panY = 0;
        fitToView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    void fitToView() {
        base.reset();
        // With no image, or before layout, base stays the identity; the next onSizeChanged fits
        // it.
        if (getDrawable() == null || getWidth() == 0) return;
        float w = getDrawable().getIntrinsicWidth(), h = getDrawable().getIntrinsicHeight();
        if (w <= 0 || h <= 0) return;
        // Example: a 2000x1000 image in a 1000x800 view gives fit = min(0.5, 0.8) = 0.5, so the
        // image becomes 1000x500 and is moved down (800 - 500) / 2 = 150 to centre it.
        float fit = Math.min(getWidth() / w, getHeight() / h);
        base.postScale(fit, fit);
        base.postTranslate((getWidth() - w * fit) / 2, (getHeight() - h * fit) / 2);
        applyMatrix();
    }

    void applyMatrix() {
        if (scale == 1f) panX = panY = 0;
        Matrix m = new Matrix(base);
        m.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        m.postTranslate(panX, panY);
        setImageMatrix(m);
    }

    /** Animates the scale to target, moving the tapped point toward the middle. */
    void zoomTo(final float target, float x, float y) {
        final float startScale = scale, startX = panX, startY = panY;
        // Starting unzoomed, the pan brings the tapped point to the centre. With view width 1000,
        // a tap at x 700 and target 2, endX = (500 - 700) * 2 = -400. Scaling about the centre
        // moves 700 to 500 + 200 * 2 = 900, and the pan brings it back to 500. Zooming out aims
        // the pan back at 0.
        final float endX = target > 1f ? (getWidth() / 2f - x) * target : 0, endY = target > 1f ? (getHeight() / 2f - y) * target : 0;
        final long start = System.currentTimeMillis();
        post(new Runnable() {
            public void run() {
                // Capping t at ZOOM_MS makes the last frame land exactly on the curve's end
                // values; a frame at or past the end stops reposting.
                long t = Math.min(System.currentTimeMillis() - start, ZOOM_MS);
                scale = (float) curve.interpolateX(t, startScale, target - startScale, ZOOM_MS);
                panX = (float) curve.interpolateX(t, startX, endX - startX, ZOOM_MS);
                panY = (float) curve.interpolateY(t, startY, endY - startY, ZOOM_MS);
                applyMatrix();
                if (t < ZOOM_MS) postOnAnimation(this);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        // While a pinch is in progress, tap and drag handling is skipped, so a pinch is not also
        // taken as a scroll; returning true keeps the whole gesture coming to this view.
        if (!scaleGestures.isInProgress()) gestures.onTouchEvent(event);
        return true;
    }
}
