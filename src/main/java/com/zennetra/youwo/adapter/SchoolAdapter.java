package com.zennetra.youwo.adapter;

import android.content.Context;

import com.zennetra.youwo.R;

import java.util.List;

/**
 * School (or major) names matching what is typed; null shows nothing.
 */
public class SchoolAdapter extends YouwoBaseAdapter<String> {

    public SchoolAdapter(Context context, List<String> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(YouwoViewHolder holder, String t, int position) {
        holder.setText(R.id.tv_school_name, t);
    }
}
