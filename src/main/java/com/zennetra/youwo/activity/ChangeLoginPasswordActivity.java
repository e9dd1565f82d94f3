/*
 * Lets the user change the login password through three text fields and sends MD5 digests of the
 * old and new passwords to the server. A watcher on each field shows the save action only while
 * all three fields hold at least six characters. Saving checks that the new password differs from
 * the old one and matches the repeat, then opens a progress dialog. The server callback turns that
 * dialog into a success or error state and sets changeSuc. When the dialog is dismissed after a
 * success, the session is logged out and the activity finishes with RESULT_OK.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolModifyPassword;
import com.zennetra.youwo.php.bean.BasePhpBean;
import com.zennetra.youwo.utils.MD5;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 修改登陆密码
 *
 */
@ContentView(R.layout.change_login_password_layout)
public class ChangeLoginPasswordActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener{

    @ViewInject(R.id.in_1) private Toolbar mToolbar;
    @ViewInject(R.id.tv_top_title)private TextView mTopTitleTextView;
    @ViewInject(R.id.tv_top_right) private TextView mTopRightTextView;
    @ViewInject(R.id.et_old_password) private AppCompatEditText mOldPasswordEditText;
    @ViewInject(R.id.et_new_password) private AppCompatEditText mNewPasswordEditText;
    @ViewInject(R.id.et_repeat_password) private AppCompatEditText mRepeatPasswordEditText;

    /**
     * Created on each save. The server callback changes its type and title and dismisses it after
     * 1500 ms, and because this activity is passed as the listener, that dismissal reaches
     * onDialogDismiss.
     */
    private SweetAlertDialog mDialog = null;//密码修改的弹窗
    /**
     * Set by the server callback before the delayed dismissal and read in onDialogDismiss to
     * choose between logging out and staying.
     */
    private boolean changeSuc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);
        mTopTitleTextView.setText(R.string.change_login_password);
        mTopRightTextView.setText(R.string.save);


        // Each field gets its own watcher, and a change in any field re-checks all three.
        mOldPasswordEditText.addTextChangedListener(new MyTextWatcher());
        mNewPasswordEditText.addTextChangedListener(new MyTextWatcher());
        mRepeatPasswordEditText.addTextChangedListener(new MyTextWatcher());
    }

    @Override
    public void onDialogDismiss() {
        // After a failure the activity stays open so the user can try again.
        if (changeSuc){
            // After a successful change the user is logged out, and the caller is told RESULT_OK
            // before the activity closes.
            MyApplication.instance.logout(null);
            setResult(RESULT_OK);
            finish();
        }
    }

    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit. With lengths 6, 8 and 5, save stays hidden until the repeat
            // field reaches 6 characters.
            checkRight();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }


    private void checkRight() {
        String oldPassword = mOldPasswordEditText.getText().toString();
        String newPassword = mNewPasswordEditText.getText().toString();
        String repeatPassword = mRepeatPasswordEditText.getText().toString();

        // Only lengths are checked here; saveClick compares the contents.
        if (oldPassword.length() >= 6 && newPassword.length() >= 6 && repeatPassword.length() >= 6){
            mTopRightTextView.setVisibility(View.VISIBLE);
        }else {
            mTopRightTextView.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.iv_left_more)public void backClick(View view){
        onBackPressed();
    }


    @OnClick(R.id.tv_top_right)public void saveClick(View view){
        String oldPassword = mOldPasswordEditText.getText().toString();
        String newPassword = mNewPasswordEditText.getText().toString();
        String repeatPassword = mRepeatPasswordEditText.getText().toString();

        // Checked before the repeat match, so an unchanged password is rejected even when the
        // repeat field matches.
        if (oldPassword.equals(newPassword)){
            com.zennetra.youwo.utils.T.showShort(this , "新密码不能和旧密码一致");
            return;
        }
        if (!newPassword.equals(repeatPassword)) {
            com.zennetra.youwo.utils.T.showShort(this , "两次输入的密码不一致");
            return;
        }

        mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, this);
        mDialog.setTitleText("密码修改中...");
        mDialog.show();

        // Only the MD5 digests of each password's bytes are sent. getBytes uses the platform
        // default charset.
        ProtocolModifyPassword.Send(MD5.getMessageDigest(oldPassword.getBytes()), MD5.getMessageDigest(newPassword.getBytes()), new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                BasePhpBean basePhpBean = (BasePhpBean) classvalue;
                // A code of 1 is the only success; any other code, like a network failure, shows
                // the error state.
                if(basePhpBean.code == 1){
                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    mDialog.setTitleText("修改成功");
                    mDialog.dismissDelay(1500);
                    changeSuc = true;
                }else{
                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                	mDialog.setTitleText("修改失败");
                    mDialog.dismissDelay(1500);
                    changeSuc = false;
                }
            }
            @Override
            public void onFailure(int errocode, String msg) {
                mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                mDialog.setTitleText("修改失败");
                mDialog.dismissDelay(1500);
                changeSuc = false;
            }
        });
    }

    @OnClick(R.id.tv_forget_password)public void forgetPasswordClick(View view){
        Intent intent = new Intent(this , RegisterActivity.class);
        // Opens RegisterActivity with isGetBackPassword set to true.
        intent.putExtra("isGetBackPassword", true);
        startActivity(intent);
    }
}
