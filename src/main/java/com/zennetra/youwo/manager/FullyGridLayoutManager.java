/*
 * A GridLayoutManager that refuses vertical scrolling, so an enclosing scroll container does all
 * the vertical scrolling.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在 ScrollView 里的网格：本身不纵向滚动，高度按内容全部展开（wrap_content 时）。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
