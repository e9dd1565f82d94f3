/*
 * Hosts the app's HTML pages and gives them a JavaScript bridge named "sendToApp", through which a
 * page starts native screens, pays, follows users, downloads APKs, shares and reads cached user
 * data. Bridge methods run on the WebView's own JavaScript thread, so UI work is passed to
 * mHandler as messages or posted to the view; mHandler shows dialogs and calls back into the page
 * with "javascript:" URLs, and copies any code it does not handle to the host's outHandler.
 * Results of screens started for a result come back only when the host activity forwards
 * onActivityResult, and teardown needs onDestroy or a detach after the window went GONE. Static
 * counters shared by all instances decide when the process-wide WebView timers are paused.
 */
package com.zennetra.youwo.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.AddressListActivity;
import com.zennetra.youwo.activity.ApplyDeclarationActivity;
import com.zennetra.youwo.activity.ChargeAcitivty;
import com.zennetra.youwo.activity.GiftReceivedActivity;
import com.zennetra.youwo.activity.InputPayPasswordActivity;
import com.zennetra.youwo.activity.LoginActivity;
import com.zennetra.youwo.activity.MipcaActivityCapture;
import com.zennetra.youwo.activity.MyWalletActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.activity.PhotoPreviewActivity;
import com.zennetra.youwo.activity.ReportPersonActivity;
import com.zennetra.youwo.activity.SquareHtmlActivity;
import com.zennetra.youwo.activity.WithdrawalAcitivty;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.SendGiftList;
import com.zennetra.youwo.dialog.SendHelpWarningDialog;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.listeners.DownLoaderListener;
import com.zennetra.youwo.manager.DownLoaderManager;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolPay;
import com.zennetra.youwo.php.bean.AcceptRecord;
import com.zennetra.youwo.php.bean.BasePhpBean;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers itself with UserInfoManager so a change to the logged-in user is pushed into the
 * current page through the USERINFO_CHANGE message.
 */
public class ExtendsWebView extends WebView implements UserInfoManager.ChangeMyUserInfoCallBack {
    public static final String TAG = "ExtendsWebView";
    private Context mContext;
    /**
     * True from construction until the first page reaches 100% progress; onProgressChanged then
     * unblocks network images once and clears it.
     */
    private boolean blockLoadingNetworkImage;
    /**
     * Shared by all instances: how many views currently have their window GONE. Compared with
     * webViewCount to pause timers only when every live view is gone.
     */
    private static int goneWebViewCount;
    /**
     * Shared by all instances: incremented in the constructor and decremented once in destroy,
     * guarded by isDestory.
     */
    private static int webViewCount;
    /**
     * Set by show and notShow; visibility changes and screen-on resume the view only while it is
     * true, so a view the host hid stays paused.
     */
    private boolean is_show = true;
    /**
     * Set when the window visibility becomes GONE and cleared on VISIBLE; onDetachedFromWindow
     * destroys the view only while it is true.
     */
    private boolean is_gone = false;
    /**
     * Guards the one-time teardown in destroy, which can be reached from onDestroy and from
     * onDetachedFromWindow.
     */
    private boolean isDestory = false;
    /**
     * Codes 0 to 6 are handled inside mHandler; they are protected so subclasses can send them
     * too.
     */
    protected static final int LOADURL = 0;
    protected static final int PAYING = 1;
    protected static final int PAYFAIL = 2;
    protected static final int PAYSUCC = 3;
    protected static final int FOLLOW = 4;
    protected static final int FOLLOWSUCC = 5;
    protected static final int FOLLOWFAIL = 6;
    /**
     * Codes 7, 8, 9, 10 and 14 have no case in mHandler, so they reach the host only through the
     * default branch that forwards to outHandler.
     */
    public static final int GAIN_GROUP_ID_SUC = 7;
    /**
     * One dialog shared by the pay and follow flows: PAYING and FOLLOW create a new one, success
     * and failure only restyle it if it is still showing, and sendPayInfo refuses a new payment
     * while it shows.
     */
    private SweetAlertDialog sweetAlertDialog;
    public static final int SHOW_FILTER = 8;
    public static final int SHOW_SHARE = 9;
    public static final int SHARE = 10;
    public static final int USERINFO_CHANGE = 11;
    public static final int GETUSERINFO = 12;
    public static final int UPDATE_PROGRESS = 13;//更新下载进度
    public static final int GUIDE_OVER = 14;//引导完成
    /**
     * Request codes for screens the bridge starts for a result; onActivityResult matches them
     * along with the literal codes 1, 27, 28 and 29.
     */
    public static final int REQUEST_SELECT_ADDRESS = 101;
    public static final int REQUEST_INPUT_PAY_PASSWORD_EXCHANGE = 102;
    /**
     * Built without a Looper argument, so it runs on the thread that constructs the view, normally
     * the UI thread; bridge callbacks reach the UI through it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOADURL:
                    // The object is turned into text with + "", so a null payload would load the
                    // string "null"; javascript: URLs leave the bridge state alone.
                    loadUrl(msg.obj + "", null);
                    break;
                // PAYING comes from sendPayInfo before the request is sent; the non-cancelable
                // dialog stays up until PAYSUCC or PAYFAIL restyles it.
                case PAYING:
                    sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE, null);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setTitleText("支付中..").show();
                    break;
                case PAYSUCC:
                    if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText("支付成功");
                        sweetAlertDialog.dismissDelay(1500);
                    }
                    // The URL from sendPayInfo's "url" field is loaded after a successful payment
                    // even if the dialog was already dismissed.
                    loadUrl(msg.obj + "", null);
                    break;
                case PAYFAIL:
                    if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        // The failure text from the server callback becomes the dialog title.
                        sweetAlertDialog.setTitleText(msg.obj + "");
                        sweetAlertDialog.dismissDelay(1500);
                    }
                    break;
                // FOLLOW carries the progress text, either following or unfollowing, chosen in
                // followOrNot.
                case FOLLOW:
                    sweetAlertDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE, null);
                    sweetAlertDialog.setCancelable(false);
                    sweetAlertDialog.setTitleText(msg.obj + "").show();
                    break;
                case FOLLOWSUCC:
                    if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        sweetAlertDialog.setTitleText(msg.obj + "");
                        sweetAlertDialog.dismissDelay(1500);
                    }
                    break;
                case FOLLOWFAIL:
                    if (sweetAlertDialog != null && sweetAlertDialog.isShowing()) {
                        sweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        sweetAlertDialog.setTitleText(msg.obj + "");
                        sweetAlertDialog.dismissDelay(1500);
                    }
                    break;
                case USERINFO_CHANGE:
                    // Pushes the current user as JSON to the page's sendMyUserInfo function;
                    // nothing is sent when no user is cached.
                    UserInfo info = UserInfoManager.instance.getMyUserInfo();
                    if (info != null) {
                        loadUrl("javascript:sendMyUserInfo(" + JSON.toJSONString(info) + ")");
                    }
                    break;
                case GETUSERINFO:
                    // Delivered by mGetUserInfoExCallBack for users that sendUID asked
                    // UserInfoManager to fetch.
                    UserInfo userInfo = (UserInfo) msg.obj;
                    if (userInfo != null) {
                        loadUrl("javascript:getUserInfo(" + JSON.toJSONString(userInfo) + ")");
                    }
                    break;
                case UPDATE_PROGRESS:
                    // Progress from a download listener: arg1 is the rate and obj the URL, sent to
                    // the page as for example {"rate":40,"url":"..."}.
                    int rate = msg.arg1;
                    String url = (String) msg.obj;
                    JSONObject jso = new JSONObject();
                    jso.put("rate", rate);
                    jso.put("url", url);
                    loadUrl("javascript:downloadApkCallback(" + jso.toJSONString() + ")");
                    Log.d("DownLoaderManager", jso.toJSONString());
                    // At 100 the URL leaves mDownLoadMap, so a later downloadApk call for the same
                    // URL starts a new download.
                    if (rate == 100) {
                        mDownLoadMap.remove(url);
                    }
                    break;
                default:
                    if (outHandler != null) {
                        // The incoming message is still in use by the looper while it is being
                        // dispatched, so a fresh copy is sent; when no outHandler is set the
                        // message is dropped.
                        Message newMessage = Message.obtain();
                        newMessage.copyFrom(msg);
                        outHandler.sendMessage(newMessage);
                    }
                    break;
            }
            return false;
        }
    });

    private SendHelpWarningDialog mWaringDialog;

    private Handler outHandler;

    /**
     * The host's handler receives every code mHandler does not handle, plus the SHARE messages
     * that share and openShare send to it directly.
     */
    public void setOutHandler(Handler h) {
        outHandler = h;
    }

