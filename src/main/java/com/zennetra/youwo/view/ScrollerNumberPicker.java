/*
 * Draws the selected row and up to three rows on either side around the view's vertical centre,
 * shifted by a drag offset, and turns touch moves into changes of the selected index. mSelected
 * and mOffset are the shared state: setData, setDefault and the touch handler change them, and
 * onDraw reads them on the next frame. During a move, each time the offset passes half a row the
 * index steps by one and the offset shifts back by a row height. Lifting the finger zeroes the
 * offset, so the wheel rests on the current row.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A vertical wheel of texts with five rows in view; the middle row is the selection. While a
 * finger drags it the listener hears selecting(index, text); when the finger lifts the wheel
 * settles on a row and the listener hears endSelect(index, text). setDefault selects a row
 * without telling the listener. A disabled wheel ignores touches.
 */
public class ScrollerNumberPicker extends View {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    private static final int VISIBLE_ROWS = 5;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    /**
     * The height of one row in pixels, 40dp, which is 120 at density 3.
     */
    private final int mItemHeight;
    private ArrayList<String> mData = new ArrayList<String>();
    private int mSelected = 0;
    /**
     * The pixel distance the rows are drawn below their rest positions. The touch handler keeps it
     * near half a row or less, and it is 0 at rest.
     */
    private float mOffset = 0;
    private float mLastY;
    private boolean mEnable = true;
    private OnSelectListener mOnSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(density);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    /**
     * A null list shows an empty wheel. The selection is kept when it is still inside the list.
     */
    public void setData(ArrayList<String> data) {
        // The list is held as given, not copied, so later changes by the caller show after the
        // next invalidate.
        mData = data == null ? new ArrayList<String>() : data;
        if (mSelected >= mData.size()) {
            // For example, selection 7 with a new list of 5 rows moves to 4, and an empty list
            // gives 0.
            mSelected = Math.max(0, mData.size() - 1);
        }
        mOffset = 0;
        invalidate();
    }

    /**
     * An index outside the list is ignored.
     */
    public void setDefault(int index) {
        if (index >= 0 && index < mData.size()) {
            mSelected = index;
            mOffset = 0;
            invalidate();
        }
    }

    public String getSelectedText() {
        // Returns an empty string when there is no data, because mSelected is 0 then and get(0)
        // would throw.
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    public int getListSize() {
        return mData.size();
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default height is five rows, 200dp. An EXACTLY height replaces it, and an AT_MOST
        // bound can only shrink it.
        int height = mItemHeight * VISIBLE_ROWS;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The middle of the selected row is the view's centre, whatever height was measured.
        float center = getHeight() / 2f;
        // Half of ascent plus descent is negative. Subtracting it lowers the baseline, so each
        // text is vertically centred on its row's y.
        float textShift = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // Three rows on each side is one more than the five visible rows need, so a row sliding in
        // during a drag is already drawn.
        int half = VISIBLE_ROWS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            float y = center + i * mItemHeight + mOffset;
            // The value is 0 on the centre line and 1 at three rows away or more. For example, a
            // row one row off centre at rest gives 1/3, so its alpha is 255 * (1 - 0.7/3), about
            // 195.
            float distance = Math.min(1f, Math.abs(y - center) / (mItemHeight * half));
            mTextPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            mTextPaint.setAlpha((int) (255 * (1f - 0.7f * distance)));
            canvas.drawText(mData.get(index), getWidth() / 2f, y - textShift, mTextPaint);
        }
        canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled or empty wheel means the rest of that gesture is not
        // delivered here.
        if (!mEnable || mData.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Stops an enclosing scroll view from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down brings earlier rows to the middle.
                while (mOffset > mItemHeight / 2f && mSelected > 0) {
                    mSelected--;
                    mOffset -= mItemHeight;
                }
                // With 120px rows, an offset of -130 passes -60, so the index rises by one and the
                // offset becomes -10. A fast move can step several rows in one event.
                while (mOffset < -mItemHeight / 2f && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += mItemHeight;
                }
                // At either end the drag may not pull past the last row, so any offset toward the
                // missing rows is dropped.
                if (mSelected == 0 && mOffset > 0 || mSelected == mData.size() - 1 && mOffset < 0) {
                    mOffset = 0;
                }
                if (mOnSelectListener != null) {
                    // This fires on every move event, even when the index did not change.
                    mOnSelectListener.selecting(mSelected, getSelectedText());
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps to the current row without animation, and endSelect reports the
                // row that was under the centre when the finger lifted.
                mOffset = 0;
                invalidate();
                if (mOnSelectListener != null) {
                    mOnSelectListener.endSelect(mSelected, getSelectedText());
                }
                break;
            default:
                break;
        }
        return true;
    }
}
