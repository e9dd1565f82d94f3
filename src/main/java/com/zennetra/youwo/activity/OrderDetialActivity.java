/*
 * Shows one order's detail screen. It loads the order from OrderInfoManager using the orderId
 * intent extra and renders the publisher, money, media, sign-ups, visitors and comments. It then
 * picks the action button and the overflow menu from the order status and the viewer's role in the
 * order. Location fixes, manager update callbacks and network results all post to mHandler, and
 * its REFRESH case re-runs showOrderData, so every full redraw goes through that method. The
 * action button's visible text is the state that statusClick dispatches on. The shared dialog
 * field is the one that the SUCCESS and FAIE messages update.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.ApplyImageAdapter;
import com.zennetra.youwo.adapter.OrderDetailVisitorImageAdapter;
import com.zennetra.youwo.adapter.OrderPhotosAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.NoCreateGroupDialog;
import com.zennetra.youwo.dialog.RedRewardWarningDialog;
import com.zennetra.youwo.fragments.CommentsFragment;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.manager.FullyGridLayoutManager;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.ShareManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolBlockOrder;
import com.zennetra.youwo.php.ProtocolCollect;
import com.zennetra.youwo.php.ProtocolOrderComplete;
import com.zennetra.youwo.php.ProtocolOrderPraise;
import com.zennetra.youwo.php.ProtocolShutDownOrder;
import com.zennetra.youwo.php.ProtocolSignDownOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.ShareData;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.zennetra.youwo.views.DrawableCenterTextView;
import com.zennetra.youwo.views.HotFixRecyclerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * onCreate reads the ViewInject fields right after super.onCreate, so layout and view injection
 * must be complete by then. The class is its own listener for photo-grid clicks, order and user
 * update callbacks, the custom share platform click and visitor-grid clicks.
 */
