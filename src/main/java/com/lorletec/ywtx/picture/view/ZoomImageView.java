/*
 * Shows a picture through an image matrix that fitToView resets to a centred fit and zoomBy scales
 * within one to four times that fit. A ScaleGestureDetector drives pinch zoom, and a
 * GestureDetector handles taps, double taps, drags and long presses. Every change to the matrix
 * runs keepInBounds before setImageMatrix, so the picture never drifts off the view. mBaseScale,
 * set only by fitToView, is the floor for zooming and the yardstick for isZoomed. onTouchEvent
 * uses isZoomed to decide whether the parent may take the gesture.
 */
package com.lorletec.ywtx.picture.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.zennetra.youwo.view.mylistener.PreviewHeadeImageListener;

/**
 * A picture viewer: the picture fits the view, pinching zooms it (up to four times), a zoomed
 * picture can be dragged, a double tap zooms in twice or back out, and a single tap tells the
 * PreviewHeadeImageListener to close the viewer. While the picture is not zoomed, sideways drags
 * are left to the ViewPager around it. A caller that sets another scale type keeps it until the
 * first zoom gesture.
 */
public class ZoomImageView extends ImageView {

    /**
     * Relative to the fitted scale, not absolute: a fit of 0.5 allows zooming up to 2.0.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Scratch buffer for Matrix.getValues, reused to avoid allocating on every gesture.
     */
    private final float[] mValues = new float[9];
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Scale at which the whole picture fits; zoomBy never goes below it, and isZoomed compares
     * against it.
     */
    private float mBaseScale = 1f;
    private PreviewHeadeImageListener mPreviewListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matrix mode is what lets setImageMatrix take effect; fitToView runs automatically only
        // while the type is MATRIX.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPreviewListener != null) {
                    mPreviewListener.backHomePager();
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fitToView();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (isZoomed()) {
                    // The distances are previous minus current position, so they are negated to
                    // move the picture with the finger.
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    keepInBounds();
                    setImageMatrix(mMatrix);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onLongPressed();
            }
        });
    }

    public void setPreviewHeadeImageListener(PreviewHeadeImageListener listener) {
        mPreviewListener = listener;
    }

    /**
     * Called on a long press; subclasses pass it on.
     */
    protected void onLongPressed() {
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refitting only in matrix mode lets a caller's own scale type stand until zoomBy switches
        // it.
        if (getScaleType() == ScaleType.MATRIX) {
            fitToView();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (getScaleType() == ScaleType.MATRIX) {
            fitToView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is zero and fitToView returns early, so the fit is redone here
        // once the view has a size.
        if (getScaleType() == ScaleType.MATRIX) {
            fitToView();
        }
    }

    /**
     * Without a picture the view takes no touches, so a view under it gets them.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // Leaving a view without a picture to the default handling lets the touch fall
            // through.
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed or pinching, the parent (the ViewPager) is kept from intercepting, so
            // drags pan the picture instead of turning the page.
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        return true;
    }

    private boolean isZoomed() {
        if (getScaleType() != ScaleType.MATRIX) {
            return false;
        }
        mMatrix.getValues(mValues);
        // The 1% margin counts a picture zoomed back to its fit, with float rounding, as not
        // zoomed.
        return mValues[Matrix.MSCALE_X] > mBaseScale * 1.01f;
    }

    /**
     * Centres the whole picture in the view at the largest scale that fits.
     */
    private void fitToView() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // Example: a 1000x500 picture in a 500x500 view gives min(0.5, 1.0) = 0.5, drawn 500x250
        // and moved down by (500 - 250) / 2 = 125.
        mBaseScale = Math.min(getWidth() / dw, getHeight() / dh);
        mMatrix.reset();
        mMatrix.postScale(mBaseScale, mBaseScale);
        mMatrix.postTranslate((getWidth() - dw * mBaseScale) / 2, (getHeight() - dh * mBaseScale) / 2);
        setImageMatrix(mMatrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Switching the scale type here is what ends a caller's scale type at the first zoom.
            setScaleType(ScaleType.MATRIX);
            fitToView();
        }
        mMatrix.getValues(mValues);
        float current = mValues[Matrix.MSCALE_X];
        // The clamp keeps the scale between the fit and four times the fit. Example: base 0.5,
        // current 1.8, factor 1.5 gives 2.7, clamped to 2.0, so the applied factor is 2.0 / 1.8,
        // about 1.11.
        float target = Math.max(mBaseScale, Math.min(current * factor, mBaseScale * MAX_ZOOM));
        float applied = target / current;
        // Scaling about the focus keeps the point under the fingers, or under the double tap, in
        // place.
        mMatrix.postScale(applied, applied, focusX, focusY);
        keepInBounds();
        setImageMatrix(mMatrix);
    }

    /**
     * A picture wider (taller) than the view may not leave a gap at either side; a smaller one is
     * centred.
     */
    private void keepInBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The picture's own bounds mapped through the matrix give where it is drawn in view
        // coordinates.
        mMatrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            // Example: a 300px-wide picture in a 500px view with left edge at 50 moves by (500 -
            // 300) / 2 - 50 = 50.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
