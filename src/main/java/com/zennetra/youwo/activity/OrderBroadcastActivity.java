/*
 * Shows a broadcast page for one order in an ExtendsWebView. The page URL is built from the order
 * id, the current user's uid and icon, the last stored location as JSON, and the app's branch. Any
 * link the page tries to navigate to is opened in SquareHtmlActivity instead of inside this view.
 * Activity results and new intents are forwarded to the web view. On destroy, the web view is
 * destroyed and TaskMessageManager is told to show its dialog immediately.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import com.zennetra.youwo.views.ExtendsWebView;

@ContentView(R.layout.send_help_broadcast)
public class OrderBroadcastActivity extends TAActivity {

    private static final int UPDATE_TIMER = 0;

    private static final int BACK = 4;

    @ViewInject(R.id.webview)
    private ExtendsWebView mWebView;
    @ViewInject(R.id.tv_top_left)
    private TextView tv_top_left;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    private long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar topbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(topbar);
        // Falls back to 0 when the caller gave no order id.
        orderId = getIntent().getLongExtra("orderId", 0);
        // The title depends on the caller's send_to_nearby_person flag; without it the broadcast
        // title is used.
        if (getIntent().getBooleanExtra("send_to_nearby_person", false)) {
            tv_top_title.setText(getString(R.string.send_to_nearby_person));
        } else {
            tv_top_title.setText(getString(R.string.broadcast));
        }
        tv_top_title.setTextColor(getResources().getColor(R.color.color_eb3045));
        // Stays empty when there is no stored location, so the URL is still built and loaded.
        String gpsStr = "";
        if (BDUtil.getLocationFromOld() != null) {
            gpsStr = BDUtil.getLocationFromOld().toJson();
        }
        UserInfo info = UserInfoManager.instance.getMyUserInfo();
        mWebView.loadUrl(PhpParamsManager.instance.getPushUrl(orderId, info.uid, info.icon, gpsStr, MyApplication.instance.getBranch()));
        // 页面内点击的链接都交给 SquareHtmlActivity 打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(OrderBroadcastActivity.this, SquareHtmlActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                // Returning true keeps the web view from loading the link itself.
                return true;
            }
        });
    }

    @OnClick(R.id.iv_top_left)
    private void onClickCancel2(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
        // After the web view is destroyed, TaskMessageManager is switched to show immediately and
        // then asked to show its dialog.
        TaskMessageManager.instance.setShowImmediately(true);
        TaskMessageManager.instance.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on unchanged so the web view gets the same request and result codes.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWebView.onNewIntent(intent);
    }

}
