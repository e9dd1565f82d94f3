/*
 * Shows the web page named by the "url" intent extra in an ExtendsWebView with pull-to-refresh,
 * titles the toolbar from each loaded page and wires the toolbar buttons to back, close, filter
 * and share. mHandler is handed to the web view and to Tools.shareToYouWoURL. Its messages reveal
 * the filter or share buttons, build a WeChat and Moments share from a Bundle, open a chat room or
 * show share result dialogs. A post listener registered in onCreate also toasts share results.
 * onDestroy unregisters that listener and the custom platform hook before destroying the web view.
 * Back walks the web history before closing.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.PhpParamsManager;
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

@ContentView(R.layout.youwo_activity_my_wallet)
public class SquareHtmlActivity extends TAActivity implements SocializeListeners.OnSnsPlatformClickListener {
	@ViewInject(R.id.web_wallet)
	private ExtendsWebView mWebView;
	@ViewInject(R.id.tv_filter)
	private TextView mFilter;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_close)
	private TextView tv_close;
	@ViewInject(R.id.ll_back)
	private TextView ll_back;
	private String enterGroupId;
	/**
	 * Used both as a handler message code and as the request code checked in onActivityResult.
	 */
	private static final int SHARE_URL = 7;
	private static final int TOCHAT = 6;
	@ViewInject(R.id.iv_share)
	private SimpleDraweeView share;
	@ViewInject(R.id.mylayout)
	private SwipeRefreshLayout swipeLayout;
	private static final int VERITY_SUC = 4;
	private static final int ENTER_GROUP_FAIL = 3;
	private WeiXinShareContent hotEventWeixinContent = null;
	private CircleShareContent hotEventCircleMedia = null;
	private String mUrl = "";
	/**
	 * When true, links to the app's own pages load in this view instead of on a new screen.
	 */
	private Boolean onlyOne = false; 
	private UMSocialService mController;
	private SocializeListeners.SnsPostListener mSnsPostListener = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		mWebView.setOutHandler(mHandler);
		// Callers must start this screen with extras holding "url"; the lookup here and the equals
		// below use them without a null check.
		mUrl = getIntent().getExtras().getString("url");
		onlyOne = getIntent().getExtras().getBoolean("onlyOne", false);
		showWebView();
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		mWebView.setSwipeLayout(swipeLayout);
		// Social service keyed by "com.umeng.share"; the listener and platform hook set below are
		// undone in onDestroy.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mSnsPostListener = new SocializeListeners.SnsPostListener() {
            
            @Override
            public void onStart() {
            }
            
            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // 200 is the only status reported as success; any other code toasts a failure.
                if (stCode == 200) {
                    Toast.makeText(MyApplication.instance, "分享成功", Toast.LENGTH_SHORT).show();
                } else {
                	Toast.makeText(MyApplication.instance, "分享失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
		List<CustomPlatform> customPs = mController.getConfig().getCustomPlatforms();
        // Only the custom platform whose keyword is "有我" gets this activity as its click listener.
        for(CustomPlatform customPlatform:customPs){
        	if(customPlatform.mKeyword.equals("有我")){
        		customPlatform.mClickListener = this;
        	}
        }

		mController.registerListener(mSnsPostListener);
		// On the mall page, the filter button becomes a link to the exchange record, which
		// filter() recognises by this label text.
		if(mUrl.equals(PhpParamsManager.instance.getMallUrl())){
			mFilter.setText("兑换记录");
			mFilter.setVisibility(View.VISIBLE);
		}

	}

	private void showWebView() {
		mWebView.loadUrl(mUrl);
		mWebView.setWebViewClient(new WebViewClient(){
			// When onlyOne is false, every link starts a new copy of this activity, own page or
			// not. That copy gets no onlyOne extra, so it defaults to false, and returning true
			// keeps this view on its current page.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the view load the link in place; a link to another site opens in
				// a new screen, whose view gives that page no bridge.
				if(onlyOne && ExtendsWebView.isOwnPage(SquareHtmlActivity.this, url)){
					return false;
				}else{
					Intent intent = new Intent(SquareHtmlActivity.this, SquareHtmlActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				return true;
             }
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Takes the page's title after each load.
				tv_title.setText(view.getTitle());
				// The close button appears once there is history, giving a way out without
				// stepping back page by page.
				if(mWebView.canGoBack()){
					tv_close.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Bundle bundle = null;
			switch (msg.what) {
			// Opens a chat room with the id stored by the SHARE_URL case.
			case TOCHAT:
				Intent intent = new Intent(SquareHtmlActivity.this,
						ChatActivity.class);
				intent.putExtra("groupId", enterGroupId);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_CHATROOM);
				startActivity(intent);
				break;
			case Tools.SHARE_SUCC:
				new SweetAlertDialog(SquareHtmlActivity.this, SweetAlertDialog.SUCCESS_TYPE, null)
				.setTitleText("分享成功")
				.setConfirmText("确定")
				.dismissDelay(1500)
				.showContentText(false)
				.show();
				break;
			case Tools.SHARE_FAIL:
				new SweetAlertDialog(SquareHtmlActivity.this, SweetAlertDialog.ERROR_TYPE, null)
				.setTitleText("分享失败")
				.setConfirmText("确定")
				.dismissDelay(1500)
				.showContentText(false)
				.show();
				break;
			case SHARE_URL:
				// String concatenation turns any obj into text, so a null obj becomes "null".
				enterGroupId = msg.obj + "";
				// enterGroup posts TOCHAT rather than starting the chat here, so the chat opens on
				// a later turn of the loop.
				enterGroup();
				break;
			// Code 8 reveals the filter button, 9 the share button, and 10 carries a Bundle of
			// share fields.
			case 8: 
				mFilter.setVisibility(View.VISIBLE);
				break;
			case 9: 
				share.setVisibility(View.VISIBLE);
				break;
			case 10: 
				 // The Bundle must hold url, title, picUrl, content, id and an int type; a missing
				 // string key reads as null and a missing int as 0.
				 bundle = (Bundle) msg.obj;
				sharePlanet(bundle.getString("url"), bundle.getString("title"),
						bundle.getString("picUrl"), bundle.getString("content"),
						bundle.getString("id"), bundle.getInt("type"));
				break;
			}
			return false;
		}
	});

	private void enterGroup() {
		Message msg1 = Message.obtain();
		msg1.what = TOCHAT;
		mHandler.sendMessage(msg1);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and closes only at its start.
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}else{
			finish();
		}
	}
	@OnClick(R.id.ll_back) public void backClick(View v){
		onBackPressed();
	}
	@OnClick(R.id.tv_close) public void closeClick(View v){
		// Closes at once, however deep the web history is.
		finish();
	}
	private void sharePlanet(String url, String title, String picUrl,String content, String id, int type) {
		hotEventWeixinContent = new WeiXinShareContent();
		hotEventWeixinContent.setShareContent(content);
		hotEventWeixinContent.setTitle(title);
		hotEventWeixinContent.setTargetUrl(url);
		// One network image serves both the WeChat and Moments content, and its target URL is the
		// picture itself.
		UMImage mUMImage = new UMImage(SquareHtmlActivity.this,picUrl);//网络图片
		mUMImage.setTargetUrl(picUrl);
		hotEventWeixinContent.setShareImage(mUMImage);
		mController.setShareMedia(hotEventWeixinContent);

		// 设置朋友圈分享的内容
		hotEventCircleMedia = new CircleShareContent();
		hotEventCircleMedia.setShareContent(content);
		hotEventCircleMedia.setTitle(title);
		hotEventCircleMedia.setTargetUrl(url);
		hotEventCircleMedia.setShareImage(mUMImage);
		mController.setShareMedia(hotEventCircleMedia);
		mController.openShare(SquareHtmlActivity.this,false);
	}
	
	@OnClick(R.id.iv_share) public void share(View v){
		// Asks the page's script for its share data; nothing here waits for an answer.
		mWebView.loadUrl("javascript:getShareData()");
	}
	
	@OnClick(R.id.tv_filter) public void filter(View v){
		// The label decides the action: the exchange record label opens that record's page, and
		// any other label runs the page's doFilter script.
		if(mFilter.getText().toString().equals("兑换记录")){
			Intent intent = new Intent(SquareHtmlActivity.this, YouwoMallHtmlActivity.class);
			intent.putExtra("url", PhpParamsManager.instance.getExcahngeRecordUrl());
			startActivity(intent);
		}else{
			mWebView.loadUrl("javascript:doFilter()");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from the social service cleanup is swallowed, so the web view below is
		// still destroyed.
		try {
			mController.unregisterListener(mSnsPostListener);
			mSnsPostListener = null;
			for(CustomPlatform customPlatform:mController.getConfig().getCustomPlatforms()){
				// Unhooks the platform only if it still points at this activity.
				if(customPlatform.mClickListener == this){
					customPlatform.mClickListener = null;
				}
			}
		} catch (Exception e) {
		}
		mWebView.destroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWebView.onNewIntent(intent);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The web view sees every result first. Request SHARE_URL then passes the result, mHandler
		// and the WeChat content from the last sharePlanet call, or null if none was built, to
		// Tools.shareToYouWoURL.
		mWebView.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SHARE_URL:
				Tools.shareToYouWoURL(SquareHtmlActivity.this, hotEventWeixinContent, data, mHandler);
				break;
	
			default:
				break;
		}
	}
	@Override
	public void onClick(Context context, SocializeEntity s, SocializeListeners.SnsPostListener listener) {
	}
	
}
