/*
 * Binds a friend-invite row. It shows the sender's id first, then replaces it with the nickname
 * and head picture, either at once from the cache or later through a callback. The action view
 * reads "added" for accepted invites, or offers "accept" for incoming ones, routing the click to
 * the hosting activity with the row position in the tag.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.NewFriendsActivity;
import com.lorletec.ywtx.hx.chat.entity.InviteMessage;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class NewFriendsAdapter extends YouwoBaseAdapter<InviteMessage> {

    private NewFriendsActivity mAct;
    public NewFriendsAdapter(Context context, List<InviteMessage> datas, int layoutId) {
        super(context, datas, layoutId);
        // The adapter only works inside that activity, which also serves as the accept button's
        // click listener.
        mAct = (NewFriendsActivity)context;
    }

    @Override
    public void convert(final YouwoViewHolder holder, InviteMessage t, int position) {
        holder.setText(R.id.tv_nickname_new, t.getFrom());
        final String from = t.getFrom();
        // The sender id in the tag lets the late callback check that this view still shows the
        // same sender. The check compares references, so it passes only while the tag is still
        // this bind's string.
        holder.getView(R.id.tv_nickname_new).setTag(from);
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(t.getFrom()), false, new UserInfoManager.GetUserInfoExCallBack() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                if (holder.getView(R.id.tv_nickname_new).getTag() != from) {
                    return;
                }
                String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon,UpLoadingUtils.HEAD);
                holder.setImageURL(mContext, R.id.iv_header_new, url);
                holder.setText(R.id.tv_nickname_new, userInfo.nickname);
            }

            @Override
            public void onGetUserInfoError() {

            }
        });
        // When the profile is already cached it is applied here without waiting for the callback.
        if (userInfo != null) {
            String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon,UpLoadingUtils.HEAD);
            holder.setImageURL(mContext, R.id.iv_header_new, url);
            holder.setText(R.id.tv_nickname_new, userInfo.nickname);
        }

        // Clears a listener left on a recycled row, because only incoming invites attach one
        // again.
        holder.getView(R.id.tv_new_contact).setOnClickListener(null);
        if(t.getStatus() == InviteMessage.InviteMesageStatus.BEAGREED){
            holder.setText(R.id.tv_new_contact,"已添加");
            ((TextView)holder.getView(R.id.tv_new_contact)).setTextColor(Color.parseColor("#979797"));
            holder.setBackground(R.id.tv_new_contact, 0);

        }else if(t.getStatus()==InviteMessage.InviteMesageStatus.BEINVITEED){
            holder.setText(R.id.tv_new_contact, "接受");
            holder.getView(R.id.tv_new_contact).setOnClickListener(mAct);
            // The position tells the activity which invite in the list to accept.
            holder.getView(R.id.tv_new_contact).setTag(position);
        }else if(t.getStatus() == InviteMessage.InviteMesageStatus.AGREED){
            holder.setText(R.id.tv_new_contact,"已添加");
            ((TextView)holder.getView(R.id.tv_new_contact)).setTextColor(Color.parseColor("#979797"));
            holder.setBackground(R.id.tv_new_contact, 0);
        }
    }
}
