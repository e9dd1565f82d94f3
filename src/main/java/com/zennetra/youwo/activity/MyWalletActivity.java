/*
 * Hosts a wallet web page in an ExtendsWebView, loaded from the url extra, and links it to native
 * features. The web view sends share requests to mHandler as message 10 with a Bundle, which the
 * handler stores before opening the Umeng share panel with WeChat and moments content built from
 * the outer fields. The custom platform with keyword 有我 instead opens ShareActivity with the inner
 * fields of that same Bundle. As a UserInfoManager update callback, the activity pushes the
 * logged-in user's cash and diamond into the page through a JavaScript call. onDestroy removes the
 * share listener, the custom platform handler and the update callback that onCreate installs.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.utils.Tools;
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

import java.util.List;

import com.zennetra.youwo.views.ExtendsWebView;

/**
 * 我的钱包页面
 */
@ContentView(R.layout.wallet_no_header_layout)
public class MyWalletActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack, SocializeListeners.OnSnsPlatformClickListener {
    public static final String TAG = "MyWalletActivity--->";

    private final int GET_WALLET_DATA_SUC = 0x01;

    @ViewInject(R.id.web_wallet)
    private ExtendsWebView mWebView;

    /**
     * Set from the url extra in onCreate; null if that extra is missing.
     */
    private String mUrl = "";

    private UMSocialService mController;
    private WeiXinShareContent hotEventWeixinContent = null;
    private CircleShareContent hotEventCircleMedia = null;
    private SocializeListeners.SnsPostListener mSnsPostListener = null;

    /**
     * Last share request from the web page; while it is null, a custom-platform click opens
     * ShareActivity without any content extras.
     */
    private Bundle bundle = null;

    public static final int SDK_PAY_FLAG = 0x10;
    /**
     * 分享链接
     */
    private static final int SHARE_URL = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        showWebView();

        // Registered here and removed in onDestroy; until then onUserInfoUpdate may push balances
        // into the page.
        UserInfoManager.instance.addUpdateCallBack(this);

        // Listeners and custom platform handlers attached to this service are detached again in
        // onDestroy.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mSnsPostListener = new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // Only status code 200 counts as success and any other code shows the failure
                // toast; both toasts use the application instance as context.
                if (stCode == 200) {
                    Toast.makeText(MyApplication.instance, "分享成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MyApplication.instance, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
        List<CustomPlatform> customPs = mController.getConfig().getCustomPlatforms();
        // Only the custom platform whose keyword is 有我 gets this activity as its click handler.
        for(CustomPlatform customPlatform : customPs){
            if(customPlatform.mKeyword.equals("有我")){
                customPlatform.mClickListener = this;
            }
        }
        mController.registerListener(mSnsPostListener);
    }

    private void showWebView() {
        // After loading starts, the web view gets mHandler, so the messages it sends come to this
        // activity's handler.
        mWebView.loadUrl(mUrl);
        mWebView.setOutHandler(mHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Any exception from the share service cleanup is ignored, so the web view and the update
        // callback below are still released.
        try {
            mController.unregisterListener(mSnsPostListener);
            mSnsPostListener = null;
            for (CustomPlatform customPlatform : mController.getConfig().getCustomPlatforms()) {
                // Clears only handlers that point at this instance, leaving any other activity's
                // handler in place.
                if (customPlatform.mClickListener == this) {
                    customPlatform.mClickListener = null;
                }
            }
        } catch (Exception e) {
        }
        mWebView.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWebView.onNewIntent(intent);
    }

    @OnClick(R.id.toolbar_left_back)
    public void backClick(View view) {
        onBackPressed();
    }

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Code 10 carries a Bundle in obj with outerUrl, title, outerIConUrl, outerDesc,
                // id and type. It is kept in bundle for a later custom-platform click, and the out
                // handler is set again before sharing.
                case 10:
                    bundle = (Bundle) msg.obj;
                    mWebView.setOutHandler(mHandler);
                    sharePlanet(bundle.getString("outerUrl"), bundle.getString("title"), bundle.getString("outerIConUrl"), bundle.getString("outerDesc"), bundle.getString("id"), bundle.getInt("type"));
                    break;
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // Back walks the web view's history first and leaves the activity only when there is none.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Reacts only to updates of the logged-in user; e.g. cash 120 and diamond 5 run
        // javascript:setRecentMoney(120,5) in the page.
        if (uid == UserInfoManager.instance.getMyUserInfo().uid) {
            int cash = UserInfoManager.instance.getMyUserInfo().cash;
            int diamond = UserInfoManager.instance.getMyUserInfo().diamond;
            mWebView.loadUrl("javascript:setRecentMoney(" + cash + "," + diamond + ")");
        }
    }

    @Override
    public void onClick(Context context, SocializeEntity socializeEntity, SocializeListeners.SnsPostListener snsPostListener) {
        Intent intent = new Intent(MyWalletActivity.this, ShareActivity.class);
        // Takes the inner fields of the stored request, while the WeChat content uses the outer
        // fields.
        intent.putExtra("from_type", 65303);
        if(bundle != null) {
            intent.putExtra("url", bundle.getString("innerUrl"));
            intent.putExtra("title", bundle.getString("title"));
            intent.putExtra("content", bundle.getString("innerDesc"));
            intent.putExtra("picUrl", bundle.getString("innerIconUrl"));
        }
        startActivity(intent);
    }

    /**
     * 分享文章
     */
    private void sharePlanet(String url, String title, String picUrl, String content, String id, int type) {
        // The WeChat and moments contents share the title, text, target url and one image. Both
        // are set on the controller before the panel opens, and hotEventWeixinContent is kept for
        // use in onActivityResult.
        hotEventWeixinContent = new WeiXinShareContent();

        //设置分享文字
        hotEventWeixinContent.setShareContent(content);
        //设置title
        hotEventWeixinContent.setTitle(title);
        //设置分享内容跳转URL
        hotEventWeixinContent.setTargetUrl(url);
        //设置分享图片
        UMImage mUMImage = new UMImage(this, picUrl);
        mUMImage.setTargetUrl(picUrl);
        hotEventWeixinContent.setShareImage(mUMImage);
        mController.setShareMedia(hotEventWeixinContent);

        // 设置朋友圈分享的内容
        hotEventCircleMedia = new CircleShareContent();
        hotEventCircleMedia.setShareContent(content);
        //设置朋友圈title
        hotEventCircleMedia.setTitle(title);
        hotEventCircleMedia.setTargetUrl(url);
        hotEventCircleMedia.setShareImage(mUMImage);
        mController.setShareMedia(hotEventCircleMedia);
        mController.openShare(MyWalletActivity.this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the web view first; results with request code SHARE_URL then go to
        // Tools.shareToYouWoURL with the saved WeChat content, which is null if no share was
        // prepared.
        mWebView.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_URL) {
            Tools.shareToYouWoURL(this, hotEventWeixinContent, data, mHandler);
        }
    }
}
