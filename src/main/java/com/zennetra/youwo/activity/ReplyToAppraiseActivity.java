/*
 * Shows the appraisal left on an order and lets the current user post a short reply to it.
 * onCreate looks up the order and its creator from the "orderId" extra. It requests the appraisal
 * only when both lookups succeed. Network callbacks do not touch views; they post messages to
 * mHandler, which fills the header, rating, text and image grid, or hides the reply section.
 * bt_confirm opens the edit row, and send (from the send button or the keyboard's send action)
 * checks the text before posting it; the handler then closes the screen on success or restores the
 * buttons on failure.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.AppraiseManagerAdapter;
import com.zennetra.youwo.adapter.AppraiseManagerImageAdapter;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolApplyOrderAppraise;
import com.zennetra.youwo.php.ProtocolGetOrderAppraise;
import com.zennetra.youwo.php.bean.AppraiseData;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.SensitivewordFilter;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.MyGridView;
import com.zennetra.youwo.views.PasteEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

@ContentView(R.layout.activity_reply_to_appraise)
public class ReplyToAppraiseActivity extends TAActivity implements OrderInfoManager.UpdataOrederInfoCallBack,
		AppraiseManagerImageAdapter.ItemClickListener {

	@ViewInject(R.id.tv_top_left)
	private TextView tv_top_left;
	@ViewInject(R.id.tv_top_title)
	private TextView tv_top_title;
	@ViewInject(R.id.iv_head)
	private SimpleDraweeView head;

	@ViewInject(R.id.tv_nick_name)
	private TextView tv_nick_name;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.appraise_desc)
	private TextView appraise_desc;
	@ViewInject(R.id.ratingBar)
	private RatingBar ratingBar;
	@ViewInject(R.id.appraise_time)
	private TextView appraise_time;
	@ViewInject(R.id.grid_view)
	private MyGridView mGridView;
	@ViewInject(R.id.bt_confirm)
	private TextView bt_confirm;
	@ViewInject(R.id.content)
	private LinearLayout content;
	@ViewInject(R.id.ll_reply_comment)
	private LinearLayout ll_reply_comment;
	@ViewInject(R.id.et_content)
	private PasteEditText et_content;
	@ViewInject(R.id.rl_root)
	private RelativeLayout rl_root;

	private AppraiseManagerAdapter mAdapter;
	/**
	 * Maximum reply length, compared with String.length() of the untrimmed text. The over-length
	 * dialog in send writes the same limit literally in its title, so the two must change
	 * together.
	 */
	private static final int WORD_LENGTH = 50;
	private SweetAlertDialog mSweetAlertDialog;
	private UserInfo creatorUserInfo;
	private OrderInfo orderInfo;
	private AppraiseData mAppraiseData;
	private ReplyToAppraiseActivity mAct;
	private long orderId;
	/**
	 * Set only by send when a request starts and cleared by the handler after it dismisses the
	 * dialog, so a second result message finds null and skips the dialog step.
	 */
	private SweetAlertDialog progressDialog;
	final static private int REPLY_SUCCESS = 1;
	final static private int REPLY_FAIL = 2;
	final static private int GET_APPRAISE_SUCCESS = 3;
	final static private int GET_APPRAISE_FAIL = 4;
	@ViewInject(R.id.ll_edit)
	private LinearLayout	ll_edit;
	/**
	 * Constructed with the activity on the main thread, so network results posted here can update
	 * views. Returning false lets Handler.handleMessage run as well, which does nothing by
	 * default.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case REPLY_SUCCESS:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setTitleText("发送成功");
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Leaves the screen once the reply is stored; the cached order's status was
				// already changed in the network callback before this message was posted.
				onBackPressed();
				break;
			case REPLY_FAIL:
				// msg.obj is the error text passed from onFailure; the empty-string concatenation
				// shows "null" instead of throwing when it is absent.
				T.showShort(mAct, "" + msg.obj);
				bt_confirm.setEnabled(true);
				bt_confirm.setText(getString(R.string.dialog_ok));
				// send disabled itself for the request; the user may send again
				findViewById(R.id.send).setEnabled(true);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.setTitleText("发送失败");
					progressDialog.dismiss();
					progressDialog = null;
				}
				break;
			case GET_APPRAISE_SUCCESS:
				// The payload from ProtocolGetOrderAppraise is cast to AppraiseData and stored
				// before showCommentData, which reads this field.
				mAppraiseData = (AppraiseData) msg.obj;
				content.setVisibility(View.VISIBLE);
				showCommentData();
				break;
			case GET_APPRAISE_FAIL:
				// With no appraisal loaded there is nothing to reply to, so the reply area is
				// removed.
				ll_reply_comment.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			return false;
		}
	});

	/**
	 * Reached only through the success message, which loadData can send only after onCreate found
	 * orderInfo and creatorUserInfo non-null, so both are safe to dereference here.
	 */
	private void showCommentData() {
		showData();
		appraise_desc.setText(mAppraiseData.content);
		ratingBar.setRating(mAppraiseData.appraise);
		appraise_time.setText(Tools.formatDateTime(mAppraiseData.appraiseTime));
		mGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mGridView.setVisibility(View.VISIBLE);
		mAdapter = new AppraiseManagerAdapter(mAct, mAppraiseData.image, orderInfo.uid);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Image IDs become strings because the preview takes them as a String ArrayList
				// extra: IDs {11, 12} and a tap on the second cell send ["11","12"] with position
				// 1.
				long[] photoWallIDs = mAppraiseData.image;
				Intent intent = new Intent(mAct, PhotoPreviewActivity.class);
				ArrayList<String> pics = new ArrayList<String>();
				for (int i = 0; i < photoWallIDs.length; i++) {
					pics.add("" + photoWallIDs[i]);
				}
				intent.putExtra("picIDS", pics);
				intent.putExtra("position", position);
				intent.putExtra("type", UpLoadingUtils.DETALPHOTO);
				intent.putExtra("uid", mAppraiseData.createUid);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		orderId = getIntent().getLongExtra("orderId", 0L);
		orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(orderId, false);
		creatorUserInfo = orderInfo == null ? null
				: UserInfoManager.instance.getUserInfoById(orderInfo.uid, false);

		// When either lookup returns null the appraisal is never requested and no update callback
		// is registered, so the views keep their layout defaults.
		if (orderInfo == null || creatorUserInfo == null) {
			return;
		}
		loadData();
		OrderInfoManager.instance.addUpdateCallBack(this);

	}

	private void loadData() {
		// Both outcomes are forwarded as messages instead of being handled here, so all view
		// changes happen on mHandler's thread.
		ProtocolGetOrderAppraise.Send(orderId, new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				Message message = mHandler.obtainMessage();
				message.what = GET_APPRAISE_SUCCESS;
				message.obj = classvalue;
				mHandler.sendMessage(message);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(GET_APPRAISE_FAIL);
			}
		});
	}

	private void showData() {
		// The header shows the order creator's details; a sex value of 2 picks one badge colour
		// and any other value the other.
		String imageUrl = UpLoadingUtils.getSmallPicUrlFromType(creatorUserInfo.uid, creatorUserInfo.icon, UpLoadingUtils.HEAD);
		Tools.setImageLoader(imageUrl, head);
		tv_nick_name.setText(creatorUserInfo.nickname);
		tv_age.setText("" + UpdatePersonInfoUtils.parseAgeFromServer(creatorUserInfo.birthday));
		if (creatorUserInfo.sex == 2) {
			tv_sex.setBackgroundResource(R.color.color_ff2ca9);
		} else {
			tv_sex.setBackgroundResource(R.color.color_0078ff);
		}
		tv_top_title.setText(getString(R.string.appraise_reply));
		// The keyboard's send action passes the edit text itself as the view, so on this path send
		// disables and re-enables that field rather than the send button. Returning false keeps
		// the default IME handling.
		et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_SEND){
					send(v);
				}
				return false;
			}
		});
	}

	@OnClick(R.id.tv_top_left)
	public void back(View view) {
		onBackPressed();
	}

	@OnClick(R.id.bt_confirm)
	public void confirm(View view) {
		// bt_confirm only reveals the input row and keyboard; posting happens in send.
		ll_edit.setVisibility(View.VISIBLE);
		KeyboardUtil.openKeybord(mAct, et_content);
	}

	@Override
	public void onOrderInfoUpdate(long orderId) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OrderInfoManager.instance.removeUpdateCallBack(this);
	}

	/**
	 * Same preview launch as the grid listener in showCommentData, for clicks reported through
	 * AppraiseManagerImageAdapter.ItemClickListener; it reads mAppraiseData, so the appraisal must
	 * have loaded.
	 */
	@Override
	public void onItemClick(View view, int position) {
		long[] photoWallIDs = mAppraiseData.image;
		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		ArrayList<String> pics = new ArrayList<String>();
		for (int i = 0; i < photoWallIDs.length; i++) {
			pics.add("" + photoWallIDs[i]);
		}
		intent.putExtra("picIDS", pics);
		intent.putExtra("position", position);
		intent.putExtra("type", UpLoadingUtils.DETALPHOTO);
		intent.putExtra("uid", mAppraiseData.createUid);
		startActivity(intent);
	}

	@OnClick(R.id.send)
	public void send(final View view) {
		// Disabled first so repeated taps cannot start a second request. Each rejecting branch
		// below re-enables it; the blank case does so only when its dialog is confirmed.
		view.setEnabled(false);
		final String send_desc = et_content.getText().toString();

		// Checks run in order: blank after trimming, then sensitive words, then length, so 60
		// spaces get the blank-input dialog, not the length one.
		if (TextUtils.isEmpty(send_desc.trim())) {
			mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
			mSweetAlertDialog.setTitleText(getString(R.string.comment_desc_tip));
			mSweetAlertDialog.show();
			mSweetAlertDialog.showCancelButton(false);
			mSweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					Animations.shakeHorAnimation(mAct, et_content);
					sweetAlertDialog.dismiss();
					view.setEnabled(true);
				}
			});
		} else if (SensitivewordFilter.getIntance().isContaintSensitiveWord(send_desc)) {
			T.showLong(this, "内容包含敏感字");
			// The field is refilled with the masked text so the user can edit and resend; nothing
			// is sent.
			et_content.setText(SensitivewordFilter.getIntance().replaceSensitiveWord(send_desc, "*"));
			view.setEnabled(true);
		} else if (send_desc.length() > WORD_LENGTH) {
			mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.NORMAL_TYPE, null);
			mSweetAlertDialog.setTitleText("输入的内容不能超过50个字");
			mSweetAlertDialog.show();
			mSweetAlertDialog.showCancelButton(false);
			view.setEnabled(true);
		} else {

			mSweetAlertDialog = new SweetAlertDialog(mAct, SweetAlertDialog.PROGRESS_TYPE, null);
			mSweetAlertDialog.setTitleText("发送中...");
			mSweetAlertDialog.show();
			mSweetAlertDialog.showCancelButton(false);
			// the handler closes this dialog once the reply has been sent or has failed
			progressDialog = mSweetAlertDialog;
			ProtocolApplyOrderAppraise.Send(orderId, send_desc, new PhpHttpBuild.PHPCallBack() {
				@Override
				public <T> void onSuccess(T classvalue) {

					if (orderInfo != null) {
						// Sets the cached order's status to 4 and stores it through AddOrderInfo
						// before REPLY_SUCCESS is posted, so the stored order changes before the
						// screen closes.
						orderInfo.status = 4;
						OrderInfoManager.instance.AddOrderInfo(orderInfo, true);
					}

					mHandler.sendEmptyMessage(REPLY_SUCCESS);

				}

				@Override
				public void onFailure(int errocode, String msg) {
					Message messge = mHandler.obtainMessage();
					messge.what = REPLY_FAIL;
					messge.obj = msg;
					mHandler.sendMessage(messge);
				}
			});

		}
	}
}
