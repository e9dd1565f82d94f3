/*
 * Holds the child views of one normal order row and fills them from a CanInfo in setData. setData
 * looks up both the poster's UserInfo and the current user's UserInfo through UserInfoManager. It
 * then picks which audio, photo and visitor sections to show and sizes the audio views from the
 * clip length. The sound area, head, apply button and photos all share the caller's click
 * listener. Each carries what the listener needs in view tags keyed by resource ids: the audio
 * source, the creator uid, the CanInfo or its canId. Holders are reused across rows, so setData
 * rewrites the views it handles on every call.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.zennetra.youwo.views.AdapteImageView;
import com.zennetra.youwo.views.MyLookLinerView;

public class ICanOrderNormalHolder extends BaseHolder {

    /**
     * 订单标题
     */
    public TextView tv_order_title;
    /**
     * 昵称
     */
    public TextView tv_nickname;
    /**
     * 年龄
     */
    public TextView tv_age;
    /**
     * 性别
     */
    public TextView tv_sex;
    /**
     * 头像
     */
    public SimpleDraweeView iv_head;
    /**
     * 发布时间
     */
    public TextView tv_time;
    /**
     * 详情
     */
    public TextView particulars;
    /**
     * 语音标示
     */
    public ImageView v_toggle;
    /**
     * 语音布局（声音+时间）
     */
    public RelativeLayout rl_sound;
    /**
     * 语音声音
     */
    public TextView tv_sound_length;
    /**
     * 语音状态
     */
    public ProgressBar pb_rate;
    /**
     * 多张照片容器布局
     */
    public RelativeLayout rl_photos;
    /**
     * 多张照片左边照片
     */
    public AdapteImageView iv_left;
    /**
     * 多张照片右边照片
     */
    public AdapteImageView iv_right;
    /**
     * 一张照片容器布局
     */
    public AdapteImageView iv_image_have_one;
    /**
     * 详细地址
     */
    public TextView tv_address;
    /**
     * 离我的距离
     */
    public TextView tv_distance;
    /**
     * 评论数
     */
    public TextView tv_discuss_num;
    /**
     * 申请人数
     */
    public TextView tv_apply_num;
    /**
     * 钱
     */
    public TextView tv_money;
    /**
     * 钱类型
     */
    public TextView tv_money_style;
    /**
     * 钱类型图标
     */
    public ImageView iv_money_style;
    /**
     * 申请-编辑
     */
    public TextView tv_apply;
    /**
     * 接单
     */
    public TextView tv_accept;
    /**
     * 星
     */
    public TextView tv_star_num;
    /**
     * 心
     */
    public TextView tv_heart_num;
    /**
     * 最近访客
     */
    public TextView tv_recent_visitor_num;
    /**
     * Receives the visitor uids of the bound order through setLookUids.
     */
    public MyLookLinerView gv_recently_visitor;
    /**
     * 最近访客布局
     */
    public RelativeLayout rl_recent_visitor;
    /**
     * 照片数量
     */
    public TextView tv_photo_num;
    /**
     * Kept from construction. setData works with its own context argument, which shadows this
     * field inside that method.
     */
    public Context context;
    /**
     * Visitor uids of the most recently bound order, replaced on each setData call.
     */
    private int[] lookUids;
    public RelativeLayout rt_top;

    /**
     * Looks up every child view once, so rebinding a recycled row needs no more lookups.
     */
    public ICanOrderNormalHolder(View view, Context context) {
        this.context = context;
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        iv_head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        particulars = (TextView) view.findViewById(R.id.tv_particulars);
        v_toggle = (ImageView) view.findViewById(R.id.v_toggle);
        rl_sound = (RelativeLayout) view.findViewById(R.id.rl_sound);
        tv_sound_length = (TextView) view.findViewById(R.id.tv_sound_length);
        pb_rate = (ProgressBar) view.findViewById(R.id.pb_rate);
        rl_photos = (RelativeLayout) view.findViewById(R.id.rl_photos);
        iv_left = (AdapteImageView) view.findViewById(R.id.iv_left);
        iv_right = (AdapteImageView) view.findViewById(R.id.iv_right);
        iv_image_have_one = (AdapteImageView) view.findViewById(R.id.iv_image_have_one);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_discuss_num = (TextView) view.findViewById(R.id.tv_discuss_num);
        tv_apply_num = (TextView) view.findViewById(R.id.tv_apply_num);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_money_style = (TextView) view.findViewById(R.id.tv_money_style);
        iv_money_style = (ImageView) view.findViewById(R.id.iv_money_style);
        tv_apply = (TextView) view.findViewById(R.id.tv_apply);
        tv_accept = (TextView) view.findViewById(R.id.tv_accept);
        tv_star_num = (TextView) view.findViewById(R.id.tv_star_num);
        tv_heart_num = (TextView) view.findViewById(R.id.tv_heart_num);
        tv_recent_visitor_num = (TextView) view.findViewById(R.id.tv_recent_visitor_num);
        gv_recently_visitor = (MyLookLinerView) view.findViewById(R.id.gv_recently_visitor);
        rl_recent_visitor = (RelativeLayout) view.findViewById(R.id.rl_recent_visitor);
        tv_photo_num = (TextView) view.findViewById(R.id.tv_photo_num);
        rt_top = (RelativeLayout) view.findViewById(R.id.rt_top);
        tv_order_title = (TextView) view.findViewById(R.id.tv_order_title);
        // Default sound icon. setData sets it again whenever the order has audio.
        v_toggle.setImageResource(R.drawable.sound_open_order);

    }

    /**
     * Returns at once for a null order and leaves the views unchanged. GISInfo must be non-null
     * whenever the order has a two-element position.
     */
    public void setData(CanInfo orderInfo, View.OnClickListener onClickListener, Context context, GISInfo GISInfo) {
        if (orderInfo == null)
            return;
        // The lookup may return null. The else branch below then clears the age and shows the
        // default head.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);
        // The uid is written first as a fallback name, and the nickname overwrites it when user
        // info is found.
        tv_nickname.setText(orderInfo.uid + "");
        if (userInfo != null) {
            //昵称
            tv_nickname.setText(userInfo.nickname);
            //年龄
            int age = (int) UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday);
            // The parsed birthday value is cast to int before display.
            tv_age.setText(age + "");

            //男用蓝 女用粉
            if (userInfo.sex == 2) {
                // A sex value of 2 gets the pink background, and every other value, including a
                // missing user, gets blue.
                tv_sex.setBackgroundResource(R.color.color_ff2ca9);
            } else{
                tv_sex.setBackgroundResource(R.color.color_0078ff);
            }
            //头像
            String headUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
            // The small head image URL is passed through addRadius with 4 before loading.
            String avatar = UpLoadingUtils.addRadius(headUrl, 4);
            Tools.setImageLoader(avatar, iv_head);
        } else {
            tv_age.setText("");
            tv_sex.setBackgroundResource(R.color.color_0078ff);
            //默认头像
            Tools.setImageLoader("res:///" + R.drawable.default_head, iv_head);
        }
        //详情
        particulars.setText(orderInfo.desc);

        //时间
        String time = orderInfo.createTime;
        // createTime is passed through unchanged to Tools.formatDistime for display.
        tv_time.setText(Tools.formatDistime(time));

        //是否隐藏接单前期功能
        tv_accept.setVisibility(View.INVISIBLE);

        //语音
        if (orderInfo.audioLen > 0) {


            // Any positive audioLen shows the sound section. Zero or below hides it in the else
            // branch.
            rl_sound.setVisibility(View.VISIBLE);
            v_toggle.setImageResource(R.drawable.sound_open_order);
            tv_sound_length.setText(orderInfo.audioLen + "\"");
            RelativeLayout.LayoutParams soundLayoutParams;
            // The layout params are cached in the view's plain tag. A recycled row resizes the
            // same object instead of creating one, and the RIGHT_OF rule is added only when the
            // params are first created.
            if (tv_sound_length.getTag() != null) {
                soundLayoutParams = (RelativeLayout.LayoutParams) tv_sound_length.getTag();
                // The width grows with the clip: audioLen * 2 + 30 dp. For example, audioLen 10
                // gives 50 dp.
                soundLayoutParams.width = ZgUtil.dip2px(context, orderInfo.audioLen * 2 + 30);
            } else {
                soundLayoutParams = new RelativeLayout.LayoutParams(ZgUtil.dip2px(context, orderInfo.audioLen * 2 + 30), RelativeLayout.LayoutParams.MATCH_PARENT);
                soundLayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
                tv_sound_length.setTag(soundLayoutParams);
            }
            tv_sound_length.setLayoutParams(soundLayoutParams);
            RelativeLayout.LayoutParams paramss;
            if (pb_rate.getTag() != null) {
                paramss = (RelativeLayout.LayoutParams) pb_rate.getTag();
                // The progress bar is 20 dp wider than the text. For example, audioLen 10 gives 70
                // dp.
                paramss.width = ZgUtil.dip2px(context, orderInfo.audioLen * 2 + 30 + 20);
            } else {
                paramss = new RelativeLayout.LayoutParams(ZgUtil.dip2px(context, orderInfo.audioLen * 2 + 30 + 20), RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            pb_rate.setVisibility(View.GONE);
            pb_rate.setLayoutParams(paramss);
            // These tags are keyed by ids, so the shared listener can read length, source and
            // creator uid from the clicked view. The plain tag of tv_sound_length stays free for
            // its layout params.
            rl_sound.setTag(R.id.order_sound_lenght, orderInfo.audioLen);
            rl_sound.setTag(R.id.order_sound_resource, orderInfo.audio);
            rl_sound.setTag(R.id.order_creater_uid, orderInfo.uid);
            tv_sound_length.setTag(R.id.tv_order_sound_lenght, orderInfo.audioLen);
            tv_sound_length.setTag(R.id.tv_order_sound_resource, orderInfo.audio);
            rl_sound.setOnClickListener(onClickListener);
        } else {
            rl_sound.setVisibility(View.GONE);
        }
        //照片
        if (orderInfo.picture != null && orderInfo.picture.length > 0) {
            // One picture uses the single large image at index 0. Two or more use the left and
            // right pair, at indexes 0 and 1.
            if (orderInfo.picture.length == 1) {
                rl_photos.setVisibility(View.GONE);
                iv_image_have_one.setVisibility(View.VISIBLE);
                Tools.setPhotoPreview(context, iv_image_have_one, orderInfo.uid, 0, orderInfo.picture, onClickListener);
            } else {
                // The count label appears only above two pictures. For example, 5 pictures show
                // 共5张, and 2 pictures leave it invisible.
                if (orderInfo.picture.length > 2) {
                    tv_photo_num.setVisibility(View.VISIBLE);
                    tv_photo_num.setText("共" + orderInfo.picture.length + "张");
                } else {
                    tv_photo_num.setVisibility(View.INVISIBLE);
                }
                rl_photos.setVisibility(View.VISIBLE);
                iv_image_have_one.setVisibility(View.GONE);
                Tools.setPhotoPreview(context, iv_left, orderInfo.uid, 0, orderInfo.picture, onClickListener);
                Tools.setPhotoPreview(context, iv_right, orderInfo.uid, 1, orderInfo.picture, onClickListener);
            }
        } else {
            // With no pictures, both photo containers are hidden.
            rl_photos.setVisibility(View.GONE);
            iv_image_have_one.setVisibility(View.GONE);
        }
        //离我的距离
        if (orderInfo.position != null && orderInfo.position.length == 2) {
            // position is stored longitude first. Index 1 becomes the latitude and index 0 the
            // longitude for LatLng, and the result is measured against GISInfo.
            LatLng tempLatLng = new LatLng(orderInfo.position[1], orderInfo.position[0]);
            LatLng mLatLng = new LatLng(GISInfo.latitude, GISInfo.longitude);
            try {
                // Any exception thrown while measuring or formatting is caught, and the label
                // keeps whatever text it had before.
                tv_distance.setText(Tools.distanceFormat(DistanceUtil.getDistance(mLatLng, tempLatLng)));
            } catch (Exception e) {

            }
        } else {
            tv_distance.setText("");
        }
        //标题
        tv_order_title.setText(orderInfo.title);
        //地址
        tv_address.setText(BDUtil.getDetailAddress(context, orderInfo.address));
        //评论数
        tv_discuss_num.setText(orderInfo.commentNum + "");
        // The comment count is shown on every bind, even when it is zero.
        tv_discuss_num.setVisibility(View.VISIBLE);
        //申请人数
        tv_apply_num.setText(orderInfo.signUpNum + "");
        //头像点击事件
        iv_head.setTag(R.id.order_creater_uid, orderInfo.uid);
        iv_head.setOnClickListener(onClickListener);
        // Default apply state. Both branches of the owner check below set the button again.
        tv_apply.setVisibility(View.VISIBLE);
        tv_apply.setText(R.string.reserve);
        tv_apply.setEnabled(false);
        //金钱
        if (orderInfo.moneyType == 2) {
            // Type 2 shows money unchanged. Every other type shows money divided by 100. Both
            // append "/" and the unit.
            iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
            tv_money.setText(orderInfo.money + "");
            tv_money_style.setText("/" + orderInfo.unit);
        } else {
            iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
            tv_money.setText(orderInfo.money / 100 + "");
            tv_money_style.setText("/" + orderInfo.unit);
        }

        // The current user's info is read for its uid, so it must be non-null here.
        UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
        //申请
        if (myUserInfo.uid == orderInfo.uid) {
            tv_apply.setVisibility(View.VISIBLE);
            tv_apply.setText(R.string.edit);
            tv_apply.setEnabled(true);
            tv_apply.setTag(R.id.tv_apply_order_info, orderInfo);
            tv_apply.setOnClickListener(onClickListener);

        } else {
            tv_apply.setVisibility(View.VISIBLE);
            tv_apply.setText(R.string.reserve);
            tv_apply.setEnabled(true);
            tv_apply.setTag(R.id.tv_apply, orderInfo.canId);
            tv_apply.setOnClickListener(onClickListener);
        }
        //心
        tv_heart_num.setText(orderInfo.praise + "");
        //星
        tv_star_num.setText(orderInfo.collectNum + "");
        //最近访客
        int praise = orderInfo.praise;
        int lookNum = orderInfo.looks;
        lookUids = orderInfo.looks_uid;
        // The visitor section depends both on whether the viewer posted the order and on the look
        // count.
        if (myUserInfo.uid == orderInfo.uid) {
            if (lookNum > 0) {
                // With visitors, the whole section is shown and the uids are handed to the avatar
                // strip. For example, looks 3 reads 3人看过.
                rl_recent_visitor.setVisibility(View.VISIBLE);
                tv_recent_visitor_num.setVisibility(View.VISIBLE);
                gv_recently_visitor.setVisibility(View.VISIBLE);
                tv_recent_visitor_num.setText(lookNum + "人看过");
                gv_recently_visitor.setLookUids(lookUids);
            } else {
                // With no visitors, only the text changes here, and the visibilities stay as they
                // were.
                tv_recent_visitor_num.setText("0人看过");
            }
        } else {
            // For other users the section is always made visible.
            if (lookNum > 0) {
                gv_recently_visitor.setVisibility(View.VISIBLE);
                rl_recent_visitor.setVisibility(View.VISIBLE);
                tv_recent_visitor_num.setText(lookNum + "人看过");
                gv_recently_visitor.setLookUids(lookUids);
                rl_recent_visitor.setVisibility(View.VISIBLE);
            } else {
                tv_recent_visitor_num.setText("0人看过");
                // With no visitors, 0人看过 is shown and the avatar strip is hidden.
                gv_recently_visitor.setVisibility(View.GONE);
                rl_recent_visitor.setVisibility(View.VISIBLE);
            }
        }
    }

}
