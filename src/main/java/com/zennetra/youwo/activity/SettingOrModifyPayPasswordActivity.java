/*
 * Lets the user either set a first pay password or change an existing one, chosen by the
 * "isModify" extra. In set mode the old-password row is hidden, and the new password's digest is
 * sent with the verifyCode extra. In modify mode, digests of the old and new passwords are sent.
 * Text watchers call checkRight to switch the save button's background, and saveClick validates
 * the input and shows a progress dialog. The dialog's dismiss callback closes the activity only
 * after isSuc has been set by a successful request.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolModifyPayKey;
import com.zennetra.youwo.php.ProtocolSetPayKey;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.setting_or_modify_pay_password_layout)
public class SettingOrModifyPayPasswordActivity extends TAActivity implements SweetAlertDialog.OnDialogDismissListener{
	@ViewInject(R.id.tv_top_title)
	private TextView mTopTitleTextView;
	@ViewInject(R.id.tv_top_right)
	private TextView mTopRightTextView;
	@ViewInject(R.id.et_old_password)
	private AppCompatEditText mOldPasswordEditText;
	@ViewInject(R.id.et_new_password)
	private AppCompatEditText mNewPasswordEditText;
	@ViewInject(R.id.et_repeat_password)
	private AppCompatEditText mRepeatPasswordEditText;
	@ViewInject(R.id.rl_forget_password)
	private View mForgetView;
	@ViewInject(R.id.btn_finish)
	private View mCommitView;
	@ViewInject(R.id.in_1)
	private Toolbar mToolbar;
	private SweetAlertDialog mDialog = null;
	private boolean changeSuc = false;
	private boolean isModify = false;
	/**
	 * Holds either the modify or the setting label. It is formatted into the title and prefixed
	 * into the progress, success and failure texts.
	 */
	private String keyWord = "";
	@ViewInject(R.id.mrl_finish)
	private View mFinishView;
	@ViewInject(R.id.rl_old)
	private View mOldView;
	/**
	 * Verification code from the "verifyCode" extra. It is sent only in set mode and is null when
	 * the extra is missing.
	 */
	private String mVerifyCode = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportActionBar(mToolbar);
		isModify = getIntent().getBooleanExtra("isModify", false);
		mVerifyCode = getIntent().getStringExtra("verifyCode");
		if (isModify){
			keyWord = getString(R.string.modify);
		} else {
			keyWord = getString(R.string.setting);
			mOldView.setVisibility(View.GONE);
		}
		mForgetView.setVisibility(View.GONE);
		mFinishView.setVisibility(View.VISIBLE);
		mTopTitleTextView.setText(String.format(getString(R.string.operation_pay_password), keyWord));
		mTopRightTextView.setText(R.string.save);
		mOldPasswordEditText.addTextChangedListener(new MyTextWatcher());
		mNewPasswordEditText.addTextChangedListener(new MyTextWatcher());
		mRepeatPasswordEditText.addTextChangedListener(new MyTextWatcher());
	}
	
	class MyTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			checkRight();
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	/**
	 * Set only in a success callback and read only in onDialogDismiss. A failed attempt therefore
	 * just closes the dialog and leaves the form open for another try.
	 */
	private boolean isSuc = false;
	@Override
	public void onDialogDismiss() {
		if (isSuc){
			// After success, modify mode goes back as the back key would, while set mode returns
			// RESULT_OK to the caller before finishing.
			if (isModify){
				onBackPressed();
			} else {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	private void checkRight() {
		String oldPassword = mOldPasswordEditText.getText().toString();
		String newPassword = mNewPasswordEditText.getText().toString();
		String repeatPassword = mRepeatPasswordEditText.getText().toString();
		// Modify mode needs at least 6 characters in all three fields for the active background,
		// while set mode ignores the hidden old field. For example, a 6-character new and repeat
		// with an empty old field show as active in set mode but disabled in modify mode.
		if (isModify){
			if (oldPassword.length() >= 6 && newPassword.length() >= 6
					&& repeatPassword.length() >= 6) {
				mCommitView.setBackgroundResource(R.drawable.btn_login_selector);
			} else {
				mCommitView.setBackgroundResource(R.drawable.btn_disable_selector);
			}
		} else {
			if ( newPassword.length() >= 6
					&& repeatPassword.length() >= 6) {
				mCommitView.setBackgroundResource(R.drawable.btn_login_selector);
			} else {
				mCommitView.setBackgroundResource(R.drawable.btn_disable_selector);
			}
		}
	}
	
	@OnClick(R.id.mbtn_finish)
	public void backClick(View v) {
		onBackPressed();
	}

	@OnClick(R.id.pay_password_save)
	public void saveClick(View v){
		String oldPassword = mOldPasswordEditText.getText().toString();
		String newPassword = mNewPasswordEditText.getText().toString();
		String repeatPassword = mRepeatPasswordEditText.getText().toString();
		// Checks run in order and the first failing one shows its message: old equals new (modify
		// mode only), new shorter than 6, then new and repeat differing. New "abcdef" with repeat
		// "abcdeg" passes the length check and stops at the mismatch.
		if (oldPassword.equals(newPassword) && isModify) {
			T.showShort(this, "新密码不能和旧密码一致");
		} else if (newPassword.length() < 6) {
			T.showShort(this, "密码长度不能少于6位");
		} else if (!newPassword.equals(repeatPassword)) {
			T.showShort(this, "两次输入的密码不一致");
		} else {
	    	// The activity is passed as the dismiss listener, which is how onDialogDismiss learns
	    	// that the dialog closed.
	    	mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE,this);
	    	mDialog.setTitleText("密码"+keyWord+"中...");
	    	mDialog.show();
	    	
	    	if (isModify){
	    		// The request gets MD5.getMessageDigest digests of the password bytes in the
	    		// platform default charset, not the text itself.
	    		ProtocolModifyPayKey.Send(MD5.getMessageDigest(oldPassword.getBytes()), MD5.getMessageDigest(newPassword.getBytes()),new PhpHttpBuild.PHPCallBack() {

        			@Override
        			public <T> void onSuccess(T result) {
        				mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        				mDialog.setTitleText("密码"+keyWord+getString(R.string.success));
        				mDialog.dismissDelay(1000);
        				isSuc = true;
        			}

        			@Override
        			public void onFailure(int errocode, String msg) {
        				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        				mDialog.setTitleText("密码"+keyWord+getString(R.string.fail));
        				mDialog.dismissDelay(1000);
        			}
				});
	    	} else {
	    		ProtocolSetPayKey.Send(MD5.getMessageDigest(newPassword.getBytes()),  mVerifyCode,new PhpHttpBuild.PHPCallBack() {

        			@Override
        			public <T> void onSuccess(T result) {
        				// In set mode, a success marks the cached user info as having a pay key
        				// and stores it again through AddUserInfo before the dialog shows success.
        				UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
        	        	userInfo.isSetPayKey = 1;
	        			UserInfoManager.instance.AddUserInfo(userInfo,true,1);
        				mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
        				mDialog.setTitleText("密码"+keyWord+getString(R.string.success));
        				mDialog.dismissDelay(1000);
        				isSuc = true;
        			}

        			@Override
        			public void onFailure(int errocode, String msg) {
        				mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
        				mDialog.setTitleText("密码"+keyWord+getString(R.string.fail));
        				mDialog.dismissDelay(1000);
        			}
				});
	    	}
	    	
		}
	}

}
