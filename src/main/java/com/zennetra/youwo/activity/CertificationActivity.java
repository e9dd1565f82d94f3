/*
 * Shows the real-name verification page in a web view with pull-to-refresh, and exposes the
 * current user's uid to the page's script under the name "certificate". onCreate loads a page
 * built from the logged-in user's uid, makes a pull reload the current URL, and caches the user
 * info that the script bridge reads later. Activity results and new intents are passed on to the
 * web view, which is destroyed together with the activity.
 */
package com.zennetra.youwo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.HttpRealNameVerify;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import com.zennetra.youwo.views.ExtendsWebView;

@ContentView(R.layout.youwo_activity_my_wallet)
public class CertificationActivity extends TAActivity implements DialogInterface.OnDismissListener{

	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.mylayout)
	private SwipeRefreshLayout swipeLayout;
	@ViewInject(R.id.web_wallet)
	private ExtendsWebView mWebView;// 自定义的XWalkView
	public ValueCallback<Uri> mUploadMessage;
	@ViewInject(R.id.tv_close)
	private TextView tv_close;
	private UserInfo usetInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("实名认证");
		showWebView();
		// 下拉时重新加载当前页面
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads the URL the web view is showing now, so a pull keeps the user on the
				// page they navigated to instead of going back to the start URL.
				mWebView.loadUrl(mWebView.getUrl());
			}
		});
		showWebView();
		// 刷新的颜色
		swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);

		// Hands the layout to the web view so the web view can drive the refresh indicator.
		mWebView.setSwipeLayout(swipeLayout);
		tv_close.setVisibility(View.INVISIBLE);
		
		// Cached for the script bridge, because getUid reads uid from this object.
		usetInfo = UserInfoManager.instance.getMyUserInfo();
	}

	private void showWebView() {
		// The start URL carries the logged-in user's uid, which is read directly from
		// getMyUserInfo.
		mWebView.loadUrl(HttpRealNameVerify.GetUrl(UserInfoManager.instance.getMyUserInfo().uid, null));
		mWebView.addJavascriptInterface(new JsObject(), "certificate");
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is passed only to the web view.
		mWebView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWebView.onNewIntent(intent);
	}

	@OnClick(R.id.toolbar_left_back)public void backClick(View v){
		finish();
	}

	/**
	 * Back closes the activity at once and does not step back through the web view's history.
	 */
	@Override public void onBackPressed() {
		finish();
	}

	// 提供给网页调用的接口
	public class JsObject {

		@JavascriptInterface
		public String getUid() {
			// Turns the uid into text by concatenation, so uid 1024 reaches the page as "1024".
			return usetInfo.uid +"";
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
