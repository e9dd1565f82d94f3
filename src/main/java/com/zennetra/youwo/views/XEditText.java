/*
 * An EditText that reports taps on its left or right compound drawable to optional listeners. When
 * a touch is released, the tap position is checked against the right drawable first and then the
 * left. If a listener fires, the event is consumed; otherwise normal text-field handling runs.
 */
package com.zennetra.youwo.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class XEditText extends EditText {

    private DrawableRightListener mRightListener;
    private DrawableLeftListener mLeftListener;

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("NewApi")
    public XEditText(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface DrawableLeftListener {
        void onDrawableLeftClick(View view);
    }


    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    /**
     * 左图标相对于EditText组件的位置
     */
    final int DRAWABLE_LEFT = 0;

    /**
     * 上图标相对于EditText组件的位置
     */
    final int DRAWABLE_TOP = 1;

    /**
     * 右图标相对于EditText组件的位置
     */
    final int DRAWABLE_RIGHT = 2;

    /**
     * 下图标相对于EditText组件的位置
     */
    final int DRAWABLE_BOTTOM = 3;


    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is checked. Down and move events always reach super, so focus and
        // cursor handling on press still happen.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The right drawable is tested first, so if the two hit zones overlap on a narrow
                // view the right listener wins.
                if (mRightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // The hit zone is a strip as wide as the drawable's bounds at the right edge,
                    // with padding ignored. For example, on a 400px view with a 48px icon, any x ≥
                    // 352 counts.
                    if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                        mRightListener.onDrawableRightClick(this);
                        // Returning true keeps super from seeing the release, so the tap on the
                        // icon does not also act as a click on the text.
                        return true;
                    }
                }
                if (mLeftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                    // The left hit zone mirrors the right one: x from 0 up to the drawable's bound
                    // width, 48px in the same example.
                    if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {
                        mLeftListener.onDrawableLeftClick(this);
                        return true;
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }
}
