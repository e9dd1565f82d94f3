/*
 * Collects a group name, an introduction and two options, then creates a chat group in two steps.
 * save checks that a name was entered and starts GroupPickContactsActivity for a result.
 * onActivityResult receives the chosen member ids, shows a progress dialog and creates the group
 * on a worker thread. The public checkbox decides between public and private creation. Outcomes
 * are posted back to the UI thread to close the dialog with a success or error message.
 */
package com.lorletec.ywtx.hx.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.lorletec.ywtx.hx.chat.myviews.AlertDialog;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;

/**
 * 新建群聊页面
 * 
 */
@ContentView(R.layout.activity_new_group)
public class NewGroupActivity extends TAActivity implements
		WDProgressDialog.OnDialogDismissListener {
	@ViewInject(R.id.edit_group_name)
	private EditText groupNameEditText;
	@ViewInject(R.id.cb_public)
	private CheckBox checkBox;
	@ViewInject(R.id.cb_member_inviter)
	private CheckBox memberCheckbox;
	@ViewInject(R.id.ll_open_invite)
	private LinearLayout openInviteContainer;
	@ViewInject(R.id.edit_group_introduction)
	private EditText introductionEditText;

	private WDProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// The member-invite row is read only for private creation, so it is hidden while the
		// public box is checked; INVISIBLE keeps its layout space.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					openInviteContainer.setVisibility(View.INVISIBLE);
				} else {
					openInviteContainer.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * 保存群组
	 * 
	 * @param v
	 */
	public void save(View v) {
		String name = groupNameEditText.getText().toString();
		// An empty name opens AlertDialog with the message instead of going on; a name made only
		// of spaces passes this check but is trimmed to empty on the worker thread.
		if (TextUtils.isEmpty(name)) {

			Intent intent = new Intent(NewGroupActivity.this, AlertDialog.class);
			intent.putExtra("msg", "群组名称不能为空");
			startActivity(intent);
		} else {
			// 选择群组成员
			startActivityForResult(new Intent(this,
					GroupPickContactsActivity.class).putExtra("groupName", name), 0);
		}
	}

	public void back(View v) {
		back();
	}
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-OK result, such as the picker being cancelled, creates nothing and leaves the
		// screen as it is.
		if (resultCode == RESULT_OK) {
			// The dialog is built once and reused, and show is skipped if it is already visible,
			// so a repeated result does not stack dialogs.
			if (progressDialog == null) {
				progressDialog = WDProgressDialog.getProgress(this,
						"正在创建群聊...", this);
			}
			progressDialog.setCanceledOnTouchOutside(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

			new Thread(new Runnable() {
				public void run() {
					// 调用sdk创建群组方法
					String groupName = groupNameEditText.getText().toString()
							.trim();
					String desc = introductionEditText.getText().toString();

					// Member ids come from the "newmembers" list in the returned intent; the list
					// is read twice, once to size the array and once to fill it.
					String[] members = new String[data.getStringArrayListExtra(
							"newmembers").size()];
					data.getStringArrayListExtra("newmembers").toArray(members);

					try {
						// Public groups are created with the invited members and true as the last
						// argument; private groups pass whether the member-invite box is checked.
						if (checkBox.isChecked()) {
							// 创建公开群，members 为被邀请进群的成员
							EMGroup group = EMGroupManager.getInstance()
									.createPublicGroup(groupName, desc,
											members, true);
							if (group != null) {
								group.getGroupId();
							}
						} else {
							// 创建不公开群
							EMGroupManager
									.getInstance()
									.createPrivateGroup(
											groupName,
											desc,
											members,
											memberCheckbox.isChecked() ? true
													: false);
						}

						// Dialog updates and navigation touch views, so they are posted to the UI
						// thread; on success the GroupsActivity string resource is handed to
						// doActivity.
						runOnUiThread(new Runnable() {
							public void run() {

								progressDialog.dismissWithSuccess("创建成功", 2000);
								doActivity(R.string.GroupsActivity);
							}
						});
					} catch (final EaseMobException e) {
						// An EaseMobException from either create call shows its localized message
						// in the error dialog, and the screen stays open.
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismissWithError("创建群组失败:"
										+ e.getLocalizedMessage(), 2000);
							}
						});
					}
				}
			}).start();

		}
	}

	/**
	 * Nothing is done when the progress dialog is dismissed.
	 */
	@Override
	public void onDialogDismiss() {

	}

}
