package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * The achievement wall of a profile: one icon per achievement the user owns. The list is kept by
 * reference; the page fills it and calls notifyDataSetChanged.
 */
public class AchievementWallAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AchievementInfo> mDatas;

    public AchievementWallAdapter(Context context, List<AchievementInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public AchievementInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.achievement_wall_item, parent, false);
        }
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_achievement);
        Tools.setImageLoader(UpLoadingUtils.getAchievementUrl(mDatas.get(position).icon), icon);
        return convertView;
    }
}
