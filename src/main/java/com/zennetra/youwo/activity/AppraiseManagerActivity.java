/*
 * Shows the appraisal left on one order: the order creator's header, star rating, text, photos
 * and, when present, a reply. onCreate reads the order and its creator from the order and user
 * managers, then sends one ProtocolGetOrderAppraise request. The request's callback only posts a
 * message to mHandler, and the handler fills the views through showData, which calls initView. The
 * header is filled only after a successful response, so a failed request leaves the appraisal
 * block hidden and the header as laid out. Tapping the header opens the creator's profile, and
 * tapping a photo opens the photo preview.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.AppraiseManagerAdapter;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetOrderAppraise;
import com.zennetra.youwo.php.bean.AppraiseData;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.MyGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

@ContentView(R.layout.activity_appraise_manager)
public class AppraiseManagerActivity extends TAActivity {
    /**
     * Kept so anonymous listeners can pass the activity as a Context.
     */
    private AppraiseManagerActivity mAct;

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @ViewInject(R.id.grid_view)
    private MyGridView mGridView;

    private AppraiseManagerAdapter mAdapter;

    /**
     * Read from the launching intent's "orderId" extra, and 0 when that extra is absent.
     */
    private long orderId = 0;
    private OrderInfo mOrderInfo;
    private UserInfo creatorUserInfo;


    /**
     * These are the message codes for mHandler, and only these two are acted on.
     */
    private static final int GET_APPRAISE_SUCCESS = 0x01;
    private static final int GET_APPRAISE_FAIL = 0x02;

    @ViewInject(R.id.iv_head)
    private SimpleDraweeView head;

    @ViewInject(R.id.tv_nick_name)
    private TextView tv_nick_name;

    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;

    @ViewInject(R.id.tv_age)
    private TextView tv_age;

    @ViewInject(R.id.ratingBar)
    private RatingBar ratingBar;

    @ViewInject(R.id.ll_appraise)
    private LinearLayout ll_appraise;
    @ViewInject(R.id.ll_reply)
    private LinearLayout ll_reply;
    @ViewInject(R.id.appraise_desc)
    private TextView appraise_desc;
    @ViewInject(R.id.content)
    private LinearLayout content;

    @ViewInject(R.id.appraise_time)
    private TextView appraise_time;

    @ViewInject(R.id.appraise_reply)
    private TextView appraise_reply;

    @ViewInject(R.id.reply_time)
    private TextView reply_time;
    /**
     * Set only by a successful response. showData and the photo click listener read it, so neither
     * may run before GET_APPRAISE_SUCCESS arrives.
     */
    private AppraiseData mAppraiseData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        orderId = getIntent().getLongExtra("orderId", 0);
        mOrderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
        // Both lookups must succeed: mOrderInfo.uid is read here, and creatorUserInfo is read in
        // initView and showData.
        creatorUserInfo = UserInfoManager.instance.getUserInfoById(mOrderInfo.uid,  false);
        loadData();

    }

    /**
     * Fills the title and the creator header. It is called from showData, so it runs once per
     * successful response rather than in onCreate.
     */
    private void initView() {
        mTvTopTitle.setText(getString(R.string.appraise_manager));
        // Builds the creator's small head-picture URL and passes it through addRadius with 4
        // before it is loaded into the drawee view.
        String imageUrl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(creatorUserInfo.uid, creatorUserInfo.icon, UpLoadingUtils.HEAD), 4);
        Tools.setImageLoader(imageUrl, head);

        tv_nick_name.setText(creatorUserInfo.nickname);
        // Age is parsed from the server birthday, and the empty-string concatenation turns the
        // number into text.
        tv_age.setText("" + UpdatePersonInfoUtils.parseAgeFromServer(creatorUserInfo.birthday));
        tv_age.setBackgroundResource(R.drawable.orderlist_age_bg);
        // sex 2 gets one background colour, and every other value, including 0, gets the other.
        if (creatorUserInfo.sex == 2) {
            tv_sex.setBackgroundResource(R.color.color_ff2ca9);
        } else {
            tv_sex.setBackgroundResource(R.color.color_0078ff);
        }

    }

    /**
     * Built in a field initializer, so it uses the looper of the thread creating the activity,
     * which is the main thread, and views are touched there whatever thread the network callback
     * runs on. Returning false lets the Handler's own handleMessage run too, and that is not
     * overridden.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_APPRAISE_SUCCESS: {
                    mAppraiseData = (AppraiseData) msg.obj;
                    content.setVisibility(View.VISIBLE);
                    ll_appraise.setVisibility(View.VISIBLE);
                    showData();
                    break;
                }
                case GET_APPRAISE_FAIL: {
                    // A failed request hides only the appraisal block, and content keeps its
                    // layout visibility.
                    ll_appraise.setVisibility(View.GONE);
                    break;
                }
                default:
                    break;
            }


            return false;
        }
    });

    private void loadData() {
        // One request is sent per onCreate, with no retry on failure.
        ProtocolGetOrderAppraise.Send(orderId, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                Message msg = mHandler.obtainMessage();
                msg.what = GET_APPRAISE_SUCCESS;
                msg.obj = classvalue;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(GET_APPRAISE_FAIL);
            }
        });
    }

    private void showData() {
        initView();
        // A positive applyUid marks an existing reply; 0 or less, or a reply author not yet cached,
        // leaves ll_reply at its layout visibility.
        UserInfo applyerUserInfo = mAppraiseData.applyUid > 0 ? UserInfoManager.instance.getUserInfoById(mAppraiseData.applyUid, false) : null;
        if (mAppraiseData.applyUid > 0 && applyerUserInfo != null) {
            ll_reply.setVisibility(View.VISIBLE);
            UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
            Spanned span = null;
            // The wording depends on the viewer. The order creator sees "<replier> 回复 我：<text>",
            // and the replier sees "我 回复 <creator>：<text>". Any other viewer gets a null span,
            // which leaves appraise_reply empty.
            if (myUserInfo.uid == creatorUserInfo.uid) {
                // htmlEncode escapes the nickname and reply so their characters show as text and
                // are not read as tags by Html.fromHtml.
                span = Html.fromHtml(TextUtils.htmlEncode(applyerUserInfo.nickname) + "<font color=\"#21b1f9\">回复</font>我：" + TextUtils.htmlEncode(mAppraiseData.applyContent));
            } else if (myUserInfo.uid == applyerUserInfo.uid) {
                span = Html.fromHtml("我<font color=\"#21b1f9\">回复</font>" + TextUtils.htmlEncode(creatorUserInfo.nickname) + "：" + TextUtils.htmlEncode(mAppraiseData.applyContent));
            }
            appraise_reply.setText(span);
        }
        // The reply time is set whether or not a reply exists.
        reply_time.setText(Tools.formatDateTime(mAppraiseData.applyTime));
        mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter receives the image id array and the order owner's uid.
        mAdapter = new AppraiseManagerAdapter(mAct, mAppraiseData.image, mOrderInfo.uid);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The preview gets every image id as a decimal string plus the tapped position.
                // For ids {11, 12} and a tap on the second photo, picIDS is ["11","12"] and
                // position is 1.
                long[] photoWallIDs = mAppraiseData.image;
                Intent intent = new Intent(mAct, PhotoPreviewActivity.class);
                ArrayList<String> pics = new ArrayList<>();
                for (int i = 0; i < photoWallIDs.length; i++) {
                    pics.add("" + photoWallIDs[i]);
                }
                intent.putExtra("picIDS", pics);
                intent.putExtra("position", position);
                intent.putExtra("type", UpLoadingUtils.DETALPHOTO);
                // The appraiser's uid goes with the ids, not the order owner's.
                intent.putExtra("uid", mAppraiseData.createUid);
                startActivity(intent);
            }
        });
        appraise_desc.setText(mAppraiseData.content);
        ratingBar.setVisibility(View.VISIBLE);
        ratingBar.setRating(mAppraiseData.appraise);
        appraise_time.setText(Tools.formatDateTime(mAppraiseData.appraiseTime));
    }

    @OnClick(R.id.rl_header)
    private void headerClick(View view) {
        Intent intent = new Intent(this, PersonInfoActivity.class);
        // Opens the profile of the order's creator, the same user shown in the header.
        intent.putExtra("showUID", mOrderInfo.uid);
        startActivity(intent);
    }

    @OnClick(R.id.iv_left_top)
    public void back(View view) {
        onBackPressed();
    }
}
