/*
 * Application class that sets up the app's shared services at startup. When appInfo.needInit() is
 * true, onCreate wipes stored config and databases if the versionTag flag is unset. It then builds
 * the cached HTTP client and hands its OkHttp client to Fresco, and initialises storage, the
 * database, map and location, WeChat sharing, the OSS upload client and the IM helper, which logs
 * in through the registered LoginCommand. The static instance is how other classes reach this
 * object, and the IM account accessors and logout delegate to hxSDKHelper.
 */
package com.zennetra.youwo.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp.OkHttpImagePipelineConfigFactory;
import com.zennetra.youwo.R;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.command.RegisterCommand;
import com.zennetra.youwo.command.WXLoginCommand;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.controller.YouWoHXSDKHelper;
import com.zennetra.youwo.manager.AudioPlayerManager;
import com.zennetra.youwo.manager.CMDManager;
import com.zennetra.youwo.manager.DBManager;
import com.zennetra.youwo.manager.DataCleanManager;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.JoinApplyInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.lorletec.ywtx.hx.chat.entity.User;
import com.zennetra.youwo.utils.AppInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.ta.TAApplication;
import com.ta.mvc.common.TARequest;
import com.ta.util.TALogger;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.ta.util.log.LoggerConfig;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import git.dzc.okhttputilslib.CacheType;
import git.dzc.okhttputilslib.OKHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends TAApplication {
    public OKHttpUtils okHttpUtils;
    public AppInfo appInfo;
    /**
     * Config key for the first-login flag; the boolean is appended as text, giving the key
     * "version2.9.7false".
     */
    public static String versionTag = "version2.9.7" + false;
    /**
     * Assigned at the start of onCreate; code that reads it before then gets null.
     */
    public static MyApplication instance;


    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoggerConfig.DEBUG = false;
        appInfo = new AppInfo(this);
        // Every step below, including creating okHttpUtils and hxSDKHelper, runs only inside this
        // branch, so those fields stay null when needInit() returns false.
        if (appInfo.needInit()) {
            //清除老的用户数据
            boolean fristLogin = getCurrentConfig().getBoolean(versionTag, false);
            if (!fristLogin) {
                getCurrentConfig().clear();
                DataCleanManager.cleanDatabases(this);
            }

            // HTTP client with a 5 s timeout and a 5 MB cache in the "http" disk cache directory,
            // serving from the network and falling back to the cache; Fresco below reuses its
            // OkHttp client, so this must be built first.
            okHttpUtils = new OKHttpUtils.Builder(MyApplication.instance)
                    .cachedDir(TAExternalOverFroyoUtils.getDiskCacheDir(MyApplication.instance, "http"))
                    .timeOut(5 * 1000)
                    .cacheType(CacheType.NETWORK_ELSE_CACHED)
                    .maxCachedSize(5 * 1024 * 1024)
                    .build();

            Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, okHttpUtils.getClient()).build());
            PictureUtil.initDir();
            UpLoadingUtils.init();
            DBManager.init(instance, 28);

            SDKInitializer.initialize(instance);
            BDUtil.initLocationClient();
            // 添加微信
            String appid = getString(R.string.shareAppID);
            String appsecret = getString(R.string.shareAppSecret);
            UMWXHandler wxHandler = new UMWXHandler(this, appid, appsecret);
            wxHandler.setTitle("微信好友");
            wxHandler.addToSocialSDK();
            // 支持微信朋友圈
            UMWXHandler wxCircleHandler = new UMWXHandler(this, appid, appsecret);
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();

            initOSS();
            IMInit();
            SensitivewordFilter.init(this);

            final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
            // Drops four platforms from this share service's config, then adds a custom one with
            // the app's own icon.
            mController.getConfig().removePlatform(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);

            final CustomPlatform customPlatform = new CustomPlatform("有我",
                    R.drawable.you_wo_i_can);
            mController.getConfig().addCustomPlatform(customPlatform);

            AudioPlayerManager.initPlayer();
        }

    }

    public OSSClient youwoBucket;

    private void initOSS() {
        // The key pair comes from two string resources and is given to the OSS client as plain
        // text.
        OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(getString(R.string.pica), getString(R.string.picb));
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        youwoBucket = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any code from the secondary dex files is loaded.
        MultiDex.install(this);
    }

    @Override
    protected void onAfterCreateApplication() {

        registerCommand();

    }

    /**
     * Maps each command name resource to its command class, so doCommand can run it by name, as
     * IMInit does with LoginCommand.
     */
    private void registerCommand() {
        registerCommand(R.string.RegisterCommand,
                RegisterCommand.class);

        registerCommand(R.string.LoginCommand,
                LoginCommand.class);

        registerCommand(R.string.WXLoginCommand, WXLoginCommand.class);
    }


    /**
     * Created only by IMInit; the account getters and setters and logout dereference it, so they
     * need onCreate's init branch to have run.
     */
    private YouWoHXSDKHelper hxSDKHelper;

    /**
     * Reads the same versionTag flag as onCreate: while it is unset, single-process init is
     * switched off before the helper initialises. If onInit succeeds, single-process init is
     * switched on and LoginCommand runs with an empty request; the return value tells whether init
     * succeeded.
     */
    private boolean IMInit() {
        hxSDKHelper = new YouWoHXSDKHelper();
        boolean fristLogin = getCurrentConfig().getBoolean(versionTag, false);
        if (!fristLogin) EMChat.getInstance().setInitSingleProcess(false);

        if (hxSDKHelper.onInit(this)) {
            EMChat.getInstance().setInitSingleProcess(true);
            doCommand(getString(R.string.LoginCommand), new TARequest(), null, false, false);  //登录环信服务器
            return true;
        }
        return false;
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();

    }

    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);

    }

    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /** The IM account is the user's uid, as the older screens read it. */
    public long getHXUsername() {
        return Tools.safeParseLong(getUserName());
    }

    public String getHXPassword() {
        return getPassword();
    }

    /** The IM contacts, kept after the IM login loads them. */
    private List<String> contactList = new ArrayList<String>();

    /**
     * Returns the stored list itself, so changes made by one caller show up for every other
     * reader.
     */
    public List<String> getContactList() {
        return contactList;
    }

    public void setContactList(List<String> contactList) {
        this.contactList = contactList;
    }

    /** The contacts page's rows for those contacts, with their nicknames. */
    private List<User> contactPersons = new ArrayList<User>();

    public List<User> getContactPersons() {
        return contactPersons;
    }

    public void setContactPersons(List<User> contactPersons) {
        this.contactPersons = contactPersons;
    }

    /** One more group of mine: raises the stored group count, as GroupInfoManager does. */
    public void setGroupCount() {
        // Read-then-write on the groupNum setting, starting from 0 when unset: the first call
        // stores 1, the next 2.
        getCurrentConfig().setInt(R.string.groupNum, getCurrentConfig().getInt(R.string.groupNum, 0) + 1);
    }

    /**
     * Marks the app as logged out in config, logs out the user info and the IM session, clears the
     * command, follower and join-apply managers and closes any open chat screen; emCallBack is
     * handed to the IM helper's logout.
     */
    public void logout(final EMCallBack emCallBack) {
        TALogger.e("登出", "！！！！！！！！！！！！登出了！！！！！！！！！！！");
        getCurrentConfig().setInt(R.string.FirstLogin, 1);
        //设置APP 状态为非启动状态
        getCurrentConfig().setBoolean(R.string.IsAppStart, false);
        UserInfoManager.instance.logOut();
        hxSDKHelper.logout(emCallBack);
        YouWoHXSDKHelper.getInstance().onLogout();
        CMDManager.instance.clear();
        FollowerManager.instance.clear();
        JoinApplyInfoManager.instance.clear();
        if (ChatActivity.activityInstance != null) {
            ChatActivity.activityInstance.finish();
        }
    }


    public String getAppName() {
        return appInfo.getAppName(this.getPackageName());
    }

    public String getBranch() {
        return "2";
    }


}
