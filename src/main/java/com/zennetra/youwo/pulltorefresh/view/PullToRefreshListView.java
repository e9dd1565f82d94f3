/*
 * Gives PullToRefreshBase a plain ListView and answers its top and end checks from the list's
 * child positions. A scroll listener hands the end case to onReachedEnd, which loads only when
 * scroll loading is on.
 */
package com.zennetra.youwo.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh; with scroll loading on, scrolling to its last row loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The check runs only once scrolling settles, so a fling past the end loads only after it
        // stops.
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
                    onReachedEnd();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return isAtTop(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullUp() {
        return isAtEnd(getRefreshableView());
    }

    static boolean isAtTop(AbsListView list) {
        // An empty list, or one not yet laid out, counts as both at the top and at the end.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        // For example, with 8px top padding, a first child at top 8 is at the top, but one at top
        // 5 is not.
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    static boolean isAtEnd(AbsListView list) {
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last adapter row must be visible, with its bottom no lower than the height minus the
        // bottom padding.
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }
}