    @Override
    public void onMyUserInfoChange() {
        mHandler.sendEmptyMessage(USERINFO_CHANGE);
    }

    /**
     * Asynchronous answer for users sendUID could not return at once; it is passed to the UI
     * thread as GETUSERINFO, and errors are ignored.
     */
    private UserInfoManager.GetUserInfoExCallBack mGetUserInfoExCallBack = new UserInfoManager.GetUserInfoExCallBack() {
        @Override
        public void onGetUserInfo(UserInfo userInfo) {
            Message message = Message.obtain();
            message.obj = userInfo;
            message.what = GETUSERINFO;
            mHandler.sendMessage(message);
        }

        @Override
        public void onGetUserInfoError() {

        }
    };

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ExtendsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor none of the setup below runs, so mContext stays null there.
        if (isInEditMode()) {
            return;
        }
        mContext = context;
        webViewCount++;
        // Removed again in destroy; until then UserInfoManager keeps a reference to this view.
        UserInfoManager.instance.addChangeCallBack(this);
        WebSettings wSet = this.getSettings();
        wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
        wSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        wSet.setDomStorageEnabled(true);
        wSet.setDatabaseEnabled(true);
        // The files directory path and the package name are joined without a separator, so the
        // path is a sibling of the files directory named like "files" followed by the package
        // name.
        String cacheDirPath = context.getFilesDir().getAbsolutePath() + MyApplication.instance.getPackageName();
        wSet.setDatabasePath(cacheDirPath);
        wSet.setAppCachePath(cacheDirPath);
        wSet.setAppCacheEnabled(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setDomStorageEnabled(true);
        wSet.setBuiltInZoomControls(false);
        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until onProgressChanged first sees 100, so the first page's
        // text and layout load before its remote images.
        wSet.setBlockNetworkImage(true);
        // ua is the constant declared at the end of the class.
        wSet.setUserAgentString(ua);
        blockLoadingNetworkImage = true;
        // From KitKat images load automatically at once; below it they stay off until
        // onPageFinished turns them on after the first page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            wSet.setLoadsImagesAutomatically(true);
        } else {
            wSet.setLoadsImagesAutomatically(false);
        }
        setVisibility(VISIBLE);
        requestFocus();
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());
        // Added here for the first page; keepBridgeToOwnPages adds or removes it again on every
        // native loadUrl.
        addJavascriptInterface(new JsSendToClient(), "sendToApp");
        // Synchronized because downloadApk touches it on the bridge thread, UPDATE_PROGRESS on the
        // handler thread and downloadFail on the download's thread.
        mDownLoadMap = Collections.synchronizedMap(new HashMap<String, DownLoaderManager>());
        // setLayerType exists only from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        // Pauses the view when the screen turns off; unregistered in destroy, once.
        receiver = new ScreenReceiver();
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        mContext.registerReceiver(receiver, filter);

        File file = new File(cacheDirPath);
        if (file.isDirectory()) {
            file.list();
            file.listFiles();
        }
        if (file.isFile()) {
            file.list();
            file.listFiles();
        }
    }

    @Override
    public void loadUrl(String url) {
        keepBridgeToOwnPages(url);
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        keepBridgeToOwnPages(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * The page bridge (sendToApp) is given only to the app's own pages; "javascript:" calls into the
     * current page leave it as it is.
     */
    private void keepBridgeToOwnPages(String url) {
        // A javascript: URL runs in the page already loaded, so the bridge is left as it is; a
        // null URL goes straight to the super call.
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        if (isOwnPage(getContext(), url)) {
            addJavascriptInterface(new JsSendToClient(), "sendToApp");
        } else {
            removeJavascriptInterface("sendToApp");
        }
    }

    /**
     * True for http(s) pages on one of the app's own hosts (R.array.own_page_hosts).
     */
    public static boolean isOwnPage(Context context, String url) {
        // Only the scheme and the exact host string are checked; a subdomain matches only when
        // listed itself, and a URL without a host yields null, which is not in the list.
        Uri uri = Uri.parse(url);
        return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && Arrays.asList(context.getResources().getStringArray(R.array.own_page_hosts)).contains(uri.getHost());
    }

    /**
     * A pull-to-refresh gesture reloads the page; onProgressChanged then starts and stops the
     * spinner as the load proceeds.
     */
    public void setSwipeLayout(final SwipeRefreshLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
        this.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Posted so the reload runs after the refresh listener returns.
                swipeLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }
        });
    }

    private IntentFilter filter;
    private ScreenReceiver receiver;
    private Map<String, DownLoaderManager> mDownLoadMap;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Returns null when the view was built with a non-Activity context, so every screen launch
     * below needs an Activity context.
     */
    public Activity getActivity() {
        return (mContext instanceof Activity) ? (Activity) getContext() : null;
    }

    /**
     * The single pending file-upload callback from the page; a new request replaces it, and it is
     * cleared once a value or null is delivered.
     */
    private ValueCallback<Uri> mFilePathCallback;

    /**
     * Offers a chooser of generic openable content plus video capture and sound recording; the
     * choice comes back as request code 1 in onActivityResult. Returns true whether or not an
     * Activity was there to start it.
     */
    public boolean showFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        mFilePathCallback = uploadFile;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("*/*");

        Intent cameraIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        Intent intentRecording = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        ArrayList<Intent> intentArray = new ArrayList<Intent>();
        intentArray.add(cameraIntent);
        intentArray.add(intentRecording);
        Intent intentChooser = new Intent(Intent.ACTION_CHOOSER);
        intentChooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        intentChooser.putExtra(Intent.EXTRA_TITLE, "Choose an action");
        intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray.toArray(new Intent[0]));

        if (getActivity() != null) {
            getActivity().startActivityForResult(intentChooser, 1);
        }

        return true;
    }

    /**
     * 强制删除当前视图,并将当前Webview下的所有子view删除
     */
    @Override
    public void destroy() {
        // super.destroy runs on every call, but the teardown below runs once, because
        // unregistering a receiver that is no longer registered throws IllegalArgumentException.
        super.destroy();
        removeAllViews();
        if (!isDestory) {
            UserInfoManager.instance.removeChangeCallBack(this);
            mContext.unregisterReceiver(receiver);
            webViewCount--;
            isDestory = true;
        }
    }

    /**
     * Opens the top-up screen for the given money type, 1 or 2 as used by payPannel and sendGift.
     */
    private void recharge(Activity act, int moneyType) {
        Intent intent = new Intent();
        intent.putExtra("moneyType", moneyType);
        intent.setClass(act, ChargeAcitivty.class);
        act.startActivity(intent);
    }

    /**
     * 请在Activity里手动调用
     */
    public void onDestroy() {
        this.destroy();
    }

    public void onNewIntent(Intent intent) {

    }

    /**
     * 请在Activity里手动调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns on null data, except for a successful camera capture, which is let through
        // because that case reads nothing from data.
        if (data == null && !(requestCode == PictureUtil.REQUEST_CAMERA && resultCode == Activity.RESULT_OK)) {
            return;
        }
        switch (requestCode) {
            // Answer to showFileChooser: the chosen Uri on RESULT_OK, otherwise null so the page's
            // file input is released.
            case 1:
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(resultCode == Activity.RESULT_OK ? data.getData() : null);
                    mFilePathCallback = null;
                }
                break;
            // Camera, album and crop codes come from the picture dialog opened by openFileChooser:
            // a photo or a picked image is cropped first, and the crop result is what the page
            // gets.
            case PictureUtil.REQUEST_CAMERA:
                PictureUtil.crop(mContext);
                break;
            case PictureUtil.REQUEST_ALBUM:
                Uri uri = data.getData();
                PictureUtil.crop(mContext, uri);
                break;
            case PictureUtil.REQUEST_CROP:
                mFilePathCallback.onReceiveValue(PictureUtil.getCropBitmapUri(data.getExtras()));
                mFilePathCallback = null;
                break;
            // Answer to payPannel's cash path: payKey and json go back as the host activity's
            // result and the host finishes.
            case 27:
                Intent intent = new Intent();
                intent.putExtra("payKey", data.getStringExtra("payKey"));
                intent.putExtra("json", data.getStringExtra("json"));
                Activity activity = getActivity();
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            // Same hand-back for sendGift's cash path.
            case 28:
                activity = getActivity();
                intent = new Intent();
                intent.putExtra("payKey", data.getStringExtra("payKey"));
                intent.putExtra("json", data.getStringExtra("json"));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            case 29:
                // The returned json is placed unquoted into the call, so it must be a JSON
                // literal; the same holds for the address below.
                String contant = data.getStringExtra("json");
                loadUrl("javascript:giftReceivedCallBack(" + contant + ")");
                break;
            case REQUEST_SELECT_ADDRESS:
                String addressJson = data.getStringExtra("addressJson");
                loadUrl("javascript:getAddrInfoCallback(" + addressJson + ")");
                break;
            // Answer to openExchangePayPanel. The pay key is hashed with MD5 before it is sent,
            // and totals are unit price times quantity: diamond 5, cash 20 and num 3 give
            // diamondNum 15 and cashNum 60.
            case REQUEST_INPUT_PAY_PASSWORD_EXCHANGE:
                String exchangeJson = data.getStringExtra("json");
                String payKey = data.getStringExtra("payKey");
                JSONObject tempJso = JSON.parseObject(exchangeJson);
                long productId = tempJso.getLongValue("productId");
                int num = tempJso.getIntValue("num");
                int addressId = tempJso.getIntValue("addressId");
                final int diamondNum = tempJso.getIntValue("diamond") * num;
                final int cashNum = tempJso.getIntValue("cash") * num;
                ProtocolPay.Send(MD5.getMessageDigest(payKey.getBytes()), productId, num, addressId, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        BasePhpBean basePhpBean = (BasePhpBean) classvalue;
                        UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
                        // On success the cached balances are lowered by those totals and the cache
                        // is saved before the page gets the server reply through
                        // getExchangePayInfoCallback.
                        myUserInfo.diamond -= diamondNum;
                        myUserInfo.cash -= cashNum;
                        UserInfoManager.instance.AddUserInfo(myUserInfo, true);
                        com.zennetra.youwo.utils.T.showShort(getContext(), basePhpBean.msg);
                        loadUrl("javascript:getExchangePayInfoCallback(" + JSON.toJSONString(basePhpBean) + ")");
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        com.zennetra.youwo.utils.T.showShort(getContext(), msg);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Called by the host when this view becomes its visible page again; is_show lets later
     * visibility and screen-on events resume it.
     */
    public void show() {
        is_show = true;
        normalPower();
    }

    /**
     * Called by the host to park the view; pauses it and keeps it paused through visibility and
     * screen-on events until show.
     */
    public void notShow() {
        is_show = false;
        lowPower();
    }

    /**
     * 低功耗模式
     */
    private void lowPower() {
        // pauseTimers pauses JavaScript timers and layout for every WebView in the process, not
        // just this one; the onPause call affects only this view, and any reflection failure is
        // ignored.
        pauseTimers();
        try {
            WebView.class.getMethod("onPause").invoke(this);
        } catch (Exception e) {
        }
    }

    /**
     * 正常模式
     */
    private void normalPower() {
        // Reverses lowPower: resumes the process-wide timers and this view's own work.
        resumeTimers();
        try {
            WebView.class.getMethod("onResume").invoke(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void resumeTimers() {
        // Below API 17 the call is skipped, so there lowPower and normalPower change only this
        // view's pause state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.resumeTimers();
        }
    }

    @Override
    public void pauseTimers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            super.pauseTimers();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Timers pause only when every live view is gone: with three views, the second GONE gives
        // 2, less than 3, so nothing pauses; the third gives 3 and pauses.
        if (visibility == View.GONE) {
            is_gone = true;
            goneWebViewCount++;
            if (goneWebViewCount >= webViewCount) {
                lowPower();
            }
        } else if (visibility == View.VISIBLE) {
            is_gone = false;
            // VISIBLE can arrive without a prior GONE, such as on first attach, so the count is
            // clamped at 0; INVISIBLE changes nothing.
            goneWebViewCount--;
            if (goneWebViewCount < 0) {
                goneWebViewCount = 0;
            }
            if (is_show) {
                normalPower();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view detached while showing is left alive and needs the host's onDestroy; a view
        // detached after going GONE is destroyed here, with any exception ignored.
        if (is_gone) {
            try {
                this.destroy();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Drives the refresh spinner and the one-time image unblock from load progress, and answers
     * page file inputs with the picture dialog.
     */
    public class WebChromeClient extends android.webkit.WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the spinner stops; below 100 it is turned on if not already, so loads the
            // page starts itself also show it.
            if (newProgress >= 100) {
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
                if (blockLoadingNetworkImage) {
                    getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
            } else {
                if (swipeLayout != null && !swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(true);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * WebView calls these overloads by name on older platform versions; the one-argument form
         * delegates with an empty accept type.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");

        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            mFilePathCallback = uploadFile;
            // Shows the picture dialog instead of a system chooser, with acceptType ignored;
            // cancelling the dialog returns null so the page's input is released.
            PictureUtil.uploadPic("如何上传图片？", mContext, null, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            });
        }

        @Override
        public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
            mFilePathCallback = uploadFile;
            PictureUtil.uploadPic("如何上传图片？", mContext, null, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    mFilePathCallback.onReceiveValue(null);
                    mFilePathCallback = null;
                }
            });
        }
    }

    public class WebViewClient extends android.webkit.WebViewClient {

        /**
         * 不是本应用页面的链接交给系统打开，返回true表示当前WebView不加载该链接
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Own pages load in this view, since the default answer is false; any other URL, such
            // as another host or a tel: link, goes to the system through ACTION_VIEW, and true
            // stops this view from loading it.
            if (isOwnPage(mContext, url)) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.d(TAG, "no activity for " + url);
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns automatic image loading on after the first page below KitKat, where the
            // constructor left it off.
            if (!getSettings().getLoadsImagesAutomatically()) {
                getSettings().setLoadsImagesAutomatically(true);
            }
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();
            // Screen-off always pauses; screen-on resumes only a view the host has not hidden with
            // notShow.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                lowPower();
            }
            if (Intent.ACTION_SCREEN_ON.equals(action) && is_show) {
                normalPower();
            }
        }
    }

    /**
     * 让js可以直接调用的方法实体
     */
    public class JsSendToClient {

        @JavascriptInterface
        public void onEvent(int type) {
            // Maps page codes 1 to 4 to analytics event ids; any other value is ignored.
            if (type == 1) {
                MobclickAgent.onEvent(MyApplication.instance, "Square_Hipster_Top");
            } else if (type == 2) {
                MobclickAgent.onEvent(MyApplication.instance, "Square_Entertainment_Circle");
            } else if (type == 3) {
                MobclickAgent.onEvent(MyApplication.instance, "Square_Newer_Bubble");
            } else if (type == 4) {
                MobclickAgent.onEvent(MyApplication.instance, "Square_Big_Event");
            }
        }

        @JavascriptInterface
        public void sendUID(String _uids) {
            // Expects a JSON array of user ids such as "[12,34]". A user UserInfoManager returns
            // at once is posted as a LOADURL callback; the callback passed in posts GETUSERINFO
            // when it fires.
            List<Integer> uids = JSON.parseArray(_uids, Integer.class);
            for (int uid : uids) {
                UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false, mGetUserInfoExCallBack);
                if (userInfo != null) {
                    Message msg = Message.obtain();
                    msg.obj = "javascript:getUserInfo(" + JSON.toJSONString(userInfo) + ")";
                    msg.what = LOADURL;
                    mHandler.sendMessage(msg);
                }
            }
        }

        @JavascriptInterface
        public String getMyUserInfo() {
            return JSON.toJSONString(UserInfoManager.instance.getMyUserInfo());
        }

        @JavascriptInterface
        public void login() {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        }

        @JavascriptInterface
        public void payPannel(final String payJson) {
            // Returns early when ClickUtil.isFastDoubleClick(1000L) reports a repeat, and when
            // there is no Activity to start the password screen.
            if (ClickUtil.isFastDoubleClick(1000L)) {
                return;
            }
            if (!(mContext instanceof Activity)) {
                return;
            }
            final Intent intent = new Intent(mContext, InputPayPasswordActivity.class);
            intent.putExtra("json", payJson);
            intent.putExtra("keyword", "有我红包");
            JSONObject jso = JSON.parseObject(payJson);
            final int moneyType = jso.getIntValue("moneyType");
            final int money = jso.getIntValue("money");
            final Activity activity = getActivity();
            // Cash path: the password screen answers as request 27. num is taken when positive,
            // but type 2 or 3 overwrites it with 1, so type 3 with num 5 sends num 1.
            if (moneyType == 1) {
                intent.putExtra("money", jso.getIntValue("money"));
                intent.putExtra("moneyType", moneyType);
                if (jso.getIntValue("num") > 0) {
                    intent.putExtra("num", jso.getIntValue("num"));
                }
                if (jso.getIntValue("type") == 2 || jso.getIntValue("type") == 3) {
                    intent.putExtra("num", 1);
                }
                activity.startActivityForResult(intent, 27);
            } else if (moneyType == 2) {
                // Diamond path: money is compared with the cached diamond balance; money 50
                // against 30 diamonds shows the warning dialog, otherwise the host finishes with
                // this intent as its result. Other money types do nothing.
                if (money > UserInfoManager.instance.getMyUserInfo().diamond) {
                    mWaringDialog = new SendHelpWarningDialog(mContext, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_send_help_warning_cancel:
                                    if (mWaringDialog != null) {
                                        if (mWaringDialog.isShowing()) {
                                            mWaringDialog.dismiss();
                                            mWaringDialog = null;
                                        }
                                    }
                                    break;
                                // Recharge opens the top-up screen for diamonds and then closes
                                // the warning; cancel only closes it.
                                case R.id.tv_recharge:
                                    recharge((Activity) mContext, moneyType);
                                    if (mWaringDialog != null) {
                                        if (mWaringDialog.isShowing()) {
                                            mWaringDialog.dismiss();
                                            mWaringDialog = null;
                                        }
                                    }
                                    break;
                            }
                        }
                    }, 65284, mContext.getString(R.string.gift_diamond_not_enough));
                    mWaringDialog.show();
                } else {
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }

        @JavascriptInterface
        public String getSensitiveWord(String txt) {
            // Returns the text with words the filter flags replaced by "*".
            return SensitivewordFilter.getIntance().replaceSensitiveWord(txt, "*");
        }

        @JavascriptInterface
        public void closeWin() {
            final Activity activity = getActivity();
            // Runs the back action on the UI thread, since bridge calls arrive on another thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }

        @JavascriptInterface
        public void gotoWin(String url) {
            // Opens the wallet screen with the given URL.
            Intent intent = new Intent(getActivity(), MyWalletActivity.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void enterOrder(long orderId) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), OrderDetialActivity.class);
                intent.putExtra("orderId", orderId);
                getActivity().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void enterPersonInfo(int uid) {
            if (getActivity() != null) {
                Intent intent = new Intent(mContext, PersonInfoActivity.class);
                intent.putExtra("showUID", uid);
                getActivity().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void scan() {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), MipcaActivityCapture.class);
                intent.putExtra("type", 1);
                getActivity().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void getPhotoPreview(String jsonpics, int position) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
                intent.putExtra("type", UpLoadingUtils.URL);
                intent.putExtra("position", position);
                // jsonpics is a JSON array; each element is taken as a string and position is the
                // index shown first.
                JSONArray _pics = JSON.parseArray(jsonpics);
                ArrayList<String> pics = new ArrayList<>();
                for (int i = 0; i < _pics.size(); i++) {
                    pics.add(_pics.getString(i));
                }
                intent.putStringArrayListExtra("picIDS", pics);
                getActivity().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void toChat(int uid) {
            if (getActivity() != null) {
                // A chat screen already open is finished first, so only one is open; sayHello runs
                // before the new chat starts.
                if (ChatActivity.activityInstance != null) {
                    ChatActivity.activityInstance.finish();
                }
                SayHelloManager.instance.sayHello(uid);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("chatUid", uid);
                intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                getActivity().startActivity(intent);
            }
        }

        @JavascriptInterface
        public boolean isFollowed(int uid) {
            // Answered at once from FollowerManager's local follow state.
            return FollowerManager.instance.isFollow(uid);
        }

        @JavascriptInterface
        public void followOrNot(final int uid) {
            if (getActivity() != null) {
                // Toggles the follow state. The page's doFollowCallback gets the state after the
                // attempt: true after a follow succeeds or an unfollow fails, false after a follow
                // fails or an unfollow succeeds.
                if (!FollowerManager.instance.isFollow(uid)) {
                    Message msg = Message.obtain();
                    msg.what = FOLLOW;
                    msg.obj = "关注中....";
                    mHandler.sendMessage(msg);//正在关注
                    FollowerManager.instance.follow(uid, new FollowerManager.FollowCallBack() {
                        @Override
                        public void followSuccess() {
                            Message msg = Message.obtain();
                            msg.what = FOLLOWSUCC;
                            msg.obj = "关注成功";
                            mHandler.sendMessage(msg);//关注成功
                            loadUrl("javascript:doFollowCallback(" + uid + ",true)");
                        }

                        @Override
                        public void followFailed() {
                            Message msg = Message.obtain();
                            msg.what = FOLLOWFAIL;
                            msg.obj = "关注失败";
                            mHandler.sendMessage(msg);//关注失败
                            loadUrl("javascript:doFollowCallback(" + uid + ",false)");
                        }
                    });
                } else {
                    Message msg = Message.obtain();
                    msg.what = FOLLOW;
                    msg.obj = "取消关注中....";
                    mHandler.sendMessage(msg);//正在取消关注
                    FollowerManager.instance.unfollow(uid, new FollowerManager.UnfollowCallBack() {
                        @Override
                        public void unfollowSuccess() {
                            Message msg = Message.obtain();
                            msg.what = FOLLOWSUCC;
                            msg.obj = "取消关注成功";
                            mHandler.sendMessage(msg);//取消关注成功
                            loadUrl("javascript:doFollowCallback(" + uid + ",false)");
                        }

                        @Override
                        public void unfollowFailed() {
                            Message msg = Message.obtain();
                            msg.what = FOLLOWFAIL;
                            msg.obj = "取消关注失败";
                            mHandler.sendMessage(msg);//取消关注失败
                            loadUrl("javascript:doFollowCallback(" + uid + ",true)");
                        }
                    });
                }
            }
        }

        @JavascriptInterface
        public void openWriteNewContribute() {
            Intent intent = new Intent(getActivity(), ApplyDeclarationActivity.class);
            intent.putExtra("isContribute", true);
            getActivity().startActivity(intent);
        }

        @JavascriptInterface
        public void startActivity(String activityName, String jsonObject) {
            Class workerClass = null;
            try {
                // An unknown class name leaves workerClass null and nothing starts.
                workerClass = Class.forName(activityName);
            } catch (ClassNotFoundException e) {
            }
            if (workerClass != null && getActivity() != null) {
                if (workerClass != null) {
                    Intent intent = new Intent(getActivity(), workerClass);
                    JSONObject jso = JSON.parseObject(jsonObject);
                    // Each JSON field becomes an extra by value type: {"a":1,"b":true,"c":"x"}
                    // gives int 1, boolean true and string "x"; a number too big for int goes
                    // through the Long branch, and a decimal such as 1.5 falls to the string
                    // branch.
                    String[] keys = jso.keySet().toArray(new String[jso.keySet().size()]);
                    for (String key : keys) {
                        Object value = jso.get(key);
                        if (value instanceof Boolean) intent.putExtra(key, jso.getBoolean(key));
                        else if (value instanceof Integer) intent.putExtra(key, jso.getInteger(key));
                        else if (value instanceof Long) intent.putExtra(key, jso.getLong(key));
                        else intent.putExtra(key, jso.getString(key));
                    }
                    getActivity().startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void startHTMLView(String url) {
            // Opens the URL in a separate page screen rather than in this view.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SquareHtmlActivity.class);
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
            }
        }

        @JavascriptInterface
        public void forceUpdate() {
            if (getActivity() != null) {
                UmengUpdateAgent.forceUpdate(getActivity());
            }
        }

        @JavascriptInterface
        public void reload() {
            // 刷新外层WebView，需在UI线程执行
            ExtendsWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    ExtendsWebView.this.reload();
                }
            });
        }

        @JavascriptInterface
        public void sendPayInfo(String object) {
            // Ignored while the shared dialog shows, so a second tap during a payment sends
            // nothing. All four fields are read as strings.
            if (sweetAlertDialog == null || !sweetAlertDialog.isShowing()) {
                JSONObject jObject = JSON.parseObject(object);
                final String productId = jObject.getString("productId");
                final String addressId = jObject.getString("addressId");
                final String mark = jObject.getString("mark");
                final String url = jObject.getString("url");
                mHandler.sendEmptyMessage(PAYING);

                ProtocolPay.Send(null, productId, addressId, mark, new PhpHttpBuild.PHPCallBack() {

                    @Override
                    public <T> void onSuccess(T classvalue) {
                        // The server reply carries the new balances, which replace the cached
                        // ones; the url field then reaches PAYSUCC, which loads it.
                        UserInfo temp = (UserInfo) classvalue;
                        UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
                        myUserInfo.diamond = temp.diamond;
                        myUserInfo.cash = temp.cash;
                        UserInfoManager.instance.AddUserInfo(myUserInfo, true);
                        Message _msg = Message.obtain();
                        _msg.what = PAYSUCC;
                        _msg.obj = url;
                        mHandler.sendMessage(_msg);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message _msg = Message.obtain();
                        _msg.what = PAYFAIL;
                        _msg.obj = msg;
                        mHandler.sendMessage(_msg);
                    }
                });
            }
        }

        @JavascriptInterface
        public void downloadApk(final String url) {
            // One download per URL: a call is ignored while an entry for that URL exists, and the
            // entry goes at 100% or on failure.
            if (!mDownLoadMap.containsKey(url)) {
                if (DownLoaderManager.getSdCardPath() != null) {
                    DownLoaderManager downLoaderManager = new DownLoaderManager(mContext, new DownLoaderListener() {

                        @Override
                        public void onProgress(int rate, String strRate, String url) {
                            Message msg = mHandler.obtainMessage();
                            msg.arg1 = rate;
                            msg.obj = url;
                            msg.what = UPDATE_PROGRESS;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void downloadFail(String err) {
                            Log.d(TAG, "download failed: " + err);
                            mDownLoadMap.remove(url);
                        }
                    });
                    // Files go to an apks folder under the path getSdCardPath returns;
                    // isDownloadApk and installApk build the same path.
                    String downloadPath = DownLoaderManager.getSdCardPath() + "/.youwo/apks";
                    // Stored before execute starts, so a fast completion or failure removes an
                    // existing entry instead of racing ahead of the put.
                    mDownLoadMap.put(url, downLoaderManager);
                    downLoaderManager.execute(url, downloadPath);
                } else {
                    Log.d(TAG, "no sd card!");
                }
            }
        }

        @JavascriptInterface
        public boolean isDownloadApk(String url) {
            // Without external storage the answer is false.
            boolean temp = false;
            if (DownLoaderManager.getSdCardPath() != null) {
                String downloadPath = DownLoaderManager.getSdCardPath() + "/.youwo/apks";
                temp = DownLoaderManager.isDownload(url, downloadPath);
            }
            return temp;
        }

        @JavascriptInterface
        public boolean isApkInstalled(String packageName) {
            return DownLoaderManager.isApkInstalled(mContext, packageName);
        }

        @JavascriptInterface
        public void startApp(String packageName, String activityName) {
            DownLoaderManager.startApp(mContext, packageName, activityName);
        }

        @JavascriptInterface
        public void installApk(String url) {
            String downloadPath = DownLoaderManager.getSdCardPath() + "/.youwo/apks";
            String downloadFile = DownLoaderManager.getDownloadFile(url, downloadPath);
            // Installs only when a file for the URL is found; null or empty means nothing happens.
            if (downloadFile != null && !downloadFile.equals("")) {
                DownLoaderManager.installApk(mContext, downloadFile);
            }
        }

        @JavascriptInterface
        public void copyWords(String contant) {
            if (getActivity() != null) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Whitespace is trimmed at both ends before copying; the clip has no label.
                cmb.setPrimaryClip(ClipData.newPlainText(null, contant.trim()));
            }
        }

        @JavascriptInterface
        public void enterChatroom(String groupId, String groupName) {
            // An empty id is ignored; otherwise the id reaches the host through GAIN_GROUP_ID_SUC
            // via mHandler's default branch.
            if (!TextUtils.isEmpty(groupId)) {
                Message msg = Message.obtain();
                msg.what = GAIN_GROUP_ID_SUC;
                msg.obj = groupId;
                mHandler.sendMessage(msg);
            }
        }

        @JavascriptInterface
        public String getMyChats() {
            List<String> temps = new ArrayList<>();
            List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
            // Keeps only public groups. The result is List.toString, not JSON: ids 1001 and 1002
            // come back as "[1001, 1002]" with no quotes.
            for (EMGroup emGroup : groups) {
                if (emGroup.isPublic()) {
                    temps.add(emGroup.getGroupId());
                }
            }
            return temps.toString();
        }

        @JavascriptInterface
        public void share(String url, String title, String picUrl, String content, String id, int type) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putString("picUrl", picUrl);
            bundle.putString("content", content);
            bundle.putString("id", id);
            bundle.putInt("type", type);
            Message msg = Message.obtain();
            msg.what = SHARE;
            msg.obj = bundle;
            // Sent to outHandler directly, not through mHandler, so the host must have called
            // setOutHandler first.
            outHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openShare(String shareJson) {
            // Expects type, title, "ID" in capitals, and objects "inner" and "outer" that each
            // hold url, icon and desc; they are flattened into one Bundle for the host.
            JSONObject jsonObject = JSONObject.parseObject(shareJson);
            int type = jsonObject.getIntValue("type");
            JSONObject inner = jsonObject.getJSONObject("inner");
            String innerUrl = inner.getString("url");
            String innerIconUrl = inner.getString("icon");
            String innerDesc = inner.getString("desc");
            JSONObject outer = jsonObject.getJSONObject("outer");
            String outerUrl = outer.getString("url");
            String outerIConUrl = outer.getString("icon");
            String outerDesc = outer.getString("desc");
            String title = jsonObject.getString("title");
            String id = jsonObject.getString("ID");
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("innerUrl", innerUrl);
            bundle.putString("innerIconUrl", innerIconUrl);
            bundle.putString("innerDesc", innerDesc);
            bundle.putString("outerUrl", outerUrl);
            bundle.putString("outerIConUrl", outerIConUrl);
            bundle.putString("outerDesc", outerDesc);
            bundle.putString("title", title);
            bundle.putString("id", id);
            Message msg = Message.obtain();
            msg.what = SHARE;
            msg.obj = bundle;
            outHandler.sendMessage(msg);
        }

        /**
         * 显示筛选按钮
         */
        @JavascriptInterface
        public void showFilterButton() {
            // SHOW_FILTER has no case in mHandler, so it reaches the host through the default
            // forward; SHOW_SHARE and GUIDE_OVER below work the same way.
            mHandler.sendEmptyMessage(SHOW_FILTER);
        }

        /**
         * 显示分享按钮
         */
        @JavascriptInterface
        public void showShareButton() {
            mHandler.sendEmptyMessage(SHOW_SHARE);
        }

        @JavascriptInterface
        public void sendMsgToApp(String type) {
            final Activity activity = getActivity();
            if (TextUtils.isEmpty(type)) {
                return;
            }
            // "1" opens the cash top-up, "2" withdrawal, "3" the diamond top-up, and "4" the mall
            // URL as a single page marked onlyOne; other values are ignored.
            if (type.equals("1")) {
                Intent intent = new Intent(activity, ChargeAcitivty.class);
                intent.putExtra("moneyType", 1);
                activity.startActivity(intent);
            } else if (type.equals("2")) {
                Intent intent = new Intent(activity, WithdrawalAcitivty.class);
                activity.startActivity(intent);
            } else if (type.equals("3")) {
                Intent intent = new Intent(activity, ChargeAcitivty.class);
                intent.putExtra("moneyType", 2);
                activity.startActivity(intent);
            } else if (type.equals("4")) {
                final String mallUrl = PhpParamsManager.instance.getMallUrl();
                Intent intent = new Intent(activity, SquareHtmlActivity.class);
                intent.putExtra("url", mallUrl);
                intent.putExtra("onlyOne", true);
                activity.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void onBackPressed() {
            final Activity activity = getActivity();
            // Posted because canGoBack and goBack must run on the UI thread; history inside this
            // view goes back first, and the activity handles back only when none is left.
            ExtendsWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    if (canGoBack()) {
                        goBack();
                    } else {
                        activity.onBackPressed();
                    }
                }
            });
        }

        @JavascriptInterface
        public String getLatestBalance() {
            int cash = UserInfoManager.instance.getMyUserInfo().cash;
            int diamond = UserInfoManager.instance.getMyUserInfo().diamond;
            // Diamonds first, then cash: 30 diamonds and 1200 cash give "30,1200".
            String balance = diamond + "," + cash;
            return balance;
        }

        @JavascriptInterface
        public void acceptedCallback(String success) {
            // Refreshes the cached user and sets the host's result with the page's json, but
            // leaves the host open.
            UserInfoManager.instance.refreshMyUserInfo();
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("json", success);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }

        @JavascriptInterface
        public void sendGift(String giftJson) {
            if (ClickUtil.isFastDoubleClick(1000L)) {
                return;
            }
            // The money type is read from both the typed bean and the raw JSON; the cash path
            // answers as request 28.
            SendGiftList giftList = JSON.parseObject(giftJson, SendGiftList.class);
            JSONObject jsonObject = JSON.parseObject(giftJson);
            final int moneyType = jsonObject.getIntValue("moneyType");
            final int money = jsonObject.getIntValue("money");
            final int num = jsonObject.getIntValue("num");
            final Activity activity = getActivity();
            if (giftList.moneyType == 1) {
                Intent intent = new Intent(mContext, InputPayPasswordActivity.class);
                intent.putExtra("keyword", "有我礼物");
                intent.putExtra("moneyType", jsonObject.getIntValue("moneyType"));
                intent.putExtra("money", jsonObject.getIntValue("money"));
                intent.putExtra("num", jsonObject.getIntValue("num"));
                intent.putExtra("json", giftJson);
                activity.startActivityForResult(intent, 28);
            } else {
                // The diamond path checks the total: money 10 and num 3 need 30 diamonds, and
                // fewer show the warning; otherwise the host finishes with the gift json as its
                // result.
                if ((money * num) > UserInfoManager.instance.getMyUserInfo().diamond) {
                    mWaringDialog = new SendHelpWarningDialog(mContext, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_send_help_warning_cancel:
                                    if (mWaringDialog != null) {
                                        if (mWaringDialog.isShowing()) {
                                            mWaringDialog.dismiss();
                                            mWaringDialog = null;
                                        }
                                    }
                                    break;
                                case R.id.tv_recharge:
                                    recharge((Activity) mContext, moneyType);
                                    if (mWaringDialog != null) {
                                        if (mWaringDialog.isShowing()) {
                                            mWaringDialog.dismiss();
                                            mWaringDialog = null;
                                        }
                                    }
                                    break;
                            }
                        }
                    }, 65284, mContext.getString(R.string.gift_diamond_not_enough));
                    mWaringDialog.show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("json", giftJson);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        }

        @JavascriptInterface
        public void openAddrPanel() {
            final Activity activity = getActivity();
            Intent intent = new Intent(activity, AddressListActivity.class);
            intent.putExtra("isSelectAddress", true);
            // The chosen address returns as REQUEST_SELECT_ADDRESS and goes to the page's
            // getAddrInfoCallback.
            activity.startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
        }

        @JavascriptInterface
        public void openExchangePayPanel(String exchangeJson) {
            Activity activity = getActivity();
            JSONObject jsonObject = JSON.parseObject(exchangeJson);
            Intent intent = new Intent(activity, InputPayPasswordActivity.class);
            intent.putExtra("json", exchangeJson);
            intent.putExtra("keyword", "有我商城");
            intent.putExtra("moneyType", 1);
            // The password screen shows the unit cash price; onActivityResult multiplies by num
            // when it updates the balances.
            intent.putExtra("money", jsonObject.getIntValue("cash"));
            activity.startActivityForResult(intent, REQUEST_INPUT_PAY_PASSWORD_EXCHANGE);
        }

        @JavascriptInterface
        public void giftReceived(String giftJson) {
            if (ClickUtil.isFastDoubleClick(1000L)) {
                return;
            }
            Intent intent = new Intent(getActivity(), GiftReceivedActivity.class);
            AcceptRecord acceptRecord = JSON.parseObject(giftJson, AcceptRecord.class);
            // exchangeId is passed as a string; the screen answers as request 29, which calls
            // giftReceivedCallBack in the page.
            intent.putExtra("exchangeId", acceptRecord.exchangeId + "");
            intent.putExtra("sendUid", acceptRecord.sendUid);
            intent.putExtra("giftJson", giftJson);
            intent.putExtra("acceptUid", acceptRecord.acceptUid);
            getActivity().startActivityForResult(intent, 29);
        }

        @JavascriptInterface
        public void dismissGuideView() {
            // Reaches the host as GUIDE_OVER through mHandler's forward.
            mHandler.sendEmptyMessage(GUIDE_OVER);
        }

        @JavascriptInterface
        public void openReport(String uid, String orderId, String type, String content, String imageType) {
            // uid, orderId and type are passed to the report screen as string extras.
            Intent intent = new Intent(getActivity(), ReportPersonActivity.class);
            intent.putExtra("uid", uid);
            intent.putExtra("orderId", orderId);
            intent.putExtra("type", type);
            getActivity().startActivity(intent);
        }
    }

    /**
     * User Agent
     */
    public static final String ua = "app:youwo:ANDR/537.360123456789101112131415161718192021222324252627282930313233343536373839404142434445464748495051525354555657585960616263646566676869707172737475767778798081828384858687888990919293949596979899100101102103104105106107108109110111112113114115116117118119120121122123124125126127128129130131132133134135136137138139140141142143144145146147148149150151152153154155156157158159160161162163164165166167168169170171172173174175176177178179180181182183184185186187188189190191192193194195196197198199";
}
