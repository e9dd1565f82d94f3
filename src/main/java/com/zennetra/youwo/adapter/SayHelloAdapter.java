package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.zennetra.youwo.R;
import com.zennetra.youwo.im.utils.CommonUtils;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Each item is a user id. The row shows that user's cached profile and the last message of the
 * chat with them.
 */
public class SayHelloAdapter extends YouwoBaseAdapter<Integer>
{
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public SayHelloAdapter(Context context, List<Integer> datas, int layoutId, View.OnClickListener onClickListener)
    {
        super(context,datas,layoutId);
        this.mContext=context;
        this.mOnClickListener=onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, final Integer t,int position)
    {
        // The raw id is the nickname until cached user info is found. Without user info, nothing
        // else in the row is set.
        holder.setText(R.id.tv_older_hello_nick,""+t);
        UserInfo us= UserInfoManager.instance.getUserInfoById(t,false);
        if(us!=null) {
            String smallHeaderUrl = UpLoadingUtils.getSmallPicUrlFromType(us.uid,us.icon,UpLoadingUtils.HEAD);
            holder.setText(R.id.tv_older_hello_nick,us.nickname)
                    .setImageURL(mContext,R.id.id_say_hello_item_image,smallHeaderUrl);
            holder.setText(R.id.tv_age,""+UpdatePersonInfoUtils.parseAgeFromServer(us.birthday));
            holder.setOnClick(R.id.id_say_hello_item_image,mOnClickListener);
            holder.setTag(R.id.id_say_hello_item_image,us.uid);
            // Only sex 1 gets the male style. Both 2 and any other value get the female style.
            if (us.sex==1){
                holder.setBackground(R.id.ll_change,R.drawable.visitor_change_male);
                holder.setImageRes(R.id.iv_gender,R.drawable.orderlist_male);
            }else if (us.sex==2){
                holder.setBackground(R.id.ll_change,R.drawable.visitor_change_female);
                holder.setImageRes(R.id.iv_gender,R.drawable.orderlist_female);
            }else {
                holder.setBackground(R.id.ll_change,R.drawable.visitor_change_female);
                holder.setImageRes(R.id.iv_gender,R.drawable.orderlist_female);
            }

            int totalGround=us.honest;
            int olderFinish=us.tradeNum;
            if (olderFinish!=0){
                // The ratio is divided in float, so an int result is never truncated. Example:
                // honest 17, tradeNum 4 gives 4.25, shown as "4.3" after half-up rounding to one
                // decimal.
                double sincerityValue=(float)totalGround/olderFinish;
                BigDecimal bd = BigDecimal.valueOf(totalGround).divide(BigDecimal.valueOf(olderFinish), 1, BigDecimal.ROUND_HALF_UP);
                // The background level comes from the unrounded ratio, so 4.96 takes level four
                // but reads "5.0". A ratio below 1.0 takes level one.
                if (sincerityValue<2.0) {
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_one);
                } else if (sincerityValue>= 2.0&&sincerityValue<3.0) {
                    holder.setBackground(R.id.ll_sincerityValue_bg, R.drawable.sersencity_bg_two);
                }else if (sincerityValue>=3.0&&sincerityValue<4.0) {
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_three);
                }else if (sincerityValue>=4.0&&sincerityValue<5.0){
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_four);
                }else if (sincerityValue>=5.0){
                    holder.setBackground(R.id.ll_sincerityValue_bg,R.drawable.sersencity_bg_five);
                }
                holder.setText(R.id.tv_sincerityValue_value,"  "+bd);
            }else {
                // With zero trades the row shows the top level, 5.0, and no division is done.
                holder.setBackground(R.id.ll_sincerityValue_bg, R.drawable.sersencity_bg_five);
                holder.setText(R.id.tv_sincerityValue_value,"  5.0");
            }


            // Chat conversations are looked up by the user id as a string.
            EMConversation conversation = EMChatManager.getInstance().getConversation(t+"");
            EMMessage lastMessage=conversation.getLastMessage();
            if (lastMessage==null){
                // With no last message, only this placeholder is set. Time and distance are not
                // set.
                holder.setText(R.id.tv_older_hello_content,"[已删除]");

            }else {
                String result = CommonUtils.getMessageDigest(lastMessage, mContext);
                holder.setText(R.id.tv_older_hello_content,result);
                String time= DateUtils.getTimestampString(new Date(lastMessage.getMsgTime()));
                holder.setText(R.id.tv_older_hello_time,time);
                String distance= Tools.messageGetDistance(lastMessage);
                holder.setText(R.id.tv_older_hello_distance,distance);

            }
            String unread_msg_number= String.valueOf(EMChatManager.getInstance().getConversation(t+"").getUnreadMsgCount());
            // The unread badge is hidden when the count is zero.
            if ("0".equals(unread_msg_number)){
                holder.setVisible(R.id.unread_msg_number,View.GONE);
            }else {
                holder.setVisible(R.id.unread_msg_number,View.VISIBLE);
                holder.setText(R.id.unread_msg_number, unread_msg_number);
            }
        }
    }


}
