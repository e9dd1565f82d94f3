/*
 * Creates a new group, or invites the users passed in the "uids" extra into an existing group when
 * a "groupId" extra is given, and returns the group id to the caller. In create mode,
 * sendInviteClick checks the name and the cropped header image. It then runs a SendHelpTask to
 * upload the image, which reports back through mHandler. On upload success, sendToPhp submits the
 * group using the uploaded item's sendID as the icon. Invite mode calls inviteMember and then
 * posts one group-chat message per new member. Coordinates and the address come from the location
 * callback, and the per-member diamond amount from InputInfoActivity; each server or upload result
 * reaches the screen only as a Message to mHandler.
 */
package com.zennetra.youwo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.manager.GroupInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.bean.BasePhpBean;
import com.zennetra.youwo.php.bean.GroupInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.task.SendHelpTask;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

/**
 * Acts as its own location listener for BDUtil, and as the cancel listener of the upload progress
 * dialog, where cancelling stops the running upload.
 */
@ContentView(R.layout.create_group_layout)
public class CreateGroupActivity extends TAActivity implements BDLocationListener, SweetAlertDialog.OnDialogDismissListener, DialogInterface.OnCancelListener {
	@ViewInject(R.id.tv_top_title)
	private TextView mTitleTextView;
	/**
	 * Reused for validation warnings and for the upload-success notice; each use replaces the
	 * previous instance.
	 */
	private SweetAlertDialog mWarningDialog = null;
	@ViewInject(R.id.iv_top_right_1)
	private ImageView mRightImageView;
	@ViewInject(R.id.et_group_name)
	private EditText mGroupNameEditText;
	@ViewInject(R.id.et_group_desc)
	private EditText mGroupDescEditText;
	@ViewInject(R.id.tv_name_length)
	private TextView mNameLengthTextView;
	@ViewInject(R.id.tv_desc_length)
	private TextView mDescLengthTextView;
	@ViewInject(R.id.tv_address)
	private TextView mAddressTextView;
	@ViewInject(R.id.tv_invite_num)
	private TextView mInviteNumTextView;
	@ViewInject(R.id.tv_my_diamond)
	private TextView mMyDiamondTextView;
	@ViewInject(R.id.tv_diamond_num)
	private TextView mDiamondNumTextView;
	@ViewInject(R.id.tv_diamond_all_num)
	private TextView mNeedDiamondTextView;
	@ViewInject(R.id.rl_group_header)
	private View mGroupHeaderView;
	@ViewInject(R.id.ll_location)
	private View mLocationView;
	@ViewInject(R.id.line)
	private View line;
	@ViewInject (R.id.iv_group_header)
	private SimpleDraweeView mGroupHeaderImageView;
	/**
	 * Member ids from the "uids" extra; getMembersArray copies them into addUids on each accepted
	 * send click.
	 */
	private ArrayList<Integer> uids;
	private int[] addUids;
	private String mGroupId;
	private Bitmap bitmapHead;
	private String createStatus;
	private int groupLength;
	private int groupDescLength;
	private String groupNameText;
	private String inviteNumText;
	private int inviteNum = 0;
	private String diamondLeftNum;
	private String diamondNeedNum;
	/**
	 * Diamonds per invited member, sent to the server as money; the total shown is this times the
	 * member count, e.g. 10 × 3 members = 30.
	 */
	private int diamondNum = 10;
	/**
	 * Codes dispatched by mHandler, alongside the upload codes that SendHelpTask sends to the same
	 * handler.
	 */
	private final int CREATE_GROUP_SUC = 1;
	private final int CREATE_GROUP_FAIL = 2;
	private final int UPLOAD_GROUP_PROGRESS = 3;
	private final int UPLOAD_GROUP_SUC = 4;
	private final int UPLOAD_GROUP_FAIl = 5;
	private final int INVITE_MEMBERS = 6;
	private String groupName;
	private String desc;
	private String icon;
	/**
	 * File path of the cropped header image; stays empty until a crop result arrives.
	 */
	private String groupPath = "";
	/**
	 * Built as {longitude, latitude}, in that order, just before the upload starts.
	 */
	private double[] location;
	private int money;
	/**
	 * Set from the location fix, and overwritten by an address picked in FixedPointAcitivity.
	 */
	private String send_address;
	private final int MAX_IMAGE_SIZE = 20;
	/**
	 * Injected from the same view id as mAddressTextView, so both fields refer to one view.
	 */
	@ViewInject (R.id.tv_address)
	private TextView tv_address;
	enum InputType {
		GROUP_NAME,
		GROUP_DESC
	}
	/**
	 * Updates a length counter while the user types; type is an InputType ordinal choosing which
	 * field and limit apply.
	 */
	class MyTextWatcher implements TextWatcher {
		private int type;
		public MyTextWatcher(int type) {
			super();
			this.type = type;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (type == InputType.GROUP_NAME.ordinal()) {
				// The counter only changes while the length is within the limit, so past the limit
				// it keeps its last value; with a limit of 20 and 5 characters typed, the format
				// gets (5, 20).
				if (s.length() <= groupLength) {
					mNameLengthTextView.setText(String.format(groupNameText, s.length(), groupLength));
				}
			} else if (type == InputType.GROUP_DESC.ordinal()) {
				if (s.length() <= groupDescLength) {
					// The description counter reuses the name counter's format string, with its
					// own limit.
					mDescLengthTextView.setText(String.format(groupNameText, s.length(), groupDescLength));
				}
			}
		}
		@Override
		public void afterTextChanged(Editable s) {

		}
	}
	/**
	 * Request code for the diamond-amount editor, handled in onActivityResult.
	 */
	private final int REQUEST_GROUP_DIAMOND = 20;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		// The "uids" extra must be present, because its size is read on the next line.
		uids = getIntent().getIntegerArrayListExtra("uids");
		// A non-empty id switches the screen to invite mode, both here and in sendInviteClick.
		mGroupId = getIntent().getStringExtra("groupId");
		inviteNum = uids.size();
		createStatus = getString(R.string.create_group);
		groupLength = getResources().getInteger(R.integer.groupNameLength);
		groupDescLength = getResources().getInteger(R.integer.groupDescLength);
		groupNameText = getString(R.string.text_length_count_down_tips);
		diamondLeftNum = getString(R.string.diamond_num_left);
		diamondNeedNum = getString(R.string.diamond_need);
		inviteNumText = getString(R.string.num_people);
		mTitleTextView.setText(R.string.build_group);
		mRightImageView.setImageResource(R.drawable.build_group_note);
		mRightImageView.setVisibility(View.VISIBLE);
		mGroupNameEditText.addTextChangedListener(new MyTextWatcher(InputType.GROUP_NAME.ordinal()));
		mGroupDescEditText.addTextChangedListener(new MyTextWatcher(InputType.GROUP_DESC.ordinal()));
		mNameLengthTextView.setText(String.format(groupNameText, 0, groupLength));
		mDescLengthTextView.setText(String.format(groupNameText, 0, groupDescLength));
		UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
		mInviteNumTextView.setText(String.format(inviteNumText, inviteNum));
		mMyDiamondTextView.setText(String.format(diamondLeftNum, userInfo.diamond));
		// Uses 10 per member, which matches the starting value of diamondNum.
		mNeedDiamondTextView.setText(String.format(diamondNeedNum, inviteNum * 10));
		// Invite mode needs no name, description, header or location, so those views are hidden.
		if (!TextUtils.isEmpty(mGroupId)) {
			line.setVisibility(View.GONE);
			mGroupNameEditText.setVisibility(View.GONE);
			mGroupDescEditText.setVisibility(View.GONE);
			mNameLengthTextView.setVisibility(View.GONE);
			mDescLengthTextView.setVisibility(View.GONE);
			mGroupHeaderView.setVisibility(View.GONE);
			mLocationView.setVisibility(View.GONE);
		}
		// Gives STARTSEND updates a dialog to write to; the create path replaces it with a shown
		// one.
		mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
		//请求定位
		BDUtil.requestLocation(this);
	}
	@OnClick (R.id.iv_top_right_1)
	public void buildGroupClick(View view) {
		Intent intent = new Intent(this, GroupNoteActivity.class);
		startActivity(intent);
	}
	@OnClick (R.id.left_back)
	public void backClick(View view) {
		onBackPressed();
	}
	/**
	 * Passes the current amount as the starting text; the edited value comes back under
	 * REQUEST_GROUP_DIAMOND.
	 */
	@OnClick (R.id.rl_diamond)
	public void changeNum(View view) {
		Intent intent = new Intent(this, InputInfoActivity.class);
		intent.putExtra("content", mDiamondNumTextView.getText().toString());
		intent.putExtra("fromType", InputInfoActivity.FromType.GROUP_DIAMOND.ordinal());
		intent.putExtra("isNumber", true);
		startActivityForResult(intent, REQUEST_GROUP_DIAMOND);
	}
	/**
	 * Counts accepted send clicks; it is only written to the log.
	 */
	private int count;
    private SweetAlertDialog mDialog;

    @OnClick (R.id.btn_send)
    public void sendInviteClick(View view) {
		// Clicks that ClickUtil.isFastDoubleClick reports for a 1000 window are ignored, so none
		// of the send logic runs for them.
		if (!ClickUtil.isFastDoubleClick(1000)) {  //快速点击
			count += 1;
			Log.v("------>>>", count + "");
			GroupInfoManager.instance.getMyCreateGroupSize();
			// Both paths use the member array and diamond amount as they are at the moment of the
			// click.
			addUids = getMembersArray();
			money = diamondNum;
			if (!TextUtils.isEmpty(mGroupId)) {
				GroupInfoManager.instance.inviteMember(mGroupId, addUids, money, new PhpHttpBuild.PHPCallBack() {
					// Obtained once per callback; only one of onSuccess or onFailure sends it.
					Message message = Message.obtain();
					@Override
					public <T> void onSuccess(T classvalue) {
						BasePhpBean basePhpBean = (BasePhpBean) classvalue;
						message.what = INVITE_MEMBERS;

						// Code 1 means success; in every case the handler is messaged, so it shows
						// a toast and finishes the screen even on failure.
						if (basePhpBean.code == 1) {
							message.obj = getString(R.string.invite_suc);
						} else {
							message.obj = getString(R.string.invite_fail);
						}
						mHandler.sendMessage(message);
						if (basePhpBean.code != 1) {
							return;
						}
						// The local group record and the chat messages below are only produced
						// after a successful invite.
						GroupInfoManager.instance.inviteMemberSuc(mGroupId, addUids.length);
						// Sends one group-chat text message per new member, carrying that member's
						// uid in "newUid", from the current user to the group id. Each is saved
						// locally before sending, and send errors are not acted on.
						for (int i = 0; i < addUids.length; i++) {
							//发送环信消息
							EMMessage emMessage = EMMessage.createSendMessage(EMMessage.Type.TXT);
							TextMessageBody txtBody = new TextMessageBody("[新人入群]");
							emMessage.addBody(txtBody);
							emMessage.setAttribute("newUid", addUids[i]);
							emMessage.setFrom("" + UserInfoManager.instance.getMyUserInfo().uid);
							emMessage.setAttribute("is_agree_enter_group", true);
							emMessage.setReceipt("" + mGroupId);
							emMessage.setChatType(EMMessage.ChatType.GroupChat);
							EMChatManager.getInstance().saveMessage(emMessage);
							EMChatManager.getInstance().sendMessage(emMessage, new EMCallBack() {
								@Override
								public void onSuccess() {
									Log.v("=====>>", "同意入群成功");
								}

								@Override
								public void onError(int i, String s) {

								}

								@Override
								public void onProgress(int i, String s) {

								}
							});
						}

					}

					@Override
					public void onFailure(int errocode, String msg) {
						message.what = INVITE_MEMBERS;
						message.obj = getString(R.string.invite_fail);
						mHandler.sendMessage(message);
					}
				});
			} else {
				// Create path: the checks run in order (empty name, sensitive word, special
				// characters, missing header image). The first that fails shows a warning and
				// stops the send.
				groupName = mGroupNameEditText.getText().toString().trim();
				desc = mGroupDescEditText.getText().toString().trim();
				if (TextUtils.isEmpty(groupName)) {
					mWarningDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
					mWarningDialog.setTitleText(getString(R.string.please_input_group_name)).dismissDelay(2000).setButtonsVisible(View.GONE);
					mWarningDialog.show();
				} else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(groupName)) {   //敏感字
					mWarningDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
					mWarningDialog.setTitleText(getString(R.string.contain_sensitiveword)).dismissDelay(2000).setButtonsVisible(View.GONE);
					mWarningDialog.show();
				} else {
					String special = Tools.containSpecialChar(groupName);
					if (!TextUtils.isEmpty(special)) {
						new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null).setTitleText(getString(R.string.contain_special_char)).dismissDelay(2000).show();
					} else {
						if (bitmapHead == null) {
							// Confirming the warning opens the picture chooser, whose result comes
							// back to onActivityResult.
							new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null).setTitleText(getString(R.string.please_choose_group_header)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweetAlertDialog) {
									PictureUtil.uploadPic("您希望如何设置你的头像？", CreateGroupActivity.this);
								}
							}).dismissDelay(2000).show();
						} else {
							if (TextUtils.isEmpty(desc)) {
								// An empty description falls back to the field's hint text.
								desc = mGroupDescEditText.getHint().toString();
							}
							location = new double[]{longitude, latitude};
							//开始上传图片信息
							SendItem sendItem = new SendItem();
							sendItem.itemType = SendItem.ITEM_TYPE_GROUP_TYPE;
							sendItem.path = groupPath;
							// A new crop clears sendItems, so a fresh item is added for a new
							// image; a retry with the same image reuses the existing item.
							if (sendItems.size() == 0) {
								sendItems.add(sendItem);
							}
							// A new task is made for each attempt; the handler clears the
							// reference once the upload succeeds or fails.
							sendHelpTask = new SendHelpTask();
							sendHelpTask.execute(sendItems, mHandler);

							mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
							mDialog.setTitleText(getString(R.string.create_group_status, "中..."));
							// Cancelling this dialog runs onCancel, which cancels the upload.
							mDialog.setOnCancelListener(this);
							mDialog.show();
						}
					}
				}
			}
		}
	}
	/**
	 * Unboxes the member list into an int array; an empty list gives an empty array.
	 */
	private int[] getMembersArray() {
		int[] addUids = new int[uids.size()];
		for (int j = 0; j < uids.size(); j++) {
			addUids[j] = uids.get(j);
		}
		return addUids;
	}
	/**
	 * Runs only after the upload succeeds. It reads the uploaded item's sendID as the icon, and
	 * its outcome goes to mHandler as CREATE_GROUP_SUC or CREATE_GROUP_FAIL.
	 */
	private void sendToPhp() {
		icon = "" + sendItems.get(0).sendID;
		GroupInfoManager.instance.createNewGroup(groupName, addUids, location, money, desc, icon, send_address, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				GroupInfo groupInfo = (GroupInfo) classvalue;
				// A reply without a group id counts as failure, with a generic failure text, while
				// onFailure passes the server's message through.
				if (!TextUtils.isEmpty(groupInfo.groupId)) {
					GroupInfoManager.instance.newOrEnterGroupSuc(groupInfo);
					Message message = Message.obtain();
					message.what = CREATE_GROUP_SUC;
					message.obj = groupInfo;
					mHandler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.what = CREATE_GROUP_FAIL;
					message.obj = getString(R.string.create_group_status, "失败");
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(int errocode, String msg) {
				Message message = Message.obtain();
				message.what = CREATE_GROUP_FAIL;
				message.obj = msg;
				mHandler.sendMessage(message);
			}
		});
	}
	/**
	 * Runs on the thread that created the activity. Every server and upload callback reaches the
	 * UI only through here.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
				// Hands the new group id back to the caller and closes the screen.
				case CREATE_GROUP_SUC:
					if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
					GroupInfo groupInfo = (GroupInfo) msg.obj;
					intent.putExtra("groupId", groupInfo.groupId);
					setResult(RESULT_OK, intent);
					finish();
					break;
				// Stays on the screen after a failure, so the user can press send again.
				case CREATE_GROUP_FAIL:
					if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
					T.showLong(CreateGroupActivity.this, (String) msg.obj);
					break;
				case UPLOAD_GROUP_PROGRESS:
					//更新进度
					mWarningDialog.setTitleText(String.format(getString(R.string.uploading_process), msg.arg1, msg.arg2));
					break;
				case UPLOAD_GROUP_SUC:
					if (mWarningDialog != null && mWarningDialog.isShowing()) {
						mWarningDialog.dismiss();
					}
					mWarningDialog = new SweetAlertDialog(CreateGroupActivity.this, SweetAlertDialog.SUCCESS_TYPE, null);
					mWarningDialog.setTitleText(getString(R.string.load_succeed)).show();
					mWarningDialog.dismissDelay(2000);
					T.showLong(CreateGroupActivity.this, (String) msg.obj);
					break;
				case UPLOAD_GROUP_FAIl:
					T.showLong(CreateGroupActivity.this, (String) msg.obj);
					break;
				// Finishes with the existing group id whether the invite text says success or
				// failure.
				case INVITE_MEMBERS:
					T.showLong(CreateGroupActivity.this, (String) msg.obj);
					intent.putExtra("groupId", mGroupId);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case SendHelpTask.SEND_OSS_SUCCESS:
					// upload finished
					if (mDialog != null && mDialog.isShowing()) {
						// Making the dialog uncancellable stops onCancel from running after
						// sendHelpTask is cleared below, where it would call cancel on null.
						mDialog.setCancelable(false);
					}
					sendToPhp();
					sendHelpTask = null;
					break;
				case SendHelpTask.SEND_OSS_FAIL:
					// upload failed
					sendHelpTask = null;
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.setCancelable(false);
						// Shows the failure text on the progress dialog and dismisses it after
						// 1000.
						mDialog.setTitleText("上传失败,请重试");
						mDialog.dismissDelay(1000);
					}
					break;
				case SendHelpTask.STARTSEND:
					// upload progress
					if (mDialog == null) {
						mDialog = new SweetAlertDialog(CreateGroupActivity.this, SweetAlertDialog.PROGRESS_TYPE, CreateGroupActivity.this).setTitleText("上传中");
						mDialog.setCancelable(true);
						mDialog.setOnCancelListener(CreateGroupActivity.this);
						mDialog.show();
					}
					mDialog.setContentText("正在上传：" + msg.obj);
					break;
			}
			return false;
		}
	});
	private SendHelpTask sendHelpTask = null;
	private ArrayList<SendItem> sendItems = new ArrayList<SendItem>();
	@OnClick (R.id.rl_group_header)
	public void groupHeaderClick(View view) {
		// The chooser's camera, album and crop results all return to onActivityResult.
		PictureUtil.uploadPic("您希望如何设置你的头像？", this);
	}
	@OnClick (R.id.ll_location)
	public void locationClick(View view) {
		String address = mAddressTextView.getText().toString();
		// Only opens the picker once the location callback has filled in an address; the choice
		// returns under request code 0xfff1.
		if (!TextUtils.isEmpty(address.trim())) {      //已定位，可以显示用户自己定义的地址
			Intent intent = new Intent(this, FixedPointAcitivity.class);

			startActivityForResult(intent, 0xfff1);
		}
	}
	private double latitude = 0.0;
	private double longitude = 0.0;
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			// The fix is used if either the city code or the city name is present.
			String cityCode = location.getCityCode();  //获取城市编码
			String city = location.getCity();    //获取城市
			if (!TextUtils.isEmpty(cityCode) || !TextUtils.isEmpty(city)) {//获取城市信息成功,并判断有效性
				// If either coordinate is within 0.1 of zero, e.g. latitude 0.05, both are
				// replaced with the fixed default pair.
				if (Math.abs(location.getLatitude()) < 0.1f || Math.abs(location.getLongitude()) < 0.1f) {
					// 经纬度接近 0 时视为无效，使用默认坐标
					location.setLatitude(22.501272);
					location.setLongitude(113.924282);
				}
				this.latitude = location.getLatitude();
				this.longitude = location.getLongitude();
				// The address is the city, district and street joined with no separator.
				send_address = location.getCity() + location.getDistrict() + location.getStreet();
				mAddressTextView.setText(send_address);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and editors return without RESULT_OK and change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// REQUEST_CAMERA crops without a source uri, REQUEST_ALBUM crops the uri returned
				// in data, and REQUEST_CROP receives the cropped result.
				case PictureUtil.REQUEST_CAMERA:
					// The camera result is cropped without a source uri; 400 is passed as the crop
					// size.
					PictureUtil.crop(this, 400);
					break;
				case PictureUtil.REQUEST_ALBUM:
					Uri uri = data.getData();
					PictureUtil.crop(this, uri, 400);
					break;
				case PictureUtil.REQUEST_CROP:
					Uri uriCrop = PictureUtil.getCropBitmapUri(data.getExtras());
					groupPath = uriCrop.getPath();
					// Clearing the list makes the next send build a new item with this path
					// instead of reusing the old upload.
					sendItems.clear();
					// A non-null bitmap is what lets the create path pass its header-image check.
					bitmapHead = PictureUtil.getCropBitmap(data.getExtras());
					mGroupHeaderImageView.setImageBitmap(bitmapHead);
					break;
				case REQUEST_GROUP_DIAMOND:
					// The need total is recomputed from the new amount, e.g. 15 × 3 members = 45.
					// It is shown as a bare number, not through the diamondNeedNum format used in
					// onCreate.
					diamondNum = Tools.safeParseInt(data.getStringExtra("editContent"));
					mDiamondNumTextView.setText("" + diamondNum);
					mNeedDiamondTextView.setText("" + (diamondNum * uids.size()));
					break;
				// The picked address replaces the one from the location fix; the coordinates are
				// left as they were.
				case 0xfff1:
					String city = data.getStringExtra("city");
					String name = data.getStringExtra("name");
					tv_address.setText(city + name);
					send_address = city + name;
					break;
			}
		}
	}
	@Override
	public void onDialogDismiss() {
	}
	/**
	 * Requires a running upload task. Nulling the dialog makes the next STARTSEND create a new
	 * one.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		sendHelpTask.cancel(true);
		mDialog = null;
	}
}
