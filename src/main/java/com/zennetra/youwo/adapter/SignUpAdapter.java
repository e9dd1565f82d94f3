/*
 * Fills one row per chat message announcing that a user signed up for an order. The sender uid and
 * order id come from the message attributes and are resolved through the user and order managers,
 * which set the avatar, click target and texts.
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

import java.util.List;

public class SignUpAdapter extends YouwoBaseAdapter<EMMessage> {
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public SignUpAdapter(Context context, List<EMMessage> datas,
                         int layoutId, View.OnClickListener listener) {
        super(context, datas, layoutId);
        mContext = context;
        mOnClickListener = listener;
    }

    @Override
    public void convert(YouwoViewHolder holder, EMMessage item, int position) {
        // A missing attribute falls back to the string "0" before being parsed into an id.
        String strUid = item.getStringAttribute("fromUid", "0");
        String strOrderId = item.getStringAttribute("orderId", "0");

        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(strUid), false);
        OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(Tools.safeParseLong(strOrderId), false);

        // The row is cleared when the user is not found; the order text is set only when the order
        // is found as well, and cleared otherwise.
        if (userInfo != null) {
            String strIcon = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
            holder.setImageURL(mContext, R.id.id_say_hello_item_image, strIcon);
            holder.setOnClick(R.id.id_say_hello_item_image, mOnClickListener);
            // The tag carries the uid, so the one shared click listener can tell which avatar was
            // tapped.
            holder.setTag(R.id.id_say_hello_item_image, userInfo.uid);
            holder.setText(R.id.tv_order_op, userInfo.nickname + "报名了你的订单");
            if (orderInfo != null) {
                holder.setText(R.id.tv_older_hello_content, orderInfo.desc);
            } else {
                holder.setText(R.id.tv_older_hello_content, "");
            }
        } else {
            // Clearing every field keeps a recycled row from still showing the previous user.
            holder.setImageURL(mContext, R.id.id_say_hello_item_image, null);
            holder.setOnClick(R.id.id_say_hello_item_image, null);
            holder.setText(R.id.tv_order_op, "");
            holder.setText(R.id.tv_older_hello_content, "");
        }
    }
}
