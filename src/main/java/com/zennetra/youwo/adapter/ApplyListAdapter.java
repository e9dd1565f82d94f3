/*
 * Binds each applicant of an order to a row in a list. A row shows the applicant's profile from
 * the user cache, an honesty score with stars, the application text, a voice clip, up to three
 * pictures and the distance to the viewer. Buttons and a badge on the selected applicant's row
 * depend on the order's status and on the viewer's role number, personStatus. getView inflates or
 * reuses a row and stores it in the fields holder and applyInfo. It then calls showStar,
 * showOrderSatue and showApplyProclaim, which write to that same holder and so must only run after
 * getView has set it. freshenData swaps the list, role and order and rebinds the rows. All clicks
 * go to the one listener passed in, which finds the applicant uid or media in view tags.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.AdapteImageView;
import com.ta.TAActivity;

import java.math.BigDecimal;
import java.util.List;

/**
 * Rows are bound in getView in a fixed order: header views, role overrides, profile and score,
 * text, time, address, public tag, status-driven buttons, private or full content, then distance.
 * A later step may undo an earlier one; for example, showApplyProclaim can hide the description
 * that was made visible just before.
 */
public class ApplyListAdapter extends BaseAdapter {

    /**
     * Raw list. getItem returns its elements as they are, and getView casts each one to
     * OrderApplyInfo. It must not be null, because getCount reads its size.
     */
    private List mOrderApplyBean;
    private View.OnClickListener mOnClickListener;
    private LayoutInflater inflater;
    /**
     * The context passed in, cast to TAActivity. It supplies the inflater, the address lookup, the
     * dip-to-pixel conversion and the picture previews.
     */
    private TAActivity mAct;
    /**
     * Viewer role. Values 0 to 3 choose which header views, the chat/pass row and which content
     * are shown. Set by the constructor and by freshenData.
     */
    private int personStatus;
    /**
     * The record of the row being bound. getView sets it and the helper methods read it, so it is
     * only valid during the current getView call.
     */
    private OrderApplyInfo applyInfo = null;
    /**
     * Its status and selectuid decide the badge and the button text. getView reads status with no
     * null check, so it must be non-null whenever rows are bound.
     */
    private OrderInfo mOrderInfo;

    /**
     * The context must be a TAActivity, because it is cast to one both for storage and for the
     * inflater; any other Context throws ClassCastException.
     */
    public ApplyListAdapter(Context context, List orderApplyBeans,int personStatus, View.OnClickListener onClickListener, OrderInfo orderInfo) {
        mOrderApplyBean = orderApplyBeans;
        this.personStatus = personStatus;
        mAct = (TAActivity) context;
        inflater = ((TAActivity) context).getLayoutInflater();
        mOnClickListener = onClickListener;
        mOrderInfo = orderInfo;
    }


