/*
 * Sets a six-digit payment password in two passes through the same activity. The first instance
 * collects digits on an on-screen keypad and, once it has six, starts a second instance with
 * isFirstInput false and the digits as firstPassword. The second instance collects the
 * confirmation, compares the two entries, and sends the MD5 digest with mVerifyCode through
 * ProtocolSetPayKey. On success it marks the cached UserInfo with isSetPayKey = 1 and finishes
 * with RESULT_OK once the progress dialog is dismissed. The first instance catches that result and
 * finishes too, passing isSetPayKey to its own caller.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetPayKey;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.MD5;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.first_set_pay_password_layout)
public class FirstSetPayPasswordActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener {

    @ViewInject(R.id.mrl_1)
    private View mView;
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;
    @ViewInject(R.id.tv_password_1)
    private TextView mPassword1TextView;
    @ViewInject(R.id.tv_password_2)
    private TextView mPassword2TextView;
    @ViewInject(R.id.tv_password_3)
    private TextView mPassword3TextView;
    @ViewInject(R.id.tv_password_4)
    private TextView mPassword4TextView;
    @ViewInject(R.id.tv_password_5)
    private TextView mPassword5TextView;
    @ViewInject(R.id.tv_password_6)
    private TextView mPassword6TextView;
    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;
    @ViewInject(R.id.tv_text)
    private TextView mTitle;

    /**
     * Defaults to true when the extra is absent, which marks the entry pass. The confirmation
     * instance receives false.
     */
    private boolean isFirstInput = true;
    /**
     * In the confirmation instance this holds the password from the entry pass. In the entry
     * instance it is rebuilt only once six digits are present.
     */
    private String mFirstPassword = "";
    private String mSecondPassword = "";

    private final int REQUEST_FIRST_INPUT = 1;

    /**
     * Digits entered so far, at most six. Index i is shown in mTextViewList.get(i).
     */
    private List<Integer> mInputList = new ArrayList<>();
    private List<TextView> mTextViewList = new ArrayList<>();
    private SweetAlertDialog mDialog = null;

    private String keyWord = "设置";
    private boolean isSuc = false;

    private String mVerifyCode = "";

    private String payKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        isFirstInput = getIntent().getBooleanExtra("isFirstInput", true);
        mFirstPassword = getIntent().getStringExtra("firstPassword");
        mVerifyCode = getIntent().getStringExtra("verifyCode");
        if (isFirstInput) {
            mTopTitleTextView.setText(getString(R.string.setting) + getString(R.string.pay_password));
        } else {
            mTopTitleTextView.setText(R.string.pay_password);
        }
        // The entry pass gets no firstPassword extra, so it shows the "new password" prompt and
        // hides mView. The confirmation pass asks for the password again.
        if (TextUtils.isEmpty(mFirstPassword)) {
            mTitle.setText("请输入新的6位数支付密码");
            mView.setVisibility(View.INVISIBLE);
        } else {
            mTitle.setText("请再次输入6位数支付密码");
        }
        mTextViewList.add(mPassword1TextView);
        mTextViewList.add(mPassword2TextView);
        mTextViewList.add(mPassword3TextView);
        mTextViewList.add(mPassword4TextView);
        mTextViewList.add(mPassword5TextView);
        mTextViewList.add(mPassword6TextView);
    }

    @OnClick(R.id.tv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.tv_complete)
    public void completeClick(View view) {
        // Starts the confirmation pass with whatever mFirstPassword holds, which is empty until
        // six digits have been entered.
        if (isFirstInput) {
            Intent intent = new Intent(this, FirstSetPayPasswordActivity.class);
            intent.putExtra("firstPassword", mFirstPassword);
            intent.putExtra("isFirstInput", false);
            startActivityForResult(intent, REQUEST_FIRST_INPUT);
        } else {
            // Both conditions are needed: equal strings alone would accept two empty entries.
            if (mSecondPassword.length() == 6 && TextUtils.equals(mFirstPassword, mSecondPassword)) {
                mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, this);
                mDialog.setTitleText("密码设置中...");
                mDialog.show();
                // Only the MD5 digest of the default-charset bytes is sent. For example, the
                // digits 1,2,3,4,5,6 become the string "123456" before hashing.
                ProtocolSetPayKey.Send(MD5.getMessageDigest(mFirstPassword.getBytes()), mVerifyCode, new PhpHttpBuild.PHPCallBack() {
                    @Override
                    public <T> void onSuccess(T classvalue) {
                        // Updates the locally cached profile so other screens see that a payment
                        // password is now set without fetching it again.
                        UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                        userInfo.isSetPayKey = 1;
                        UserInfoManager.instance.AddUserInfo(userInfo, true, 1);
                        mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mDialog.setTitleText("密码" + keyWord + getString(R.string.success));
                        mDialog.dismissDelay(1000);
                        // Read by onDialogDismiss, which this dialog calls because the activity
                        // was passed as its dismiss listener.
                        isSuc = true;
                    }

                    @Override
                    public void onFailure(int errocode, String msg) {
                        // isSuc stays false, so dismissal leaves this screen open for another try.
                        mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mDialog.setTitleText("密码" + keyWord + getString(R.string.fail));
                        mDialog.dismissDelay(1000);
                    }
                });
            } else {
                com.zennetra.youwo.utils.T.showShort(this, "二次输入的密码不一样");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful confirmation pass returns RESULT_OK. Backing out of it returns a
        // cancel result, and this entry screen stays open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FIRST_INPUT:
                    Intent intent = new Intent();
                    intent.putExtra("isSetPayKey", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @OnClick(R.id.tv_number_0)
    public void textClick0(View view) {
        processClick(0);
    }

    @OnClick(R.id.tv_number_1)
    public void textClick1(View view) {
        processClick(1);
    }

    @OnClick(R.id.tv_number_2)
    public void textClick2(View view) {
        processClick(2);
    }

    @OnClick(R.id.tv_number_3)
    public void textClick3(View view) {
        processClick(3);
    }

    @OnClick(R.id.tv_number_4)
    public void textClick4(View view) {
        processClick(4);
    }

    @OnClick(R.id.tv_number_5)
    public void textClick5(View view) {
        processClick(5);
    }

    @OnClick(R.id.tv_number_6)
    public void textClick6(View view) {
        processClick(6);
    }

    @OnClick(R.id.tv_number_7)
    public void textClick7(View view) {
        processClick(7);
    }

    @OnClick(R.id.tv_number_8)
    public void textClick8(View view) {
        processClick(8);
    }

    @OnClick(R.id.tv_number_9)
    public void textClick9(View view) {
        processClick(9);
    }

    // Collects up to six digits; once complete, the first entry moves on to the confirmation screen
    private void processClick(int num) {
        // Presses after the sixth digit are ignored.
        if (mInputList.size() != 6) {
            mInputList.add(num);
            // Redraws every box from the list, so the display always matches mInputList.
            for (int i = 0; i < mInputList.size(); i++) {
                mTextViewList.get(i).setText("" + String.valueOf(mInputList.get(i)));
            }
            if (isFirstInput) {
                // Cleared on every press so the string is rebuilt from scratch only when the list
                // reaches six. Integer values appended with += become decimal text.
                mFirstPassword = "";
            } else {
                mSecondPassword = "";
            }
            if (mInputList.size() == 6) {
                for (Integer integer : mInputList) {
                    if (isFirstInput) {
                        mFirstPassword += integer;
                    } else {
                        mSecondPassword += integer;
                    }
                }
                if (isFirstInput) {
                    Intent intent = new Intent(this, FirstSetPayPasswordActivity.class);
                    intent.putExtra("firstPassword", mFirstPassword);
                    intent.putExtra("isFirstInput", false);
                    startActivityForResult(intent, REQUEST_FIRST_INPUT);
                }
            }
        }
    }

    @OnClick(R.id.tv_delete)
    public void delteteNum(View view) {
        if (mInputList.size() > 0) {
            // Clears the box of the last digit before removing it, because the index is computed
            // from the current size.
            mTextViewList.get(mInputList.size() - 1).setText("");
            mInputList.remove(mInputList.size() - 1);
            // Resets the assembled password so a shortened entry cannot pass the six-digit check.
            if (isFirstInput) {
                mFirstPassword = "";
            } else {
                mSecondPassword = "";
            }
        }
    }

    @Override
    public void onDialogDismiss() {
        // Finishes only after the success dialog. On failure or during progress, the dismissal
        // does nothing, and the RESULT_OK set here is what the entry instance's onActivityResult
        // waits for.
        if (isSuc) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
