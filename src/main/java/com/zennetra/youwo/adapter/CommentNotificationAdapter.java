/*
 * Fills one notification row from a chat message whose attributes describe a comment on an order.
 * It reads the order id, sender uid, reply flag, time and text from the message, then asks the
 * user and order managers for the matching objects, passing false to each lookup. The sender block
 * fills the nickname, a sex and age badge, and a clickable avatar. The order block shows either
 * the order's first picture or its description. The time and the comment text are set last, and
 * they do not depend on either lookup.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class CommentNotificationAdapter extends YouwoBaseAdapter<EMMessage> {

    /**
     * Click handler supplied by the caller and attached to the avatar. The avatar's tag carries
     * the sender uid, so one shared listener can tell which user was tapped.
     */
    private View.OnClickListener mOnClickListener;

    public CommentNotificationAdapter(Context context, List<EMMessage> datas, int layoutId, View.OnClickListener onClickListener) {
        super(context, datas, layoutId);
        mOnClickListener = onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, EMMessage message, int position) {
        // Each attribute has a default for when it is missing: "0" for the numeric ids, false for
        // the reply flag and "" for the strings.
        long orderId = Tools.safeParseLong(message.getStringAttribute("orderId", "0"));
        int fromUid = Tools.safeParseInt(message.getStringAttribute("fromUid", "0"));
        boolean isReply = message.getBooleanAttribute("isReply", false);
        String time = message.getStringAttribute("time", "");
        String content = message.getStringAttribute("content", "");

        // Both lookups may return null, for example when the user or order is not available yet;
        // each block below fills its views when its object exists and clears them otherwise.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(fromUid, false);
        OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        // The raw uid is set first as a fallback nickname. With fromUid 1234 the row reads "1234"
        // until a UserInfo exists, and then the real nickname replaces it.
        holder.setText(R.id.tv_massege_nick, "" + fromUid);
        if (null != userInfo) {
            holder.setText(R.id.tv_massege_nick, userInfo.nickname);
            holder.getView(R.id.ll_massege_sex_age_bg).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_notification_age, UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
            // Only sex 1 gets the male icon and background. Every other value, including an unset
            // one, gets the female look.
            if (userInfo.sex == 1) {// 男
                holder.setImageRes(R.id.iv_notification_sex,R.drawable.orderlist_male);
                holder.setBackground(R.id.ll_massege_sex_age_bg,R.drawable.orderlist_male_bg);
            } else {// 女
                holder.setImageRes(R.id.iv_notification_sex,R.drawable.orderlist_female);
                holder.setBackground(R.id.ll_massege_sex_age_bg,R.drawable.orderlist_female_bg);
            }

            // The avatar URL is built from the user's uid and icon with the small-picture head
            // type.
            holder.setImageURL(mContext, R.id.id_massege_item_image, UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD));
            holder.setOnClick(R.id.id_massege_item_image, mOnClickListener);
            holder.setTag(R.id.id_massege_item_image, userInfo.uid);
        } else {
            holder.setText(R.id.tv_notification_age, "");
            holder.getView(R.id.ll_massege_sex_age_bg).setVisibility(View.INVISIBLE);
            // With no user, the avatar image and its click handler are both removed, so a tap does
            // nothing.
            holder.setImageURL(R.id.id_massege_item_image, null);
            holder.setOnClick(R.id.id_massege_item_image, null);
        }
        if (null != orderInfo) {
            // An order with at least one picture shows the image and hides the description. An
            // order with a null or empty picture array shows the description instead.
            if (null != orderInfo.picture && orderInfo.picture.length != 0) {
                holder.getView(R.id.tv_news_notification_image).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_news_notification_discroption).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.tv_news_notification_image).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_news_notification_discroption).setVisibility(View.VISIBLE);
            }
            // The description text is set even when its view is hidden by the picture branch.
            holder.setText(R.id.tv_news_notification_discroption, orderInfo.desc);
            if (null != orderInfo.picture && orderInfo.picture.length > 0) {
                // Only the first picture is loaded, as a small detail-photo URL built from the
                // order owner's uid.
                holder.setImageURL(mContext, R.id.tv_news_notification_image, UpLoadingUtils.getSmallPicUrlFromType(orderInfo.uid, orderInfo.picture[0], UpLoadingUtils.DETALPHOTO));
            }
        } else {
            // With no order, the description view stays visible but is emptied, and the image view
            // is hidden.
            holder.getView(R.id.tv_news_notification_image).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_news_notification_discroption).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_news_notification_discroption, "");
        }
        holder.setText(R.id.tv_massege_time, Tools.formatDateTime(time));
        String digest = "";
        // A reply gets a prefix before the content. With isReply true and content "好", the row
        // reads "回复: 好".
        if (isReply == true) {
            digest += "回复: ";
        }
        digest += content;


        holder.setText(R.id.tv_massege_content, digest);
    }

}