    /**
     * Replaces the list, role and order together, then notifyDataSetChanged makes the list call
     * getView again for the visible rows with the new values.
     */
    public void freshenData(List orderApplyBeans, int personStatus,OrderInfo orderInfo) {
        mOrderApplyBean = orderApplyBeans;
        this.personStatus = personStatus;
        mOrderInfo = orderInfo;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        // One row per applicant record; an empty list gives no rows.
        return mOrderApplyBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderApplyBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable once freshenData changes the list.
        return position;
    }
    /**
     * The holder of the row currently being bound, shared with showStar, showOrderSatue and
     * showApplyProclaim. It is reassigned at the start of each getView call.
     */
    private ViewHolder  holder = null;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its views are looked up once. The holder is stored as the
        // row's tag so that a recycled row can reuse those lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.apply_list_item2_layout, parent, false);
            holder = new ViewHolder();
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.ll_sex = (TextView) convertView.findViewById(R.id.ll_sex);
            holder.riv_header = (SimpleDraweeView) convertView.findViewById(R.id.riv_header);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_order_desp = (TextView) convertView.findViewById(R.id.tv_order_desp);
            holder.tv_order_desp_no_public = (TextView) convertView.findViewById(R.id.tv_order_desp_no_public);
            holder.rl_sound = (RelativeLayout) convertView.findViewById(R.id.rl_sound);
            holder.v_toggle = (ImageView) convertView.findViewById(R.id.v_toggle);
            holder.tv_sound_length = (TextView) convertView.findViewById(R.id.tv_sound_length);
            holder.pb_rate = (ProgressBar) convertView.findViewById(R.id.pb_rate);
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.tv_order_pass = (SimpleDraweeView) convertView.findViewById(R.id.tv_order_pass);
            holder.tv_chat = (TextView) convertView.findViewById(R.id.tv_chat);
            holder.tv_pass = (TextView) convertView.findViewById(R.id.tv_pass);
            holder.apply_proclaim = (AppCompatTextView) convertView.findViewById(R.id.ap_tv_apply_proclaim);
            holder.other_proclaim = (AppCompatTextView) convertView.findViewById(R.id.ap_tv_other_proclaim);
            holder.tv_line_1 = convertView.findViewById(R.id.tv_line_1);
            holder.tv_line_2 = convertView.findViewById(R.id.tv_line_2);
            holder.tv_line_3 = convertView.findViewById(R.id.tv_line_3);
            holder.view_base_cut =  convertView.findViewById(R.id.view_base_cut);
            holder.ll_chat_pass = (RelativeLayout) convertView.findViewById(R.id.ll_chat_pass);
            holder.ll_order_picture = (LinearLayout) convertView.findViewById(R.id.ll_order_picture);
            holder.iv_order_picture1 = (AdapteImageView) convertView.findViewById(R.id.iv_order_picture1);
            holder.iv_order_picture2 = (AdapteImageView) convertView.findViewById(R.id.iv_order_picture2);
            holder.iv_order_picture3 = (AdapteImageView) convertView.findViewById(R.id.iv_order_picture3);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_integrity_value = (TextView) convertView.findViewById(R.id.tv_integrity_value);
            holder.tv_finish_order_num = (TextView) convertView.findViewById(R.id.tv_finish_order_num);
            holder.tv_is_public = (TextView) convertView.findViewById(R.id.tv_is_public);
            holder.ratingBar1 = (RatingBar) convertView.findViewById(R.id.ratingBar1);
            holder.rl_title2 = (LinearLayout) convertView.findViewById(R.id.rl_title2);


