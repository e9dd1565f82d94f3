/*
 * Settings screen that shows the app version and channel, a password-strength label and the size
 * of the disk image cache, and sends each row click to a related screen or action. Cache clearing
 * runs on a background thread that deletes the disk cache directory, clears Fresco's caches and
 * then posts CLEAR_CACHE_DATE_SUCCESS to mHandler. The handler waits 1.5 s, switches the shared
 * progress dialog sendDialog to a success state, closes it after 2 s and measures the cache again.
 * Update checks go through UmengUpdateAgent with a listener that onDestroy removes.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.DataCleanManager;
import com.zennetra.youwo.utils.ChannelUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.PasswordUntils;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.util.cache.TAExternalOverFroyoUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

@ContentView(R.layout.my_setting_layout)
public class MySettingActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;
    @ViewInject(R.id.tv_safe_level)
    private TextView mSafeLevelTextView;

    @ViewInject(R.id.tv_cache_size)
    private TextView tv_cache_size;

    @ViewInject(R.id.tv_current_version)
    private TextView tv_current_version;

    /**
     * Last measured size of the disk cache directory, refreshed on create and after each clear.
     */
    private Double tatalCacheDateSize;

    /**
     * Message codes read by mHandler. The cache-clearing thread sends CLEAR_CACHE_DATE_SUCCESS;
     * LOGIN_OUT_SUCCESS gets the same handling but with a logout title.
     */
    private static final int CLEAR_CACHE_DATE_SUCCESS = 0;
    private static final int LOGIN_OUT_SUCCESS = 1;

    /**
     * Progress dialog created anew for each cache clear and turned into a success message by
     * mHandler; null until the first clear.
     */
    public SweetAlertDialog sendDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleTextView.setText(R.string.setting);
        initData();
        getFileCacheDataSize();
        mSafeLevelTextView.setText(PasswordUntils.getPasswordLevelString());
    }

    private void initData() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        // Version text is the app version followed by the channel in parentheses, e.g. version 1.2
        // on channel x shows as 1.2(x).
        tv_current_version.setText(Tools.getVersion() + "(" + ChannelUtil.getChannel(this) + ")");
    }

    /**
     * 获取本地图片的缓存目录的大小
     */
    private void getFileCacheDataSize() {
        // Measures the external disk cache directory of the application instance and shows the
        // formatted size; this runs on the main thread both on create and after each clear.
        tatalCacheDateSize = DataCleanManager.getFileOrFilesSize(TAExternalOverFroyoUtils.getSystemDiskCacheDir(MyApplication.instance).getAbsolutePath(), 1);
        tv_cache_size.setText(DataCleanManager.FormetFileSize(tatalCacheDateSize));
    }

    /**
     * Created with the activity on the main thread, so work posted from the cache-clearing thread
     * reaches the views on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CLEAR_CACHE_DATE_SUCCESS:
                    // The extra 1.5 s keeps the progress dialog visible before it turns into the
                    // success message, which then closes itself after 2 s. The dialog is touched
                    // only if it exists and is still showing.
                    mHandler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (sendDialog != null && sendDialog.isShowing()) {
                                                     sendDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                     sendDialog.setTitleText("清理成功!").showContentText(false);
                                                     sendDialog.dismissDelay(2000);
                                                 }
                                                 // Measured again even when the dialog is gone, so
                                                 // the size label reflects the emptied cache.
                                                 getFileCacheDataSize();
                                             }
                                         }
                            , 1500);
                    break;
                case LOGIN_OUT_SUCCESS:
                    mHandler.postDelayed(new Runnable() {
                                             @Override
                                             public void run() {
                                                 if (sendDialog != null && sendDialog.isShowing()) {
                                                     sendDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                     sendDialog.setTitleText("登出成功!").showContentText(false);
                                                     sendDialog.dismissDelay(2000);
                                                 }
                                                 getFileCacheDataSize();
                                             }
                                         }
                            , 1500);
                    break;
            }
            // Returning false lets the Handler run its own handleMessage as well, which adds
            // nothing here.
            return false;
        }
    });

    private void cacheDataSuccess() {
        // Each click makes a new progress dialog that cannot be cancelled, so the user cannot
        // dismiss it while deletion runs.
        sendDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null).setTitleText("清理缓存中");
        sendDialog.setCancelable(false);
        if (!sendDialog.isShowing()) {
            sendDialog.show();
        }
        // Deletion runs off the main thread, touches no views and reports back only through
        // mHandler.
        new Thread() {
            @Override
            public void run() {
                File appDir = TAExternalOverFroyoUtils.getSystemDiskCacheDir(MyApplication.instance);
                DataCleanManager.deleteFolder(appDir);
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                imagePipeline.clearCaches();

                mHandler.sendEmptyMessage(CLEAR_CACHE_DATE_SUCCESS);
            }
        }.start();
    }

    @OnClick(R.id.iv_top_back)
    public void backClick(View view) {
        finish();
    }

    /**
     * 清理缓存
     */
    @OnClick(R.id.rl_clean_cache)
    public void cacheClean(View view) {
        cacheDataSuccess();
    }

    /**
     * 版本更新
     */
    @OnClick(R.id.rl_update_version)
    public void updateClick(View view) {
        // Auto popup is turned off so the listener below decides what to show for each status.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(MySettingActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        T.showLong(MySettingActivity.this, "没有更新");
                        break;
                    case 2: // none wifi
                        // Without wifi the user is warned and is still offered the update dialog.
                        T.showLong(MySettingActivity.this, "没有wifi连接， 建议在wifi下更新");
                        UmengUpdateAgent.showUpdateDialog(MySettingActivity.this, updateInfo);
                        break;
                    case 3: // time out
                        T.showLong(MySettingActivity.this, "超时");
                        break;
                }
            }
        });
        // Starts the check; the result arrives in the listener registered above.
        UmengUpdateAgent.update(this);
    }

    /**
     * 退出登陆
     */
    @OnClick(R.id.rl_exit_login)
    public void exitLoginClick(View view) {
        // Logs out, opens the login screen, then leaves this screen through the back action.
        MyApplication.instance.logout(null);
        Intent intent = new Intent(MySettingActivity.this, LoginActivity.class);
        startActivity(intent);
        onBackPressed();
    }

    /**
     * 意见反馈
     */
    @OnClick(R.id.rl_feedback)
    public void feedbackClick(View view) {
        // Does nothing when ClickUtil reports a fast double click within the 1000 ms window.
        if (!ClickUtil.isFastDoubleClick(1000)) {
            // Any open chat screen is finished first, so the feedback chat starts fresh with the
            // fixed chat uid below.
            if(ChatActivity.activityInstance != null) {
                ChatActivity.activityInstance.finish();
            }
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("chatUid", 2);
            intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
            startActivity(intent);
        }
    }

    /**
     * 账户安全
     */
    @OnClick(R.id.rl_account_safe)
    public void accountSafeClick(View view) {
        Intent intent = new Intent(this, PasswordManageActivity.class);
        // Opened for a result so that onActivityResult can react to how the password screen ends.
        startActivityForResult(intent, 0x1111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, so RESULT_OK from any screen started for a
        // result closes settings and passes RESULT_OK on to its caller.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 消息通知
     */
    @OnClick(R.id.rl_message_notice)
    public void MSGNoticeClick(View view) {
        Intent intent = new Intent(this, MessageNoticeSettingActivity.class);
        startActivity(intent);
    }

    /**
     * 黑名单
     */
    @OnClick(R.id.rl_black_list)
    public void blackListClick(View view) {
        Intent intent = new Intent(this, BlackListActivity.class);
        startActivity(intent);
    }

    /**
     * 收货地址
     */
    @OnClick(R.id.rl_address)
    public void receivedAddressClick(View view) {
        Intent intent = new Intent(this, AddressListActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Clears the static update listener so the agent no longer calls into this finished
        // activity.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }
}
