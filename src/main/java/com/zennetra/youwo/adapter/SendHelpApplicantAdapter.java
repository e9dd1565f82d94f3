/*
 * Lists the applicants who signed up for one order, with one row per entry in orderInfo.signUp.
 * Each row looks up the applicant's profile by uid through UserInfoManager to fill in the avatar,
 * nickname, age and sex styling, and shows the distance from gisInfo to the applicant's
 * coordinates. The avatar opens PersonInfoActivity, the chat button opens a single chat in
 * ChatActivity, and the pass button uses the listener given by the caller, with the applicant's
 * uid as its tag. refreshApplyData reloads the order by id. setTouchList switches the entrance
 * animation for the last rows on or off.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

public class SendHelpApplicantAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten by every getView call, so it only ever refers to the row built most recently.
     */
    TypeHolder holder = null;
    private View.OnClickListener onClickListener;
    private GISInfo gisInfo;
    private OrderInfo orderInfo;

    /**
     * The slide-in animation starts this many dp below the row's final place.
     */
    private final int ANIM_DISTANCE = 81;   //动画移动距离 dp

    public SendHelpApplicantAdapter(Context context, GISInfo gisInfo, OrderInfo orderListInfo, View.OnClickListener onClickListener) {
        this.context = context;
        this.gisInfo = gisInfo;
        this.onClickListener = onClickListener;
        inflater = LayoutInflater.from(context);
        this.orderInfo = orderListInfo;
    }

    @Override
    public int getCount() {
        // An empty list when no order is set; otherwise signUp must be non-null.
        return orderInfo == null ? 0 : orderInfo.signUp.length;
    }

    @Override
    public Object getItem(int position) {
        return orderInfo.signUp[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call and convertView is ignored, so rows are never
        // recycled.
        View view = inflater.inflate(R.layout.send_help_applicant_adapter, parent, false);
        holder = new TypeHolder();
        holder.civ_head = (SimpleDraweeView) view.findViewById(R.id.civ_head);
        holder.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        holder.tv_age = (TextView) view.findViewById(R.id.tv_age);
        holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        holder.iv_level1 = (SimpleDraweeView) view.findViewById(R.id.iv_sincerity_level_1);
        holder.iv_level2 = (SimpleDraweeView) view.findViewById(R.id.iv_sincerity_level_2);
        holder.iv_level3 = (SimpleDraweeView) view.findViewById(R.id.iv_sincerity_level_3);
        holder.iv_level4 = (SimpleDraweeView) view.findViewById(R.id.iv_sincerity_level_4);
        holder.iv_level5 = (SimpleDraweeView) view.findViewById(R.id.iv_sincerity_level_5);
        holder.bt_add_chat = (Button) view.findViewById(R.id.bt_add_or_chat);
        holder.bt_pass = (Button) view.findViewById(R.id.bt_pass);
        holder.rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);

        //通过uid获取用户信息
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.signUp[position].uid, false);

        // The uid is shown first and stays as the name if no profile is found for it.
        holder.tv_nickname.setText("" + orderInfo.signUp[position].uid);

        if (userInfo != null) {
            String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid,userInfo.icon,UpLoadingUtils.HEAD);
            Tools.setImageLoader(url,holder.civ_head);
            holder.tv_nickname.setText(userInfo.nickname);


            // The age is derived from the birthday value the server sends and shown with the 岁
            // suffix.
            long age = UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday); //当前年龄

            holder.tv_age.setText(age + "岁");
            // Only sex value 2 gets the female badge; any other value, including an unset one,
            // gets the male badge.
            if (userInfo.sex == 2) { //女
                holder.tv_age.setBackgroundResource(R.drawable.apply_manage_item_female_bg);
                holder.tv_age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orderlist_female, 0, 0, 0);
            } else {
                holder.tv_age.setBackgroundResource(R.drawable.apply_manage_item_male_bg);
                holder.tv_age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orderlist_male, 0, 0, 0);
            }
        }

        // 点击头像时执行
        holder.civ_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonInfoActivity.class);
                intent.putExtra("showUID", orderInfo.signUp[position].uid);
                context.startActivity(intent);
            }
        });

        GISInfo targetGisInfo = new GISInfo();
        // The applicant's latitude and longitude are strings in signUp and are parsed with
        // safeParseDouble before BDUtil.getDis measures the distance from this adapter's gisInfo.
        targetGisInfo.latitude = Tools.safeParseDouble(orderInfo.signUp[position].latitude);
        targetGisInfo.longitude = Tools.safeParseDouble(orderInfo.signUp[position].longitude);
        holder.tv_distance.setText(Tools.distanceFormat(BDUtil.getDis(gisInfo, targetGisInfo)));

        holder.bt_add_chat.setBackgroundResource(R.drawable.apply_manage_item_chat_bg);
        holder.bt_add_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatUid", orderInfo.signUp[position].uid);
                intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                context.startActivity(intent);
            }
        });
        holder.bt_pass.setBackgroundResource(R.drawable.apply_manage_item_pass_bg);
        holder.bt_pass.setText(R.string.pass);
        // The shared onClickListener handles every row, so it reads the applicant's uid from this
        // tag to know which one was passed.
        holder.bt_pass.setTag(orderInfo.signUp[position].uid);
        holder.bt_pass.setEnabled(true);
        holder.bt_pass.setOnClickListener(onClickListener);


        // Until the list has been dragged, up to the last three rows get the slide-in animation.
        // Example: with 5 applicants, positions 2, 3 and 4 animate; with 2, only position 1; with
        // 1, position 0.
        if (!isTouched) {// 未拖动时给末尾几项加入场动画
            if (orderInfo.signUp.length == 1) {
                setAnimation(view);
            } else if (orderInfo.signUp.length == 2) {
                if (position == 0) {
                } else if (position == 1) {
                    setAnimation(view);
                }
            } else if (orderInfo.signUp.length > 2) {
                if (position == orderInfo.signUp.length - 3) {
                    setAnimation(view);
                }
                if (position == orderInfo.signUp.length - 2) {
                    setAnimation(view);
                } else if (position == orderInfo.signUp.length - 1) {
                    setAnimation(view);
                }
            }
        }

        return view;
    }

    private void setAnimation(View convertView) {
        // The row has just been inflated and not laid out, so getY is normally 0 and the row
        // slides up by ANIM_DISTANCE dp into place over 1000 ms.
        final float positionY = convertView.getY();
        TranslateAnimation anim = new TranslateAnimation(0, 0, positionY + SizeUtils.dip2px(context, ANIM_DISTANCE), positionY);
        anim.setDuration(1000);
        convertView.setAnimation(anim);
    }

    public void refreshApplyData() {
        // Replaces orderInfo with a fresh lookup by its orderId, which needs orderInfo to be
        // non-null already. The list then rebinds every row.
        orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderInfo.orderId,false);
        notifyDataSetChanged();
    }

    private boolean isTouched = false; // 是否拖动

    /**
     * Once set to true, later getView calls skip the entrance animation.
     */
    public void setTouchList(boolean state) { // 设置滚动是否有动画效果
        isTouched = state;
    }

    class TypeHolder {
        public SimpleDraweeView civ_head;
        public TextView tv_nickname;
        public TextView tv_age;
        public TextView tv_distance;
        public SimpleDraweeView iv_level1;
        public SimpleDraweeView iv_level2;
        public SimpleDraweeView iv_level3;
        public SimpleDraweeView iv_level4;
        public SimpleDraweeView iv_level5;
        public Button bt_add_chat;
        public Button bt_pass;
        private RelativeLayout rl_item;
    }
}
