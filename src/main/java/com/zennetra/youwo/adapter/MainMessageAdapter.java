package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.Date;
import java.util.List;

/**
 * The message tab's conversation list: head, name, digest of the last message, its time and the
 * unread count. Users are shown by nickname (or mark), groups by group name; the numeric system
 * conversations ("1" order push ... "8" group applications) by what they hold. The list is kept
 * by reference, so the owner refills it and calls notifyDataSetChanged.
 */
public class MainMessageAdapter extends YouwoBaseAdapter<EMConversation> {

    public MainMessageAdapter(Context context, List<EMConversation> conversations) {
        super(context, conversations, R.layout.main_message_item);
    }

    @Override
    public void convert(YouwoViewHolder holder, EMConversation conversation, int position) {
        SimpleDraweeView head = holder.getView(R.id.iv_avatar);
        TextView name = holder.getView(R.id.tv_nickname);
        TextView message = holder.getView(R.id.tv_message);
        TextView time = holder.getView(R.id.tv_time);
        TextView unread = holder.getView(R.id.unread_msg_number);

        String username = conversation.getUserName();
        head.getHierarchy().setPlaceholderImage(R.drawable.default_head);
        String systemName = systemName(username);
        if (systemName != null) {
            name.setText(systemName);
        } else if (conversation.isGroup() || conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            GroupInfo groupInfo = GroupInfoManager.instance.getGroupInfoById(username);
            name.setText(groupInfo != null ? groupInfo.groupName : username);
            if (groupInfo != null) {
                Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(groupInfo.createId, groupInfo.icon, UpLoadingUtils.GROUP_HEAD), head);
            }
        } else {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(username), false);
            if (userInfo != null) {
                name.setText(userInfo.mark != null && userInfo.mark.length() > 0 ? userInfo.mark : userInfo.nickname);
                Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD), head);
            } else {
                name.setText(username);
            }
        }

        EMMessage last = conversation.getLastMessage();
        if (last != null) {
            message.setText(CommonUtils.getMessageDigest(last, mContext));
            time.setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
        } else {
            message.setText("");
            time.setText("");
        }
        int count = conversation.getUnreadMsgCount();
        if (count > 0) {
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The names of the conversations the app makes up or the system sends from; null for others.
     */
    private String systemName(String username) {
        if ("1".equals(username)) {
            return mContext.getString(R.string.order_push_notification);
        } else if ("3".equals(username)) {
            return mContext.getString(R.string.comment_notification);
        } else if ("4".equals(username)) {
            return mContext.getString(R.string.say_hi_to_stranger);
        } else if ("5".equals(username)) {
            return "报名通知";
        } else if ("6".equals(username)) {
            return mContext.getString(R.string.consume_notification);
        } else if ("7".equals(username)) {
            return "推荐群组";
        } else if ("8".equals(username)) {
            return mContext.getString(R.string.join_group_apply);
        }
        return null;
    }
}
