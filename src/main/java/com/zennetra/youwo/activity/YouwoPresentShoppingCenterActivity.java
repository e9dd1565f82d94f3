/*
 * Shows the shopping-center page in a WebView and opens a purchase popup whenever the page's
 * script calls the bridge object registered as "jsDemo". onCreate first starts an asynchronous
 * user-details request, then configures the WebView. The request's callback stores the result in
 * mUserDetails, and each popup is handed whatever value that field holds when it is built. A
 * contact chosen in another activity comes back through onActivityResult and is passed to the
 * current popup's handler as a Message.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserDetailsResp;
import com.zennetra.youwo.dialog.ShoppingCenterPopupWindow;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.zennetra.youwo.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有我购物中心,本界面使用webView显示
 */
@ContentView(R.layout.youwo_activity_youwo_present_shopping_center)
public class YouwoPresentShoppingCenterActivity extends TAActivity {

    public static final String TAG = "YouwoPresentShoppingCenterActivity";
    /**
     * Checked in onActivityResult and reused as the what field of the Message forwarded to the
     * popup's handler.
     */
    public static final int REQUEST_GET_CONTACT_PERSON = 100;

    /**
     * The most recently built popup; every bridge call replaces it, and onActivityResult forwards
     * results only while it is non-null.
     */
    ShoppingCenterPopupWindow mPopWindow;
    @ViewInject(R.id.web_youwo_present_show)
    private WebView mWebView;
    @ViewInject(R.id.base_line)
    private View base_line;

    private Activity mAct;
    /**
     * Null until getUserDetailsCallBack.onSuccess runs; a popup built before then receives null.
     */
    private UserDetailsResp mUserDetails;

    /**
     * Only reacts when the response data is null, showing a retry toast; a non-null Bundle is
     * ignored here.
     */
    @Override
    public void processData(TAResponse resp) {
        super.processData(resp);

        Bundle b = (Bundle) resp.getData();
        if (b == null) {
            T.showShort(this, "网络连接有误,请重试~~~");
        }
    }

    /**
     * mAct must be assigned before getUserDetailInfo, because that method reads the command name
     * through mAct.getResources().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = YouwoPresentShoppingCenterActivity.this;
        getUserDetailInfo();
        showWebView();
    }

    /**
     * The bridge's methods only run because JavaScript is enabled on the same settings object
     * before the interface is added.
     */
    private void showWebView() {
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // 设置webview接受物理返回键
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean isBack = false;

                // Returns true only when the WebView has history to go back to; otherwise false,
                // so the activity handles the back key itself. Only the key's press goes back a
                // page; its release is consumed with it.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && mWebView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        mWebView.goBack(); // goBack()表示返回WebView的上一页面
                    }
                    isBack = true;
                }

                return isBack;
            }
        });

        // 激活WebSttings设置类
        WebSettings webSettings = mWebView.getSettings();
        // 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置默认文本编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 在webview对象中实现javascript调用java,参数中,js的对象名称为"jsDemo",JAVA中对应的供js调用的对象是new Object()的对象
        mWebView.addJavascriptInterface(getHtmlObject(), "jsDemo");
    }

    /**
     * Delegates to the base activity's back(), independent of the WebView's own history.
     */
    @OnClick(R.id.base_navigation_back)
    public void BackClick(View v) {
        back();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择联系人返回后,把结果交给弹窗处理
        if (requestCode == REQUEST_GET_CONTACT_PERSON) {
            if ((resultCode == RESULT_OK) && (data != null) && (mPopWindow != null)) {
                try {
                    Message msg = mPopWindow.handler.obtainMessage();
                    msg.what = REQUEST_GET_CONTACT_PERSON;
                    msg.obj = data.getExtras();
                    mPopWindow.handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 供js调用,根据页面传来的商品信息显示购买弹窗
     */
    private Object getHtmlObject() {
        Object insertObj = new Object() {
            @JavascriptInterface
            public void getWebParam(String param) {
                Log.d(TAG, param);

                JSONObject goodObj;
                // If any of the eight keys is missing or a numeric field is not an int,
                // JSONException is caught and printed and no popup appears; for example, a payload
                // without "iMax_count" fails at that getInt.
                try {
                    goodObj = new JSONObject(param);
                    int goodsId = goodObj.getInt("iId");
                    String goodsName = goodObj.getString("szName");
                    int charmValue = goodObj.getInt("iCharm");
                    int touchStonePrice = goodObj.getInt("iGold_validate");
                    int gold = goodObj.getInt("iGold_game");
                    int iconId = goodObj.getInt("iIconid");
                    int goodsMaxMount = goodObj.getInt("iMax_count");
                    String imageUrl = goodObj.getString("pic");

                    // A new popup is built for every call, carrying the goods fields parsed above. Bridge
                    // calls come on the web view's own thread, so it is built and shown on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPopWindow = new ShoppingCenterPopupWindow(base_line,
                                    0, mAct);

                            mPopWindow.setId(goodsId);
                            mPopWindow.setCharmValue(charmValue);
                            mPopWindow.setName(goodsName);
                            mPopWindow.setTouchStonePrice(touchStonePrice);
                            mPopWindow.setGold(gold);
                            mPopWindow.setIconId(iconId);
                            mPopWindow.setGoodsMaxMount(goodsMaxMount);
                            mPopWindow.setImageUrl(imageUrl);
                            mPopWindow.setUserDetails(mUserDetails);

                            mPopWindow.showPop();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        return insertObj;
    }

    /**
     * Only onSuccess has any effect, so a failed request leaves mUserDetails null for every later
     * popup.
     */
    private TAIResponseListener getUserDetailsCallBack = new TAIResponseListener() {

        @Override
        public void onSuccess(TAResponse resp) {
            mUserDetails = (UserDetailsResp) resp.getData();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onRuning(TAResponse resp) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onFailure(TAResponse resp) {
        }
    };

    /**
     * 获取用户基本信息
     */
    private void getUserDetailInfo() {
        // The uid from getHXUsername is sent as the request data, and the command is looked up by
        // its string-resource name.
        long uid = MyApplication.instance.getHXUsername();
        TARequest req = new TARequest();
        req.setData(uid);
        MyApplication.instance.doCommand(mAct.getResources().getString(
                R.string.GetUserDetailInfoCommand), req,
                getUserDetailsCallBack, false, false);
    }

}