            // The tag is what lets the else branch recover this holder when the list hands the
            // view back for another position.
            convertView.setTag(holder);
        }else{
            holder = ((ViewHolder) convertView.getTag());
        }
        if(position == 0){
            holder.apply_proclaim.setVisibility(View.VISIBLE);
            holder.other_proclaim.setVisibility(View.VISIBLE);
            holder.view_base_cut.setVisibility(View.VISIBLE);
            holder.tv_line_1.setVisibility(View.VISIBLE);
            holder.tv_line_2.setVisibility(View.VISIBLE);
            holder.tv_line_3.setVisibility(View.VISIBLE);
        }else{
            holder.tv_line_1.setVisibility(View.GONE);
            holder.tv_line_2.setVisibility(View.VISIBLE);
            holder.tv_line_3.setVisibility(View.GONE);
            holder.apply_proclaim.setVisibility(View.GONE);
            holder.other_proclaim.setVisibility(View.GONE);
            holder.view_base_cut.setVisibility(View.GONE);
        }
        // Role overrides run after the position check. Roles 0 and 3 drop the header even on row
        // 0. Role 1 hides the chat/pass row. Role 2 shows chat and hides pass.
        if (personStatus == 0 ){
            holder.tv_line_1.setVisibility(View.GONE);
            holder.tv_line_2.setVisibility(View.VISIBLE);
            holder.tv_line_3.setVisibility(View.GONE);
            holder.apply_proclaim.setVisibility(View.GONE);
            holder.other_proclaim.setVisibility(View.GONE);
            holder.view_base_cut.setVisibility(View.GONE);
        }else if (personStatus == 1 ){
            holder.ll_chat_pass.setVisibility(View.GONE);
        } else if (personStatus == 2) {
            holder.tv_chat.setVisibility(View.VISIBLE);
            holder.tv_pass.setVisibility(View.GONE);
        } else if (personStatus == 3) {
            holder.ll_chat_pass.setVisibility(View.GONE);
            holder.apply_proclaim.setVisibility(View.GONE);
            holder.other_proclaim.setVisibility(View.GONE);
            holder.view_base_cut.setVisibility(View.GONE);
            holder.tv_line_1.setVisibility(View.GONE);
            holder.tv_line_2.setVisibility(View.VISIBLE);
            holder.tv_line_3.setVisibility(View.GONE);
        }

        if ((personStatus == 1 || personStatus == 2) && mOrderApplyBean.size() < 2){
            holder.other_proclaim.setVisibility(View.GONE);
            holder.view_base_cut.setVisibility(View.GONE);
            holder.tv_line_3.setVisibility(View.GONE);
        }

        // Assigned before any helper runs, since showOrderSatue and showApplyProclaim read it.
        applyInfo = (OrderApplyInfo) mOrderApplyBean.get(position);

        // The second argument is false. When no user record comes back, the name, age, sex, avatar
        // and score views below are not updated for this row.
        final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(applyInfo.uid, false);

        // Chat and pass carry the applicant uid as their plain tag. The avatar carries it under
        // the order_apply_list_header key, so the shared listener has to read each one the
        // matching way.
        holder.tv_chat.setOnClickListener(mOnClickListener);
        holder.tv_chat.setTag(applyInfo.uid);
        holder.tv_pass.setOnClickListener(mOnClickListener);
        holder.tv_pass.setTag(applyInfo.uid);
        holder.riv_header.setOnClickListener(mOnClickListener);
        holder.riv_header.setTag(R.id.order_apply_list_header, applyInfo.uid);

        if (userInfo != null) {
            holder.tv_nickname.setText(userInfo.nickname);
            holder.tv_age.setText((UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday)) + "");
            // Sex value 2 gets the color_ff2ca9 background; every other value, including 0, gets
            // color_0078ff.
            if (userInfo.sex == 2) {
                holder.ll_sex.setBackgroundResource(R.color.color_ff2ca9);
            } else {
                holder.ll_sex.setBackgroundResource(R.color.color_0078ff);
            }
            // A small head-image URL built from the uid and icon with the HEAD type, loaded into
            // the avatar view.
            String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
            Tools.setImageLoader(imageUrl, holder.riv_header);

            int totalGround = userInfo.honest;
            int olderFinish = userInfo.tradeNum;
            // A zero trade count skips the division and shows a full 5-star rating with "5.0分".
            if (olderFinish != 0) {
                // The float cast makes this a fractional division; e.g. honest 47 over tradeNum 10
                // gives 4.7, shown as "4.7分" with 4 stars. The shown value is the exact quotient
                // rounded HALF_UP to one decimal.
                double sincerityValue = (float) totalGround / olderFinish;
                BigDecimal bd1 = BigDecimal.valueOf(totalGround).divide(BigDecimal.valueOf(olderFinish), 1, BigDecimal.ROUND_HALF_UP);
                holder.tv_integrity_value.setText(bd1 + "分");
                holder.tv_finish_order_num.setText(olderFinish + "单");
                // Stars use the unrounded quotient, but the text is rounded, so the two can
                // differ. For example, honest 79 over tradeNum 20 is 3.95: the text reads "4.0分"
                // while the bar shows 3 stars.
                if (sincerityValue >= 1 && sincerityValue < 2) {
                    showStar(1);
                } else if (sincerityValue >= 2 && sincerityValue < 3) {
                    showStar(2);
                } else if (sincerityValue >= 3 && sincerityValue < 4) {
                    showStar(3);
                } else if (sincerityValue >= 4 && sincerityValue < 5) {
                    showStar(4);
                } else if (sincerityValue >= 5) {
                    showStar(5);
                } else {
                    // Quotients below 1, including negative ones, give 0 stars. For example,
                    // honest 9 over 10 shows "0.9分" with no stars.
                    showStar(0);
                }
            } else {
                holder.tv_integrity_value.setText("5.0分");
                holder.tv_finish_order_num.setText(olderFinish + "单");
                showStar(5);
            }
        }

        if (TextUtils.isEmpty(applyInfo.desc)) {
            holder.tv_order_desp.setVisibility(View.VISIBLE);
            holder.tv_order_desp.setText("我是诚信之人,希望你选我.");
            holder.tv_order_desp_no_public.setVisibility(View.GONE);
        } else {
            holder.tv_order_desp.setVisibility(View.VISIBLE);
            holder.tv_order_desp.setText(applyInfo.desc.trim());
            holder.tv_order_desp_no_public.setVisibility(View.GONE);
        }


        // Time and address are written only when present; otherwise the view keeps its current
        // text.
        if (applyInfo.time != null) {
            holder.tv_time.setText(Tools.formatDistime(applyInfo.time));
        }

        if (applyInfo.address != null) {
            holder.tv_address.setText(BDUtil.getDetailAddress(mAct, applyInfo.address));
        }

        // Only 0 hides the non-public tag; 1 and every other value show it.
        int isPublic = applyInfo.isPublic;
        if (isPublic == 0) {
            holder.tv_is_public.setVisibility(View.GONE);
        } else if (isPublic == 1) {
            holder.tv_is_public.setVisibility(View.VISIBLE);

        } else {
            holder.tv_is_public.setVisibility(View.VISIBLE);
        }

        /**
         * 0、等待抢单
         1、进行中(抢单之后)
         2、完成,等待接单人评价
         3，接单人完成、等待发单人评价
         4、订单完成
         5、关闭
         6、异常处理中(投诉后)
         7、从异常处理中退出
         8、投诉仲裁之后
         */
        int statue = mOrderInfo.status;

        // mOrderInfo.status has already been read, so the mOrderInfo != null checks in the
        // branches below are always true here. Status 0 counts as open only while no applicant is
        // selected (selectuid 0). In that case the badge is hidden and only the owner (role 0)
        // sees the chat/pass row. Combinations not listed, such as status 0 with a selected
        // applicant, or 7 with none, change neither the badge nor the buttons.
        if (statue == 0 && mOrderInfo.selectuid == 0) {
            holder.tv_order_pass.setVisibility(View.GONE);
            if (personStatus == 0) {//如果是单子发布人
                holder.ll_chat_pass.setVisibility(View.VISIBLE);
            } else if (personStatus == 1) {//如果是未接单人
                holder.ll_chat_pass.setVisibility(View.GONE);
            } else if (personStatus == 2) {//如果是抢单人
                holder.ll_chat_pass.setVisibility(View.GONE);
            } else if (personStatus == 3) {//如果是进行中的单子查看回复人
                holder.ll_chat_pass.setVisibility(View.GONE);
            }
        } else if (statue == 7 && mOrderInfo.selectuid != 0) {// 从异常退出
            if (personStatus == 0) {//自己发的单子列表
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText("进行中");
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_close);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 3) {//进行中的单子查看回复人 3
                // Roles 3 and 1 pass 3 and role 2 passes 2. Both branches of showOrderSatue do the
                // same thing, so the argument does not change the result.
                showOrderSatue(3);
            } else if (personStatus == 1) {// 单未抢
                showOrderSatue(3);
            } else if (personStatus == 2) {//如果是抢单人
                showOrderSatue(2);
            }
        } else if (statue == 1) { //已被抢
            if (personStatus == 0) {//自己发的单子列表
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass);
                        holder.tv_pass.setText(R.string.confirm_finish);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 2) {// 完成,等待接单人评价
            if (personStatus == 0) {//自己发的单子列表
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText("评价");
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_comment);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {//如果是抢单人
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 3) {// 接单人完成、等待发单人评价 3
            if (personStatus == 0) {//自己发的单子列表
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText("查看评价");
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_comment);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {//如果是抢单人
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 6) { //投诉中
            if (personStatus == 0) {//自己发的单子列表
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText(R.string.complaining);
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_close);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {//如果是抢单人
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 5) {//已关闭
            if (personStatus == 0) {//自己发的单子列表
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText("已关闭");
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_close);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {//如果是抢单人
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 8) {// 投诉仲裁之后
            if (personStatus == 0) {//自己发的单子列表
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText("查看评价");
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_comment);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {//如果是抢单人
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        } else if (statue == 4) {
            if (personStatus == 0) {//自己发的单子列表
                if (mOrderInfo != null) {
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setVisibility(View.VISIBLE);
                        holder.tv_pass.setText("查看评价");
                        holder.tv_pass.setBackgroundResource(R.drawable.apply_pass_comment);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                        holder.tv_pass.setVisibility(View.GONE);
                    }
                }
            } else if (personStatus == 2) {//如果是抢单人
                showOrderSatue(2);
            } else {
                showOrderSatue(3);
            }
        }


        // The argument picks full content (0 or 3) or the private hint. The owner always gets full
        // content, and role 3 follows the applicant's isPublic. In roles 1 and 2, a private
        // application is shown in full only to the applicant. For example, with role 2 and
        // isPublic 1, the viewer's own row passes 3 (full content), while someone else's row
        // passes 1 (hint only).
        if (personStatus == 0) {
            showApplyProclaim(3);
        } else if (personStatus == 3) {//进行中的单子查看回复人
            showApplyProclaim(applyInfo.isPublic);
        } else if (personStatus == 1 || personStatus == 2) {
            if(applyInfo.isPublic != 0){
                if(applyInfo.uid == UserInfoManager.instance.getMyUserInfo().uid){
                    showApplyProclaim(3);
                }else {
                    showApplyProclaim(applyInfo.isPublic);
                }
            }else {
                showApplyProclaim(applyInfo.isPublic);
            }
        }

        // The viewer's position comes from getLocationFromOld, and the applicant's coordinates are
        // parsed from strings. DistanceUtil measures the straight-line distance between the two
        // points.
        GISInfo myGISInfo = BDUtil.getLocationFromOld();
        LatLng tempLatLng = new LatLng(Tools.safeParseDouble(applyInfo.latitude), Tools.safeParseDouble(applyInfo.longitude));
        LatLng mLatLng = new LatLng(myGISInfo.latitude, myGISInfo.longitude);

        holder.tv_distance.setText(Tools.distanceFormat(DistanceUtil.getDistance(mLatLng, tempLatLng)));

        return convertView;
    }

    /**
     * 显示自己宣言或者传入的宣言
     *
     * @param isPublic 0或3显示宣言内容，其他只显示不公开提示
     */
    private void showApplyProclaim(int isPublic) {
        // Only 0 and 3 reach the full-content branch. Any other value, such as 1, goes to the else
        // branch, which hides all media and shows the not-public hint.
        if (isPublic == 0 || isPublic == 3) {
            holder.tv_order_desp_no_public.setVisibility(View.GONE);
            holder.rl_title2.setVisibility(View.VISIBLE);

            // A clip length of 0 or less hides the sound row.
            if (applyInfo.audioLen > 0) {
                holder.rl_sound.setVisibility(View.VISIBLE);
                holder.v_toggle.setImageResource(R.drawable.sound_open_order);
                holder.tv_sound_length.setText(applyInfo.audioLen+"\"");
                // The length label widens with the clip, at audioLen*2+30 dp, and sits to the
                // right of the toggle icon. The progress bar is 20 dp wider still. For example, a
                // 10-second clip gives a 50 dp label and a 70 dp bar.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(SizeUtils.dip2px(mAct, (applyInfo.audioLen * 2 + 30)), ViewGroup.LayoutParams.MATCH_PARENT);
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
                holder.tv_sound_length.setLayoutParams(params1);


                holder.tv_sound_length.setLayoutParams(params1);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(SizeUtils.dip2px(mAct, (applyInfo.audioLen * 2 + 30+20)), ViewGroup.LayoutParams.MATCH_PARENT);
                holder.pb_rate.setLayoutParams(params2);
                holder.pb_rate.setVisibility(View.GONE);
                // The shared listener reads these keyed tags to play the clip: the audio and uid
                // on the row, and the length and audio on the label. The row's click listener is
                // attached only in this branch.
                holder.rl_sound.setTag(R.id.order_sound_resource, applyInfo.audio);
                holder.rl_sound.setTag(R.id.order_creater_uid, applyInfo.uid);
                holder.tv_sound_length.setTag(R.id.tv_order_sound_lenght, applyInfo.audioLen);
                holder.tv_sound_length.setTag(R.id.tv_order_sound_resource, applyInfo.audio);
                holder.rl_sound.setOnClickListener(mOnClickListener);

            } else {
                holder.rl_sound.setVisibility(View.GONE);
            }

            if (applyInfo.picture != null) {
                String pictureStr = applyInfo.picture;

                // "[]" and blank strings both mean no pictures. Anything else is parsed as a JSON
                // array of numeric picture ids.
                if (pictureStr.equals("[]") || TextUtils.isEmpty(pictureStr.trim())) {
                    holder.ll_order_picture.setVisibility(View.GONE);
                } else {
                    //先看是否为图片id
                    List<Long> array = JSON.parseArray(pictureStr, Long.class);
                    Long[] oldPicId;
                    long[] lPicId;
                    // The boxed ids are copied into a primitive array capped at three. For
                    // example, [11,12,13,14] keeps 11, 12 and 13 and drops 14.
                    oldPicId = array.toArray(new Long[1]);
                    if (oldPicId.length > 3) {
                        lPicId = new long[3];
                        for (int i = 0; i < 3; i++) {
                            lPicId[i] = oldPicId[i];
                        }
                    } else {
                        lPicId = new long[oldPicId.length];
                        for (int i = 0; i < oldPicId.length; i++) {
                            lPicId[i] = oldPicId[i];
                        }
                    }
                    // The badge is set again here, shown only when this applicant is the order's
                    // selected uid.
                    if (mOrderInfo.selectuid == applyInfo.uid) {
                        holder.tv_order_pass.setVisibility(View.VISIBLE);
                    } else {
                        holder.tv_order_pass.setVisibility(View.GONE);
                    }
                    // The number of kept ids (1 to 3) decides how many image views are shown. Each
                    // view gets its index into the same id array for the preview.
                    if (lPicId.length > 0) {
                        holder.ll_order_picture.setVisibility(View.VISIBLE);
                        switch (lPicId.length) {
                            case 1:

                                holder.iv_order_picture1.setVisibility(View.VISIBLE);
                                holder.iv_order_picture2.setVisibility(View.GONE);
                                holder.iv_order_picture3.setVisibility(View.GONE);
                                Tools.setPhotoPreview(mAct, holder.iv_order_picture1, applyInfo.uid, 0, lPicId, mOnClickListener);
                                break;

                            case 2:
                                holder.iv_order_picture1.setVisibility(View.VISIBLE);
                                holder.iv_order_picture2.setVisibility(View.VISIBLE);
                                holder.iv_order_picture3.setVisibility(View.GONE);
                                Tools.setPhotoPreview(mAct, holder.iv_order_picture1, applyInfo.uid, 0, lPicId, mOnClickListener);
                                Tools.setPhotoPreview(mAct, holder.iv_order_picture2, applyInfo.uid, 1, lPicId, mOnClickListener);

                                break;
                            case 3:
                                holder.iv_order_picture1.setVisibility(View.VISIBLE);
                                holder.iv_order_picture2.setVisibility(View.VISIBLE);
                                holder.iv_order_picture3.setVisibility(View.VISIBLE);

                                Tools.setPhotoPreview(mAct, holder.iv_order_picture1, applyInfo.uid, 0, lPicId, mOnClickListener);
                                Tools.setPhotoPreview(mAct, holder.iv_order_picture2, applyInfo.uid, 1, lPicId, mOnClickListener);
                                Tools.setPhotoPreview(mAct, holder.iv_order_picture3, applyInfo.uid, 2, lPicId, mOnClickListener);

                                break;
                        }
                    } else {
                        holder.ll_order_picture.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.ll_order_picture.setVisibility(View.GONE);
            }

            // All three image views get the listener, including any hidden by the switch above.
            holder.iv_order_picture1.setOnClickListener(mOnClickListener);
            holder.iv_order_picture2.setOnClickListener(mOnClickListener);
            holder.iv_order_picture3.setOnClickListener(mOnClickListener);

        } else {
            // The private case hides the pictures, sound, description and title row, and shows the
            // not-public hint instead.
            holder.ll_order_picture.setVisibility(View.GONE);
            holder.rl_sound.setVisibility(View.GONE);
            holder.tv_order_desp.setVisibility(View.GONE);
            holder.tv_order_desp_no_public.setVisibility(View.VISIBLE);
            holder.rl_title2.setVisibility(View.GONE);
        }
    }


    /**
     * 设置星级
     */
    private void showStar(int value) {
        // Callers pass whole values from 0 to 5.
        holder.ratingBar1.setRating(value);
    }


    /**
     * The parameter shadows the personStatus field. Both branches hide the chat/pass row and show
     * the badge only on the selected applicant's row. They read the holder and applyInfo fields,
     * so they apply to the row that getView is binding.
     */
    private void showOrderSatue(int personStatus) {

        if (personStatus == 2) {
            holder.ll_chat_pass.setVisibility(View.GONE);
            if (mOrderInfo != null) {
                if (mOrderInfo.selectuid == applyInfo.uid) {
                    holder.tv_order_pass.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_order_pass.setVisibility(View.GONE);
                }
            }
        } else {
            holder.ll_chat_pass.setVisibility(View.GONE);


            if (mOrderInfo != null) {
                if (mOrderInfo.selectuid == applyInfo.uid) {
                    holder.tv_order_pass.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_order_pass.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Cached view lookups for one row. It is stored as the row's tag and fetched again when the
     * row is recycled.
     */
    class ViewHolder {
        public SimpleDraweeView riv_header;
        public TextView tv_nickname;
        public TextView tv_age;
        /**
         * A TextView whose background color marks the sex; its text is not set here.
         */
        public TextView ll_sex;
        public TextView tv_is_public;
        public TextView tv_address;
        public TextView tv_integrity_value;
        public TextView tv_finish_order_num;
        public TextView tv_time;
        public TextView tv_distance;
        public TextView tv_order_desp;
        public TextView tv_order_desp_no_public;

        /**
         * A drawee view used as the badge on the selected applicant's row; the status and picture
         * branches both toggle it.
         */
        public SimpleDraweeView tv_order_pass;

        public RelativeLayout rl_sound;
        public ImageView v_toggle;
        public TextView tv_sound_length;
        public ProgressBar pb_rate;

        public LinearLayout rl_title2;
        public AppCompatTextView apply_proclaim;
        public AppCompatTextView other_proclaim;

        public View tv_line_1;
        public View tv_line_2;
        public View tv_line_3;

        //打底view
        public View view_base_cut;

        public RelativeLayout ll_chat_pass;

        public TextView tv_chat;
        public TextView tv_pass;

        public LinearLayout ll_order_picture;
        public AdapteImageView iv_order_picture1;
        public AdapteImageView iv_order_picture2;
        public AdapteImageView iv_order_picture3;
        public RatingBar ratingBar1;

    }

}
