/*
 * Binds one order record to the reused views of a list row. The constructor looks up every child
 * view once, and setData must run after it on each bind. setData fetches the poster's cached
 * profile and fills the header, description, time, audio bar, photos, distance, counts, price,
 * action button and recent-visitor strip. The avatar, audio bar, photos and action button report
 * clicks to one listener passed in by the caller, which reads the data it needs from view tags.
 * The new-member link and the new-member avatar photo open activities directly. Several views are
 * set in both branches of a check, so a reused row does not keep an earlier order's state.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.NewerComingOrderActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.zennetra.youwo.views.AdapteImageView;
import com.zennetra.youwo.views.MyLookLinerView;

import java.util.ArrayList;

/**
 * Holds the views of one order row, found once in the constructor and rewritten by each setData
 * call.
 */
public class OrderNormalHolder extends BaseHolder {

    /**
     * Context from the constructor, used by goToPhotoPreview; inside setData the context parameter
     * shadows this field.
     */
    private Context context;

    private TextView tv_nickname;
    private TextView tv_age;
    private TextView tv_order_title;
    private TextView tv_sex;
    private SimpleDraweeView iv_head;
    private TextView tv_time;

    private TextView particulars;

    /**
     * Icon at the start of the audio bar; setData sets it to sound_open_order on each bind that
     * has audio.
     */
    private ImageView v_toggle;//播放/关闭声音的
    private RelativeLayout rl_sound;
    private TextView tv_sound_length;
    private ProgressBar pb_rate;
    private RelativeLayout rl_photos;
    private AdapteImageView iv_left;
    private AdapteImageView iv_right;
    private AdapteImageView iv_image_have_one;

    private TextView tv_address;
    private TextView tv_distance;
    private TextView tv_discuss_num;
    private TextView tv_apply_num;

    private TextView tv_money; //"12666"
    private TextView tv_money_style;
    private ImageView iv_money_style;

    private TextView tv_apply; //报名
    private TextView tv_accept;//不限,只要男生，只要女生

    private TextView tv_star_num;
    private TextView tv_heart_num;
    private TextView tv_recent_visitor_num;
    private MyLookLinerView gv_recently_visitor;
    private RelativeLayout rl_recent_visitor;
    /**
     * Viewer uids of the most recently bound order, replaced on every bind and handed to
     * gv_recently_visitor.
     */
    private int[] lookUids;

    private TextView tv_photo_num;
    /**
     * 新人报到订单多出来的组件
     */
    private RelativeLayout rt_top;
    private TextView tv_more_newer;


    /**
     * The view must be the inflated row layout holding every id below, because setData uses each
     * field without a null check.
     */
    public OrderNormalHolder(View view, Context context) {
        this.context = context;
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        tv_age = (TextView) view.findViewById(R.id.tv_age);
        tv_order_title = (TextView) view.findViewById(R.id.tv_order_title);
        tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        iv_head = (SimpleDraweeView) view.findViewById(R.id.iv_head);
        tv_time = (TextView) view.findViewById(R.id.tv_time);

        particulars = (TextView) view.findViewById(R.id.tv_particulars);

        v_toggle = (ImageView) view.findViewById(R.id.v_toggle);
        rl_sound = (RelativeLayout) view.findViewById(R.id.rl_sound);
        tv_sound_length = (TextView) view.findViewById(R.id.tv_sound_length);
        pb_rate = (ProgressBar) view.findViewById(R.id.pb_rate);
        rl_photos = (RelativeLayout) view.findViewById(R.id.rl_photos);

        rl_photos = (RelativeLayout) view.findViewById(R.id.rl_photos);
        iv_left = (AdapteImageView) view.findViewById(R.id.iv_left);
        iv_right = (AdapteImageView) view.findViewById(R.id.iv_right);
        iv_image_have_one = (AdapteImageView) view.findViewById(R.id.iv_image_have_one);

        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_distance = (TextView) view.findViewById(R.id.tv_distance);
        tv_discuss_num = (TextView) view.findViewById(R.id.tv_discuss_num);
        tv_apply_num = (TextView) view.findViewById(R.id.tv_apply_num);

        tv_money = (TextView) view.findViewById(R.id.tv_money); //"12666"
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
        tv_more_newer = (TextView) view.findViewById(R.id.tv_more_newer);
    }

