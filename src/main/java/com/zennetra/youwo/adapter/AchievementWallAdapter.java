package com.zennetra.youwo.adapter;

import android.content.Context;

import com.zennetra.youwo.R;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * The achievement wall of a profile: one icon per achievement the user owns. The list is kept by
 * reference; the page fills it and calls notifyDataSetChanged.
 */
public class AchievementWallAdapter extends YouwoBaseAdapter<AchievementInfo> {

    public AchievementWallAdapter(Context context, List<AchievementInfo> datas) {
        super(context, datas, R.layout.achievement_wall_item);
    }

    @Override
    public void convert(YouwoViewHolder holder, AchievementInfo info, int position) {
        holder.setImageURL(R.id.iv_achievement, UpLoadingUtils.getAchievementUrl(info.icon));
    }
}
