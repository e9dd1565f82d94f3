/*
 * Minimal YouwoBaseAdapter subclass for an empty DemoBean item type, built from a context, items
 * and a layout ID.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import java.util.List;

public class YouwoDemoAdapter extends YouwoBaseAdapter<YouwoDemoAdapter.DemoBean> {

    public YouwoDemoAdapter(Context context, List<DemoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    /**
     * Binds nothing, so each row stays as inflated.
     */
    @Override
    public void convert(YouwoViewHolder holder, DemoBean t, int position) {

    }

    public class DemoBean {
    }
}
