/*
 * Account-and-security screen that shows a password strength label and links to the login-password
 * change screen and the pay-password entry screen. If the login-password change returns RESULT_OK,
 * this screen also sets RESULT_OK and finishes, so the success passes on to whatever opened it.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.PasswordUntils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

//账号安全与登录密码
@ContentView(R.layout.password_manage_layout)
public class PasswordManageActivity extends TAActivity {
	
	@ViewInject(R.id.in_1)
	private Toolbar mToolbar;
	
	@ViewInject(R.id.tv_top_title)
	private TextView mTopTitleTextView;
	
	@ViewInject(R.id.tv_safe_level)
	private TextView mSafeLevelTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setSupportActionBar(mToolbar);
		mTopTitleTextView.setText(R.string.account_and_safe);
		
		// The level text is computed once here and is not refreshed when the user comes back.
		mSafeLevelTextView.setText(PasswordUntils.getPasswordLevelString());
	}
	
	@OnClick(R.id.iv_top_back)
	public void backClick(View view){
		onBackPressed();
	}
	
	@OnClick(R.id.layout_password1)
	public void loginPasswordClick(View view){
		Intent intent = new Intent(this, ChangeLoginPasswordActivity.class);
		// onActivityResult does not check this request code, so any RESULT_OK closes the screen.
		startActivityForResult(intent, 0x1111);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@OnClick(R.id.layout_password2)
	public void payPasswordClick(View view){
		Intent intent = new Intent(this, PayPasswordEnterActivity.class);
		startActivity(intent);
	}
	
}
