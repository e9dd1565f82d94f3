/*
 * Grid adapter that turns an array of picture ids into thumbnails. Each cell's URL comes from
 * UpLoadingUtils, using the owner uid, the cell's id and the DETALPHOTO type, and
 * Tools.setImageLoader loads it into a SimpleDraweeView. The array is kept as passed in, so
 * changes the caller makes to its elements show on the next redraw.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

/**
 * The pictures of an appraisal as a grid: picture ids that all belong to the user uid. Null ids
 * give no cells.
 */
public class AppraiseManagerAdapter extends BaseAdapter {

    private final Context mContext;
    private final long[] mDatas;
    private final int mUid;

    public AppraiseManagerAdapter(Context context, long[] datas, int uid) {
        this.mContext = context;
        this.mDatas = datas;
        this.mUid = uid;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return mDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, so only a missing convertView is inflated. The picture URL is set
        // again on every call, which replaces whatever a reused cell showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.appraise_manager_grid_item, parent, false);
        }
        SimpleDraweeView picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_appraise_photo);
        Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(mUid, mDatas[position], UpLoadingUtils.DETALPHOTO), picture);
        return convertView;
    }
}
