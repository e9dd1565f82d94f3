package com.zennetra.youwo.pulltorefresh.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view (a list) with pull-to-refresh: dragging down at its top far enough and letting go starts
 * a refresh (onPullDownToRefresh), dragging up at its end starts a load (onPullUpToRefresh). The
 * owner ends them with onPullDownRefreshComplete and onPullUpRefreshComplete. Pull-down is on and
 * pull-up off until set otherwise; with scroll loading on, reaching the end loads by itself.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeader;
    private final TextView mFooter;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    /** +1 while pulling down at the top, -1 while pulling up at the end, 0 otherwise. */
    private int mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * density);
        mHeader = indicator(context, density);
        mFooter = indicator(context, density);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView indicator(Context context, float density) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        view.setPadding(0, padding, 0, padding);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its very top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the content shows its very end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void onPullDownRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        mLoading = false;
        mFooter.setVisibility(GONE);
    }

    /**
     * Starts a refresh as if the user had pulled: down (onPullDownToRefresh) or, with pullDown
     * false, up (onPullUpToRefresh), after delayMillis. smoothScroll is accepted for callers; the
     * indicator simply appears.
     */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis, final boolean pullDown) {
        // A Handler rather than postDelayed: a view not yet attached would hold the task back.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pullDown) {
                    startRefreshing();
                } else {
                    startLoading();
                }
            }
        }, Math.max(0, delayMillis));
    }

    /** For subclasses whose content reached its end while scroll loading is on. */
    protected void onReachedEnd() {
        if (mScrollLoadEnabled && !mLoading) {
            startLoading();
        }
    }

    private void startRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(VISIBLE);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    private void startLoading() {
        if (mLoading) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mFooter.setVisibility(VISIBLE);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (dy > mTouchSlop && mPullRefreshEnabled && !mRefreshing && isReadyForPullDown()) {
                    mPulling = 1;
                } else if (-dy > mTouchSlop && mPullLoadEnabled && !mLoading && isReadyForPullUp()) {
                    mPulling = -1;
                }
                return mPulling != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPulling == 0) {
            return super.onTouchEvent(event);
        }
        float distance = (event.getY() - mDownY) * mPulling;
        TextView indicator = mPulling > 0 ? mHeader : mFooter;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                indicator.setVisibility(VISIBLE);
                if (mPulling > 0) {
                    indicator.setText(distance > mTriggerDistance ? "松开刷新" : "下拉刷新");
                } else {
                    indicator.setText(distance > mTriggerDistance ? "松开加载更多" : "上拉加载更多");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pulling = mPulling;
                mPulling = 0;
                indicator.setVisibility(GONE);
                if (event.getAction() == MotionEvent.ACTION_UP && distance > mTriggerDistance) {
                    if (pulling > 0) {
                        startRefreshing();
                    } else {
                        startLoading();
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
