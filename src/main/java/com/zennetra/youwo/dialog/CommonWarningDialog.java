/*
 * A warning dialog with a caller-supplied message, whose confirm action depends on DialogType. The
 * only type, OPEN_APP_INFO, opens the system app-details settings page for com.zennetra.youwo and
 * then dismisses. The cancel button just dismisses.
 */
package com.zennetra.youwo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class CommonWarningDialog extends Dialog {

	public enum DialogType {
		OPEN_APP_INFO;
		private DialogType() {
		}
	}

	private Button btn_yes = null;
	private Button btn_no = null;
	private String mWarning = "";
	private TextView tv_warning;
	/**
	 * The constructor always overwrites this default. A null type makes the confirm button do
	 * nothing, because the equality check below fails.
	 */
	private DialogType mType = DialogType.OPEN_APP_INFO;
	private Activity mActivity;

	public CommonWarningDialog(Activity activity, String warning,
			DialogType type) {
		super(activity, R.style.myDialogTheme2);
		this.mWarning = warning;
		this.mType = type;
		this.mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.youwo_warning_dialog);
		tv_warning = (TextView) findViewById(R.id.tv_warning);
		btn_yes = (Button) findViewById(R.id.btn_yes);

		btn_no = (Button) findViewById(R.id.btn_no);
		tv_warning.setText(mWarning);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any other type leaves the dialog open on confirm.
				if (mType == DialogType.OPEN_APP_INFO) {// 打开app信息
					Intent localIntent = null;
					localIntent = new Intent();
					// The package name is fixed text, so the page opened is always the one for
					// com.zennetra.youwo. Starting from the hosting activity means no NEW_TASK
					// flag is needed.
					Uri packageURI = Uri.parse("package:com.zennetra.youwo");
					// 创建Intent意图
					Intent intent = new Intent(
							Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							packageURI);
					// 执行意图进入应用详情设置
					mActivity.startActivity(intent);
					dismiss();
				}
			}
		});
		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