    /**
     * Wraps the single URL in a one-element list under "picIDS" and tags it with type
     * UpLoadingUtils.URL before starting PhotoPreviewActivity with the field context.
     */
    private void goToPhotoPreview(String pictureUrl) {
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        ArrayList<String> picIDS = new ArrayList<>();
        picIDS.add(pictureUrl);
        intent.putStringArrayListExtra("picIDS", picIDS);
        intent.putExtra("type", UpLoadingUtils.URL);
        context.startActivity(intent);
    }

    /**
     * A null order leaves the row untouched. Otherwise desc, createTime and orderType must be
     * non-null, and so must the current user's profile. gISInfo must also be non-null whenever the
     * order has a two-element position.
     */
    public void setData(OrderInfo orderInfo, View.OnClickListener onClickListener, Context context, GISInfo gISInfo) {
        if (orderInfo != null) {
            // 请求发布订单用户的信息
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);
            // Both views are hidden on every bind, whatever the order holds.
            tv_money_style.setVisibility(View.GONE);
            tv_order_title.setVisibility(View.GONE);
            // The uid is shown first as a placeholder nickname and is replaced only when the
            // profile lookup returns a value.
            tv_nickname.setText("" + orderInfo.uid);
            // 把专属的昵称显示
            if (userInfo != null) {
                tv_nickname.setText(userInfo.nickname);
                // 把专属的年龄显示
                Integer age = (int) UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday);
                tv_age.setText("" + age);
                // 把专属的性别显示
                if (userInfo.sex == 2) {
                    tv_sex.setBackgroundResource(R.color.color_ff2ca9);
                } else {
                    tv_sex.setBackgroundResource(R.color.color_0078ff);
                }
                // 把专属的头像显示
                String default_avatar = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD), 4);
                Tools.setImageLoader(default_avatar, iv_head);
            } else {
                tv_age.setText("");
                tv_sex.setBackgroundResource(0);
                Tools.setImageLoader("res:///" + R.drawable.default_head, iv_head);
            }

            // 详情
            particulars.setText(orderInfo.desc.trim());
            // 时间
            String time = orderInfo.createTime;
            tv_time.setText(Tools.formatDistime(time));
            //判断是否是新人报到
            if (orderInfo.orderType.equals(context.getString(R.string.newer_report))) {
                tv_more_newer.setVisibility(View.VISIBLE);
                tv_more_newer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewerComingOrderActivity.class);
                        context.startActivity(intent);
                    }
                });
                // For new-member orders, the poster's avatar replaces the order photos in the
                // single-image slot, and tapping it opens the preview.
                rl_photos.setVisibility(View.GONE);
                iv_image_have_one.setVisibility(View.VISIBLE);
                if (userInfo != null) {
                    final String pictureUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                    Tools.setPhotoPreview(iv_image_have_one, pictureUrl);
                    iv_image_have_one.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToPhotoPreview(pictureUrl);
                        }
                    });
                }
                rl_photos.setVisibility(View.GONE);
                // Without a profile there is no avatar URL, so the single slot is hidden again.
                iv_image_have_one.setVisibility(userInfo != null ? View.VISIBLE : View.GONE);
            } else {
                // Hidden for every other order type, so a reused row does not keep the link.
                tv_more_newer.setVisibility(View.GONE);
            }

            //语音条
            if (orderInfo.audioLen > 0) {
                rl_sound.setVisibility(View.VISIBLE);
                v_toggle.setImageResource(R.drawable.sound_open_order);
                // The label shows the length followed by a double quote, for example 10".
                tv_sound_length.setText(orderInfo.audioLen + "\"");
                RelativeLayout.LayoutParams params1;
                // The LayoutParams are kept in the view's untyped tag, so later binds change the
                // same object instead of allocating a new one; only the first creation adds the
                // RIGHT_OF rule that anchors the text after v_toggle.
                if (tv_sound_length.getTag() != null) {
                    params1 = (RelativeLayout.LayoutParams) tv_sound_length.getTag();
                    params1.width = ZgUtil.dip2px(context, orderInfo.audioLen * 2 + 30);
                } else {
                    params1 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(context, orderInfo.audioLen * 2 + 30), ViewGroup.LayoutParams.MATCH_PARENT);
                    params1.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
                    tv_sound_length.setTag(params1);
                }
                tv_sound_length.setLayoutParams(params1);
                RelativeLayout.LayoutParams params2;
                if (pb_rate.getTag() != null) {
                    params2 = (RelativeLayout.LayoutParams) pb_rate.getTag();
                    params2.width = ZgUtil.dip2px(context, orderInfo.audioLen * 2 + 30 + 20);
                } else {
                    params2 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(context, orderInfo.audioLen * 2 + 30 + 20), ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // The progress bar starts hidden on each bind.
                pb_rate.setVisibility(View.GONE);
                pb_rate.setLayoutParams(params2);

                // Keyed tags give the shared click listener the length, audio resource and creator
                // uid of this row's order.
                rl_sound.setTag(R.id.order_sound_lenght, orderInfo.audioLen);
                rl_sound.setTag(R.id.order_sound_resource, orderInfo.audio);
                rl_sound.setTag(R.id.order_creater_uid, orderInfo.uid);

                // The same length and resource are copied onto the text view under their own keys.
                tv_sound_length.setTag(R.id.tv_order_sound_lenght, orderInfo.audioLen);
                tv_sound_length.setTag(R.id.tv_order_sound_resource, orderInfo.audio);
                rl_sound.setOnClickListener(onClickListener);
            } else {
                // Rows without audio hide the whole bar.
                rl_sound.setVisibility(View.GONE);
            }
            //订单的图片
            if (!orderInfo.orderType.equals(context.getString(R.string.newer_report))) {
                if (orderInfo.picture != null && orderInfo.picture.length > 0) {
                    if (orderInfo.picture.length == 1) {
                        rl_photos.setVisibility(View.GONE);
                        iv_image_have_one.setVisibility(View.VISIBLE);
                        Tools.setPhotoPreview(context, iv_image_have_one, orderInfo.uid, 0, orderInfo.picture, onClickListener);
                    } else {
                        // The count label appears only above two pictures: 5 pictures gives "共5张".
                        // With exactly 2, the label is INVISIBLE, so it keeps its layout space.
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
                    // Orders with no pictures hide both photo areas.
                    rl_photos.setVisibility(View.GONE);
                    iv_image_have_one.setVisibility(View.GONE);
                }
            }
            //距离
            tv_distance.setText("");
            if (orderInfo.position != null && orderInfo.position.length == 2) {
                // position[1] is used as the latitude and position[0] as the longitude. The
                // viewer's location comes from gISInfo.
                LatLng tempLatLng = new LatLng(orderInfo.position[1], orderInfo.position[0]);
                LatLng mLatLng = new LatLng(gISInfo.latitude, gISInfo.longitude);
                double distance;
                // Any exception from the distance calculation is dropped, and the blank text set
                // above remains.
                try {
                    distance = DistanceUtil.getDistance(mLatLng, tempLatLng);
                    tv_distance.setText(Tools.distanceFormat(distance));
                } catch (Exception e) {
                }
            }
            //地址
            tv_address.setText(BDUtil.getDetailAddress(context, orderInfo.address));
            //评论数
            tv_discuss_num.setText("" + orderInfo.commentNum);
            //报名数   tv_apply_num
            if (orderInfo.signUp == null) {
                tv_apply_num.setText("0");
            } else {
                tv_apply_num.setText("" + orderInfo.signUp.length);
            }

            // 点击头像
            iv_head.setTag(R.id.order_creater_uid, orderInfo.uid);
            iv_head.setOnClickListener(onClickListener);

            //订单的状态
            int status = orderInfo.status;

            // The button starts disabled, and each path below sets its final enabled state.
            tv_apply.setEnabled(false);
            // Money type 2 shows the amount as stored. Any other type divides it by 100 with
            // integer division, so 12666 shows as "126".
            if (orderInfo.moneyType == 2) {
                iv_money_style.setBackgroundResource(R.drawable.money_type2_blue); //金币
                tv_money.setText("" + orderInfo.money);
            } else {
                iv_money_style.setBackgroundResource(R.drawable.money_type1_red); //现金
                tv_money.setText(orderInfo.money / 100 + "");
            }
            //报名要求
            if (orderInfo.sex == 1) {
                tv_accept.setText(R.string.just_boy);
            } else if (orderInfo.sex == 2) {
                tv_accept.setText(R.string.just_girl);
            } else if (orderInfo.sex == 0) {
                tv_accept.setText(R.string.all_penson);
            }
            UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
            int signUpNum = orderInfo.signUp == null ? 0 : orderInfo.signUp.length;
            // The applicant count is tagged under a string resource id used as a key, and the
            // order under R.id.tv_apply; the shared listener reads these from the button.
            tv_apply.setTag(R.string.signUpNum, signUpNum);
            tv_apply.setBackgroundResource(R.drawable.home_pager_apply_selected);
            tv_apply.setTag(R.id.tv_apply, orderInfo);
            tv_apply.setOnClickListener(onClickListener);
            // For the poster's own order, the button stays enabled. It uses the normal background
            // only with at least two applicants, so one applicant shows home_btn_disable_bg while
            // the button can still be clicked.
            if (myUserInfo.uid == orderInfo.uid) {
                tv_apply.setText("一键建群");
                if (orderInfo.signUp != null && orderInfo.signUp.length >= 2) {
                    tv_apply.setBackgroundResource(R.drawable.home_pager_apply_selected);
                } else {
                    tv_apply.setBackgroundResource(R.drawable.home_btn_disable_bg);
                }

                tv_apply.setEnabled(true);
            } else {

                if (orderInfo.moneyType == 2) {
                    iv_money_style.setBackgroundResource(R.drawable.money_type2_blue); //金币
                } else {
                    iv_money_style.setBackgroundResource(R.drawable.money_type1_red); //现金
                }

                // On other users' orders, the checks below run in sequence and each later match
                // overrides the text, background and enabled state. For example, a user who has
                // signed up to an order with status 5 sees "已关闭".
                tv_apply.setText("报名");
                tv_apply.setBackgroundResource(R.drawable.home_pager_apply_selected);
                tv_apply.setEnabled(true);
                if (orderInfo.signUp != null) {
                    for (int i = 0; i < orderInfo.signUp.length; i++) {
                        // The loop stops at the first sign-up whose uid matches the current user.
                        if (orderInfo.signUp[i].uid == myUserInfo.uid) {
                            tv_apply.setText("已报名");
                            tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                            tv_apply.setEnabled(false);
                            break;
                        }
                    }
                }
                // A non-zero selectuid or status 1 marks the order as in progress.
                if (orderInfo.selectuid != 0 || orderInfo.status == 1) {
                    tv_apply.setText("进行中");
                    tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                    tv_apply.setEnabled(false);
                }
                // Statuses 2, 3, 4 and 8 all show the same completed label.
                if (orderInfo.status == 2 || orderInfo.status == 3 || orderInfo.status == 4 || orderInfo.status == 8) {
                    tv_apply.setText("已完成");
                    tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                    tv_apply.setEnabled(false);
                }
                if (orderInfo.status == 5) {
                    tv_apply.setText("已关闭");
                    tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                    tv_apply.setEnabled(false);
                }
                if (orderInfo.status == 6) {
                    tv_apply.setText("投诉中");
                    tv_apply.setBackgroundResource(R.drawable.home_order_gray_click);
                    tv_apply.setEnabled(false);
                }
            }

            // 明星数  tv_star_num
            tv_star_num.setText("" + orderInfo.collectNum);
            // 点赞数
            tv_heart_num.setText("" + orderInfo.praise);
            // 最近看过人
            int lookNum = orderInfo.looks;
            lookUids = orderInfo.looks_uid;
            // The count text reads like "3人看过" for 3 views. Both branches set the visitor list's
            // visibility.
            if (myUserInfo.uid == orderInfo.uid) {
                // Five views give "5人看过" and show the strip. Zero hides the strip but leaves uids
                // from an earlier bind inside it.
                if (lookNum > 0) {
                    String countPerson = lookNum + "人看过";
                    tv_recent_visitor_num.setText(countPerson);
                    gv_recently_visitor.setLookUids(lookUids);
                    gv_recently_visitor.setVisibility(View.VISIBLE);
                } else {
                    String countPerson = "0人看过";
                    tv_recent_visitor_num.setText(countPerson);
                    gv_recently_visitor.setVisibility(View.GONE);
                }

            } else {
                if (lookNum > 0) {
                    String countPerson = lookNum + "人看过";
                    tv_recent_visitor_num.setText(countPerson);
                    gv_recently_visitor.setLookUids(lookUids);
                    gv_recently_visitor.setVisibility(View.VISIBLE);
                } else {
                    String countPerson = "0人看过";
                    tv_recent_visitor_num.setText(countPerson);
                    gv_recently_visitor.setVisibility(View.GONE);
                }
            }
        }

    }
}
