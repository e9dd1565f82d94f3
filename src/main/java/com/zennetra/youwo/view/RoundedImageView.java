/*
 * Clips the image to a rounded rectangle on every draw, and tints it darker from a press until its
 * release or cancel. The corner radius is fixed once in the constructor. The clip path and
 * rectangle are reused fields that each onDraw rebuilds from the current size, so no objects are
 * allocated per frame.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners that darkens while pressed. reset() takes the darkening
 * off again (callers do so when they handle the click).
 */
public class RoundedImageView extends ImageView {

    private final Path mClip = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The radius is 6dp in pixels, e.g. 18px at density 3.
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    public void reset() {
        clearColorFilter();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // SRC_ATOP lays a black of alpha 80 (about 31%) over the image's own pixels only,
                // so the transparent corners stay clear.
                setColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            default:
                break;
        }
        // The base class still gets every event, so click and long-click handling keeps working.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving before clipping lets restore() remove the clip, so nothing drawn after the image
        // is cut to the corners.
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
