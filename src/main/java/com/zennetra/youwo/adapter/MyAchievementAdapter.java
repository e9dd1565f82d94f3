package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * Achievement rows: icon, name, description, reward and a status. In my own list (canObtain)
 * the status says 已领取 once the reward was taken (level 1), 领取 when the target is reached
 * (count at least num) and count/num before that; only 领取 is clickable, and its view carries
 * the AchievementInfo as its tag under R.id.tv_achievement_status for the click listener. In the
 * statistics list every row just says 已获得.
 */
public class MyAchievementAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<AchievementInfo> mDatas;
    private final View.OnClickListener mOnClickListener;
    private final boolean mCanObtain;

    public MyAchievementAdapter(Context context, List<AchievementInfo> datas, View.OnClickListener onClickListener, boolean canObtain) {
        this.mContext = context;
        this.mDatas = datas;
        this.mOnClickListener = onClickListener;
        this.mCanObtain = canObtain;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.my_achievement_list_item, parent, false);
        }
        AchievementInfo info = mDatas.get(position);
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_achievement);
        Tools.setImageLoader(UpLoadingUtils.getAchievementUrl(info.icon), icon);
        ((TextView) convertView.findViewById(R.id.tv_achievement_name)).setText(info.taskName);
        ((TextView) convertView.findViewById(R.id.tv_achievement_desc)).setText(info.desc);
        ((TextView) convertView.findViewById(R.id.tv_achievement_reward))
                .setText("+" + info.diamond + "钻石  +" + info.charm + "魅力");

        TextView status = (TextView) convertView.findViewById(R.id.tv_achievement_status);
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
        return convertView;
    }
}