@ContentView(R.layout.order_detail_layout)
public class OrderDetialActivity extends TAActivity implements OrderPhotosAdapter.ItemClickListener, OrderInfoManager.UpdataOrederInfoCallBack,
        UserInfoManager.UpdataUserInfoCallBack, SocializeListeners.OnSnsPlatformClickListener, AdapterView.OnItemClickListener {

    /**
     * Stored in shareType to record whether the order share sheet or the red-bag share sheet was
     * opened last.
     */
    private final int SHARE_ORDER = 100;
    private final int SHARE_URL = 101;
    /**
     * Value of OrderInfo.isCollect that means the viewer has already collected the order;
     * showOrderData compares against it to lock the collect button.
     */
    private static final int IS_COLLECT = 1;
    /**
     * Value of OrderInfo.isPraise that means the viewer has already praised the order; a match
     * turns the heart into its disabled, highlighted state.
     */
    private static final int IS_PRAISE = 1;
    /**
     * Holds the voice icon's frame animation while playback runs, so the stop message can halt the
     * same drawable.
     */
    private AnimationDrawable animationDrawable;
    @ViewInject(R.id.fm_container)
    private FrameLayout fm_container;
    @ViewInject(R.id.rl_sound)
    private RelativeLayout rl_sound;
    @ViewInject(R.id.v_toggle)
    private ImageView v_toggle;
    @ViewInject(R.id.tv_order_desp_click)
    private TextView mTv_order_desp_click;
    @ViewInject(R.id.pb_rate)
    private ProgressBar pb_rate;
    @ViewInject(R.id.recyclerView)
    private HotFixRecyclerView mRecyclerView;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_comment_num)
    private TextView tv_comment_num;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView iv_select;
    @ViewInject(R.id.ll_no_comments)
    private LinearLayout ll_no_comments;

    private UMSocialService mController; // 需要同时设置两部分的share content 和share media  所以存在全局
    /**
     * Viewer position and order position, rebuilt on every refresh that has both a location fix
     * and a two-element order position.
     */
    private LatLng mCurrentLatLng;
    private LatLng mOtherLatLng;
    /**
     * Filled by mLocationListener. It stays null until the first fix, and while null the distance
     * label is hidden.
     */
    private GISInfo gISInfo;
    /**
     * 约会图片列表
     */
    private OrderPhotosAdapter mOrderPhotosAdapter = null;
    private ApplyImageAdapter mApplyImageAdapter = null;
    private OrderDetailVisitorImageAdapter mVisitorImageAdapter = null;
    /**
     * Backing list for the photo grid. It is cleared and refilled on every showOrderData call, and
     * the adapter receives this same list.
     */
    private List<String> mOrderPhotoDatas = new ArrayList<>();

    private NoCreateGroupDialog mNoCreateGroupDialog;

    protected static final int HAVE_NUMBER = 1;

    /**
     * What codes for mHandler. FAIE and SUCCESS carry the text to show in msg.obj, and REFRESH
     * triggers a full showOrderData redraw.
     */
    protected static final int FAIE = 2;
    protected static final int CONFRIM = 3;
    protected static final int SUCCESS = 4;
    protected static final int SHOW_RED_REWARD_DIALOG = 5;
    protected static final int REPORT = 6;
    protected static final int PRAISE_SUCCESE = 7;
    protected static final int PRAISE_FAIL = 8;
    protected static final int COLLECT_SUCCESE = 9;
    protected static final int COLLECT_FAIL = 16;
    protected static final int NO_NUMBER = 0;
    protected static final int REFRESH = 1;
    /**
     * Warning dialog shown when a comment is longer than 500 characters.
     */
    private SweetAlertDialog mSweetAlertDialog;
    @ViewInject(R.id.iv_red_bag)
    private SimpleDraweeView iv_red_bag;
    /**
     * 原订单数据
     */
    private OrderInfo mOrderInfo;
    /**
     * 约会id
     */
    private long orderId;
    /**
     * 点赞
     */
    @ViewInject(R.id.tv_heart_num)
    private TextView tv_heart_num;
    /**
     * 报名列表
     */
    @ViewInject(R.id.gridview)
    private GridView gridview;

    /**
     * 最近访问 人数
     */

    @ViewInject(R.id.tv_recent_visitor_num)
    private TextView tv_recent_visitor_num;

    /**
     * 最近查看用头像
     */
    @ViewInject(R.id.gv_recently_visitor)
    private GridView gv_recently_visitor;

    /**
     * 最近浏览用户
     */

    @ViewInject(R.id.rl_recent_visitor)
    private RelativeLayout rl_recent_visitor;
    @ViewInject(R.id.view_visitor_apply)
    private TextView view_visitor_apply;

    /**
     * 录音时长
     */
    @ViewInject(R.id.tv_sound_length)
    private TextView tv_sound_length;

    /**
     * 评论列表
     */
    private CommentsFragment mCommentsFragment;

    /**
     * 底部的按钮所在的布局
     */
    @ViewInject(R.id.ll_bottom_buttons)
    private RelativeLayout ll_bottom_buttons;
    /**
     * 评论
     */
    @ViewInject(R.id.ll_comment)
    private LinearLayout ll_comment;
    /**
     * 报名
     */
    @ViewInject(R.id.ll_apply)
    private LinearLayout ll_apply;
    /**
     * 拨打某人的号码
     */
    private String number = "";
    /**
     * 相应数据
     */
    @ViewInject(R.id.tv_age)
    private TextView tv_age;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_distance)
    private TextView tv_distance;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    @ViewInject(R.id.tv_order_desp)
    private TextView tv_order_desp;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.et_recomment)
    private EditText et_recomment;
    @ViewInject(R.id.tv_apply_num)
    private TextView tv_apply_num;
    @ViewInject(R.id.tv_create_group)
    private TextView tv_create_group;
    @ViewInject(R.id.btn_send)
    private Button btn_send;
    /**
     * 约会状态按钮
     */
    @ViewInject(R.id.tv_order_deatil_apply)
    private DrawableCenterTextView tv_order_deatil_apply;

    /**
     * 约会状态
     */
    @ViewInject(R.id.tv_apply_statue)
    private TextView tv_apply_statue;

    /**
     * 用户头像
     */
    @ViewInject(R.id.riv_header)
    private SimpleDraweeView riv_header;

    /**
     * 收藏
     */
    @ViewInject(R.id.iv_top_right_2)
    private ImageView iv_select2;

    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;

    @ViewInject(R.id.iv_phone)
    private SimpleDraweeView iv_phone;
    @ViewInject(R.id.iv_money_style)
    private SimpleDraweeView iv_money_style;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_money_style)
    private TextView tv_money_style;
    @ViewInject(R.id.sv_content)
    private ScrollView mSv_content;
    @ViewInject(R.id.tv_loading_apply_or_comment)
    private TextView tv_loading_apply_or_comment;
    /**
     * Publisher's user info, looked up in showOrderData. showTextStatus later reads its phone, so
     * it must be loaded before the status is drawn.
     */
    private UserInfo mUserInfo;
    /**
     * Most recently opened action dialog. The SUCCESS and FAIE cases update whichever dialog this
     * holds when the message arrives, so opening a second dialog redirects the first request's
     * result.
     */
    private SweetAlertDialog dialog;
    @ViewInject(R.id.tv_accept)
    private TextView tv_accept;
    /**
     * Two pairs of share contents, red-bag and plain order. One pair is swapped into mController
     * right before the share sheet opens.
     */
    private WeiXinShareContent redWeixinContent = null;
    private CircleShareContent redCircleMedia = null;
    private WeiXinShareContent orderWeixinContent = null;
    private CircleShareContent orderCircleMedia = null;
    /**
     * Registered on mController in initUM and unregistered in onDestroy. It records a ShareData
     * entry on a successful share.
     */
    private SocializeListeners.SnsPostListener mSnsPostListener = null;

    /**
     * Collapsed description limits, 3 lines and a 70-character filter, restored when the
     * description is folded back.
     */
    private int firstMaxLine = 3;
    private int firstMaxEms = 70;
    @ViewInject(R.id.tv_del)
    private TextView tv_del;

    /**
     * Builds the toolbar, then stops if the orderId extra is 0. In that case no callbacks, share
     * setup, location request or fragment is created, and the screen stays blank.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(getString(R.string.order_details));
        mTvTopRight.setVisibility(View.GONE);
        iv_select.setVisibility(View.VISIBLE);
        iv_select2.setVisibility(View.VISIBLE);
        iv_select.setImageResource(R.drawable.order_detail_op);
        iv_select2.setImageResource(R.drawable.order_detail_op_collection);

        // A missing extra yields the default 0, which the check below treats as "no order".
        orderId = getIntent().getLongExtra("orderId", 0);
        if (orderId != 0) {
            // Both managers keep this activity as a listener until onDestroy removes it. Any
            // cached change to this order or to a user leads to a REFRESH.
            UserInfoManager.instance.addUpdateCallBack(this);
            OrderInfoManager.instance.addUpdateCallBack(this);
            initUM();
            mSv_content.setVisibility(View.VISIBLE);
            mSv_content.smoothScrollTo(0, 0);
            mSv_content.setOnTouchListener(new TouchListenerImpl());
            // Caps the comment input at 60 characters while it is typed.
            et_recomment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
            et_recomment.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The button label doubles as a mode flag: empty input shows the back label
                    // and anything else shows send. sendClick reads this label to decide between
                    // closing the panel and sending.
                    if (s.length() == 0) {
                        btn_send.setText(R.string.back);
                    } else {
                        btn_send.setText(R.string.send);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Takes the cached order if there is one; the later refresh paths re-read it from the
            // manager.
            mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, true);
            if (mOrderInfo != null) {
                // 订单已被删除
                if (mOrderInfo.status == 9) {
                    onBackPressed();
                }
            }

            // With nothing cached, a placeholder holding only the id is stored. Code below never
            // sees a null order, and a later manager update for this id refreshes the screen.
            if (mOrderInfo == null) {
                mOrderInfo = new OrderInfo();
                mOrderInfo.orderId = orderId;
                OrderInfoManager.instance.AddOrderInfo(mOrderInfo, false);
            }
            // The fix arrives through mLocationListener, which posts REFRESH so the distance can
            // be computed.
            BDUtil.requestLocation(mLocationListener);

            // After recreation the fragment manager may already hold the comments fragment in
            // fm_container. Reusing it avoids adding a second copy.
            mCommentsFragment = (CommentsFragment) getSupportFragmentManager().findFragmentById(R.id.fm_container);
            if (mCommentsFragment == null) {
                mCommentsFragment = new CommentsFragment();
                Bundle bundle = new Bundle();
                bundle.putLong("orderId", orderId);
                mCommentsFragment.setArguments(bundle);
                // The fragment gets the orderId as an argument. commitAllowingStateLoss lets the
                // add go through even if state has already been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.fm_container, mCommentsFragment).show(mCommentsFragment).commitAllowingStateLoss();
            }
            showOrderData();

            if (mOrderInfo.commentNum > 0) {
                fm_container.setVisibility(View.VISIBLE);
                ll_no_comments.setVisibility(View.GONE);
            } else {
                fm_container.setVisibility(View.GONE);
                ll_no_comments.setVisibility(View.VISIBLE);
            }

            // Only the account whose uid is 2 sees the block button that leads to delOrder.
            if (UserInfoManager.instance.getMyUserInfo().uid == 2) {
                tv_del.setVisibility(View.VISIBLE);
            } else {
                tv_del.setVisibility(View.GONE);
            }

        }
    }


    /**
     * 友盟初始化
     */

    private void initUM() {
        // Obtains the share controller and wires the post listener and the custom platform. The
        // order and red-bag contents are set on it again before each share sheet opens.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");

        mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // Only status code 200 counts as success. Other codes are ignored and nothing is
                // recorded.
                if (stCode == 200) {
                    Toast.makeText(MyApplication.instance, "分享成功", Toast.LENGTH_SHORT).show();

                    UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                    if (userInfo != null) {
                        ShareData shareData = new ShareData();
                        // The recorded type follows whichever sheet was opened last: 2 for the
                        // red-bag share, 1 for the plain order share.
                        if (isShareRedBag) {
                            shareData.type = 2;
                        } else {
                            shareData.type = 1;
                        }

                        // Records the share day as a yyyy-MM-dd string, so shares on the same date
                        // carry the same time value.
                        shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
                        shareData.topicId = orderId;
                        shareData.uid = userInfo.uid;
                        ShareManager.instance.addShareData(shareData);

                    }
                }
            }
        };

        mController.registerListener(mSnsPostListener);

        // 友盟分享，微信好友分享和朋友圈，可以直接分享，
        // 但是为了点击红包按钮时，可以直接弹出现金红包，所以需要区分出这
        mController.setShareMedia(redWeixinContent);
        mController.setShareMedia(redCircleMedia);

        // 友盟自定义平台：有我app 统一分享入口
        List<CustomPlatform> customPs = mController.getConfig().getCustomPlatforms();
        // The custom platform whose mKeyword is "有我" gets this activity as its click listener, so
        // tapping it runs onClick below instead of a normal share.
        for (CustomPlatform customPlatform : customPs) {
            if (customPlatform.mKeyword.equals("有我")) {
                customPlatform.mClickListener = this;
            }
        }
    }

    /**
     * 初始化微信分享内容，分享现金红包页面
     */
    private void initRedShareWeixin() {
        // The content objects are created once and refilled on later calls, so the controller
        // keeps pointing at the same instances.
        if (redWeixinContent == null) {
            redWeixinContent = new WeiXinShareContent();
        }
        // Falls back to uid "0" when no user info is cached, so the URL and signature can still be
        // built.
        String uid = "0";
        UserInfo myInfo = UserInfoManager.instance.getMyUserInfo();
        if (myInfo != null) {
            uid = "" + myInfo.uid;
        }

        String ShareContent = PhpParamsManager.instance.getBonusShareContent();
        String Title = PhpParamsManager.instance.getBonusShareTitle();
        // The signature is the MD5 of the uid, the orderId and a fixed suffix, concatenated in
        // that order. For uid 37 and order 512 the hashed text starts "37512".
        String sign = MD5.getMessageDigest((uid + this.orderId + "YOUR_SHARE_SIGN_SALT").getBytes());
        String TargetUrl = PhpParamsManager.instance.getBonusShareUrl(uid, "" + mOrderInfo.orderId,
                sign);
        String ShareImage = PhpParamsManager.instance.getBonusShareImg();
        redWeixinContent.setShareContent(ShareContent);
        redWeixinContent.setTitle(Title);
        redWeixinContent.setTargetUrl(TargetUrl);
        // One image object is shared by both the WeiXin content and the circle content, and its
        // target URL is the image URL itself.
        UMImage mUMImage = new UMImage(this, ShareImage);
        mUMImage.setTargetUrl(ShareImage);
        redWeixinContent.setShareImage(mUMImage);

        if (redCircleMedia == null) {
            redCircleMedia = new CircleShareContent();
        }
        redCircleMedia.setShareContent(ShareContent);
        redCircleMedia.setTitle(Title);
        redCircleMedia.setShareImage(mUMImage);
        redCircleMedia.setTargetUrl(TargetUrl);
    }

    /**
     * 初始化微信分享内容，分享约会页面
     */

    private void initOrderShareWeixin() {
        String ShareContent = PhpParamsManager.instance.getOrderShareContent("");
        String Title = PhpParamsManager.instance.getOrderShareTitle(mOrderInfo.desc.trim());
        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        String sign = MD5.getMessageDigest(("" + userInfo.uid + this.orderId + "YOUR_SHARE_SIGN_SALT").getBytes());
        // The order URL is signed the same way as the red-bag URL: MD5 of the uid, the orderId and
        // the same suffix.
        String orderURl = PhpParamsManager.instance.getOrderShareUrl("" + this.orderId, sign, userInfo.uid);
        String orderImgURl = PhpParamsManager.instance.getOrderShareImg("" + userInfo.uid, userInfo.icon);
        if (orderWeixinContent == null) {
            orderWeixinContent = new WeiXinShareContent();
        }
        orderWeixinContent.setShareContent(ShareContent);
        orderWeixinContent.setTitle(Title);
        orderWeixinContent.setTargetUrl(orderURl);
        // Each content gets its own UMImage built from the publisher-icon URL.
        orderWeixinContent.setShareImage(new UMImage(this, orderImgURl));

        if (orderCircleMedia == null) {
            orderCircleMedia = new CircleShareContent();
        }
        orderCircleMedia.setShareContent(ShareContent);
        orderCircleMedia.setTitle(Title);
        orderCircleMedia.setTargetUrl(orderURl);
        orderCircleMedia.setShareImage(new UMImage(this, orderImgURl));
    }

    /**
     * 显示数据
     */
    private void showOrderData() {
        // Re-reads the order each time so changes written back by handlers and callbacks show up
        // here. If nothing is cached, the whole redraw is skipped.
        mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        if (mOrderInfo != null) {
            // Share contents are built once per activity, on the first redraw that has a non-empty
            // description, because the order share title comes from desc.
            if (isFirst && !TextUtils.isEmpty(mOrderInfo.desc)) {
                initRedShareWeixin();
                initOrderShareWeixin();
                isFirst = false;
            }
            // sex 1 and 2 pick the single-gender labels and 0 the everyone label. Any other value
            // leaves the previous text.
            if (mOrderInfo.sex == 1) {
                tv_accept.setText(R.string.just_boy);
            } else if (mOrderInfo.sex == 2) {
                tv_accept.setText(R.string.just_girl);
            } else if (mOrderInfo.sex == 0) {
                tv_accept.setText(R.string.all_penson);
            }

            tv_money_style.setVisibility(View.GONE);
            // moneyType 2 shows money as stored; other types divide by 100 with integer division.
            // For example, 1550 shows "15", and 99 shows "0".
            if (mOrderInfo.moneyType == 2) {
                this.iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
                tv_money.setText(mOrderInfo.money + "");
            } else {
                this.iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                tv_money.setText((mOrderInfo.money/100) + "");
            }

            if (mOrderInfo.status == 0) {
                if (mOrderInfo.moneyType == 2) {
                    this.iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);

                } else {
                    this.iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                }
            }
            // 计算订单位置和当前位置的距离
            if (gISInfo != null && mOrderInfo.position != null && mOrderInfo.position.length == 2) {
                mOtherLatLng = new LatLng(mOrderInfo.position[1], mOrderInfo.position[0]);
                mCurrentLatLng = new LatLng(gISInfo.latitude, gISInfo.longitude);
                tv_distance.setText(Tools.distanceFormat(DistanceUtil.getDistance(mCurrentLatLng, mOtherLatLng)));
                tv_distance.setVisibility(View.VISIBLE);
            } else {
                tv_distance.setVisibility(View.INVISIBLE);
            }
            // 发布时间
            if (mOrderInfo.createTime != null) {
                tv_time.setText(Tools.formatDistime(mOrderInfo.createTime));
            }

            // If the publisher is not cached yet, the header, nickname, age and sex keep their
            // previous values. A later onUserInfoUpdate triggers another redraw.
            mUserInfo = UserInfoManager.instance.getUserInfoById(mOrderInfo.uid, false);
            if (mUserInfo != null) {
                // Small head-image URL with a corner radius of 4 added by UpLoadingUtils.
                String headUrl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(mUserInfo.uid, mUserInfo.icon, UpLoadingUtils.HEAD), 4);
                Tools.setImageLoader(headUrl, riv_header);
                tv_nickname.setText(mUserInfo.nickname);
                tv_age.setText(UpdatePersonInfoUtils.parseAgeFromServer(mUserInfo.birthday) + "");// 设置年龄
                // sex 2 picks one color resource for the sex badge; every other value, including
                // 0, picks the other.
                if (mUserInfo.sex == 2) {
                    this.tv_sex.setBackgroundResource(R.color.color_ff2ca9);// 设置性别
                } else {
                    this.tv_sex.setBackgroundResource(R.color.color_0078ff);// 设置性别
                }
            }

            String orderDis = mOrderInfo.desc;
            if (!TextUtils.isEmpty(orderDis)) {
                tv_order_desp.setText(orderDis.trim());
                // The expand toggle appears only for descriptions longer than 100 characters.
                // Length is measured before trimming.
                if (orderDis.length() > 100) {
                    this.mTv_order_desp_click.setVisibility(View.VISIBLE);
                } else {
                    this.mTv_order_desp_click.setVisibility(View.GONE);
                }
            } else {
                this.mTv_order_desp_click.setVisibility(View.GONE);
            }

            if (mOrderInfo.address != null) {
                tv_address.setText(BDUtil.getDetailAddress(this, mOrderInfo.address));
            }
            // 报名人数
            if (mOrderInfo.signUp != null) {
                // A null sign-up array is shown as zero applicants.
                setApplyNum(mOrderInfo.signUp.length);
            } else {
                setApplyNum(0);
            }

            // 评论人数
            setCommentNum(mOrderInfo.commentNum);

            // 录音
            if (mOrderInfo.audioLen > 0) {
                // Label width grows with clip length: 30 dp plus 2 dp per second. For example, a
                // 10-second clip gives a 50 dp label and a 70 dp progress bar.
                rl_sound.setVisibility(View.VISIBLE);
                tv_sound_length.setText(mOrderInfo.audioLen + "\"");


                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(this, 30 + mOrderInfo.audioLen * 2), ViewGroup.LayoutParams.MATCH_PARENT);
                params1.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
                tv_sound_length.setLayoutParams(params1);


                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(this, 30 + mOrderInfo.audioLen * 2 + 20), ViewGroup.LayoutParams.MATCH_PARENT);
                // The progress bar stays hidden until a playback-progress message makes it
                // visible.
                pb_rate.setVisibility(View.GONE);
                pb_rate.setLayoutParams(params2);


            } else {
                rl_sound.setVisibility(View.GONE);
            }

            // The list is rebuilt from scratch, so photos removed from the order disappear on the
            // next refresh.
            mOrderPhotoDatas.clear();
            // For newer_report orders, the publisher's avatar is the only photo. It is skipped if
            // the publisher is not cached. onItemClick mirrors this rule when opening the preview.
            if (!TextUtils.isEmpty(mOrderInfo.orderType) && mOrderInfo.orderType.equals(getString(R.string.newer_report))) {
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(mOrderInfo.uid, false);
                if (userInfo != null) {
                    String orderUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                    mOrderPhotoDatas.add(orderUrl);
                }
            } else if (mOrderInfo.picture != null && mOrderInfo.picture.length > 0) {
                for (Long picture : mOrderInfo.picture) {
                    mOrderPhotoDatas.add(UpLoadingUtils.getSmallPicUrlFromType(Integer.valueOf(mOrderInfo.uid), picture, UpLoadingUtils.DETALPHOTO));
                }
            }

            // 约会图片数据
            if (mOrderPhotosAdapter == null) {
                // The adapter and the three-column grid manager are created only on the first
                // redraw. Later redraws push the rebuilt list and uid into the same adapter.
                mOrderPhotosAdapter = new OrderPhotosAdapter(this, mOrderPhotoDatas, mOrderInfo.uid);
                mOrderPhotosAdapter.setItemClick(this);
                mRecyclerView.setAdapter(mOrderPhotosAdapter);
                mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
            } else {
                mOrderPhotosAdapter.setDatas(mOrderPhotoDatas);
                mOrderPhotosAdapter.setUid(mOrderInfo.uid);
                mOrderPhotosAdapter.notifyDataSetChanged();
            }
            if (mOrderPhotoDatas == null || mOrderPhotoDatas.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mRecyclerView.clearFocus();
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            tv_comment_num.setText(getString(R.string.comment) + "(" + mOrderInfo.commentNum + ")");

            // Viewers cannot collect their own order, so the collect icon is hidden for the
            // publisher.
            if (UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) {
                iv_select2.setVisibility(View.GONE);
            } else {
                iv_select2.setVisibility(View.VISIBLE);
            }
            tv_heart_num.setText(mOrderInfo.praise + "");

            int isPraise = mOrderInfo.isPraise;

            // An already praised order shows the filled heart, the highlight color and a disabled
            // view, so praiseClick cannot fire again.
            if (isPraise == IS_PRAISE) {
                Drawable drawable = getResources().getDrawable(R.drawable.order_good_success);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_heart_num.setCompoundDrawables(null, drawable, null, null);
                tv_heart_num.setEnabled(false);
                tv_heart_num.setTextColor(getResources().getColor(R.color.color_eb3045));
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.order_good);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_heart_num.setCompoundDrawables(null, drawable, null, null);
                tv_heart_num.setEnabled(true);
            }

            int isCollect = mOrderInfo.isCollect;

            // An already collected order shows the pressed star and turns off both clickability
            // and enabled state.
            if (isCollect == IS_COLLECT) {
                iv_select2.setImageResource(R.drawable.star_pressed);
                iv_select2.setClickable(false);
                iv_select2.setEnabled(false);
            } else {
                iv_select2.setImageResource(R.drawable.order_detail_op_collection);
            }

            int lookNum = mOrderInfo.looks;
            int[] lookUids = mOrderInfo.looks_uid;
            // The visitor row appears only when looks is positive. The adapter is created once and
            // then refreshed with the current uid array.
            if (lookNum > 0) {
                rl_recent_visitor.setVisibility(View.VISIBLE);
                tv_recent_visitor_num.setText(lookNum + "人看过");

                if (mVisitorImageAdapter == null) {
                    mVisitorImageAdapter = new OrderDetailVisitorImageAdapter(this, lookUids);
                }
                gv_recently_visitor.setAdapter(mVisitorImageAdapter);
                mVisitorImageAdapter.refreshData(lookUids);
                gv_recently_visitor.setOnItemClickListener(this);
            } else {
                rl_recent_visitor.setVisibility(View.GONE);
            }

            // Status is drawn last because showTextStatus reads mUserInfo, which is set above, to
            // choose the phone number.
            showTextStatus(mOrderInfo.status);
        }
    }

    /**
     * Each non-null fix overwrites the cached coordinates and posts REFRESH, so the distance
     * follows the latest fix. Null fixes are ignored.
     */
    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (gISInfo == null) {
                    gISInfo = new GISInfo();
                }
                gISInfo.latitude = location.getLatitude();
                gISInfo.longitude = location.getLongitude();
                mHandler.sendEmptyMessage(REFRESH);
            }

        }
    };
    /**
     * Set by shareClick and redBagClick. Read later by the share-success listener and by the
     * custom platform onClick to tell the two share kinds apart.
     */
    private boolean isShareRedBag = false;

    /**
     * 显示约会 状态
     *
     * @param orderStatus
     */
    private void showTextStatus(int orderStatus) {
        // Must run first: every branch below reads the personStatus it computes.
        personStatue();
        if (orderStatus == 0 && mOrderInfo.selectuid == 0) {

            /*//状态是未选人状态*/
            tv_apply_statue.setText(R.string.wait_enroll);
            // selectuid is already 0 in this branch, so the check reduces to "the viewer is not
            // the publisher".
            if (personStatus != 0 && mOrderInfo.selectuid == 0) {
                if (personStatus == 1) {//已经报名
                    tv_order_deatil_apply.setText(R.string.cancle_enroll);
                    tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                    tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
                } else if (personStatus == 3) {
                    //报名按钮
                    tv_order_deatil_apply.setText(R.string.i_wannar_enroll);
                    tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_red_click);
                    tv_order_deatil_apply.setTextColor(Color.parseColor("#FFFFFF"));

                    //用户是否可以报名
                    if (mOrderInfo.sex == 1 && mOrderInfo.sex != UserInfoManager.instance.getMyUserInfo().sex) {
                        tv_order_deatil_apply.setText(R.string.just_boy);
                        tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                        tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
                    } else if (mOrderInfo.sex == 2 && mOrderInfo.sex != UserInfoManager.instance.getMyUserInfo().sex) {
                        tv_order_deatil_apply.setText(R.string.just_girl);
                        tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                        tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
                    }
                }

            } else {
                //发布者
                tv_order_deatil_apply.setText(R.string.wait_enroll);
                // The publisher of an order with no selected user gets the wait_enroll label on a
                // gray background.
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#FFFFFF"));
            }

        } else if (orderStatus == 7 && mOrderInfo.selectuid != 0) {
            if (personStatus == 0) {
                tv_apply_statue.setText("进行中");
                tv_order_deatil_apply.setText("进行中");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            } else if (personStatus == 3 || personStatus == 1) {
                tv_apply_statue.setText("进行中");
                tv_order_deatil_apply.setText("进行中");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            } else if (personStatus == 2) {
                tv_apply_statue.setText(R.string.confirm_finish);
                tv_order_deatil_apply.setText(R.string.confirm_finish);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_red_click);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#FFFFFF"));
            }
        } else if (orderStatus == 1) {
            // Status 1: the publisher now gets confirm_finish, while the selected user waits on
            // the wait_creater_finish label.
            if (personStatus == 0) {
                tv_order_deatil_apply.setText(R.string.confirm_finish);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_red_click);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#FFFFFF"));
                tv_apply_statue.setText(R.string.confirm_finish);
            } else if (personStatus == 2) {
                tv_apply_statue.setText(R.string.wait_creater_finish);
                tv_order_deatil_apply.setText(R.string.wait_creater_finish);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
            } else {
                tv_apply_statue.setText("进行中");
                tv_order_deatil_apply.setText("进行中");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            }
        } else if (orderStatus == 2) {

            // Status 2: the publisher also posts CONFRIM, which only sets the ifShowConfrim flag.
            tv_apply_statue.setText("已完成");
            if (personStatus == 0) {
                mHandler.sendEmptyMessage(CONFRIM);
                tv_order_deatil_apply.setText("评价");//评价

                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));

            } else if (personStatus == 2) {
                tv_order_deatil_apply.setText(R.string.wait_comment);
                iv_red_bag.setVisibility(View.GONE);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
                tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));

            } else {
                tv_apply_statue.setText(R.string.already_finished);
                tv_order_deatil_apply.setText(R.string.already_finished);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            }
        } else if (orderStatus == 3) {
            // Status 3 first sets the finished and "查看评价" (view reviews) look. The personStatus
            // checks below then override the button for the publisher and the selected user.
            tv_order_deatil_apply.setText(R.string.already_finished);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);

            //约会结束以后即时显示
            tv_apply_statue.setText(R.string.already_finished);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
            tv_order_deatil_apply.setText("查看评价");
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);

            if (personStatus == 0) {
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
                tv_order_deatil_apply.setText(R.string.wait_reply);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);

            } else if (personStatus == 2) {
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
                iv_red_bag.setVisibility(View.GONE);
                tv_order_deatil_apply.setText(R.string.appraise_reply);
                tv_apply_statue.setText(R.string.appraise_reply);
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            } else {
                iv_red_bag.setVisibility(View.GONE);
            }

        } else if (orderStatus == 8) {
            //约会结束以后即时显示
            tv_order_deatil_apply.setText(R.string.already_finished);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);

            tv_apply_statue.setText(R.string.already_finished);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
            tv_order_deatil_apply.setText("查看评价");
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            if (personStatus == 0) {
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
                tv_order_deatil_apply.setText("查看评价");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            } else if (personStatus == 2) {
                tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
                iv_red_bag.setVisibility(View.GONE);
                tv_order_deatil_apply.setText("查看评价");
                tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            } else {
                iv_red_bag.setVisibility(View.GONE);
            }

        } else if (orderStatus == 4) {
            // Status 4 always shows "查看评价" and hides the red bag; both personStatus branches do
            // the same.
            tv_apply_statue.setText(R.string.already_finished);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#ffffff"));
            tv_order_deatil_apply.setText("查看评价");
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_yellow_click);
            if (personStatus == 2) {
                iv_red_bag.setVisibility(View.GONE);
            } else {
                iv_red_bag.setVisibility(View.GONE);
            }
        } else if (orderStatus == 6) {
            // Status 6 shows the complaining label on a gray button.
            tv_order_deatil_apply.setText(R.string.complaining);
            tv_apply_statue.setText(R.string.complaining);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
        } else if (orderStatus == 5) {
            // Status 5 also hides the overflow button, so no operation menu can be opened.
            iv_select.setVisibility(View.GONE);
            tv_order_deatil_apply.setText(R.string.close);
            tv_apply_statue.setText(R.string.close);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));
        } else {
            // Any other status is drawn like a closed order, but the overflow button stays
            // visible.
            tv_order_deatil_apply.setText(R.string.close);
            tv_apply_statue.setText(R.string.close);
            tv_order_deatil_apply.setBackgroundResource(R.drawable.home_order_gray_clicks);
            tv_order_deatil_apply.setTextColor(Color.parseColor("#939393"));

        }

        // Only when someone has been selected: the publisher gets the selected user's phone and
        // the selected user gets the publisher's phone. phoneClick dials it.
        if (mOrderInfo.selectuid != 0) {
            if (personStatus == 0) {
                UserInfo targetUserInfo = UserInfoManager.instance.getUserInfoById(mOrderInfo.selectuid, false);
                if (targetUserInfo != null) {
                    number = targetUserInfo.phone;
                }
            }
            if (personStatus == 2 && mUserInfo != null) {
                number = mUserInfo.phone;
            }
            if (personStatus == 0 || personStatus == 2) {
                iv_phone.setVisibility(View.GONE);
            } else {
                iv_phone.setVisibility(View.GONE);
            }
        } else {
            iv_phone.setVisibility(View.GONE);
        }
    }

    /**
     * 0 publisher, 1 signed up, 2 selected, 3 not signed up. Recomputed by personStatue before
     * every status or menu decision.
     */
    private int personStatus = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Visitor adapter items are uids boxed as Integer, opened in the profile screen.
        int uid = (Integer) mVisitorImageAdapter.getItem(position);
        Intent i = new Intent(this, PersonInfoActivity.class);
        i.putExtra("showUID", uid);
        startActivity(i);
    }

    public void isShowBottomButtons(boolean isShow) {
        if (isShow && ll_progress.getVisibility() == View.VISIBLE) {
        }
    }

    /**
     * The handler is built during construction, on the thread creating the activity. Location,
     * manager and network callbacks post here, so the UI work in each case runs on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    showOrderData();
                    break;

                case CONFRIM:

                    // Only records that the confirm case was seen; nothing else reads the flag in
                    // this class.
                    if (!ifShowConfrim) {
                        ifShowConfrim = true;

                    }
                    break;
                case SHOW_RED_REWARD_DIALOG:

                    if (mOrderInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("money_type", mOrderInfo.moneyType);
                        // The reward amount is 80% of the raw stored money, truncated. For
                        // example, 1550 gives 1240, and it is passed together with the money type.
                        int money = (int) (mOrderInfo.money * 0.8);//奖励金额为0.8
                        bundle.putInt("money_num", money);
                        RedRewardWarningDialog dialog = new RedRewardWarningDialog(OrderDetialActivity.this, bundle);
                        // The reward dialog cannot be dismissed with back.
                        dialog.setCancelable(false);

                        dialog.show();
                    }
                    break;
                case FAIE:
                    // Turns the open dialog into an error with the server message and closes it
                    // after 1.5 s. The long toast is shown even when no dialog is open.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            dialog.setTitleText(msg.obj + "").dismissDelay(1500);
                        }
                    }
                    T.showLong(OrderDetialActivity.this, msg.obj + "");
                    break;
                case SUCCESS:
                    // Turns the open dialog into a success state with the given text. With no
                    // dialog showing, the success is silent.
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            dialog.setTitleText(msg.obj + "").dismissDelay(1500);
                        }
                    }

                    break;

                case PRAISE_SUCCESE:
                    Toast.makeText(OrderDetialActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
                    // Updates the heart locally instead of waiting for a redraw: count plus one,
                    // isPraise set, view disabled. The change is written back so the cache agrees.
                    Drawable drawable = getResources().getDrawable(R.drawable.order_good_success);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_heart_num.setCompoundDrawables(null, drawable, null, null);
                    mOrderInfo.praise += 1;
                    mOrderInfo.isPraise = 1;
                    tv_heart_num.setText("" + mOrderInfo.praise);
                    tv_heart_num.setTextColor(getResources().getColor(R.color.color_eb3045));
                    tv_heart_num.setEnabled(false);
                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                    break;

                case PRAISE_FAIL:
                    Toast.makeText(OrderDetialActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
                    break;

                case COLLECT_SUCCESE:
                    Toast.makeText(OrderDetialActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    iv_select2.setImageResource(R.drawable.star_pressed);
                    // Collect success bumps collectNum and marks isCollect, then stores the order.
                    // The next redraw locks the star.
                    mOrderInfo.collectNum += 1;
                    mOrderInfo.isCollect = 1;
                    OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                    break;

                case COLLECT_FAIL:
                    Toast.makeText(OrderDetialActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    break;

                // 分享成功
                case Tools.SHARE_SUCC:
                    new SweetAlertDialog(OrderDetialActivity.this, SweetAlertDialog.SUCCESS_TYPE, null).setTitleText("分享成功").
                            setConfirmText("确定").dismissDelay(1500).
                            showContentText(false).show();
                    break;


                // 分享失败
                case Tools.SHARE_FAIL:
                    new SweetAlertDialog(OrderDetialActivity.this, SweetAlertDialog.ERROR_TYPE, null).setTitleText("分享失败").
                            setConfirmText("确定").dismissDelay(1500).
                            showContentText(false).show();

                    break;

                // 录音播放进度
                case 16769825:
                    // arg1 is taken as tenths of a second played. For audioLen 12 and arg1 35, the
                    // label shows 12 - 3 = 9 and the bar 35 of 120.
                    int index = msg.arg1;
                    int mTimes = mOrderInfo.audioLen - (index / 10);
                    pb_rate.setMax(mOrderInfo.audioLen * 10);
                    // Once arg1 passes the clip length, mTimes goes negative and the icon, label
                    // and bar reset to their idle state.
                    if (mTimes >= 0) {
                        tv_sound_length.setText(mTimes + "\"");
                        v_toggle.setImageResource(R.drawable.order_voice_animation);
                        animationDrawable = (AnimationDrawable) v_toggle.getDrawable();
                        animationDrawable.start();

                        pb_rate.setProgress(index);
                        pb_rate.setVisibility(View.VISIBLE);

                    } else {
                        v_toggle.setImageResource(R.drawable.sound_open_order);
                        tv_sound_length.setText(mOrderInfo.audioLen + "\"");
                        pb_rate.setProgress(0);
                        pb_rate.setVisibility(View.GONE);

                    }
                    break;

                // 录音播放停止
                case 16769826:
                    // Stops the frame animation only if the icon currently holds one, then
                    // restores the idle icon and the full-length label.
                    if (v_toggle != null) {

                        if (v_toggle.getDrawable() instanceof AnimationDrawable) {
                            animationDrawable = (AnimationDrawable) v_toggle.getDrawable();
                            animationDrawable.stop();
                        }
                        v_toggle.setImageResource(R.drawable.sound_open_order);
                        tv_sound_length.setText(mOrderInfo.audioLen + "\"");
                        pb_rate.setVisibility(View.GONE);
                    }
                    break;
            }

            return false;
        }
    });


    /**
     * 操作按钮
     *
     * @param view
     */

    @OnClick(R.id.iv_top_right_1)
    private void operationClick(View view) {
        if (!UserInfoManager.ifLogin()) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);

        } else {
            //获取被拉黑的数据
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(mOrderInfo.uid, false);
            // isBeBlack is read from the cached publisher info. If that info is not cached, the
            // menu opens anyway.
            if (userInfo != null && userInfo.isBeBlack == 1) {
                T.showShort(this, "你被对方拉黑了");
            } else {
                showOperateStatus(mOrderInfo.status);
            }
        }
    }

    /**
     * 设置报名数目
     *
     * @param text
     */

    public void setApplyNum(int text) {
        if (text == 0) {
            ll_apply.setVisibility(View.GONE);
            view_visitor_apply.setVisibility(View.GONE);

        } else {
            ll_apply.setVisibility(View.VISIBLE);
            view_visitor_apply.setVisibility(View.VISIBLE);

            // Only the publisher sees the create-group button. With a single applicant it gets the
            // disabled background; createGroupClick then shows NoCreateGroupDialog.
            if (text > 1) {
                if (UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) {
                    tv_create_group.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE, so the layout keeps the button's space for other
                    // viewers.
                    tv_create_group.setVisibility(View.INVISIBLE);
                }
            } else {
                if (UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) {
                    tv_create_group.setVisibility(View.VISIBLE);
                    tv_create_group.setBackgroundResource(R.drawable.home_btn_disable_bg);
                } else {
                    tv_create_group.setVisibility(View.INVISIBLE);
                }
            }
        }

        // The adapter is created once with the first sign-up array and refreshed with the current
        // one on each call.
        if (mApplyImageAdapter == null) {
            mApplyImageAdapter = new ApplyImageAdapter(this, mOrderInfo.signUp);
        }
        gridview.setAdapter(mApplyImageAdapter);
        mApplyImageAdapter.refreshData(mOrderInfo.signUp);
        tv_apply_num.setText(getString(R.string.enroll) + "(" + text + ")");

    }

    /**
     * 设置评论数
     *
     * @param text
     */
    public void setCommentNum(int text) {
        // A zero count swaps the comments fragment for the empty placeholder. The header count is
        // set in both branches.
        if (text == 0) {
            fm_container.setVisibility(View.GONE);
            ll_no_comments.setVisibility(View.VISIBLE);
            tv_comment_num.setText(getString(R.string.comment) + "(" + text + ")");
        } else {
            fm_container.setVisibility(View.VISIBLE);
            ll_no_comments.setVisibility(View.GONE);
            tv_comment_num.setText(getString(R.string.comment) + "(" + text + ")");
        }

        // Writes the count back into the working order, so a count set from outside survives the
        // next write to the cache.
        mOrderInfo.commentNum = text;
    }

    /**
     * 张开闭合 约会内容 onclick 方法
     *
     * @param view
     */
    @OnClick(R.id.tv_order_desp_click)
    private void openOrCloseClick(View view) {
        int openAll = R.string.all;
        int closeIn3Line = R.string.retract;

        String click_status = mTv_order_desp_click.getText().toString();
        // Compares against the literal "全部" ("all"), not the R.string.all resource, so the
        // resource text must match this literal for expanding to work.
        if (click_status.equals("全部")) {//设置全部显示

            mTv_order_desp_click.setText(closeIn3Line);
            tv_order_desp.setMaxLines(20);
            // Expanded: up to 20 lines, with a length filter equal to the full description so
            // setText keeps every character.
            tv_order_desp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mOrderInfo.desc.length())});
            tv_order_desp.setText(mOrderInfo.desc.trim());
        } else {//回收全部显示
            mTv_order_desp_click.setText(openAll);
            // Folded: back to 3 lines and a 70-character filter, which cuts the text passed to
            // setText at 70 characters.
            tv_order_desp.setMaxLines(firstMaxLine);
            //设置最大长度
            tv_order_desp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(firstMaxEms)});
            tv_order_desp.setText(mOrderInfo.desc.trim());

        }
    }

    /**
     * 回到顶部onclick 方法
     *
     * @param view
     */
    @OnClick(R.id.backToTop)
    private void backToTop(View view) {
        // Scrolls the content back to the top.
        mSv_content.smoothScrollTo(0, 0);
        isShowBottomButtons(true);
    }

    /**
     * 返回onclick 方法
     *
     * @param view
     */
    @OnClick(R.id.tv_top_title)
    private void backClick(View view) {
        onBackPressed();
    }


    /**
     * 屏蔽约会（管理员）
     *
     * @param view
     */
    @OnClick(R.id.tv_del)
    private void delOrder(View view) {
        dialog = new SweetAlertDialog(OrderDetialActivity.this);
        dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认屏蔽订单吗？（管理员权限）");
        dialog.showCancelButton(true);
        dialog.show();
        // 点击方法
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                // Confirm taps less than 1.5 s apart are ignored, so one dialog sends at most one
                // request per burst of taps.
                if (!ClickUtil.isFastDoubleClick(1500)) {
                    dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setTitleText("屏蔽中...");

                    ProtocolBlockOrder.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            Message msg = Message.obtain();
                            msg.what = SUCCESS;
                            msg.obj = "屏蔽成功";
                            mTvTopRight.setVisibility(View.INVISIBLE);
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            Message message = Message.obtain();
                            message.what = OrderDetialActivity.FAIE;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                            // After posting FAIE, the dialog is dismissed right away. The error
                            // title set by the handler may therefore be shown only briefly or not
                            // at all.
                            sweetAlertDialog.dismiss();
                        }
                    });


                }
            }
        });

    }

    @Override
    public void onItemClick(View view, int position) {
        if (getString(R.string.newer_report).equals(mOrderInfo.orderType)) {
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(mOrderInfo.uid, false);
            if (userInfo != null) {
                String pictureUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                ArrayList<String> picIDS =
                        new ArrayList<String>();
                picIDS.add(pictureUrl);
                intent.putStringArrayListExtra("picIDS", picIDS);
                intent.putExtra("type", UpLoadingUtils.URL);
                startActivity(intent);
            }

        } else {
            // The ids come from mOrderInfo.picture, the same array the grid was built from, so
            // position indexes both lists the same way.
            long[] photoWallIDs = mOrderInfo.picture;
            Intent i = new Intent(this, PhotoPreviewActivity.class);
            ArrayList<String> pics = new ArrayList<>();
            for (int j = 0; j < photoWallIDs.length; j++) {
                pics.add("" + photoWallIDs[j]);
            }
            i.putExtra("picIDS", pics);
            i.putExtra("position", position);
            i.putExtra("type", UpLoadingUtils.DETALPHOTO);
            i.putExtra("uid", mOrderInfo.uid);
            startActivity(i);
        }
    }

    /**
     * 分享约会
     */
    private void shareClick() {
        // 友盟分享 需要区分两种情况，红包要对不同平台发送信息有不同，需要进行区分

        isShareRedBag = false;
        mController.setShareMedia(orderWeixinContent);
        mController.setShareMedia(orderCircleMedia);
        mController.openShare(OrderDetialActivity.this, false);
        shareType = SHARE_ORDER;
    }

    private int shareType;//SHARE_URL SHARE_ORDER

    /**
     * 举报该约会或人
     *
     * @param
     */
    public void reportClick() {
        if (mOrderInfo != null) {
            Intent intent = new Intent(this, ReportPersonActivity.class);
            intent.putExtra("uid", mOrderInfo.uid);
            intent.putExtra("orderId", mOrderInfo.orderId);
            intent.putExtra("type", 2);
            startActivityForResult(intent, REPORT);
        }


    }


    /**
     * 参加该约会的人的列表
     *
     * @param view
     */
    @OnClick(R.id.cv_visitors_apply)
    private void showApplyClick(View view) {
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);

            } else {
                Intent i = new Intent(this, ApplyListActivity.class);
                i.putExtra("orderId", orderId);
                startActivity(i);
            }
        }
    }

    /**
     * 创建群组onclick 方法
     *
     * @param view
     */
    @OnClick(R.id.tv_create_group)
    private void createGroupClick(View view) {
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            } else {

                // A group needs more than one applicant. Otherwise a single reused
                // NoCreateGroupDialog explains why none can be created.
                if (mOrderInfo != null && mOrderInfo.signUp.length > 1) {
                    Intent i = new Intent(this, GroupListActivity.class);
                    i.putExtra("orderId", mOrderInfo.orderId);
                    i.putExtra("type", GroupListActivity.FromType.FROM_ORDER_CREATE.ordinal());
                    startActivity(i);
                } else {

                    if (mNoCreateGroupDialog == null) {
                        mNoCreateGroupDialog = new NoCreateGroupDialog(OrderDetialActivity.this);
                    }
                    mNoCreateGroupDialog.show();

                }
            }
        }
    }

    /**
     * 使用现金红包 分享onclick 方法
     *
     * @param view
     */
    @OnClick(R.id.iv_red_bag)
    private void redBagClick(View view) {
        isShareRedBag = true;
        // 友盟分享 需要区分两种情况，红包要对不同平台发送信息有不同，需要进行区分
        mController.setShareMedia(redWeixinContent);
        mController.setShareMedia(redCircleMedia);
        mController.openShare(OrderDetialActivity.this, false);
        shareType = SHARE_URL;
    }

    /**
     * 评论onclick 方法
     *
     * @param view
     */
    @OnClick(R.id.ll_comment)
    private void commentClick(View view) {//判断是否是登录用户
        if (!UserInfoManager.ifLogin()) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        } else {
            // Hides the bottom buttons and shows the input panel with empty text, so the send
            // button starts out as back.
            ll_bottom_buttons.setVisibility(View.GONE);
            ll_comment.setVisibility(View.VISIBLE);
            et_recomment.setText("");
        }
    }

    /**
     * 点赞onclick 方法
     *
     * @param view
     */
    @OnClick(R.id.tv_heart_num)
    private void praiseClick(View view) {
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            } else {
                orderPraise();
            }
        }
    }

    /**
     * 收藏onclick 方法
     *
     * @param view
     */
    @OnClick(R.id.iv_top_right_2)
    private void collectClick(View view) {
        if (!ClickUtil.isFastDoubleClick(1000)) {
            if (!UserInfoManager.ifLogin()) {
                Intent i = new Intent(this, LoginActivity.class);
                startActivity(i);
            } else {
                // Collect is sent only once an order object exists.
                if (mOrderInfo != null) {
                    orderCollect();
                }
            }
        }
    }

    /**
     * 约会状态onclick 方法
     *
     * @param view
     */

    @OnClick(R.id.tv_order_deatil_apply)

    private void statusClick(final View view) {
        if (!UserInfoManager.ifLogin()) {
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
        } else {

            final String statusTemp = tv_order_deatil_apply.getText().toString();
            if (statusTemp.equals(getString(R.string.i_wannar_enroll))) {
                //订单报名性别限制
                int orderGender = mOrderInfo.sex;
                // Order sex 0 admits everyone; otherwise the viewer's sex must match. Success
                // opens the declaration screen with request code 65481.
                if (orderGender == 0 || orderGender == UserInfoManager.instance.getMyUserInfo().sex) {
                    Intent intent = new Intent(this, ApplyDeclarationActivity.class);
                    intent.putExtra("order_id", mOrderInfo.orderId);
                    startActivityForResult(intent, 65481);
                } else {
                    // Order sex 1 names men in the toast; any other restricted value names women.
                    String temp = orderGender == 1 ? "男" : "女";
                    T.showLong(this, "该订单只允许" + temp + "性报名");
                }
            } else if (statusTemp.equals(getString(R.string.cancle_enroll))) {//取消报名
                // Kept in the shared dialog field, so the SUCCESS or FAIE message updates this
                // progress dialog.
                dialog = new SweetAlertDialog(OrderDetialActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
                dialog.setTitleText("正在取消报名").show();

                ProtocolSignDownOrder.Send(orderId, new PhpHttpBuild.PHPCallBack() {

                    @Override
                    public <T> void onSuccess(T classvalue) {
                        Message msg = Message.obtain();
                        msg.what = SUCCESS;
                        msg.obj = "取消报名成功";
                        mHandler.sendMessage(msg);
                        OrderInfo orderInfo = (OrderInfo) classvalue;
                        // Takes the server's updated sign-up list and stores it. The next redraw
                        // then shows the viewer as not signed up.
                        mOrderInfo.signUp = orderInfo.signUp;
                        OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message = Message.obtain();
                        message.what = OrderDetialActivity.FAIE;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
            } else if (statusTemp.equals(getString(R.string.confirm_finish))) {//'确认完成'
                // 请求返回前禁用按钮，防止重复提交
                view.setEnabled(false);
                ProtocolOrderComplete.Send(orderId, new PhpHttpBuild.PHPCallBack() {

                    @Override
                    public <T> void onSuccess(T classvalue) {
                        view.setEnabled(true);
                        // Completion takes two steps. The selected user confirms from status 7,
                        // the local status becomes 1 and the reward dialog shows; the publisher
                        // then confirms from status 1 and the status becomes 2.
                        if (UserInfoManager.instance.getMyUserInfo().uid == mOrderInfo.uid) {
                            mOrderInfo.status = 2;
                            mHandler.sendEmptyMessage(CONFRIM);
                        } else {
                            mOrderInfo.status = 1;
                            mHandler.sendEmptyMessage(SHOW_RED_REWARD_DIALOG);
                        }
                        OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);


                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        // The button is re-enabled on both outcomes, because the disable above
                        // would otherwise lock it.
                        view.setEnabled(true);
                        Message message = Message.obtain();
                        message.what = OrderDetialActivity.FAIE;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
            } else if (statusTemp.equals(getString(R.string.confirm_comment))) {//'点击评价'
                Intent i = new Intent(this, AppraiseActivity.class);
                i.putExtra("orderId", mOrderInfo.orderId);
                startActivity(i);
            } else if (statusTemp.equals(getString(R.string.appraise_reply))) {//'点击回复评价'
                Intent i = new Intent(this, ReplyToAppraiseActivity.class);
                i.putExtra("orderId", mOrderInfo.orderId);
                startActivity(i);

            } else if (statusTemp.equals(getString(R.string.look_reply))) {
                Intent i = new Intent(this, AppraiseManagerActivity.class);
                i.putExtra("orderId", mOrderInfo.orderId);
                startActivity(i);
            }
        }
    }

    /**
     * sendClick
     *
     * @param view
     */
    @OnClick(R.id.btn_send)
    private void sendClick(View view) {
        String temp = btn_send.getText().toString();

        if (temp.equals(getString(R.string.back))) {
            //回退键
            et_recomment.setHint("");
            KeyboardUtil.hideKeyboard(this, et_recomment);
            ll_bottom_buttons.setVisibility(View.VISIBLE);
            ll_comment.setVisibility(View.GONE);
        } else {
            String send = et_recomment.getText().toString().trim();

            // Limit checks run on the trimmed text. Input that is only spaces shows the send label
            // but ends up empty, so it gets the empty toast.
            if (send.toCharArray().length > 500) {
                mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
                mSweetAlertDialog.setContentText("你输入的内容过长");
                mSweetAlertDialog.show();
            } else if (send.isEmpty()) {
                Toast.makeText(this, "你输入的内容不能为空或者为空格", Toast.LENGTH_SHORT).show();
            } else {
                //发送评论
                mCommentsFragment.send(send);
                // Send stays disabled until commentSuccess re-enables it, which blocks a second
                // send of the same comment.
                btn_send.setEnabled(false);
            }
        }
    }

    private boolean ifShowConfrim = false;


    /**
     * exexcute loading  more com data
     */
    private void loadMoreData() {
        mCommentsFragment.load();
        ll_progress.setVisibility(View.VISIBLE);
    }

    /**
     * 评论成功
     */
    public void commentSuccess() {
        btn_send.setEnabled(true);
        ll_progress.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(this, et_recomment);
        ll_bottom_buttons.setVisibility(View.VISIBLE);
        ll_comment.setVisibility(View.GONE);
        et_recomment.setText("");
        et_recomment.setHint("");
        // Reply id 0 makes the next comment a top-level one instead of a reply.
        mCommentsFragment.setReplyID(0);
    }


    /**
     * 用户头像
     *
     * @param view
     */
    @OnClick(R.id.riv_header)
    private void headerClick(View view) {
        // Opens the publisher's profile.
        Intent i = new Intent(this, PersonInfoActivity.class);
        i.putExtra("showUID", mOrderInfo.uid);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        // Detaches everything that refers to this activity: manager callbacks, the player, the
        // share listener and the custom platform click listener. It then saves the working order
        // one last time.
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
        if (mController != null) {
            mController.unregisterListener(mSnsPostListener);
            // Clears the listener only when it still points at this activity, so a listener set by
            // another screen is left in place.
            for (CustomPlatform customPlatform : mController.getConfig().getCustomPlatforms()) {
                if (customPlatform.mClickListener == this) {
                    customPlatform.mClickListener = null;
                }
            }
        }
        mSnsPostListener = null;
        OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
        super.onDestroy();
    }

    /**
     * 拨打电话
     *
     * @param view
     */
    @OnClick(R.id.iv_phone)
    private void phoneClick(View view) {
        // Dials only when showTextStatus found a number. ACTION_CALL starts the call directly
        // instead of opening the dialer.
        if (!TextUtils.isEmpty(number)) {
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * 回复一个人的评论
     *
     * @param toNickname
     */
    public void replyComment(String toNickname) {
        Tools.showKeyboard(this, et_recomment);
        ll_bottom_buttons.setVisibility(View.GONE);
        ll_comment.setVisibility(View.VISIBLE);
        et_recomment.setHint("回复" + toNickname + "：");
        et_recomment.requestFocus();
    }


    /**
     * Created on the first play and reused; onPause and onDestroy stop it.
     */
    private AudioPlayer mPlayer = null;

    @OnClick(R.id.fl_sound)
    private void toggleRecordClick(View view) {
        // 本地已有录音则直接播放，否则先下载
        String loadUrl = UpLoadingUtils.getRecordURL(mOrderInfo.uid, mOrderInfo.audio);

        // A cached clip plays at once through mHandler, which then receives the progress and stop
        // messages.
        if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
            if (mPlayer == null) {
                mPlayer = new AudioPlayer();
            }
            mPlayer.setUpdateSeconds(false);
            mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);

        } else {

            String url = UpLoadingUtils.getRecordURL(mOrderInfo.uid, mOrderInfo.audio);

            // Otherwise the clip is downloaded first. Download errors are ignored, so a failed
            // download plays nothing.
            UpLoadingUtils.downLoadRecord(url, new DownloadTaskListener() {
                @Override
                public void onPrepare(DownloadTask downloadTask) {

                }

                @Override
                public void onStart(DownloadTask downloadTask) {

                }

                @Override
                public void onDownloading(DownloadTask downloadTask) {

                }

                @Override
                public void onPause(DownloadTask downloadTask) {

                }

                @Override
                public void onCompleted(DownloadTask downloadTask) {

                    // Calls itself again once the download completes. The file now exists locally,
                    // so this second pass takes the play branch; the view argument is unused.
                    toggleRecordClick(null);
                }

                @Override
                public void onError(DownloadTask downloadTask, int errorCode) {

                }
            });

        }


    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        // Reacts only to updates for the order shown here; the redraw reloads it from the manager.
        if (orderId == this.mOrderInfo.orderId) {
            mHandler.sendEmptyMessage(REFRESH);
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Any user update redraws the order, because publisher, visitor and applicant info may
        // have changed, and the comment list is refreshed too.
        mHandler.sendEmptyMessage(REFRESH);

        if (this.mCommentsFragment != null) {
            mCommentsFragment.refresh();
        }
    }

    @Override
    public void onClick(Context context, SocializeEntity entity, SocializeListeners.SnsPostListener listener) {
        Intent mDestinationIntent = new Intent(OrderDetialActivity.this, ShareActivity.class);
        if (isShareRedBag) {
            mDestinationIntent.putExtra("from_type", 65300);
        } else {
            mDestinationIntent.putExtra("from_type", 65297);
        }
        mDestinationIntent.putExtra("id", mOrderInfo.orderId);
        startActivity(mDestinationIntent);
    }

    /**
     * 根据传值显示只有单，双或三种的状态
     */

    private void showOperateType(String text1, String text2, String text3) {
        if (text2.equals("") && text3.equals("")) {
            new ActionSheetDialog(this, null, null)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(text1, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            }).show();
        } else if (text3.equals("")) {
            new ActionSheetDialog(this, null, null)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(text1, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            })
                    .addSheetItem(text2, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            }).show();
        } else {
            new ActionSheetDialog(this, null, null)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(text1, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            })
                    .addSheetItem(text2, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            })
                    .addSheetItem(text3, ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which, String name) {
                                    orderOprate(name);
                                }
                            })
                    .show();
        }
    }

    /**
     * 百度地图定位
     *
     * @param v
     */
    @OnClick(R.id.tv_address)
    public void baiDuClick(View v) {
        // Opens the map only for a two-element position, passing latitude from index 1 and
        // longitude from index 0, like the distance code.
        if (mOrderInfo != null) {
            if (mOrderInfo.position != null && mOrderInfo.position.length == 2) {
                Intent i = new Intent(this, ChatMapActivity.class);
                i.putExtra("latitude", mOrderInfo.position[1]);
                i.putExtra("longitude", mOrderInfo.position[0]);
                i.putExtra("address", mOrderInfo.address);
                startActivity(i);
            }
        }
    }

    /**
     * 根据点击按钮运行不同方法。
     *
     * @param name
     */
    private void orderOprate(String name) {
        if (name.equals(getString(R.string.order_share))) {
            //分享
            shareClick();
        } else if (name.equals(getString(R.string.order_report))) {//举报
            reportClick();

        } else if (name.equals(getString(R.string.order_complain))) {//投诉
            complainClick();
        } else if (name.equals(getString(R.string.order_delete))) {//删除
            deleteOrderClick();
        }
    }

    public void complainClick() {
        // Opens the complaint screen for this order.
        Intent mIntent = new Intent(this, ComplaintActivity.class);
        mIntent.putExtra("orderId", orderId);
        startActivity(mIntent);
    }

    /**
     * Same confirm and progress flow as delOrder, but it closes the order on the server. On
     * success the local status becomes 5 and is stored before SUCCESS is posted.
     */
    public void deleteOrderClick() {
        dialog = new SweetAlertDialog(OrderDetialActivity.this);
        dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认删除订单吗？");
        dialog.showCancelButton(true);
        dialog.show();
        // 点击方法
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(final SweetAlertDialog sweetAlertDialog) {
                if (!ClickUtil.isFastDoubleClick(1500)) {
                    dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    dialog.setTitleText("删除中...");

                    ProtocolShutDownOrder.Send(orderId, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            // With status 5, the next redraw shows the closed labels and hides the
                            // overflow button.
                            mOrderInfo.status = 5;
                            OrderInfoManager.instance.AddOrderInfo(mOrderInfo, true);
                            Message msg = Message.obtain();
                            msg.what = SUCCESS;
                            msg.obj = "删除成功";
                            mTvTopRight.setVisibility(View.INVISIBLE);
                            mHandler.sendMessage(msg);

                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            Message message = Message.obtain();
                            message.what = OrderDetialActivity.FAIE;
                            message.obj = msg;
                            mHandler.sendMessage(message);
                            sweetAlertDialog.dismiss();
                        }
                    });


                }
            }
        });

    }

    private void personStatue() {
        // Computes the viewer's role. Later checks override earlier ones: publisher or not signed
        // up first, then signed up if the uid is in signUp, then selected if it equals selectuid.
        if (mOrderInfo.uid == UserInfoManager.instance.getMyUserInfo().uid) {
            personStatus = 0;//发布者
        } else {
            personStatus = 3;//未报名
        }
        if (mOrderInfo.signUp != null) {
            for (int i = 0; i < mOrderInfo.signUp.length; i++) {
                // For example, a viewer who signed up and was then picked ends as 2, because the
                // selectuid check runs last.
                if (mOrderInfo.signUp[i].uid == UserInfoManager.instance.getMyUserInfo().uid) {
                    personStatus = 1;//已报名
                    break;
                }
            }
        }

        if (mOrderInfo.selectuid == UserInfoManager.instance.getMyUserInfo().uid) {//已报名并被选中
            personStatus = 2;//已选择
        }
    }

    /**
     * 判断用户状态，根据状态进行初判断订单内容。最基础是约会状态。
     *
     * @param orderStatus
     */
    private void showOperateStatus(int orderStatus) {
        personStatue();
        if (orderStatus == 0 && mOrderInfo.selectuid == 0) {

            /*//状态是未选人状态*/
            if (personStatus != 0 && mOrderInfo.selectuid == 0) {
                if (personStatus == 1) {//已经报名
                    showOperateType(getString(R.string.order_report), getString(R.string.order_share), "");
                } else if (personStatus == 3) {//未报名
                    showOperateType(getString(R.string.order_report), getString(R.string.order_share), "");
                }
            } else {//发布者
                // Publishers of an unselected order get delete and share; other viewers get report
                // and share.
                showOperateType(getString(R.string.order_delete), getString(R.string.order_share), "");
            }

        } else if (orderStatus == 7 && mOrderInfo.selectuid != 0) {
            if (personStatus == 0) {//发布者显示状态
                showOperateType(getString(R.string.order_complain), getString(R.string.order_share), "");
            } else if (personStatus == 3 || personStatus == 1) {//游客显示状态
                showOperateType(getString(R.string.order_report), getString(R.string.order_share), "");
            } else if (personStatus == 2) {//被选用户
                // Only the selected user sees three items: complain, report and share.
                showOperateType(getString(R.string.order_complain), getString(R.string.order_report), getString(R.string.order_share));
            }
        } else if (orderStatus == 1) {
            if (personStatus == 0) {//发布者显示状态
                showOperateType(getString(R.string.order_complain), getString(R.string.order_share), "");
            } else if (personStatus == 2) {//被选用户
                showOperateType(getString(R.string.order_complain), getString(R.string.order_report), getString(R.string.order_share));
            } else {//游客显示状态
                showOperateType(getString(R.string.order_report), getString(R.string.order_share), "");
            }
        } else if (orderStatus == 2) {
            if (personStatus == 0) {//发布者显示状态
                showOperateType(getString(R.string.order_complain), getString(R.string.order_share), "");
            } else if (personStatus == 2) {//被选用户
                showOperateType(getString(R.string.order_complain), getString(R.string.order_report), getString(R.string.order_share));
            } else {//游客显示状态
                showOperateType(getString(R.string.order_report), getString(R.string.order_share), "");
            }

        } else if (orderStatus == 3 || orderStatus == 8) {
            // Finished orders (3 or 8) let the publisher delete again.
            if (personStatus == 0) {//发布者显示状态
                showOperateType(getString(R.string.order_delete), getString(R.string.order_share), "");
            } else if (personStatus == 2) {//被选用户
                showOperateType(getString(R.string.order_report), getString(R.string.order_share), "");
            } else {//游客显示状态
                showOperateType(getString(R.string.order_report), getString(
                        R.string.order_share), "");
            }
        } else if (orderStatus == 6) {
            if (personStatus == 0) {//发布者显示状态
                // During a complaint, the publisher can only share.
                showOperateType(
                        getString(R.string.order_share), "", "");
            } else if (personStatus == 2) {//被选用户
                showOperateType(getString(R.string.order_report), getString(R.string.order_share),
                        "");
            } else {//游客显示状态
                showOperateType(getString(R.string.order_report), getString(R.string.order_share),
                        "");
            }
        } else if (orderStatus == 5) {
            iv_select.setVisibility(View.GONE);
        } else {
            iv_select.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen stops playback, so audio does not keep playing in the background.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stopPlay();
            }
        }
    }

    /**
     * 约会点赞
     */

    private void orderPraise() {
        // Result is reported only through messages: PRAISE_SUCCESE updates the heart locally,
        // PRAISE_FAIL toasts.
        ProtocolOrderPraise.Send(orderId, 0, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                mHandler.sendEmptyMessage(PRAISE_SUCCESE);

            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(PRAISE_FAIL);
            }
        });
    }

    /**
     * 约会收藏
     */

    private void orderCollect() {
        // Sends the publisher uid, the order id and the fixed arguments shown. The result arrives
        // as COLLECT_SUCCESE or COLLECT_FAIL.
        ProtocolCollect.Send(mOrderInfo.uid, 2, orderId, "orderImgs", new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                mHandler.sendEmptyMessage(COLLECT_SUCCESE);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(COLLECT_FAIL);
            }
        });
    }

    /**
     * Set to false after the share contents are first built in showOrderData.
     */
    private boolean isFirst = true;

    /**
     * Watches drags on the content scroll view to page in more comments when the bottom is
     * reached. It returns false so the scroll view still scrolls.
     */
    private class TouchListenerImpl implements View.OnTouchListener {
        private int mTempY = -1;
        private Boolean lock = false;

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            switch (motionEvent.getAction()) {

                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger unlocks loading, so each new drag that reaches the bottom
                    // can load one more page.
                    lock = false;
                    mTempY = -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Reads the scroll view's own offset and height against its single child's
                    // measured height.
                    int scrollY = view.getScrollY();     //获取被滑动的y
                    mTempY = scrollY; //记录当前位置
                    int height = view.getHeight();
                    int scrollViewMeasuredHeight = mSv_content.getChildAt(0).getMeasuredHeight();
                    if (scrollY == 0) {
                        mTempY = 0;
                    }

                    // 滑到底部时加载更多评论
                    if ((scrollY + height) == scrollViewMeasuredHeight) {
                        // The bottom is reached when offset plus visible height equals the content
                        // height. For example, content 3000, view 1200 and offset 1800 trigger one
                        // load per drag.
                        mTempY = scrollViewMeasuredHeight;
                        if (!lock) {
                            loadMoreData();
                            lock = true;
                        }
                    }


                    break;
            }
            return false;
        }
    }
}
