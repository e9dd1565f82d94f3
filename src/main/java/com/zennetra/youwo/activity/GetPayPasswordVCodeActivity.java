/*
 * Lets the signed-in user request an SMS verification code for their 11-digit username, then
 * checks the typed code before opening the pay-password setting screen. Requesting a code starts a
 * background thread that counts down from 59 and posts UPDATE messages to the handler. The request
 * callbacks post GET_VCODE_SUCC or GET_VCODE_FIAL, and the handler records the result in
 * gettingCodeStatus under a class-level lock that the countdown thread also reads, so a failure
 * ends the countdown early. When the code is verified, the setting screen is started for a result,
 * and a RESULT_OK from it finishes this screen too.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetVerifyCode;
import com.zennetra.youwo.php.ProtocolVerifyMessageCode;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.php.bean.VerifyCode;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.reset_pay_password_layout)
public class GetPayPasswordVCodeActivity extends TAActivity {

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;
    @ViewInject(R.id.tv_top_right)
    private TextView mTopRightTextView;

    @ViewInject(R.id.bt_commit)
    private TextView mCommitButton;

    @ViewInject(R.id.tv_bind_phone_number)
    private TextView mBindPhoneNumberTextView;

    @ViewInject(R.id.tv_get_code)
    private TextView mGetVCodeTextView;
    @ViewInject(R.id.et_vccode)
    private EditText mVCodeEditText;

    @ViewInject(R.id.tips)
    private TextView tips;

    private VerifyCode verifyCode;

    private UserInfo mUserInfo = null;
    /**
     * The username doubles as the phone number; only an 11-character value shows the code entry
     * area.
     */
    private String mPhone;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    /**
     * Matched in onActivityResult to tell when the setting screen has returned.
     */
    private static final int REQUEST_SETTING_PAY_PASSWORD = 0x09;

    private SweetAlertDialog mDialog;
    /**
     * UPDATE messages carry the remaining seconds in obj, counting down from 59 to 0.
     */
    private static final int UPDATE = 0x00;
    private static final int GET_VCODE_SUCC = 1;
    /**
     * The same values also serve as gettingCodeStatus states: 0 while a request is pending, 1
     * after success and -1 after failure.
     */
    private static final int GET_VCODE_FIAL = -1;
    private byte gettingCodeStatus = 0;
    /**
     * The activity is created on the main thread, so this Handler uses the main looper and its
     * callback can touch views safely.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            int i = msg.what;
            switch (i) {
                case GET_VCODE_FIAL:
                    // Lock on the class object, the same monitor the countdown thread uses before
                    // reading the status.
                    synchronized (GetPayPasswordVCodeActivity.class) {
                        gettingCodeStatus = GET_VCODE_FIAL;
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    mDialog = new SweetAlertDialog(GetPayPasswordVCodeActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                    // obj holds the server's failure message if there is one; otherwise the
                    // default text is shown.
                    mDialog.setTitleText(msg.obj != null ? (String) msg.obj : "获取验证码失败，请重新获取").show();
                    mDialog.dismissDelay(1500);
                    break;
                case UPDATE:
                    // obj is an autoboxed Integer put there by the countdown thread.
                    int time = (int) msg.obj;
                    // Zero arrives either after the full 60 seconds or early, when a failure has
                    // forced the counter to 0.
                    if (time == 0) {
                        mGetVCodeTextView.setText("获取验证码");
                        mGetVCodeTextView.setEnabled(true);
                        /*检测到获取验证码发生错误*/
                        if (gettingCodeStatus == 0) {
                            synchronized (GetPayPasswordVCodeActivity.class) {
                                gettingCodeStatus = GET_VCODE_FIAL;
                            }
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                            }
                            mDialog = new SweetAlertDialog(GetPayPasswordVCodeActivity.this, SweetAlertDialog.WARNING_TYPE, null);
                            mDialog.setTitleText("获取验证码失败，请重新获取").show();
                            mDialog.dismissDelay(1500);

                        }

                    } else {
                        // For example, 42 remaining seconds shows "42s".
                        mGetVCodeTextView.setText(time + "s");
                    }
                    break;
                case GET_VCODE_SUCC:
                    // Success only records the status, so the countdown runs its full 60 seconds
                    // before another code can be requested.
                    synchronized (GetPayPasswordVCodeActivity.class) {
                        gettingCodeStatus = GET_VCODE_SUCC;
                    }
                    break;
            }
            return false;
        }
    });

    @OnClick(R.id.back)
    public void backClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(mToolbar);
        mTopTitleTextView.setText(R.string.get_pay_vcode);

        // Commit stays inactive until a four-character code has been typed.
        mCommitButton.setClickable(false);
        mUserInfo = UserInfoManager.instance.getMyUserInfo();
        mPhone = UserInfoManager.instance.getMyUserInfo().username;

        if (mPhone.length() != 11) {
            ll_content.setVisibility(View.GONE);
            tips.setText(getString(R.string.bind_phone_tip1));
        } else {
            ll_content.setVisibility(View.VISIBLE);
            tips.setText(getString(R.string.bind_phone));
            // Masks the middle digits: "13812345678" becomes "138 ****** 78". Six asterisks are
            // taken from the nine, and only the first three and last two digits show.
            String phone = mPhone.substring(0, 3) + " " + "*********".substring(0, 6) + " " + mPhone.substring(9, 11);
            mBindPhoneNumberTextView.setText(phone);
            mVCodeEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A code exactly four characters long styles the button and makes it
                    // clickable.
                    if (s.length() == 4) {
                        mCommitButton.setBackgroundResource(R.drawable.btn_login_selector);
                        mCommitButton.setClickable(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    /**
     * A confirmation dialog shows the target number; only its confirm button triggers getVCode.
     */
    @OnClick(R.id.tv_get_code)
    public void getVCodeClick(View v) {
        mDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE,null);
        mDialog.setTitleText(getString(R.string.confirm_phone_number))
                .setConfirmText(getString(R.string.okay))
                .setCancelText(getString(R.string.cancel))
                .setContentText("我们将发送验证码到 \n" + mPhone)
                .show();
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

    private void getVCode() {
        // Both callbacks report back through the handler instead of changing views directly.
        ProtocolGetVerifyCode.Send(mPhone, 2, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                verifyCode = (VerifyCode) classvalue;
                handler.sendEmptyMessage(GET_VCODE_SUCC);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                Message message = Message.obtain();
                message.what = GET_VCODE_FIAL;
                message.obj = msg;
                handler.sendMessage(message);

            }
        });
        // Resets the status to pending so an earlier success or failure does not affect this
        // countdown.
        gettingCodeStatus = 0;
        mGetVCodeTextView.setEnabled(false);
        // Shown at once; the thread's first message, 59, arrives after one second.
        mGetVCodeTextView.setText("60s再获取");
        Thread timeThread = new Thread() {
            @Override
            public void run() {
                // Trace: each pass sleeps 1 s and posts i, so the posts run 59, 58 … 0. After the
                // 0 is posted the loop breaks.
                int i = 59;
                while (i >= 0) {
                    try {
                        Thread.sleep(1000);
                        synchronized (GetPayPasswordVCodeActivity.class) {
                            // A recorded failure forces i to 0, so the next post re-enables the
                            // button and the loop ends.
                            if (gettingCodeStatus == GET_VCODE_FIAL) {
                                i = 0;
                            }
                        }
                        Message msg = Message.obtain();
                        msg.what = UPDATE;
                        msg.obj = i;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    if (i <= 0) {
                        break;
                    }
                    i--;
                }
            }

        };
        timeThread.start();
    }

    @OnClick(R.id.bt_commit)
    public void commitClick(View v) {
        // The typed code is sent to the server for checking and, if accepted, passed on to the
        // setting screen.
        String mVerifyCode = mVCodeEditText.getText().toString();
        ProtocolVerifyMessageCode.Send(mPhone, mVerifyCode, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                Intent intent = new Intent(GetPayPasswordVCodeActivity.this, SettingOrModifyPayPasswordActivity.class);
                intent.putExtra("isModify", false);
                intent.putExtra("verifyCode", mVerifyCode);
                // isModify false opens the setting screen to set a new password rather than change
                // one.
                startActivityForResult(intent, REQUEST_SETTING_PAY_PASSWORD);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // Every failure shows the wrong-code message, whatever the server said.
                com.zennetra.youwo.utils.T.showShort(GetPayPasswordVCodeActivity.this, R.string.input_vcode_wrong);
            }
        });
    }

    @OnClick(R.id.tv_service_phone)
    public void phoneClick(View v) {
        // ACTION_CALL places the call directly rather than opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:0000-00000000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the setting screen closes this one; any other result keeps it open
        // so the user can try again.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SETTING_PAY_PASSWORD:
                    finish();
                    break;
            }
        }
    }
}
