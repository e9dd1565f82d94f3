/*
 * Runs the phone-number sign-up screen and, when started with the isGetBackPassword extra set to
 * true, the password reset by phone. The user types a phone number, a password and a verification
 * code. getCode confirms the number, then getVCode asks the server for a code and starts a
 * countdown thread. Submitting, from either the commit button or the top-right text, validates
 * through checkRight, then sends the reset request or runs RegisterCommand. Every network
 * callback, command result and countdown tick comes back through mHandler, whose message codes
 * drive the dialogs, head upload, automatic login and navigation. gettingCodeStatus is shared
 * between the handler and the countdown thread.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.command.RegisterCommand;
import com.zennetra.youwo.command.WXLoginCommand;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.command.bean.RegisterBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetVerifyCode;
import com.zennetra.youwo.php.ProtocolSetPasswordByPhone;
import com.zennetra.youwo.php.bean.Login;
import com.zennetra.youwo.php.bean.VerifyCode;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.ta.TAActivity;
import com.ta.mvc.common.TARequest;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.youwo_activity_register)
public class RegisterActivity extends TAActivity {

    /**
     * Top-right "finish" text that acts as a second submit button; MyWatcher enables it only while
     * checkRight(false) passes.
     */
    @ViewInject(R.id.tv_top_right) private TextView tv_top_right;
    @ViewInject(R.id.et_username) private EditText et_username;
    @ViewInject(R.id.et_password) private EditText et_password;
    @ViewInject(R.id.et_vccode) private EditText et_vccode;
    @ViewInject(R.id.tv_tips) private TextView mTips;
    @ViewInject(R.id.tv_get_code) private TextView bt_getcode;
    @ViewInject(R.id.bt_commit) private View mCommitView;
    /**
     * State of the current code request: 0 while waiting after getVCode, 1 after SUCC, -1 after
     * FIAL or a silent timeout; the countdown thread reads it under the lock on
     * RegisterActivity.class.
     */
    private byte gettingCodeStatus = 0;
    /**
     * what codes for the code request: UPDATE carries the remaining seconds as a boxed Integer in
     * obj, and FIAL carries the server message string.
     */
    private static final int UPDATE = 0;
    private static final int FIAL = -1;
    private static final int SUCC = 1;
    /**
     * Filled in onCreate from intent extras; username, password, code, handler and icon are added
     * at submit, and gender and icon are read again for the head upload.
     */
    private RegisterBean registerBean;
    private VerifyCode verifyCode;
    /**
     * Created in the constructor and handed to network callbacks, the countdown thread and the
     * commands (through the beans' handler fields), so all their results are handled on one
     * thread.
     */
    public Handler mHandler;
    /**
     * Snapshots of the three input fields, refreshed on every text change and again before each
     * submit; mDialogContent is the progress text chosen in onCreate.
     */
    private String usernameStr, passwordStr, codeStr, mDialogContent;
    /**
     * Single shared dialog reference; most handler branches dismiss the one showing before
     * replacing it.
     */
    private SweetAlertDialog mDialog;
    @ViewInject(R.id.tv_top_title) private TextView mTvTopTitle;// 头部的标题
    private boolean mIsGetBackPassword = false;// 是否找回密码？
    /**
     * Sent with the code request; onCreate sets it from mIsGetBackPassword.
     */
    private int mSendType = 1;
    private String mTipes;

    @ViewInject(R.id.iv_et_clear) private ImageView iv_et_clear;// 清空手机号
    @ViewInject(R.id.iv_et_clear_pwd) private ImageView iv_et_clear_pwd;// 清空密码

    /**
     * Cropped picture taken in onCreate; when it is null, a default avatar chosen by gender is
     * uploaded after registration instead.
     */
    private Bitmap bitmapHead = null;

    /**
     * Result codes for the reset request and the head upload; UPDATE_HEAD_SUCC and
     * UPDATE_HEAD_FAIL have no case in the handler's switch and fall to default.
     */
    private static final int UPDATE_PASSWORD_SUCC = 2;
    private static final int UPDATE_PASSWORD_FAIL = 3;
    private static final int UPDATE_HEAD_SUCC = 4;
    private static final int UPDATE_HEAD_FAIL = 5;
    /**
     * Delayed navigation codes, sent 1500 ms late so the auto-dismissing dialogs (also 1500 ms)
     * close first.
     */
    private final int GO_TO_MAIN = 153;
    private final int BACK_TO_LOGIN = 256;

    /**
     * The handler is built here, while the activity is being constructed on the main thread, so it
     * binds to the main looper and every branch may touch views.
     */
    public RegisterActivity() {

        mHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE:
                        // Counts 59 down to 0, one value per second from the countdown thread.
                        int time = (Integer)msg.obj;
                        // Zero means the countdown ran out or was cut short because the status
                        // became -1; either way the button becomes usable again.
                        if (time == 0) {
                            bt_getcode.setText("获取");
                            bt_getcode.setEnabled(true);

                            // A status still at 0 here means neither SUCC nor FIAL arrived within
                            // the window, so this is treated as a failure. A status of -1 already
                            // had its own dialog in FIAL, and a status of 1 needs none.
                            if (gettingCodeStatus == 0) {
                                synchronized (RegisterActivity.class) {
                                    gettingCodeStatus = -1;
                                }
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.dismiss();
                                }
                                mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                                mDialog.setTitleText("获取验证码失败，请重新获取").show();
                                mDialog.dismissDelay(1500);
                            }


                        } else {
                            // For example, 42 shows "42s" while the button stays disabled.
                            bt_getcode.setText(time + "s");
                        }
                        break;
                    case SUCC:
                        synchronized (RegisterActivity.class) {
                            // Leaving the status at 1 lets the countdown run its full 60 seconds,
                            // so the code cannot be requested again before then.
                            gettingCodeStatus = 1;
                        }
                        T.showShort(RegisterActivity.this, getString(R.string.v_code_already_send_dot_please_set_password));
                        break;
                    case FIAL:

                        synchronized (RegisterActivity.class) {
                            // Setting -1 makes the countdown thread jump to 0 on its next tick, so
                            // within about a second UPDATE 0 re-enables the button. No warning
                            // follows, because the status is no longer 0.
                            gettingCodeStatus = -1;
                        }

                        // Compares the server message with the fixed "already registered" text;
                        // only that case offers a direct login.
                        if (msg.obj.equals("用户已经注册")) {
                            mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.NORMAL_TYPE, null);
                            mDialog.setTitleText(msg.obj + "");
                            mDialog.setConfirmText("直接登录");
                            mDialog.setCancelText("知道了");
                            mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Opens the login screen, then leaves this one.
                                    startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                                    sweetAlertDialog.dismiss();
                                    RegisterActivity.this.onBackPressed();
                                }
                            });
                            mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            mDialog.show();
                        } else {
                            // Any other failure shows the server's message in an error dialog
                            // without buttons that closes itself after 1.5 s.
                            mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                            mDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                            mDialog.dismissDelay(1500);
                        }
                        break;
                    case UPDATE_PASSWORD_SUCC:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.SUCCESS_TYPE, null);
                        mDialog.setTitleText(getString(R.string.reset_password_success)).show();
                        mDialog.dismissDelay(1500);
                        // Finishes this screen once the success dialog has closed.
                        mHandler.sendEmptyMessageDelayed(BACK_TO_LOGIN, 1500);
                        break;
                    case UPDATE_PASSWORD_FAIL:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                        mDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                        mDialog.dismissDelay(1500);
                        break;
                    case BACK_TO_LOGIN:
                        // Calls the no-argument Activity.finish(), not the finish(View) click
                        // handler below.
                        finish();
                        break;
                    case GO_TO_MAIN:
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case RegisterCommand.REGISTER_SUCC:// 注册成功
                        // Registration result from RegisterCommand. It records the analytics
                        // event, flags new_person in the config, uploads a head picture, and then
                        // logs in with the same credentials.
                        final Login login = (Login)msg.obj;

                        //录入友盟统计

                        MobclickAgent.onEvent(RegisterActivity.this, "Register_Succ");
                        MyApplication.instance.getCurrentConfig().setBoolean("new_person", true);

                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.SUCCESS_TYPE, null);
                        mDialog.setTitleText("注册成功").show();
                        mDialog.dismissDelay(1500);
                        // The upload needs the new uid, so it is skipped when userInfo is null;
                        // the login below still runs.
                        if (login.userInfo != null) {
                            if (bitmapHead == null) {
                                // A gender of 1 picks the male asset; any other value, including
                                // the default 0 from a missing extra, picks the female one.
                                if (registerBean.gender == 1) {
                                    upLoadHead(PictureUtil.compressImage(Tools.getAssetBitmap(RegisterActivity.this, "youwo_male.png"), true), login.userInfo.uid);
                                } else {
                                    upLoadHead(PictureUtil.compressImage(Tools.getAssetBitmap(RegisterActivity.this, "youwo_female.png"), true), login.userInfo.uid);
                                }
                            } else {
                                // The user's cropped bitmap is converted to bytes directly,
                                // without the compressImage step used for the assets.
                                upLoadHead(PictureUtil.Bitmap2Bytes(bitmapHead), login.userInfo.uid);
                            }
                        }
                        LoginBean loginBean = new LoginBean();
                        loginBean.username = usernameStr;
                        loginBean.password = passwordStr;
                        // Passing mHandler makes LoginCommand report LOGIN_SUCC or LOGIN_FIAL back
                        // into this switch.
                        loginBean.handel = mHandler;
                        TARequest request = new TARequest();
                        request.setData(loginBean);
                        doCommand(R.string.LoginCommand, request);
                        break;
                    case RegisterCommand.REGISTER_FAIL:
                        MobclickAgent.onEvent(RegisterActivity.this, "Register_Fail");
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                        mDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                        mDialog.dismissDelay(1500);
                        break;
                    case LoginCommand.LOGIN_SUCC:
                        // Waits 1500 ms so the registration success dialog has closed before
                        // MainActivity opens.
                        mHandler.sendEmptyMessageDelayed(GO_TO_MAIN, 1500);
                        break;
                    case LoginCommand.LOGIN_FIAL:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.ERROR_TYPE, null);
                        mDialog.setTitleText(msg.obj + "").setButtonsVisible(View.GONE).show();
                        mDialog.dismissDelay(1500).show();
                        break;
                    case WXLoginCommand.LOGIN_CANCEL:
                        if (mDialog != null && mDialog.isShowing()) {
                            // Turns the progress dialog opened by onWXLogin into a warning that
                            // closes itself.
                            mDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                            mDialog.setTitleText("您已取消登录");
                            mDialog.dismissDelay(1500);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler also run its own handleMessage after this
                // callback.
                return false;
            }
        });
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);// UI兼容处理
        Tools.setStatusBarColor(this, R.color.color_f6f6f6, true);
        // Shows the soft keyboard as soon as the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        mIsGetBackPassword = getIntent().getBooleanExtra("isGetBackPassword", false);
        registerBean = new RegisterBean();

        Intent intent = getIntent();
        // Copies the profile gathered by the screens before this one into registerBean; missing
        // numeric extras default to 0.
        if (intent != null) {
            registerBean.nickName = intent.getStringExtra("nickname");
            registerBean.birthday = intent.getStringExtra("birthday");
            registerBean.address = intent.getIntExtra("address", 0);// 地址编号
            registerBean.latitude = intent.getDoubleExtra("latitude", 0);
            registerBean.longitude = intent.getDoubleExtra("longitude", 0);
            registerBean.gender = intent.getIntExtra("gender", 0);
            registerBean.college = intent.getStringExtra("college");
            registerBean.interest = intent.getStringArrayExtra("interest");
            bitmapHead = PictureUtil.getCropBitmap();
        }

        //  如果是找回密码过来的，显示：找回密码
        //  如果是注册过来的，显示：注册

        tv_top_right.setText(R.string.finish);
        // Submit starts disabled and grey until MyWatcher sees all three fields pass validation.
        tv_top_right.setTextColor(getResources().getColor(R.color.disable_color));
        tv_top_right.setEnabled(false);
        tv_top_right.setVisibility(View.VISIBLE);


        // Mode switch: title, code send type and progress text all depend on whether this is a
        // password reset.
        if (mIsGetBackPassword) {// 找回密码过来的
            mTvTopTitle.setText(getText(R.string.get_back_password));
            mSendType = 2;
            mTipes = getString(R.string.reset_password_success);
            mDialogContent = getString(R.string.password_resetting);
        } else {
            mTvTopTitle.setText(getText(R.string.regist));
            mTipes = getString(R.string.set_password_success);
            mDialogContent = getString(R.string.user_registering);
            mSendType = 1;
        }


        // One watcher class on all three fields, so any keystroke revalidates the whole form.
        et_password.addTextChangedListener(new MyWatcher());
        if (mIsGetBackPassword) {
            et_password.setHint(getString(R.string.new_password));
        }
        et_vccode.addTextChangedListener(new MyWatcher());
        et_username.addTextChangedListener(new MyWatcher());


    }

    /**
     * Uses fade animations for this screen's transitions.
     */
    @Override public void setPendingTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.tv_get_code) public void getCode(View v) {
        // Ignores taps within 1500 ms of the previous one.
        if (ClickUtil.isFastDoubleClick(1500)) {
            return;
        }
        usernameStr = et_username.getText().toString();
        if (TextUtils.isEmpty(usernameStr)) {
            T.showShort(RegisterActivity.this, getString(R.string.please_input_your_phone_number));
        } else {
            // Only the length is checked here, against limitOfUsernameLength; the full number
            // pattern is checked in checkRight at submit.
            if (usernameStr.length() != getResources().getInteger(R.integer.limitOfUsernameLength)) {
                T.showShort(RegisterActivity.this, getString(R.string.please_input_your_phone_number));
            } else {
                // Asks the user to confirm the number before any code is sent; only the confirm
                // button calls getVCode.
                mDialog = new SweetAlertDialog(RegisterActivity.this);
                mDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
                mDialog.setTitleText(getString(R.string.confirm_phone_number)).setConfirmText(getString(R.string.okay)).setCancelText(getString(R.string.cancel))
                        .setContentText("我们将发送验证码到 \n" + usernameStr).show();
                mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        getVCode();
                    }
                }).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
            }
        }

    }

    /**
     * Sends the code request, then disables the button and starts a one-second countdown that the
     * handler turns into button labels.
     */
    private void getVCode() {
        // 1为注册，2为找回密码
        ProtocolGetVerifyCode.Send(usernameStr, mSendType, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                verifyCode = (VerifyCode)classvalue;
                mHandler.sendEmptyMessage(SUCC);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message message = Message.obtain();
                message.what = FIAL;
                message.obj = msg;
                mHandler.sendMessage(message);
            }
        });

        // getVCode runs on the main thread, and the callback's SUCC or FIAL message is handled
        // there only after this method returns, so this reset cannot overwrite a result.
        gettingCodeStatus = 0;

        bt_getcode.setEnabled(false);
        bt_getcode.setText("60s再获取");
        new Thread() {
            public void run() {

                // Sleeps one second before each post, giving 60 ticks (59 down to 0) over about 60
                // seconds.
                for (int i = 59; i >= 0; i--) {
                    try {
                        Thread.sleep(1000);
                        synchronized (RegisterActivity.class) {
                            if (gettingCodeStatus == -1) {
                                // For example, if FIAL arrives 10 s in, the next tick posts 0
                                // instead of 49 and the loop ends.
                                i = 0;
                            }
                        }
                        Message msg = Message.obtain();
                        msg.what = UPDATE;
                        msg.obj = i;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Stops right after posting 0, whether it was reached naturally or forced.
                    if (i <= 0) {
                        break;
                    }
                }
            }

            ;
        }.start();

    }

    /**
     * Hides the keyboard, reads the three fields and validates them with toasts; on success it
     * shows a progress dialog and starts the reset or the registration.
     */
    @OnClick(R.id.bt_commit) public void commitClick(View v) {

        et_password.clearFocus();
        et_username.clearFocus();
        et_vccode.clearFocus();

        KeyboardUtil.hideKeyboard(RegisterActivity.this, et_password);


        usernameStr = et_username.getText().toString();
        passwordStr = et_password.getText().toString();
        codeStr = et_vccode.getText().toString();


        if (checkRight(true)) {// 验证正确，则提交

            mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setContentText(mDialogContent);
            mDialog.setTitleText(mDialogContent).show();

            if (mIsGetBackPassword) {// 找回密码，调用密码设置的协议
                String vcode = et_vccode.getText().toString();
                // The reset request sends an MD5 hash of the password bytes, while registration
                // passes the plain password to RegisterCommand.
                String MD5Password = MD5.getMessageDigest(passwordStr.getBytes());
                ProtocolSetPasswordByPhone.Send(usernameStr, MD5Password, vcode, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        mHandler.sendEmptyMessage(UPDATE_PASSWORD_SUCC);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message = Message.obtain();
                        message.what = UPDATE_PASSWORD_FAIL;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
            } else {// 注册，调用注册协议
                MobclickAgent.onEvent(RegisterActivity.this, "Register_Start");
                registerBean.username = usernameStr;
                registerBean.password = passwordStr;
                registerBean.verifyCode = codeStr;
                registerBean.handler = mHandler;
                // This timestamp is also passed to UpLoadingUtils.upload in upLoadHead after a
                // successful registration.
                registerBean.icon = System.currentTimeMillis();
                TARequest request = new TARequest();
                request.setData(registerBean);
                doCommand(R.string.RegisterCommand, request);
            }

        }
    }

    /**
     * Checks phone, number pattern, password, password length and code length in that order, and
     * stops at the first failure. When isShowTips is true, only that failure's toast appears; for
     * example, an empty phone shows only the phone prompt. It returns true only when every check
     * passes.
     */
    private boolean checkRight(boolean isShowTips) {
        boolean isOk = false;

        if (TextUtils.isEmpty(usernameStr)) {
            if (isShowTips)
                T.showShort(RegisterActivity.this, getString(R.string.please_input_your_phone_number));
        } else {
            if (!isMobileNO(usernameStr)) {
                if (isShowTips)
                    T.showShort(RegisterActivity.this, getString(R.string.error_input_phone_number));
            } else {
                if (TextUtils.isEmpty(passwordStr)) {
                    if (isShowTips)
                        T.showShort(RegisterActivity.this, getString(R.string.please_input_your_password));
                } else {
                    // Minimum password length comes from the leastOfPasswordLength resource.
                    if (passwordStr.length() < getResources().getInteger(R.integer.leastOfPasswordLength)) {
                        if (isShowTips)
                            T.showShort(RegisterActivity.this, getString(R.string.password_should_set_6_to_15_digital_or_letter));
                    } else {
                        if (TextUtils.isEmpty(codeStr)) {
                            if (isShowTips)
                                T.showShort(RegisterActivity.this, getString(R.string.please_input_v_code));
                        } else {
                            // The code must have exactly limitOfVCodeLength characters.
                            if (codeStr.length() != getResources().getInteger(R.integer.limitOfVCodeLength)) {
                                if (isShowTips)
                                    T.showShort(RegisterActivity.this, getString(R.string.v_code_should_4_digital));
                            } else {
                                isOk = true;
                            }
                        }
                    }
                }


            }
        }

        return isOk;
    }

    /**
     * Returns false for an empty or null string; otherwise String.matches must match the whole
     * string, so "12345678901" passes while a 10-digit string or one starting with 2 fails.
     */
    private boolean isMobileNO(String mobiles) {
        String telRegex = "[1][0123456789]\\d{9}";// "[1]"代表第1位为数字1，"[0123456789]"代表第二位可以为0～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);

    }

    private class MyWatcher implements TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Re-reads all three fields whichever one changed, so the snapshots and the button state
         * always reflect the whole form.
         */
        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            usernameStr = et_username.getText().toString();
            passwordStr = et_password.getText().toString();
            codeStr = et_vccode.getText().toString();

            boolean isRight = checkRight(false);

            if (isRight) {
                // Only the commit button's background changes; it stays clickable, and commitClick
                // validates again with tips.
                mCommitView.setBackgroundResource(R.drawable.btn_login_selector);
                tv_top_right.setEnabled(true);
                tv_top_right.setTextColor(getResources().getColor(R.color.color_eb3045));
            } else {
                mCommitView.setBackgroundResource(R.drawable.btn_disable_selector);
                tv_top_right.setEnabled(false);
                tv_top_right.setTextColor(getResources().getColor(R.color.disable_color));
            }

            // Each clear icon shows only while its field has text.
            if (usernameStr.length() > 0) {
                iv_et_clear.setVisibility(View.VISIBLE);
            } else {
                iv_et_clear.setVisibility(View.INVISIBLE);
            }
            if (passwordStr.length() > 0) {
                iv_et_clear_pwd.setVisibility(View.VISIBLE);
            } else {
                iv_et_clear_pwd.setVisibility(View.INVISIBLE);
            }
        }

        @Override public void afterTextChanged(Editable s) {

        }
    }

    @OnClick(R.id.bt_back_last) public void backLast(View v) {
        onBackPressed();
    }


    // 同意注册协议点击事件
    @OnClick(R.id.tv_agree_service) public void agreeServiceClick(View v) {
        Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
        startActivity(intent);
    }

    @OnCompoundButtonCheckedChange(R.id.see)// 显示密码的多选按钮
    public void onSeeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // HideReturnsTransformationMethod shows the password as plain text.
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        et_password.postInvalidate();// 刷新一下表单
        CharSequence charSequence = et_password.getText();
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable)charSequence;
            Selection.setSelection(spanText, charSequence.length());// 强制把焦点定位在最后方
        }

    }


    @OnClick(R.id.iv_et_clear) public void clearPhoneNumber(View view) {
        // Setting empty text fires MyWatcher, which hides the clear icon and disables submit.
        et_username.setText("");// 清空用户名
    }

    @OnClick(R.id.iv_et_clear_pwd) public void clearPwd(View view) {
        et_password.setText("");// 清空密码
    }

    @OnClick(R.id.iv_login_wx) public void onWXLogin(View view) {
        // Shows a progress dialog, then hands mHandler to the WeChat login helper; a cancellation
        // comes back as WXLoginCommand.LOGIN_CANCEL.
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
        mDialog.setTitleText("正在登录");
        mDialog.show();

        LoginBean loginBean = new LoginBean();
        loginBean.handel = mHandler;
        Tools.wx_Login_help(this, loginBean);
    }


    /**
     * Same submit flow as commitClick, reached from the top-right text. It overloads
     * Activity.finish() with a View parameter and does not close the screen itself.
     */
    @OnClick(R.id.tv_top_right) public void finish(View v) {

        et_password.clearFocus();
        et_username.clearFocus();
        et_vccode.clearFocus();

        KeyboardUtil.hideKeyboard(RegisterActivity.this, et_password);


        usernameStr = et_username.getText().toString();
        passwordStr = et_password.getText().toString();
        codeStr = et_vccode.getText().toString();


        if (checkRight(true)) {// 验证正确，则提交

            mDialog = new SweetAlertDialog(RegisterActivity.this, SweetAlertDialog.PROGRESS_TYPE, null);
            mDialog.setContentText(mDialogContent);
            mDialog.setTitleText(mDialogContent).show();

            if (mIsGetBackPassword) {// 找回密码，调用密码设置的协议
                String vcode = et_vccode.getText().toString();
                String MD5Password = MD5.getMessageDigest(passwordStr.getBytes());
                ProtocolSetPasswordByPhone.Send(usernameStr, MD5Password, vcode, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        mHandler.sendEmptyMessage(UPDATE_PASSWORD_SUCC);
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        Message message = Message.obtain();
                        message.what = UPDATE_PASSWORD_FAIL;
                        message.obj = msg;
                        mHandler.sendMessage(message);
                    }
                });
            } else {// 注册，调用注册协议
                MobclickAgent.onEvent(RegisterActivity.this, "Register_Start");
                registerBean.username = usernameStr;
                registerBean.password = passwordStr;
                registerBean.verifyCode = codeStr;
                registerBean.handler = mHandler;
                registerBean.icon = System.currentTimeMillis();
                TARequest request = new TARequest();
                request.setData(registerBean);
                doCommand(R.string.RegisterCommand, request);
            }

        }
    }

    /**
     * 上传头像
     *
     * @param data
     */
    private void upLoadHead(final byte[] data, final int userId) {
        // Uploads the bytes as a HEAD type, keyed by registerBean.icon and the new user id;
        // progress is ignored and the result is posted as UPDATE_HEAD_SUCC or UPDATE_HEAD_FAIL.
        UpLoadingUtils.upload(data, UpLoadingUtils.HEAD, new UpLoadingUtils.SaveCallback() {
            @Override public void onProgress(long currentSize, long totalSize) {

            }

            @Override public void onSuccess() {
                mHandler.sendEmptyMessage(UPDATE_HEAD_SUCC);
            }

            @Override public void onFailure(String resultError) {
                mHandler.sendEmptyMessage(UPDATE_HEAD_FAIL);
            }
        }, registerBean.icon, userId);
    }
}
