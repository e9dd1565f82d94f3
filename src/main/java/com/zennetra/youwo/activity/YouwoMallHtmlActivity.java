/*
 * Hosts the page named by the "url" extra in an ExtendsWebView inside a pull-to-refresh layout.
 * Links to any URL other than the starting one open in PersonInfoActivity instead of loading here.
 * The title bar follows page titles, which are cached per URL in mUrls. Back steps through web
 * history before finishing the activity. When the starting URL is the mall URL, a button opens
 * another instance of this activity on the exchange-record URL. Activity results and new intents
 * are passed on to the web view.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.HashMap;
import java.util.Map;

import com.zennetra.youwo.views.ExtendsWebView;

@ContentView(R.layout.youwo_activity_my_wallet)
public class YouwoMallHtmlActivity extends TAActivity {
    @ViewInject(R.id.web_wallet)
    private ExtendsWebView mWebView;
    @ViewInject(value = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_close)
    private TextView tv_close;
    @ViewInject(R.id.tv_filter)
    private TextView tv_filter;
    @ViewInject(R.id.mylayout)
    private SwipeRefreshLayout swipeLayout;
    private String mUrl;
    /**
     * Maps each finished URL to the last title its page reported.
     */
    private Map<String, String> mUrls = new HashMap<String, String>();
    private boolean mIsTransparent = false;
    /**
     * Becomes true after the first back step through history and then stays true; it gates the
     * close-button updates in onPageFinished.
     */
    private boolean isComeBack = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "url" extra is required: the mall-URL check below calls equals on mUrl.
        mUrl = getIntent().getExtras().getString("url");
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the current page, not the starting URL.
                mWebView.loadUrl(mWebView.getUrl());
            }
        });
        showWebView();
        swipeLayout.setColorScheme(
                android.R.color.holo_blue_bright, 
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light, 
                android.R.color.holo_red_light);
        mWebView.setSwipeLayout(swipeLayout);
        // The exchange-record button appears only when the starting URL equals the mall URL
        // exactly.
        if(mUrl.equals(PhpParamsManager.instance.getMallUrl())) {
            tv_filter.setText("兑换记录");
            tv_filter.setVisibility(View.VISIBLE);
        }
    }

    private void showWebView() {
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //检查url是否为初始页面的链接
                if(!url.equals(mUrl))
                {
                    //如果跳转的URL不是初始页面的链接，则交给PersonInfoActivity打开
                    Intent intent = new Intent(YouwoMallHtmlActivity.this,PersonInfoActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                else
                {
                    view.loadUrl(url, null);
                }
                // Returning true in both branches means the WebView never loads a link on its own;
                // the else branch loads it explicitly.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // For a URL seen before and only after a back press, the close button is hidden on
                // the starting page and shown on any other page.
                if(mUrls.get(url) != null){
                    tv_title.setText(mUrls.get(url));
                    if(isComeBack){
                        if (url.equals(mUrl)) {
                            tv_close.setVisibility(View.INVISIBLE);
                        }else{
                            tv_close.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // The title is cached after the check above, so a later visit to this URL can
                // reuse it.
                String title = view.getTitle();
                mUrls.put(url, title);
                tv_title.setText(title);
            }

        });
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onBackPressed() {
        // Each back press steps back one page while history remains; only when none is left does
        // the activity finish.
        if(mWebView.canGoBack()) {
            mWebView.goBack();
            isComeBack = true;
        }
        else
            finish();
    }

    @OnClick(R.id.toolbar_left_back)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(value = R.id.tv_close)
    public void closeClick(View view) {
        // Close finishes the activity at once, whatever history the web view still holds.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWebView.onNewIntent(intent);
    }

    @OnClick(value = R.id.tv_filter)
    public void exchangeRecordClick(View view) {
        // Opens a new instance of this activity rather than loading the page here, so back from it
        // returns to the mall page.
        Intent intent = new Intent(this,YouwoMallHtmlActivity.class);
        intent.putExtra("url", PhpParamsManager.instance.getExcahngeRecordUrl());
        startActivity(intent);
    }
}
