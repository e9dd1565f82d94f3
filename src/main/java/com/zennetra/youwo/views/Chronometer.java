package com.zennetra.youwo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zennetra.youwo.R;

/**
 * A recording timer shown as seconds (5"). By default it counts up from 0; with the XML attribute
 * countDown="60" it counts down from 60 (the chat's voice limit). The TimeListener hears the
 * new value once a second until stop().
 */
public class Chronometer extends TextView {

    public interface TimeListener {
        void updateTime(int second);
    }

    private final int mCountDown;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TimeListener mTimeListener;
    private boolean mStarted;
    private int mSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            mSeconds = mCountDown > 0 ? mSeconds - 1 : mSeconds + 1;
            showSeconds();
            mHandler.postDelayed(this, 1000);
            if (mTimeListener != null) {
                mTimeListener.updateTime(mSeconds);
            }
        }
    };

    public Chronometer(Context context) {
        this(context, null);
    }

    public Chronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Chronometer);
        mCountDown = a.getInt(R.styleable.Chronometer_countDown, 0);
        a.recycle();
        mSeconds = mCountDown;
        showSeconds();
    }

    public void setTimeListner(TimeListener listener) {
        mTimeListener = listener;
    }

    /**
     * Starts again from 0 (or from the countdown value).
     */
    public void start() {
        mHandler.removeCallbacks(mTick);
        mSeconds = mCountDown;
        mStarted = true;
        showSeconds();
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean getStarted() {
        return mStarted;
    }

    private void showSeconds() {
        setText(mSeconds + "\"");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
