package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * Achievement rows: icon, name, description, reward and a status. In my own list (canObtain)
 * the status says 已领取 once the reward was taken (level 1), 领取 when the target is reached
 * (count at least num) and count/num before that; only 领取 is clickable, and its view carries
 * the AchievementInfo as its tag under R.id.tv_achievement_status for the click listener. In the
 * statistics list every row just says 已获得.
 */
public class MyAchievementAdapter extends YouwoBaseAdapter<AchievementInfo> {

    private final View.OnClickListener mOnClickListener;
    private final boolean mCanObtain;

    public MyAchievementAdapter(Context context, List<AchievementInfo> datas, View.OnClickListener onClickListener, boolean canObtain) {
        super(context, datas, R.layout.my_achievement_list_item);
        this.mOnClickListener = onClickListener;
        this.mCanObtain = canObtain;
    }

    @Override
    public void convert(YouwoViewHolder holder, AchievementInfo info, int position) {
        holder.setImageURL(R.id.iv_achievement, UpLoadingUtils.getAchievementUrl(info.icon))
                .setText(R.id.tv_achievement_name, info.taskName)
                .setText(R.id.tv_achievement_desc, info.desc)
                .setText(R.id.tv_achievement_reward, "+" + info.diamond + "钻石  +" + info.charm + "魅力");

        TextView status = holder.getView(R.id.tv_achievement_status);
        status.setTag(R.id.tv_achievement_status, null);
        status.setOnClickListener(null);
        status.setClickable(false);
        if (!mCanObtain) {
            status.setText("已获得");
        } else if (info.level == 1) {
            status.setText("已领取");
        } else if (info.count >= info.num) {
            status.setText("领取");
            status.setTag(R.id.tv_achievement_status, info);
            status.setOnClickListener(mOnClickListener);
        } else {
            status.setText(info.count + "/" + info.num);
        }
    }
}
