/*
 * Confirmation screen shown after an item is published, identified by the "canId" intent extra.
 * initData looks up the matching CanInfo, registers a share-result listener, and prepares share
 * content for the WEIXIN and WEIXIN_CIRCLE targets. The buttons open the in-app ShareActivity or
 * post to one of those targets. A share that reports status 200 shows a toast and records a
 * ShareData entry through ShareManager. The listener is registered in initUM and unregistered in
 * onDestroy.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.ShareManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.ShareData;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 发布完成界面
 */
@ContentView(R.layout.activity_send_i_can_finish)
public class SendICanFinishActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;
    @ViewInject(R.id.tv_top_left)
    private TextView tv_top_left;

    private UMSocialService mController;
    private SocializeListeners.SnsPostListener mSnsPostListener = null;
    private WeiXinShareContent orderWeixinContent = null;
    private CircleShareContent orderCircleMedia = null;

    private CanInfo mCanInfo;
    /**
     * 0 when the launching intent lacks the "canId" extra.
     */
    private long canId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is set up before the data and share setup in initData.
        initView();
        initData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_top_title.setText(getString(R.string.i_can_send_success));
        tv_top_left.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            canId = intent.getLongExtra("canId", 0);
        }
        // May give null; initOrderShareWeixin then skips all share-content setup. initUM runs
        // before it because that setup needs mController.
        mCanInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(canId, false);

        // 初始化分享组件
        initUM();

        // 初始化微信分享
        initOrderShareWeixin();
    }

    /**
     * 初始化友盟
     */
    private void initUM() {
        // Fetches the social service by the "com.umeng.share" descriptor; the same controller
        // posts shares and delivers results.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // Only status 200 counts as success. The record uses type 1, today's date
                // formatted "yyyy-MM-dd", canId as topicId and the current uid, and is skipped
                // when no user info is loaded.
                if (stCode == 200) {
                    Toast.makeText(MyApplication.instance, "分享成功", Toast.LENGTH_SHORT).show();
                    UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                    if (userInfo != null) {
                        ShareData shareData = new ShareData();
                        shareData.type = 1;
                        shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
                        shareData.topicId = canId;
                        shareData.uid = userInfo.uid;
                        ShareManager.instance.addShareData(shareData);
                    }
                }
            }
        };
        // Registered here so results from both postShare calls reach the listener; removed again
        // in onDestroy.
        mController.registerListener(mSnsPostListener);
    }

    /**
     * 初始化微信相关的参数
     */
    private void initOrderShareWeixin() {
        if (mCanInfo != null) {
            String ShareContent = PhpParamsManager.instance.getCanShareContent("");
            String Title = PhpParamsManager.instance.getCanShareTitle(mCanInfo.desc);
            UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
            // The sign is the MD5 digest of the uid, mCanInfo's string form and a fixed suffix,
            // and it is passed with canId and uid to build the share URL.
            String sign = MD5.getMessageDigest((userInfo.uid + "" + mCanInfo + "" + "YOUR_SHARE_SIGN_KEY").getBytes());
            String orderURl = PhpParamsManager.instance.getCanShareUrl(canId + "", sign, userInfo.uid);
            String orderImgURl = PhpParamsManager.instance.getCanShareImg(userInfo.uid + "", userInfo.icon);
            // Content objects are created only once and reused if this method runs again.
            if (orderWeixinContent == null) {
                orderWeixinContent = new WeiXinShareContent();
            }

            // Both targets get identical text, title, target URL and image, each in its own
            // content object.
            orderWeixinContent.setShareContent(ShareContent);
            orderWeixinContent.setTitle(Title);
            orderWeixinContent.setTargetUrl(orderURl);
            orderWeixinContent.setShareImage(new UMImage(this, orderImgURl));
            mController.setShareMedia(orderWeixinContent);

            if (orderCircleMedia == null) {
                orderCircleMedia = new CircleShareContent();
            }
            orderCircleMedia.setShareContent(ShareContent);
            orderCircleMedia.setTitle(Title);
            orderCircleMedia.setTargetUrl(orderURl);
            orderCircleMedia.setShareImage(new UMImage(this, orderImgURl));
            mController.setShareMedia(orderCircleMedia);
        }
    }

    /**
     * 分享到悠我
     */
    @OnClick(R.id.tv_send)
    private void shareToYouWo(View v) {
        Intent intent = new Intent(this, ShareActivity.class);
        // ShareActivity receives the from_type code and the published item's id under "id".
        intent.putExtra("from_type", 65298);
        intent.putExtra("id", canId);
        startActivity(intent);
    }

    /**
     * 分享到微信
     */
    @OnClick(R.id.tv_wechat)
    private void shareToWeChat(View v) {
        // Uses the content set in initOrderShareWeixin; the outcome arrives in mSnsPostListener.
        mController.postShare(this, SHARE_MEDIA.WEIXIN, mSnsPostListener);
    }

    /**
     * 分享到朋友圈
     */
    @OnClick(R.id.tv_friends_circle)
    private void shareToFriendsCircle(View v) {
        mController.postShare(this, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
    }

    /**
     * 确定
     */
    @OnClick(R.id.tv_confirm)
    private void confirm(View v) {
        // Confirm and back both just run the default back handling, which closes the screen.
        onBackPressed();
    }

    /**
     * 返回
     */
    @OnClick(R.id.btn_back)
    private void back(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener added in initUM so it stops receiving share results once the screen
        // is destroyed.
        if (mController != null && mSnsPostListener != null) {
            mController.unregisterListener(mSnsPostListener);
        }
        super.onDestroy();
    }

}
