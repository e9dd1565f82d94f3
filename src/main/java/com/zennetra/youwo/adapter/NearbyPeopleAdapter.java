/*
 * Binds a nearby-person cell. It writes the distance text and resizes the cell to a size computed
 * from the screen on each bind. It also fills in the last login time and the person's cached
 * profile: head picture, age, a sex colour and an optional voice-clip button wired to the shared
 * listener. When no profile is cached, the profile views are reset so a recycled cell shows
 * nothing stale.
 */
package com.zennetra.youwo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class NearbyPeopleAdapter extends YouwoBaseAdapter<NewVisitorBean> {

    private View.OnClickListener mOnClickListener;

    public NearbyPeopleAdapter(Context context, List<NewVisitorBean> datas, int layoutId, View.OnClickListener onClickListener) {
        super(context, datas, layoutId);
        mOnClickListener=onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, NewVisitorBean t, final int position) {
        // Above 1000 the value is divided by 1000 and shown as km, so 2500 shows 2500/1000
        // followed by "km". A value of exactly 1000 still shows as "1000m".
        if (t.distance > 1000) {
            holder.setText(R.id.tv_members_km, t.distance / 1000 + "km");
        } else {
            holder.setText(R.id.tv_members_km, t.distance + "m");
        }
        // Zero overrides the text set just above and leaves the distance blank.
        if (t.distance==0){
            holder.setText(R.id.tv_members_km, "");
        }
        RelativeLayout rootView = (RelativeLayout)holder.getView(R.id.ll_root);
        if ( rootView != null){
            // The adapter's context must be an Activity, or this cast throws.
            Point point = SizeUtils.autoGetWidthAndHeight((Activity) mContext,
                    10, 10, 2,5, 0.8f);
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.width  = point.x;// 设置宽度
            params.height = point.y;// 设置高度
            rootView.setLayoutParams(params);
        }
        // The login time is a string of seconds, scaled to milliseconds here. A non-numeric value
        // throws while binding.
        holder.setText(R.id.tv_time, Tools.formatDateTime(Long.parseLong(t.lastLoginTime) * 1000));
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(t.uid,false);
        if (userInfo != null) {
            String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon,UpLoadingUtils.HEAD);
            holder.setImageURL(mContext, R.id.iv_members_header, url);
            holder.setText(R.id.tv_age, UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
            if (userInfo.sex == 1) {
                holder.setBackground(R.id.tv_sex, R.color.color_0078ff);
            } else if (userInfo.sex == 2) {
                holder.setBackground(R.id.tv_sex, R.color.color_ff2ca9);
            } else {
                holder.setBackground(R.id.tv_sex, R.color.color_ff2ca9);
            }
            // The voice button needs both a clip and a non-zero length. Both views carry the
            // profile in their tag so the listener can play the clip.
            if(userInfo.audio!=0&&userInfo.audioLen!=0){
                holder.setVisible(R.id.rl_sound,View.VISIBLE);
                holder.setText(R.id.tv_sound_length, userInfo.audioLen + "\"");
                holder.setVisible(R.id.pb_rate,View.GONE);
                holder.setTag(R.id.rl_sound, userInfo);
                holder.setTag(R.id.tv_sound_length, userInfo);
                holder.setOnClick(R.id.rl_sound, mOnClickListener);
            }else{
                holder.setVisible(R.id.rl_sound,View.GONE);
            }
        } else {
            // Resets the recycled cell's head, age, sex colour and voice button until the profile
            // is available.
            holder.setImageURL(R.id.iv_members_header, null);
            holder.setText(R.id.tv_age, "");
            holder.setBackground(R.id.tv_sex, android.R.color.transparent);
            holder.setVisible(R.id.rl_sound,View.GONE);
        }
    }
}
