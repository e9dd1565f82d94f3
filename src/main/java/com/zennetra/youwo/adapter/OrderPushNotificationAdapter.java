/*
 * Turns chat messages that carry an "orderId" attribute into order-notification list rows. convert
 * parses the id, fetches the order from OrderInfoManager's cache and then the poster's profile,
 * and fills the avatar, age and sex badge, description, distance, thumbnail and price through
 * YouwoViewHolder. When the order lookup returns null, the row is left unchanged. Avatar clicks go
 * to the listener given to the constructor, with a uid stored as the view's tag.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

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

public class OrderPushNotificationAdapter extends YouwoBaseAdapter<EMMessage> {

    private View.OnClickListener mOnClickListener;
    private Context mContext;

    public OrderPushNotificationAdapter(Context context, List<EMMessage> datas, int layoutID, View.OnClickListener onClickListener) {
        super(context, datas, layoutID);
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, EMMessage message, int position) {
        // Messages without the attribute fall back to "0" before Tools.safeParseLong parses it.
        String orderId_str = message.getStringAttribute("orderId", "0");
        long orderId = Tools.safeParseLong(orderId_str);
        OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        if (orderInfo != null) {
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);
            // The uid is a placeholder nickname until a profile is found.
            holder.setText(R.id.tv_massege_nick, "" + orderInfo.uid);
            if (userInfo != null) {
                holder.setText(R.id.tv_massege_nick, userInfo.nickname);
                Integer age = (int) UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday);
                holder.setText(R.id.tv_notification_age, "" + age);
                // Sex 1 gets the male icon and badge. Every other value gets the female ones.
                if (userInfo.sex == 1) {// 男
                    holder.setImageRes(R.id.iv_notification_sex, R.drawable.orderlist_male);
                    holder.setBackground(R.id.ll_massege_sex_age_bg, R.drawable.orderlist_male_bg);
                } else {// 女
                    holder.setImageRes(R.id.iv_notification_sex, R.drawable.orderlist_female);
                    holder.setBackground(R.id.ll_massege_sex_age_bg, R.drawable.orderlist_female_bg);
                }
                holder.setImageURL(mContext, R.id.id_massege_item_image, UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD));
                holder.setOnClick(R.id.id_massege_item_image, mOnClickListener);
                holder.setTag(R.id.id_massege_item_image, userInfo.uid);
            } else {
                // Without a profile, the age, sex icon, badge and avatar are cleared. The tag then
                // uses the order's uid, so the listener gets the poster uid in both cases.
                holder.setText(R.id.tv_notification_age, "");
                ((ImageView) holder.getView(R.id.iv_notification_sex)).setImageDrawable(null);
                holder.getView(R.id.ll_massege_sex_age_bg).setBackgroundResource(0);
                ((ImageView) holder.getView(R.id.id_massege_item_image)).setImageDrawable(null);
                holder.setOnClick(R.id.id_massege_item_image, mOnClickListener);
                holder.setTag(R.id.id_massege_item_image, orderInfo.uid);
            }
            // With pictures, the description goes to the first text view and the second is
            // INVISIBLE. Without pictures, this is reversed and the thumbnail is GONE.
            if (orderInfo.picture != null && orderInfo.picture.length != 0) {
                holder.getView(R.id.tv_news_notification_image).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_order_push_content_1).setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_order_push_content_2).setVisibility(View.INVISIBLE);
                holder.setText(R.id.tv_order_push_content_1, orderInfo.desc);
            } else {
                holder.getView(R.id.tv_news_notification_image).setVisibility(View.GONE);
                holder.getView(R.id.tv_order_push_content_1).setVisibility(View.INVISIBLE);
                holder.getView(R.id.tv_order_push_content_2).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_order_push_content_2, orderInfo.desc);
            }

            holder.setText(R.id.tv_order_push_distance, Tools.messageGetDistance(message));
            // The first picture is used as the thumbnail, at DETALPHOTO size.
            if (orderInfo.picture != null && orderInfo.picture.length > 0) {

                holder.setImageURL(mContext, R.id.tv_news_notification_image,
                        UpLoadingUtils.getSmallPicUrlFromType(orderInfo.uid, orderInfo.picture[0], UpLoadingUtils.DETALPHOTO));
            }
            int moneyType = orderInfo.moneyType;
            int money = orderInfo.money;
            // Type 1 shows "￥" and the amount divided by 100 with integer division, so 12666 shows
            // "￥126", and hides the icon. Type 2 shows the raw amount with the icon; of its two
            // text colors, the later forth_text_color_value_2 is the one that stays. Other types
            // leave the price as it was.
            if (moneyType == 1) {
                holder.setText(R.id.tv_order_push_money, "￥" + money / 100);
                holder.setTextColor(R.id.tv_order_push_money, mContext.getResources().getColor(R.color.main_duang_color));
                holder.setVisible(R.id.im_order_push_icon, View.GONE);

            } else if (moneyType == 2) {
                holder.setText(R.id.tv_order_push_money, "" + money);
                holder.setTextColor(R.id.tv_order_push_money, Color.parseColor("#3e2626"));
                holder.setVisible(R.id.im_order_push_icon, View.VISIBLE);
                holder.setTextColor(R.id.tv_order_push_money, mContext.getResources().getColor(R.color.forth_text_color_value_2));
            }
        }

    }
}
