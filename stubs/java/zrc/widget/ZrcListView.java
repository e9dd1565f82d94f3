/*
 * Stand-in for the zrc-widget library's ZrcListView: a ListView with pull-to-refresh and load-more.
 * refresh(), or pulling down at the top of the list, starts a refresh, which the app ends with
 * setRefreshSuccess or setRefreshFail. After startLoadMore(), reaching the end of the list starts a
 * load, which the app ends with setLoadMoreSuccess; stopLoadMore() turns loading more off. The start
 * listeners run on the main thread; the header and footer are drawn over the list while active.
 */
package zrc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

public class ZrcListView extends ListView {
    public interface OnStartListener {
        void onStart();
    }

    public interface OnItemClickListener {
        void onItemClick(ZrcListView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(ZrcListView parent, View view, int position, long id);
    }

    private static final long MESSAGE_TIME = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideHeader = () -> showHeader(null);
    private SimpleHeader header;
    private SimpleFooter footer;
    private String headerText;
    private OnStartListener refreshListener;
    private OnStartListener loadMoreListener;
    private boolean refreshing;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private int topInAnim;
    private int bottomInAnim;
    private int lastFirst = -1;
    private int lastLast = -1;
    private float downY = -1;
    private boolean pulled;

    public ZrcListView(Context context) {
        super(context);
    }

    public ZrcListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZrcListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadable(SimpleHeader header) {
        this.header = header;
    }

    public void setFootable(SimpleFooter footer) {
        this.footer = footer;
    }

    /** The animation for a row scrolling in at the top. */
    public void setItemAnimForTopIn(int animRes) {
        topInAnim = animRes;
    }

    /** The animation for a row scrolling in at the bottom. */
    public void setItemAnimForBottomIn(int animRes) {
        bottomInAnim = animRes;
    }

    public void setOnRefreshStartListener(OnStartListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreStartListener(OnStartListener listener) {
        loadMoreListener = listener;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(this, view, position, id));
    }

    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener((parent, view, position, id) -> listener.onItemLongClick(this, view, position, id));
    }

    /** Starts a refresh: shows the header and, posted to the main thread, calls the refresh listener. */
    public void refresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showHeader("正在刷新...");
        handler.post(() -> {
            if (refreshListener != null) {
                refreshListener.onStart();
            }
        });
    }

    public void setRefreshSuccess() {
        setRefreshSuccess("刷新成功");
    }

    public void setRefreshSuccess(String message) {
        endRefresh(message);
    }

    public void setRefreshFail() {
        setRefreshFail("刷新失败");
    }

    public void setRefreshFail(String message) {
        endRefresh(message);
    }

    private void endRefresh(String message) {
        refreshing = false;
        showHeader(message);
        handler.postDelayed(hideHeader, MESSAGE_TIME);
    }

    /** Turns loading more on: the load-more listener is called when the end of the list is shown. */
    public void startLoadMore() {
        loadMoreEnabled = true;
        handler.post(this::checkLoadMore);
    }

    /** Turns loading more off (no more data). */
    public void stopLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        invalidate();
    }

    /** Ends the current load; the next one starts when the end of the list is shown again. */
    public void setLoadMoreSuccess() {
        loadingMore = false;
        invalidate();
        handler.post(this::checkLoadMore);
    }

    private void checkLoadMore() {
        int count = getCount();
        if (loadMoreEnabled && !loadingMore && loadMoreListener != null && count > 0
                && getLastVisiblePosition() >= count - 1) {
            loadingMore = true;
            invalidate();
            handler.post(() -> loadMoreListener.onStart());
        }
    }

    private void showHeader(String text) {
        handler.removeCallbacks(hideHeader);
        headerText = text;
        invalidate();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        checkLoadMore();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        if (lastLast >= 0 && getChildCount() > 0) {
            if (first < lastFirst && topInAnim != 0) {
                getChildAt(0).startAnimation(AnimationUtils.loadAnimation(getContext(), topInAnim));
            }
            if (last > lastLast && bottomInAnim != 0) {
                getChildAt(getChildCount() - 1).startAnimation(AnimationUtils.loadAnimation(getContext(), bottomInAnim));
            }
        }
        lastFirst = first;
        lastLast = last;
        checkLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulled = false;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean atTop = getFirstVisiblePosition() == 0
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
                if (!refreshing && atTop && downY >= 0 && header != null
                        && event.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
                    pulled = true;
                    showHeader("松开刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulled) {
                    pulled = false;
                    refresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pulled) {
                    pulled = false;
                    showHeader(null);
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && headerText != null) {
            header.draw(canvas, getWidth(), 0, headerText);
        }
        if (footer != null && loadingMore) {
            footer.draw(canvas, getWidth(), getHeight() - footer.height(), "加载中...");
        }
    }
}
