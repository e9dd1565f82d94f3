/*
 * Fills one list row per order: the poster's profile from the UserInfoManager cache, the order
 * text, time, address, the distance from the GISInfo point given at construction, the sign-up
 * count, the money badge, the allowed gender, counters and recent visitors. The action button's
 * label, background and enabled state are decided here from whether the current user posted the
 * order, has signed up, and the order's status. Its click handler later reads that label back,
 * together with a sign-up count tag stored on the same view near the end of convert. From these it
 * chooses between the login screen, the group list, a warning dialog or the apply screen.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.GroupListActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.AdapteImageView;
import com.zennetra.youwo.views.MyLookLinerView;

import java.util.ArrayList;
import java.util.List;

public class NewerComingOrderAdapter extends YouwoBaseAdapter<OrderInfo>
{
    /**
     * Holds only the latest warning dialog; each warning click replaces it with a new one.
     */
    private SweetAlertDialog dialog;


    /**
     * GIS数据对象
     */
    private GISInfo gisInfo;

    /**
     * gisInfo must not be null when an order has a two-element position, because its coordinates
     * are read before the try block that guards the distance call.
     */
    public NewerComingOrderAdapter(Context context, List<OrderInfo> datas, int layoutId, GISInfo gisInfo)
    {
        super(context, datas, layoutId);
        this.gisInfo = gisInfo;
    }

    @Override
    public void convert(YouwoViewHolder holder, final OrderInfo orderInfo, int position)
    {
        // A null order leaves the reused row showing whatever it was bound to before.
        if (orderInfo != null)
        {
            //用户的基本信息
            final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(orderInfo.uid,false);
            //昵称
            holder.setText(R.id.tv_nickname,orderInfo.uid+"");

            if (userInfo != null)
            {
                // Replaces the uid placeholder with the cached nickname; the age is derived from
                // the stored birthday.
                holder.setText(R.id.tv_nickname, userInfo.nickname)
                .setText(R.id.tv_age, UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
                //性别
                if (userInfo.sex == 2)
                {
                    // Sex 2 gets the pink colour and 1 the blue one; any other value leaves the
                    // colour the reused view already had.
                    holder.setBackground(R.id.tv_sex, R.color.color_ff2ca9);
                }
                else if (userInfo.sex == 1)
                {
                    holder.setBackground(R.id.tv_sex, R.color.color_0078ff);
                }

                //头像
                //小图
                String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);

                // Loads the small head picture for this user into the avatar view.
                Tools.setImageLoader(imageUrl,(SimpleDraweeView)holder.getView(R.id.iv_head));


                //图片
                final String pictureUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);

                //设置点击效果
                Tools.setPhotoPreview((AdapteImageView)holder.getView(R.id.iv_image_have_one),pictureUrl);

                // Made visible again here because the no-profile branch hides this view, and rows
                // are reused.
                holder.setVisible(R.id.iv_image_have_one,View.VISIBLE);
                holder.setOnClick(R.id.iv_image_have_one, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The preview opens with a single URL, the same small head picture.
                        goToPhotoPreview(pictureUrl);
                    }
                });
            }
            else
            {
                // Fresco resource URI for the bundled default head, used when no profile is
                // cached.
                Tools.setImageLoader("res:///" + R.drawable.default_head,(SimpleDraweeView)holder.getView(R.id.iv_head));
                //隐藏图片
                holder.setVisible(R.id.iv_image_have_one,View.INVISIBLE);
            }

            // The avatar opens the poster's profile by uid even when no profile was found.
            holder.setOnClick(R.id.iv_head, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(NewerComingOrderAdapter.this.mContext, PersonInfoActivity.class);
                    intent.putExtra("showUID",orderInfo.uid);
                    NewerComingOrderAdapter.this.mContext.startActivity(intent);
                }
            });

            //内容
            holder.setText(R.id.tv_particulars,orderInfo.desc.trim())
            //时间
            .setText(R.id.tv_time, Tools.formatDistime(orderInfo.createTime))
            //地址
            .setText(R.id.tv_address, BDUtil.getDetailAddress(mContext, orderInfo.address));

            //距离
            holder.setText(R.id.tv_distance, "");
            // position is read as {longitude, latitude}: index 1 goes in as latitude and index 0
            // as longitude of the Baidu LatLng. The distance text was cleared first, so an array
            // of any other length shows nothing.
            if (orderInfo.position != null&&orderInfo.position.length==2)
            {
                LatLng tempLatLng = new LatLng(orderInfo.position[1], orderInfo.position[0]);
                LatLng lng = new LatLng(gisInfo.latitude,gisInfo.longitude);
                try {
                    // Any exception from measuring or formatting is swallowed, leaving the blank
                    // distance set above.
                    holder.setText(R.id.tv_distance, Tools.distanceFormat(DistanceUtil.getDistance(lng, tempLatLng)));
                }catch (Exception e)
                {

                }


            }

            //报名人数
            if (orderInfo.signUp == null)
            {
                // The count shown is the number of sign-up entries; a null array counts as 0.
                holder.setText(R.id.tv_apply_num, "0");
            }
            else
            {
                holder.setText(R.id.tv_apply_num, orderInfo.signUp.length + "");
            }


            //背景和金额
            if (orderInfo.moneyType == 2)
            {
                // moneyType 2 shows the amount as stored; every other type shows it divided by
                // 100.
                holder.setBackground(R.id.iv_money_style, R.drawable.money_type2_blue)
                        .setText(R.id.tv_money, orderInfo.money + "");
            }
            else
            {
                holder.setBackground(R.id.iv_money_style,R.drawable.money_type1_red)
                        .setText(R.id.tv_money, orderInfo.money/100 + "");
            }

            //性别
            if (orderInfo.sex == 1)
            {
                // 1 means boys only, 2 girls only and 0 everyone; any other value keeps the reused
                // row's previous text.
                holder.setText(R.id.tv_accept,R.string.just_boy);
            }
            else if (orderInfo.sex == 2)
            {
                holder.setText(R.id.tv_accept, R.string.just_girl);
            }
            else if (orderInfo.sex == 0)
            {
                holder.setText(R.id.tv_accept, R.string.all_penson);
            }


            // Its uid is read without a null check, so binding needs a current user object to
            // exist.
            UserInfo  myUserInfo = UserInfoManager.instance.getMyUserInfo();
            //判断订单的状态，设置颜色等
            if (myUserInfo.uid == orderInfo.uid)
            {
                // The poster always gets an enabled "一键建群" button. The grey background below at
                // fewer than two sign-ups is only a look, so the click handler checks the count
                // again.
                holder.setText(R.id.tv_apply,"一键建群")
                        .setEnable(R.id.tv_apply, true);

                if (orderInfo.signUp != null && orderInfo.signUp.length >= 2)
                {
                    holder.setBackground(R.id.tv_apply, R.drawable.home_pager_apply_selected);
                }
                else
                {
                    holder.setBackground(R.id.tv_apply, R.drawable.home_btn_disable_bg);
                }

            }
            else
            {

                // Default for other users. The checks below may overwrite it in turn, and the last
                // match wins: signed up, then in progress, then finished, then closed or
                // complaint. E.g. selectuid non-zero with status 5 first sets "进行中", then ends as
                // "已关闭".
                holder.setText(R.id.tv_apply, "报名")
                        .setBackground(R.id.tv_apply, R.drawable.home_pager_apply_selected)
                        .setEnable(R.id.tv_apply, true);

                //判断报名列表
                if (orderInfo.signUp != null)
                {
                    boolean isSignUp = false;
                    // Linear scan for the current user's uid, stopping at the first match.
                    for (int i = 0;i<orderInfo.signUp.length;i++)
                    {

                        if (orderInfo.signUp[i].uid == myUserInfo.uid)
                        {
                            holder.setText(R.id.tv_apply, "已报名")
                                    .setBackground(R.id.tv_apply, R.drawable.home_order_gray_click)
                                    .setEnable(R.id.tv_apply, false);

                            isSignUp = true;

                            break;
                        }

                    }

                    // Restates the default when the user is not in the list, so a reused row never
                    // keeps "已报名".
                    if (!isSignUp)
                    {
                        holder.setText(R.id.tv_apply, "报名")
                                .setBackground(R.id.tv_apply, R.drawable.home_pager_apply_selected)
                                .setEnable(R.id.tv_apply, true);
                    }

                }

                //判断是否进行中
                if (orderInfo.selectuid != 0||orderInfo.status == 1)
                {
                    // A chosen uid or status 1 marks the order in progress, overriding the sign-up
                    // state.
                    holder.setText(R.id.tv_apply, "进行中")
                            .setBackground(R.id.tv_apply, R.drawable.home_order_gray_click)
                            .setEnable(R.id.tv_apply, false);
                }

                //判断是否结束
                if (orderInfo.status == 2||
                        orderInfo.status == 3||
                        orderInfo.status == 4||
                        orderInfo.status == 8)
                {
                    // Statuses 2, 3, 4 and 8 all show as finished.
                    holder.setText(R.id.tv_apply, "已完成")
                            .setBackground(R.id.tv_apply, R.drawable.home_order_gray_click)
                            .setEnable(R.id.tv_apply, false);
                }

                //关闭、投诉中
                if (orderInfo.status == 5){
                    holder.setText(R.id.tv_apply, "已关闭")
                            .setBackground(R.id.tv_apply, R.drawable.home_order_gray_click)
                            .setEnable(R.id.tv_apply, false);
                }
                else if (orderInfo.status == 6)
                {
                    holder.setText(R.id.tv_apply, "投诉中")
                            .setBackground(R.id.tv_apply, R.drawable.home_order_gray_click)
                            .setEnable(R.id.tv_apply, false);

                }
            }



            //注册点击事件
            holder.setOnClick(R.id.tv_apply, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A logged-out user is always sent to login, whatever the button says.
                    if (!UserInfoManager.ifLogin())
                    {
                        //首先判断是否登陆
                        Intent intent = new Intent(NewerComingOrderAdapter.this.mContext, LoginActivity.class);
                        NewerComingOrderAdapter.this.mContext.startActivity(intent);
                    }
                    else
                    {
                        //取出订单要求性别
                        int  orderGender = orderInfo.sex;
                        //进入报名页面
                        final TextView tv_apply = (TextView)v;
                        // The action is chosen by the button's current text, so the labels set in
                        // convert double as the state. The sign-up count comes from the Integer
                        // tag written on this view on every bind.
                        if (tv_apply.getText().toString().equals("一键建群"))
                        {
                            //判断报名人数是否大于等于2
                            if ((Integer)v.getTag(R.string.signUpNum)>=2)
                            {

                                //进入群列表界面
                                Intent intent = new Intent(NewerComingOrderAdapter.this.mContext, GroupListActivity.class);
                                intent.putExtra("orderId",orderInfo.orderId);
                                // The group list receives the enum's ordinal as an int extra, not
                                // the enum itself.
                                intent.putExtra("type", GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
                                NewerComingOrderAdapter.this.mContext.startActivity(intent);
                            }
                            else
                            {
                                // Warns that a group needs at least two people. The confirm text
                                // and its dismiss listener are attached after show() on the same
                                // dialog.
                                dialog = new SweetAlertDialog(NewerComingOrderAdapter.this.mContext,SweetAlertDialog.WARNING_TYPE,null);
                                dialog.setTitleText("建群至少需要2人").dismissDelay(1500).show();

                                dialog.setConfirmText("我知道了")
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
                                        {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog)
                                            {
                                                sweetAlertDialog.dismiss();
                                            }
                                        }).showCancelButton(false);
                            }


                        }
                        //1 男  2女  0所有人
                        else if (orderGender != 0 && orderGender != UserInfoManager.instance.getMyUserInfo().sex)
                        {
                            // Reached only when the order restricts gender (not 0) and it differs
                            // from the current user's sex. E.g. order sex 2 and user sex 1 gives
                            // "该订单只允许女性报名".
                            String temp;
                            // Only 1 maps to male; any other non-zero value is worded as female.
                            if (orderGender == 1)
                            {
                                temp = "男";
                            }
                            else
                            {
                                temp = "女";
                            }

                            dialog = new SweetAlertDialog(NewerComingOrderAdapter.this.mContext, SweetAlertDialog.WARNING_TYPE, null);
                            dialog.setTitleText("该订单只允许" + temp + "性报名").dismissDelay(1500).show();

                        }
                        else
                        {
                            // Every remaining case opens the apply screen with the order id.
                            Intent data = new Intent(NewerComingOrderAdapter.this.mContext, ApplyDeclarationActivity.class);
                            data.putExtra("order_id",orderInfo.orderId);
                            NewerComingOrderAdapter.this.mContext.startActivity(data);
                        }
                    }
                }
            });


            //收藏数
            holder.setText(R.id.tv_star_num,orderInfo.collectNum+"")
            //点赞心数
            .setText(R.id.tv_heart_num,orderInfo.praise+"");

            //评论的数量
            holder.setText(R.id.tv_discuss_num,orderInfo.commentNum+"");


            //显示收藏数
            holder.setText(R.id.tv_star_num,orderInfo.collectNum+"")
            //显示点赞心数
            .setText(R.id.tv_heart_num,orderInfo.praise+"");

            int lookNum = orderInfo.looks;

            int [] lookUids = orderInfo.looks_uid;
            // A null sign-up array counts as 0 here as well.
            int signUpNum = orderInfo.signUp==null?0:orderInfo.signUp.length;
            // setTag with a key needs an application resource id, hence the string resource used
            // as the key; the click handler casts the value back to Integer.
            holder.getView(R.id.tv_apply).setTag(R.string.signUpNum,Integer.valueOf(signUpNum));

            //是否有最近来访
            holder.setVisible(R.id.rl_recent_visitor,View.VISIBLE).setText(R.id.tv_recent_visitor_num,lookNum+"人看过");
            // The visitor row is always visible. Avatars are bound and shown only when someone has looked.
            if (lookNum>0)
            {

                // The visitor strip receives the raw looks_uid array and renders it itself.
                MyLookLinerView myLookLinerView = (MyLookLinerView) holder.getView(R.id.gv_recently_visitor);
                myLookLinerView.setLookUids(lookUids);
                holder.setVisible(R.id.gv_recently_visitor, View.VISIBLE);

            }
            else
            {
                // INVISIBLE rather than GONE keeps the strip's space in the layout.
                holder.setVisible(R.id.gv_recently_visitor, View.INVISIBLE);
            }


        }
    }

    /**
     * 去图片预览
     */
    private void goToPhotoPreview(String pictureUrl)
    {
        // The preview screen gets a one-element list under "picIDS", and a type marking the
        // entries as URLs.
        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        ArrayList<String> picIDS = new ArrayList<String>();
        picIDS.add(pictureUrl);
        intent.putStringArrayListExtra("picIDS",picIDS);
        intent.putExtra("type", UpLoadingUtils.URL);
        mContext.startActivity(intent);

    }


}
