/*
 * Shows a web page in a WebView and lets that page call native features through two JavaScript
 * objects, `squareData` and `jsAndroid`. The page address comes from the bundle read in
 * processData, and onCreate loads it and sets up the share service. Bridge calls come in off the
 * UI thread. Group joins and purchases pass through mHandler, so their results are acted on in the
 * main thread. Shared fields such as enterGroupId, enterGroupName and mBuyParamBean carry data
 * between a bridge call, the background or network callback, and the handler case that finishes
 * the job.
 */
package com.zennetra.youwo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.BuyParamBean;
import com.zennetra.youwo.bean.LoginHXBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.ExtendsWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zennetra.youwo.animations.Effectstype;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.T;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场二级页 Html
 *
 */
@ContentView(R.layout.youwo_activity_my_wallet)
public class SquareSecondHtmlActivity extends TAActivity {

    @ViewInject(R.id.web_wallet)
    private WebView mWebView; // 内容

    /**
     * Maps each page URL to the last title the page reported, so onPageFinished can restore a
     * title when a page is shown again.
     */
    private Map<String, String> mUrls = new HashMap<String, String>();

    @ViewInject(R.id.tv_title)
    private TextView tv_title; // 标题

    /**
     * Share contents built by shareWeixin; each share call replaces both of them.
     */
    private WeiXinShareContent hotEventWeixinContent = null;
    private CircleShareContent hotEventCircleMedia = null;

    @ViewInject(R.id.tv_close)
    private TextView tv_close; // 关闭

    @ViewInject(R.id.share)
    private ImageView share; // 分享

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back; // 返回

    /**
     * Message codes handled by mHandler. Codes 1 and 2 come from getMessage and the join thread, 3
     * from a failed join, 4 from orderCallBack after the server verifies an order, and 5 from
     * showShareButton.
     */
    private final int GAIN_GROUP_ID_SUC = 1; // 获取群组成功 之后进行加入操作
    private final int ENTER_GROUP_SUC = 2; // 加入群组成功 可以点击进入响应渲染页面
    private final int ENTER_GROUP_FAIL = 3; // 加入群组失败
    private final int VERITY_SUC = 4; // 支付验证成功

