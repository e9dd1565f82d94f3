/*
 * Binds one applicant row in an appointment list from the cached user info for the applicant's
 * uid. It shows avatar, nickname, age, a sex-colored badge and the apply time, and tapping the
 * avatar opens that user's profile.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class AppointListAdapter extends YouwoBaseAdapter<OrderApplyInfo> {

    public AppointListAdapter(Context context, List<OrderApplyInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(YouwoViewHolder holder, OrderApplyInfo orderApplyInfo, int position) {
        final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderApplyInfo.uid, false);
        // Not fetched yet: the row is filled when the fetched info arrives (onUserInfoUpdate).
        if (userInfo == null) {
            // Every field and the avatar click are cleared, so a recycled row cannot show or open
            // the previous user. The time is still set because it comes from the apply record
            // itself.
            holder.setImageURL(R.id.riv_header, null);
            holder.setText(R.id.tv_nick_name,"");
            holder.setText(R.id.tv_age,"");
            holder.setText(R.id.tv_time, Tools.formatDistime(orderApplyInfo.time));
            holder.setOnClick(R.id.riv_header, (View.OnClickListener) null);
            return;
        }
        String headUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid,userInfo.icon,UpLoadingUtils.HEAD);
        // A corner radius of 4 is added to the small head picture URL before loading.
        headUrl = UpLoadingUtils.addRadius(headUrl,4);
        Tools.setImageLoader(headUrl,(SimpleDraweeView)holder.getView(R.id.riv_header));
        holder.setText(R.id.tv_nick_name,userInfo.nickname);
        // Age is computed from the birthday and shown as bare number text.
        holder.setText(R.id.tv_age,UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday)+"");
        // Sex 2 colors the badge pink; any other value colors it blue.
        if (userInfo.sex == 2){
            holder.setBackground(R.id.tv_sex,R.color.color_ff2ca9);
        }else {
            holder.setBackground(R.id.tv_sex,R.color.color_0078ff);
        }

        holder.setText(R.id.tv_time, Tools.formatDistime(orderApplyInfo.time));
        // The listener captures this row's userInfo, so a tap opens that user's profile.
        holder.setOnClick(R.id.riv_header, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent menuIntent = new Intent(mContext, PersonInfoActivity.class);
                menuIntent.putExtra("showUID", userInfo.uid);
                mContext.startActivity(menuIntent);
            }
        });
    }
}
