/*
 * Login screen where a user signs in with a phone-number username and password, or with WeChat, or
 * goes on as a guest. Text watchers on the two fields keep the clear icons, the saved avatar and
 * the login button background in step with the input. Both login paths put the shared mHandler
 * into a LoginBean and show the shared progress dialog. The login command then posts its result
 * codes back to mHandler, which turns that dialog into a success, error or warning state. A
 * success message also schedules the delayed jump to MainActivity.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.LoginRecordBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.command.WXLoginCommand;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.manager.LoginRecordManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.ta.TAActivity;
import com.ta.mvc.common.TARequest;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@ContentView(R.layout.youwo_activity_login)
public class LoginActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;

    @ViewInject(R.id.iv_et_clear)
    private View iv_et_clear;

    @ViewInject(R.id.iv_pwd_clear)
    private View iv_pwd_clear;

    @ViewInject(R.id.et_username)
    private AppCompatAutoCompleteTextView et_username;

    @ViewInject(R.id.et_password)
    private EditText et_password;

    @ViewInject(R.id.bt_login)
    private View mLoginView;

    @ViewInject(R.id.tv_guest_model)
    private TextView mGuestTextView;

    @ViewInject(R.id.iv_down)
    private ImageView iv_down;

    @ViewInject(R.id.iv_login_icon)
    private SimpleDraweeView mLoginIconImageView;

    /**
     * Built in onCreate from every saved login record; it feeds the username drop-down, and its
     * rows delete their own records.
     */
    private RecordAdapter mRecordAdapter;
    /**
     * One dialog slot shared by the warning, password-login and WeChat-login flows; mHandler only
     * restyles it while it is still showing, so a result that arrives after a dismiss changes
     * nothing on screen.
     */
    private SweetAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setStatusBarColor(this, R.color.color_f6f6f6, true);
        mTvTopLeft.setVisibility(View.GONE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);

        mTvTopTitle.setText(getText(R.string.login));

        // The fourth argument is the id of the TextView in each row that the default ArrayAdapter
        // view fills with the item's text.
        mRecordAdapter = new RecordAdapter(this, R.layout.login_record_item, R.id.tv_phone_umber, LoginRecordManager.instance.getAllLoginRecord());
        et_username.setAdapter(mRecordAdapter);
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    iv_et_clear.setVisibility(View.VISIBLE);
                    // Every keystroke looks the typed text up among saved login records; a
                    // non-zero uid means the text matches a saved account, and that account's
                    // cached icon is then loaded into the avatar view.
                    int uid = LoginRecordManager.instance.getUid(s + "");
                    if (uid != 0) {
                        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
                        mLoginIconImageView.setVisibility(View.VISIBLE);
                        if (userInfo != null) {
                            String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(uid, userInfo.icon,UpLoadingUtils.HEAD);
                            Tools.setImageLoader(imageUrl,mLoginIconImageView);
                        }
                    }
                } else {
                    iv_et_clear.setVisibility(View.INVISIBLE);
                }
                // The button's look follows checkRight, but tapping it still calls loginClick,
                // which checks only for empty fields.
                if (!checkRight()) {
                    mLoginView.setBackgroundResource(R.drawable.log_in_button_disable);
                } else {
                    mLoginView.setBackgroundResource(R.drawable.log_in_button_normal);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The dismiss listener needs API 17; downList only swaps the arrow on the same versions,
        // so older devices keep the down arrow throughout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            et_username.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iv_down.setImageResource(R.drawable.down_arrow_icon);
                }
            });
        }

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!checkRight()) {
                    mLoginView.setBackgroundResource(R.drawable.log_in_button_disable);
                } else {
                    mLoginView.setBackgroundResource(R.drawable.log_in_button_normal);
                }
                if (s.length() > 0) {
                    iv_pwd_clear.setVisibility(View.VISIBLE);
                } else {
                    iv_pwd_clear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Done key starts a login only when checkRight passes; returning false leaves
                // the IME's own Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE && checkRight()) {
                    loginClick(et_password);
                }
                return false;
            }
        });
        // 被强制退出
        if (getIntent().getBooleanExtra("conflict", false)) {
            // Raised when the starting intent carries the boolean extra "conflict"; the cancel
            // button's listener is the only action wired to this dialog.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
            sweetAlertDialog.setContentText("您的帐号已在其他设备登录！");
            sweetAlertDialog.setContentText2("如果不是您自己的操作，请尽快修改密码。");
            // 重新登录，使用保存的号码密码进行登录
            sweetAlertDialog.setTitleText("警告");
            sweetAlertDialog.showCancelButton(false);
            sweetAlertDialog.setCancelText("重新登录");
            sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    // A saved phone of exactly 11 characters refills both fields from the saved
                    // config; any other length leaves the fields as they are. loginClick then runs
                    // either way and warns if a field is still empty.
                    String phone = MyApplication.instance.getCurrentConfig().getString(R.string.Phone, "");
                    if (phone.length() == 11) {
                        et_username.setText(phone);
                        et_password.setText(MyApplication.instance.getCurrentConfig().getString(R.string.PassWord, ""));
                    }
                    loginClick(null);
                }
            });
            sweetAlertDialog.show();
        }
        // Runs after the conflict dialog is set up, so the fields are prefilled from the saved
        // phone even when that dialog is shown; a non-empty prefill sends focus straight to the
        // password field.
        et_username.setText(MyApplication.instance.getCurrentConfig().getString(R.string.Phone, ""));
        if (!TextUtils.isEmpty(et_username.getText())) {
            et_username.clearFocus();
            et_password.requestFocus();
        }

        // The initial avatar comes from the record matching the prefilled username; a null result
        // or a zero uid leaves the avatar view as the layout set it.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(LoginRecordManager.instance.getUid(et_username.getText().toString()), false);
        if (userInfo != null && userInfo.uid != 0) {
            mLoginIconImageView.setVisibility(View.VISIBLE);
            String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon,UpLoadingUtils.HEAD);
            Tools.setImageLoader(imageUrl,mLoginIconImageView);
        }
    }


    /**
     * Delayed from the LOGIN_SUCC branch so the success state can show before MainActivity opens.
     */
    public static final int GO_TO_MAIN = 153;
    /**
     * The Callback is created with the activity, so results posted by the login commands run on
     * the thread that created it. Returning false lets Handler's own handleMessage run as well.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case GO_TO_MAIN:
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                // The dialog and the GO_TO_MAIN post use the same 1500 ms, so the success state
                // stays visible until MainActivity starts and this activity finishes. The post is
                // sent even if the dialog has already closed.
                case LoginCommand.LOGIN_SUCC:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText("登录成功");
                        dialog.dismissDelay(1500);
                    }
                    mHandler.sendEmptyMessageDelayed(GO_TO_MAIN, 1500);
                    break;
                // msg.obj is shown as the error title, so the command is expected to put a
                // readable message there. A blocked user gets a cancelable dialog that stays 5000
                // ms instead of 1500 ms.
                case LoginCommand.LOGIN_FIAL:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText(msg.obj + "");
                        if (!UserInfoManager.instance.isBlock) {
                            dialog.dismissDelay(1500);
                        } else {
                            dialog.setCancelable(true);
                            dialog.dismissDelay(5000);
                        }
                    }
                    break;
                // Only the WeChat flow is expected to send this code; the progress dialog becomes
                // a cancel notice.
                case WXLoginCommand.LOGIN_CANCEL:

                    if (dialog != null && dialog.isShowing()) {
                        dialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
                        dialog.setTitleText("您已取消登录");
                        dialog.dismissDelay(1500);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private boolean mFirstRun = false;

    @Override
    public void setPendingTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * The username length must equal the limitOfUsernameLength integer exactly, and the password
     * must be at least leastOfPasswordLength long. For example, if the limit is 11, a 10-digit
     * username fails even with a valid password.
     */
    private boolean checkRight() {
        String usernameStr = et_username.getText().toString();
        String passwordStr = et_password.getText().toString();
        return !TextUtils.isEmpty(usernameStr) && usernameStr.length() == getResources().getInteger(R.integer.limitOfUsernameLength) && !TextUtils.isEmpty(passwordStr) && passwordStr.length() >= getResources().getInteger(R.integer.leastOfPasswordLength);
    }

    /**
     * Also called directly with et_password or with null, so it never reads v.
     */
    @OnClick(R.id.bt_login)
    public void loginClick(View v) {
        //umeng
        MobclickAgent.onEvent(MyApplication.instance, "Login_Login");
        KeyboardUtil.hideKeyboard(this,et_password);
        // The keyboard is hidden before the 1500 ms double-tap guard, so a second tap still closes
        // the keyboard but starts no new request.
        if (ClickUtil.isFastDoubleClick(1500))
            return;
        String username = et_username.getText().toString();
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(username)) {
            dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
            dialog.setTitleText("请输入用户名");
            dialog.dismissDelay(1000).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
            dialog.setTitleText("请输入密码");
            dialog.dismissDelay(1000).show();
            return;
        }


        // The progress dialog cannot be canceled, so it stays until mHandler restyles it with a
        // result.
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
        dialog.setCancelable(false);
        dialog.setTitleText("登录中，请稍后");
        dialog.show();
        LoginBean loginBean = new LoginBean();
        loginBean.username = username;
        loginBean.password = password;
        // The handler rides in the request bean; that is how the command sends LOGIN_SUCC or
        // LOGIN_FIAL back to this screen.
        loginBean.handel = mHandler;
        TARequest request = new TARequest();
        request.setData(loginBean);

        // The string resource id works as the key for the command that takes the request.
        doCommand(R.string.LoginCommand, request);


    }

    /**
     * super is never called, so Back does not finish this screen. It sends the user to the home
     * screen, and the login screen stays underneath whatever was open before.
     */
    @Override
    public void onBackPressed() {

        MobclickAgent.onEvent(MyApplication.instance, "Login_Back");
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Double taps within 500 ms are ignored, so the register screen is not opened twice.
     */
    @OnClick(R.id.tv_register)
    public void registerClick(View view) {
        if (ClickUtil.isFastDoubleClick(500))
            return;
        //umeng
        MobclickAgent.onEvent(MyApplication.instance, "Login_Register");
        Intent intent = new Intent(this, ImproveInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Starts MainActivity without finishing, so this login screen stays in the back stack under
     * it.
     */
    @OnClick(R.id.tv_guest_model)
    public void guestModelClick(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_forget_password)
    public void forgetPasswordClick(View view) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Tells RegisterActivity to run its password-recovery mode instead of registration.
        intent.putExtra("isGetBackPassword", true);
        startActivity(intent);
    }

    @OnCompoundButtonCheckedChange(R.id.cb_see)
    public void onSeeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            //显示密码
            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //隐藏密码
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        et_password.postInvalidate();
        //切换后将EditText光标置于末尾
        CharSequence charSequence = et_password.getText();
        // The text of an EditText is normally Editable and so Spannable; the check only guards the
        // cast before moving the selection to the end.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    /**
     * Opens the saved-login list only if it is closed; the dismiss listener set in onCreate turns
     * the arrow back.
     */
    @OnClick(R.id.iv_down)
    public void downList(View view) {
        if (!et_username.isPopupShowing()) {
            et_username.showDropDown();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                iv_down.setImageResource(R.drawable.down_arrow_up);
            }
        }
    }

    @OnClick(R.id.iv_et_clear)
    public void clearEditText(View view) {
        et_username.setText("");
    }


    @OnClick(R.id.iv_pwd_clear)
    public void clearPwd(View view) {
        et_password.setText("");
    }

    /**
     * Unlike password login, this progress dialog stays cancelable, and the bean carries only the
     * handler. Success, failure or cancellation then comes back through mHandler.
     */
    @OnClick(R.id.ib_wechat)
    public void onWXLogin(View view) {
        dialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
        dialog.setTitleText("正在登录");
        dialog.show();
        LoginBean loginBean = new LoginBean();
        loginBean.handel = mHandler;
        Tools.wx_Login_help(this,loginBean);
    }

    @OnClick(R.id.tv_agree_service)
    public void agreeServiceClick(View v){
        Intent intent = new Intent(this, RegisterAgreeServiceActivity.class);
        startActivity(intent);
    }

    /**
     * Drop-down adapter of saved login records whose rows can delete their own record.
     */
    class RecordAdapter extends ArrayAdapter<LoginRecordBean> {

        public RecordAdapter(Context context, int resource, int textViewResourceId, List<LoginRecordBean> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // The listener is attached on every bind, so a recycled row always deletes the item at
            // its current position.
            view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the record from persistent storage by uid, then from the adapter,
                    // and closes the drop-down so the stale list is not left open.
                    LoginRecordManager.instance.deleteLoginRecord(getItem(position).uid);
                    remove(getItem(position));
                    et_username.dismissDropDown();
                }
            });
            return view;
        }
    }
}