    private final int SHOW_SHARE = 5;

    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, the main
     * thread. Messages from bridge threads and join threads therefore touch views and start
     * screens on the UI thread.
     */
    private  Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GAIN_GROUP_ID_SUC:
                    enterGroup();
                    break;
                case ENTER_GROUP_SUC:
                    // Reports the joined group to the server, with the string id turned into a
                    // long by Tools.getLong; the reply goes to callBack.
                    BDUtil.sendHelpParams(Tools.getSendHelpJson(Tools.getLong(enterGroupId), enterGroupName, 1), callBack);
                    T.showShort(MyApplication.instance, "加入话题成功");
                    // msg.obj is the group id the join thread put in before sending.
                    startChat((String) msg.obj);
                    break;
                case ENTER_GROUP_FAIL:
                    T.showShort(MyApplication.instance, "加入话题失败");
                    break;
                case VERITY_SUC:
                    // Buys with mBuyParamBean as filled first by toAndroidPay and then overwritten
                    // in part by orderCallBack's server data.
                    TARequest request = new TARequest();
                    request.setData(mBuyParamBean);
                    MyApplication.instance.doCommand(MyApplication.instance.getString(R.string.BuyGoodsCommand),
                            request, new TAIResponseListener() {

                                @Override
                                public void onSuccess(TAResponse response) {
                                    // Both success and failure show the command's response data,
                                    // which must be a String or the cast fails.
                                    T.showShort(MyApplication.instance, (String) response.getData());
                                }

                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onRuning(TAResponse response) {

                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onFailure(TAResponse response) {
                                    T.showShort(MyApplication.instance, (String) response.getData());
                                }
                            }, false, false);

                    break;
                case SHOW_SHARE: // 显示分享按钮
                    share.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 链接
     */
    private String mUrl = "";

    /**
     * 是否是商城页面
     */
    private boolean mIsMall = false;

    private UMSocialService mController;

    private SocializeListeners.SnsPostListener mSnsPostListener = null; // 分享监听

    /**
     * Takes the page URL and the mall flag from the response bundle; when the bundle is null, the
     * defaults stay: an empty URL and false.
     */
    @Override
    public void processData(TAResponse response) {
        super.processData(response);
        Bundle bundle = (Bundle) response.getData();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            mIsMall = bundle.getBoolean("isMall");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These injected views are used right after super.onCreate, so they must already be bound
        // by then.
        tv_close.setVisibility(View.VISIBLE);
        showWebView();
        // The share service has to exist before the listener is registered here and before
        // shareWeixin opens the panel.
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        mSnsPostListener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
                // Only status code 200 counts as a finished share and shows the toast; every other
                // code is silent.
                if (stCode == 200) {
                    Toast.makeText(MyApplication.instance, "分享成功", Toast.LENGTH_SHORT).show();
                }
            }
        };
        mController.registerListener(mSnsPostListener);
        // Takes the two platforms named here out of the share panel.
        mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
    }

    private void showWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mWebView.requestFocus();
        mWebView.setBackgroundColor(0xff12ff); // makes it transparent
        Tools.starEStAnimation(Effectstype.Fadein, 1000, mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                // Records the title under the URL of the page now shown, and also puts it in the
                // title bar at once.
                mUrls.put(webView.getUrl(), s);
                tv_title.setText(s);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Other sites open in the system browser, away from this page's bridges; a link that
                // no app opens is dropped, as ExtendsWebView's client does.
                if (!ExtendsWebView.isOwnPage(SquareSecondHtmlActivity.this, s)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    } catch (ActivityNotFoundException e) {
                        Log.d("SquareSecondHtml", "no activity for " + s);
                    }
                    // Returning true stops the WebView from loading the outside link itself,
                    // whether or not an app opened it.
                    return true;
                }
                webView.loadUrl(s);
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // A page seen before gets its stored title back when it finishes loading, for
                // example after goBack; unknown URLs leave the bar as it is.
                if (mUrls.get(s) != null) {
                    tv_title.setText(mUrls.get(s));
                }
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed for both bridge objects and for the javascript: URL that share()
        // loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false); // 支持放大缩小

        // Built-in zoom controls are set twice; this later false call is the one that holds.
        webSettings.setBuiltInZoomControls(false); // 不显示缩放按钮
        mWebView.loadUrl(mUrl);
        // The page reaches these objects as window.squareData and window.jsAndroid; renaming
        // either breaks pages that call them.
        mWebView.addJavascriptInterface(new JsObject(), "squareData");
        mWebView.addJavascriptInterface(new JsObject2(), "jsAndroid");

    }

    /**
     * Rebuilt from the chat SDK on every enterGroup call, so it reflects the groups joined at that
     * moment.
     */
    private List<String> mGroups = null; // 已经加入的群组

    /**
     * Set by getMessage before GAIN_GROUP_ID_SUC is posted, and read later by enterGroup, the join
     * threads and the help report.
     */
    private String enterGroupId = ""; // 即将进入的群组id

    private String enterGroupName = ""; // 群组名称

    /**
     * 加入群组 只针对 公开群组
     */
    private void enterGroup() {
        if (!EMChat.getInstance().isLoggedIn()) {
            // Only starts the login; this call makes no join attempt, so the page has to send the
            // group again to join.
            loginHx();
            return;
        }

        mGroups = new ArrayList<String>();
        List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
        if (grouplist != null && grouplist.size() > 0) {
            for (EMGroup group : grouplist) {
                mGroups.add(group.getGroupId());
            }
            // An already joined group skips the join request and the help report, and goes
            // straight to the chat.
            if (mGroups.contains(enterGroupId)) { // 如果已经存在 则进入聊天
                startChat(enterGroupId);
            } else { // 否则进入群
                // joinGroup is a blocking network call, so it runs on its own thread; the result
                // goes back to the UI thread through mHandler.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            EMGroupManager.getInstance().joinGroup(enterGroupId);
                            Message msg = Message.obtain();
                            msg.what = ENTER_GROUP_SUC;
                            msg.obj = enterGroupId;
                            mHandler.sendMessage(msg);
                        } catch (EaseMobException e) {
                            e.printStackTrace();
                            mHandler.sendEmptyMessage(ENTER_GROUP_FAIL);
                        }
                    }
                }).start();
            }
        } else {
            // With no joined groups at all, the join is the same as in the branch above.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        EMGroupManager.getInstance().joinGroup(enterGroupId);
                        Message msg = Message.obtain();
                        msg.what = ENTER_GROUP_SUC;
                        msg.obj = enterGroupId;
                        mHandler.sendMessage(msg);
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(ENTER_GROUP_FAIL);
                    }
                }
            }).start();
        }
    }

    /**
     * Every callback is empty, so nothing here reacts to the result of the chat login.
     */
    private TAIResponseListener loginHxListener = new TAIResponseListener() {

        @Override
        public void onSuccess(TAResponse response) {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onRuning(TAResponse response) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onFailure(TAResponse response) {

        }
    };

    /**
     * 提供环信账号 登录自己的账号
     */
    private void loginHx() {
        TARequest request = new TARequest();
        LoginHXBean loginHxBean = new LoginHXBean();
        // Appending "" makes the chat username a String whatever type getHXUsername returns.
        loginHxBean.setHxUsername(MyApplication.instance.getHXUsername() + "");
        loginHxBean.setHxPassword(MyApplication.instance.getHXPassword());
        request.setData(loginHxBean);
        MyApplication.instance.doCommand(getString(R.string.LoginHXCommand), request, loginHxListener, false, false);
    }

    /**
     * Opens the chat screen as a public chatroom, using the group id as the room id.
     */
    private void startChat(String groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("chatType", ChatActivity.CHATTYPE_CHATROOM); // 群聊
        bundle.putString("groupId", groupId);
        bundle.putBoolean("isPublic", true);
        doActivity(R.string.YouWoChatActivity, bundle);
    }

    /**
     * Methods exposed as window.squareData. The WebView calls them on its own bridge thread, which
     * is why group joins go through mHandler.
     */
    public class JsObject {

        @JavascriptInterface
        public void getMessage(String groupId, String groupName) {
            // A null or empty group id is ignored; no message is posted.
            if (!TextUtils.isEmpty(groupId)) {
                enterGroupId = groupId;
                enterGroupName = groupName;
                Message msg = Message.obtain();
                msg.what = GAIN_GROUP_ID_SUC;
                msg.obj = groupId;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * 抢单进入任务页面
         *
         * @param orderId
         *            订单id
         * @param createId
         *            创建者id
         */
        @JavascriptInterface
        public void enterOrder(long orderId, long createId) {
            Bundle bundle = new Bundle();
            bundle.putLong("orderId", orderId);
            bundle.putLong("createId", createId);
            doActivity(R.string.YouwoOrderDetialActivity, bundle);
        }

        /**
         * Lists the ids of joined public groups using List.toString. Two groups give "[a, b]" and
         * no public groups give "[]".
         */
        @JavascriptInterface
        public String getData() {
            List<String> temps = new ArrayList<String>();
            List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
            for (EMGroup emGroup : groups) {
                if (emGroup.isPublic()) {
                    temps.add(emGroup.getGroupId());
                }
            }
            return temps.toString();
        }

        @JavascriptInterface
        public String getInfo() {
            // 创建一个json对象
            JSONObject jsonObject = new JSONObject();
            try {
                // 封装数据
                jsonObject.put("uid", LoginCommand.uid + "");
                jsonObject.put("nickname", new String(LoginCommand.loginUserBaseInfo.nickName));
                jsonObject.put("gender", LoginCommand.loginUserBaseInfo.gender);
                try {
                    // Appends "0000" to the birthday before the age is worked out. If parsing
                    // fails, age is left out and the other fields are still returned.
                    jsonObject.put("age", UpdatePersonInfoUtils.getCurrentAgeByBirthdate(LoginCommand.loginUserBaseInfo.birthday + "0000"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On a JSONException, the fields put before the failure are still returned.
            return jsonObject.toString();
        }

        /**
         * 进入热点页面
         */
        @JavascriptInterface
        public void enterHotspot() {
            doActivity(R.string.HotPointActivity);
        }

        /**
         * 分享指定的链接
         * 
         * @param url
         *            链接
         * @param title
         *            标题
         * @param picUrl
         *            图片url
         * @param content
         *            内容
         * @param id
         *            用户id
         * @param type
         *            类型
         */
        @JavascriptInterface
        public void shareHotspot(final String url, final String title, final String picUrl, final String content, final String id, final int type) {
            // Bridge calls come on the web view's own thread; the share panel is shown on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread; the argument values are passed on unchanged.
                    shareWeixin(url, title, picUrl, content, id, type);
                }
            });
        }

        /**
         * 显示右上角按钮
         */
        @JavascriptInterface
        public void showShareButton() {
            // Posts to the handler because the share button must be made visible from the UI
            // thread.
            mHandler.sendEmptyMessage(SHOW_SHARE);

        }

        @JavascriptInterface
        public void submitTalk() {
            doActivity(R.string.SubMissionActivity);
        }
    }

    /**
     * Methods exposed as window.jsAndroid, likewise called on the WebView's bridge thread.
     */
    public class JsObject2 {

        @JavascriptInterface
        public String GetUserInfo() {
            // 创建一个json对象
            JSONObject jsonObject = new JSONObject();
            try {
                // 封装数据
                jsonObject.put("uid", LoginCommand.uid + "");
                jsonObject.put("nickname", new String(LoginCommand.loginUserBaseInfo.nickName));
                jsonObject.put("gender", LoginCommand.loginUserBaseInfo.gender);
                jsonObject.put("money", LoginCommand.userDetailBean.getCashMoney());
                jsonObject.put("sjs", LoginCommand.userDetailBean.getSjs());
                try {
                    jsonObject.put("age", UpdatePersonInfoUtils.getCurrentAgeByBirthdate(LoginCommand.loginUserBaseInfo.birthday + "0000"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        /**
         * 调用支付
         * 
         * @param orderId
         *            订单id
         * @param remark
         *            备注
         * @param cateId
         *            类别id
         */

        @JavascriptInterface
        public void toAndroidPay(String orderId, String remark, int cateId) {
            // Fills the shared purchase bean before asking the server to verify; a later call
            // overwrites these fields.
            mBuyParamBean.setCateId(cateId);
            mBuyParamBean.setOrderId(orderId);
            mBuyParamBean.setRemark(remark);
            // Sends the order for verification; orderCallBack gets the reply and, on success,
            // starts the purchase via VERITY_SUC.
            BDUtil.getOrderVerParams(Tools.getBuyJson(cateId, orderId), orderCallBack);
        }

        @JavascriptInterface
        public void enterPersonInfo(String uid) {
            // Only all-digit ids open the profile; "123" passes, while "12a" or "-5" is ignored.
            if (TextUtils.isDigitsOnly(uid)) {
                long userId = Tools.getLong(uid);
                Bundle bundle = new Bundle();
                bundle.putLong("userId", userId);
                doActivity(R.string.PersonInfoActivity, bundle);
            }
        }
    }

    /**
     * One purchase bean is shared by toAndroidPay, orderCallBack and the VERITY_SUC case, so it
     * holds one order's data at a time.
     */
    private BuyParamBean mBuyParamBean = new BuyParamBean();

    /**
     * Handles the verification reply: ret 0 fills the bean and posts VERITY_SUC. Any other ret, a
     * JSON error or an HTTP failure shows the same failure toast.
     */
    private RequestCallBack<String> orderCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                JSONObject mJsonObj = new JSONObject(responseInfo.result);
                int status = mJsonObj.getInt("ret");
                if (status == 0) {
                    // A missing key or wrong type in data throws JSONException and ends in the
                    // failure toast, with the bean left partly updated.
                    JSONObject dataObject = mJsonObj.getJSONObject("data");
                    long uid = dataObject.getLong("uid");
                    String orderId = dataObject.getString("orderId");
                    int ub = dataObject.getInt("ub");
                    int sjs = dataObject.getInt("sjs");
                    int flag = dataObject.getInt("flag");
                    int source_id = dataObject.getInt("source_id");

                    // The server's orderId replaces the one the page passed in.
                    mBuyParamBean.setFlag(flag);
                    mBuyParamBean.setOrderId(orderId);
                    mBuyParamBean.setSjs(sjs);
                    mBuyParamBean.setSource_id(source_id);
                    mBuyParamBean.setUb(ub);
                    mBuyParamBean.setUid(uid);
                    mHandler.sendEmptyMessage(VERITY_SUC);
                } else {
                    T.showShort(MyApplication.instance, "订单验证失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                T.showShort(MyApplication.instance, "订单验证失败");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            T.showShort(MyApplication.instance, "订单验证失败");
        }
    };

    /**
     * Walks back through the WebView's history first and closes the screen only when no earlier
     * page is left.
     */
    @OnClick(R.id.ll_back)
    public void backClick(View view) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            justFinishCurrent();
        }
    }

    /**
     * The hardware back key works the same way as the back button in the title bar.
     */
    @Override
    public void onBackPressed() {
        // 监听物理按键
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            justFinishCurrent();
        }
    }

    @OnClick(R.id.tv_close)
    public void closeClick(View view) {
        // The close button leaves through back() without stepping through the page history.
        back();
    }

    /**
     * Builds the two share contents from the same title, text, link and image, sets both on the
     * share service, and opens the panel. Then it fills the uid, orderid and type placeholders of
     * the report URL through Tools.replaceString with id and type, and sends that report.
     */
    private void shareWeixin(String url, String title, String picUrl, String content, String id, int type) {
        hotEventWeixinContent = new WeiXinShareContent();
        hotEventWeixinContent.setShareContent(content);
        hotEventWeixinContent.setTitle(title); // 标题
        hotEventWeixinContent.setTargetUrl(url); // 链接
        hotEventWeixinContent.setShareImage(new UMImage(this, picUrl));
        // Both contents are set one after the other because they are different share targets in
        // the same panel.
        mController.setShareMedia(hotEventWeixinContent);

        hotEventCircleMedia = new CircleShareContent();
        hotEventCircleMedia.setShareContent(content);
        hotEventCircleMedia.setTitle(title);
        hotEventCircleMedia.setTargetUrl(url);
        hotEventCircleMedia.setShareImage(new UMImage(this, picUrl));
        mController.setShareMedia(hotEventCircleMedia);

        mController.openShare(this, false);

        String urlTemp = "http://share.appservice.example/server/index.php/Share/postShareOrderData?" + "uid={uid}&orderid={orderid}&type={type}";

        urlTemp = Tools.replaceString(urlTemp, id, type); // 替换uid orderId type
        Log.v("share---url-->>>", urlTemp);

        // The report is sent as soon as the panel opens, whether or not the user goes on to share,
        // and no callback reads its reply.
        BDUtil.sendRedSuc(urlTemp, null);
    }

    /**
     * WebAndroid分享返回数据
     * 
     * @param view
     */
    @OnClick(R.id.share)
    public void share(View view) {
        // Runs the page's getShareData function; what happens next depends on the page.
        mWebView.loadUrl("javascript:getShareData()");
    }

    /**
     * Receives the reply to the help report sent after a group join; an HTTP failure has no
     * effect.
     */
    private RequestCallBack<String> callBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            try {
                JSONObject mJsonObj = new JSONObject(responseInfo.result);
                mJsonObj.getInt("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
        }
    };

    /**
     * Unregisters the share listener; any exception here is swallowed so destroy can finish.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mController.unregisterListener(mSnsPostListener);
            mSnsPostListener = null;
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
