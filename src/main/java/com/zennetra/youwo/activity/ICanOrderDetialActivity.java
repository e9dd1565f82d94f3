/*
 * Shows one order, identified by the "orderId" intent extra, and lets the user act on it. onCreate
 * fetches the CanInfo from ICanOrderInfoManager and registers for manager updates. It then draws
 * the screen through showOrderData, which runs again whenever a REFRESH message arrives. Network,
 * location, manager and audio callbacks mostly report to mHandler, whose switch updates views and
 * the cached CanInfo on the thread that created the activity. A comments fragment and an apply
 * fragment share one container. The labels of the bottom button and send button decide what their
 * clicks do. onDestroy undoes the registrations made in onCreate and initUM.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.ApplyIcanImageAdapter;
import com.zennetra.youwo.adapter.OrderDetailVisitorImageAdapter;
import com.zennetra.youwo.adapter.OrderPhotosAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.dialog.NoCreateGroupDialog;
import com.zennetra.youwo.dialog.RedRewardWarningDialog;
import com.zennetra.youwo.fragments.ApplyFragment;
import com.zennetra.youwo.fragments.ICanCommentsFragment;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.im.activity.ChatMapActivity;
import com.zennetra.youwo.manager.FullyGridLayoutManager;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.ShareManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCollect;
import com.zennetra.youwo.php.ProtocolDeleteCan;
import com.zennetra.youwo.php.ProtocolOrderPraise;
import com.zennetra.youwo.php.ProtocolSignUpCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.ShareData;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.KeyboardUtil;
import com.zennetra.youwo.utils.MD5;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.zennetra.youwo.views.HotFixRecyclerView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀约详情
 */

@ContentView(R.layout.can_detail_layout)
public class ICanOrderDetialActivity extends TAActivity implements OrderPhotosAdapter.ItemClickListener, ICanOrderInfoManager.UpdataOrederInfoCallBack, UserInfoManager.UpdataUserInfoCallBack, SocializeListeners.OnSnsPlatformClickListener, AdapterView.OnItemClickListener {


	@ViewInject(R.id.tv_top_title)
	private TextView mTvTopTitle;

	@ViewInject(R.id.tv_top_right)
	private TextView mTvTopRight;

	/**
	 * First top-right icon; statusClick either reserves or opens the editor, chosen by the text of
	 * tv_order_deatil_apply.
	 */
	@ViewInject(R.id.iv_top_right_1)
	private ImageView iv_select;

	/**
	 * Collect star; showOrderData hides it when the viewer is the order's author and disables it
	 * once isCollect is 1.
	 */
	@ViewInject(R.id.iv_top_right_2)
	private ImageView iv_select2;

	/**
	 * Sign-up section, shown by setReserveNum only when at least one sign-up exists.
	 */
	@ViewInject(R.id.ll_apply)
	private LinearLayout ll_apply;

	@ViewInject(R.id.view_visitor_apply)
	private TextView view_visitor_apply;

	@ViewInject(R.id.rt_order_detail_type_title)
	private RelativeLayout rt_order_detail_type_title;

	@ViewInject(R.id.tv_accept_i_can)
	private TextView tv_accept_i_can;

	@ViewInject(R.id.tv_accept)
	private TextView tv_accept;

	@ViewInject(R.id.sv_content)
	private ScrollView mSv_content;

	/**
	 * Expand/collapse link for the description; showOrderData shows it only when the description
	 * is longer than 100 characters.
	 */
	@ViewInject(R.id.tv_order_desp_click)
	private TextView mTv_order_desp_click;

	/**
	 * Its label switches between back and send as the comment box empties or fills, and sendClick
	 * branches on that label.
	 */
	@ViewInject(R.id.btn_send)
	private Button btn_send;

	@ViewInject(R.id.et_recomment)
	private EditText et_recomment;

	@ViewInject(R.id.gridview)
	private GridView gridview;

	@ViewInject(R.id.riv_header)
	private SimpleDraweeView riv_header;

	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;

	@ViewInject(R.id.tv_age)
	private TextView tv_age;

	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;

	/**
	 * Order photos, laid out by showOrderData in a 3-column FullyGridLayoutManager.
	 */
	@ViewInject(R.id.recyclerView)
	private HotFixRecyclerView mRecyclerView;

	@ViewInject(R.id.tv_order_title)
	private TextView tv_order_title;

	@ViewInject(R.id.tv_money)
	private TextView tv_money;

	/**
	 * Audio icon, swapped to an animation drawable while playback messages arrive and restored
	 * when playback ends.
	 */
	@ViewInject(R.id.v_toggle)
	private ImageView v_toggle;

	@ViewInject(R.id.tv_order_type)
	private TextView tv_order_type;

	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	@ViewInject(R.id.tv_address)
	private TextView tv_address;

	@ViewInject(R.id.tv_distance)
	private TextView tv_distance;

	@ViewInject(R.id.tv_order_desp)
	private TextView tv_order_desp;

	@ViewInject(R.id.tv_order_deatil_apply)
	private TextView tv_order_deatil_apply;

	@ViewInject(R.id.ll_comment)
	private LinearLayout ll_comment;

	@ViewInject(R.id.ll_no_comments)
	private LinearLayout ll_no_comments;

	/**
	 * Shown by loadMoreData while more comments load, and hidden again by commentSuccess.
	 */
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;

	@ViewInject(R.id.rl_no_data)
	private RelativeLayout rl_no_data;

	@ViewInject(R.id.tv_star_num)
	private TextView tv_star_num;

	/**
	 * Holds both mApplyFragment and mICanCommentsFragment; they are switched with hide/show rather
	 * than replaced.
	 */
	@ViewInject(R.id.fm_container)
	private FrameLayout fm_container;

	@ViewInject(R.id.tv_recent_visitor_num)
	private TextView tv_recent_visitor_num;

	@ViewInject(R.id.iv_money_style)
	private SimpleDraweeView iv_money_style;

	//钱的类型
	@ViewInject(R.id.tv_money_style)
	private TextView tv_money_style;

	@ViewInject(R.id.tv_heart_num)
	private TextView tv_heart_num;


	/**
	 * 声音布局
	 */
	@ViewInject(R.id.rl_sound)
	private RelativeLayout rl_sound;

	@ViewInject(R.id.tv_sound_length)
	private TextView tv_sound_length;


	@ViewInject(R.id.tv_comment_num)
	private TextView tv_comment_num;

	@ViewInject(R.id.gv_recently_visitor)
	private GridView gv_recently_visitor;

	@ViewInject(R.id.rl_recent_visitor)
	private RelativeLayout rl_recent_visitor;

	/**
	 * Delete entry, visible only when the logged-in uid equals 2.
	 */
	@ViewInject(R.id.tv_del)
	private TextView mTv_del;

	/**
	 * Hidden while the comment input row is open and restored when the user taps back.
	 */
	@ViewInject(R.id.ll_bottom_buttons)
	private RelativeLayout ll_bottom_buttons;

	@ViewInject(R.id.tv_apply_statue)
	private TextView tv_apply_statue;

	@ViewInject(R.id.tv_loading_apply_or_comment)
	private TextView tv_loading_apply_or_comment;

	/**
	 * Playback progress; its max is set to audioLen * 10, matching the units of the progress
	 * messages.
	 */
	@ViewInject(R.id.pb_rate)
	private ProgressBar pb_rate;

	//预约人数
	@ViewInject(R.id.tv_apply_num)
	private TextView tv_apply_num;

	//聊天组群
	@ViewInject(R.id.tv_create_group)
	private TextView tv_create_group;


	/**
	 * From the "is_show_edit" extra; when true, a viewer who is not the author also gets the edit
	 * label.
	 */
	private boolean isShowEdit;

	/**
	 * Progress dialog for reserving and warning dialog for over-long comments.
	 */
	private SweetAlertDialog mSweetAlertDialog;
	private AnimationDrawable animationDrawable;

	/**
	 * Current order data, read again from ICanOrderInfoManager on every showOrderData call; before
	 * data arrives it may be a bare CanInfo holding only canId.
	 */
	private CanInfo mCanInfo;
	private UserInfo mUserInfo;

	/**
	 * Created on the first render and then refreshed in place with new URLs.
	 */
	private OrderPhotosAdapter mOrderPhotosAdapter = null;
	private OrderDetailVisitorImageAdapter mVisitorImageAdapter = null;
	/**
	 * Small-image URLs of the order's pictures, rebuilt from scratch on each render.
	 */
	private List<String> mOrderPhotoDatas = new ArrayList<>();

	/**
	 * Share service plus the listener registered on it in initUM and unregistered in onDestroy.
	 */
	private UMSocialService mController;
	private SocializeListeners.SnsPostListener mSnsPostListener = null;


	/**
	 * Possible values of personStatus, which showComment uses to decide whether the comment input
	 * row shows.
	 */
	protected static final int NO_NUMBER = 0x0000;
	protected static final int HAVE_NUMBER = 0x0001;
	protected static final int REFRESH = 1;

	/**
	 * Message codes handled by mHandler.
	 */
	protected static final int PRAISE_SUCCESE = 7;
	protected static final int PRAISE_FAIL = 8;
	protected static final int COLLECT_SUCCESE = 9;
	protected static final int COLLECT_FAIL = 16;
	protected static final int CONFRIM = 3;
	protected static final int FAIE = 2;

	protected static final int SUCCESS = 4;

	protected static final int SHOW_RED_REWARD_DIALOG = 5;

	/**
	 * Request code used when the report screen is started for a result.
	 */
	protected static final int REPORT = 6;

	//分享链接签名密钥
	private static final String SHARE_SIGN_SECRET = "SHARE_SIGN_SECRET_PLACEHOLDER";

	/**
	 * Red-bag share content for the chat and moments targets, filled by initRedShareWeixin.
	 */
	private WeiXinShareContent redWeixinContent = null;
	private CircleShareContent redCircleMedia = null;

	/**
	 * Order share content, filled by initOrderShareWeixin and set on mController just before
	 * opening the share panel.
	 */
	private WeiXinShareContent orderWeixinContent = null;
	private CircleShareContent orderCircleMedia = null;
	/**
	 * Last known location; it stays null until the first fix, and until then the distance label
	 * stays invisible.
	 */
	private GISInfo gISInfo;

	/**
	 * Phone number dialed by phoneClick; the call starts only when it is non-empty.
	 */
	private String number = "";

	/**
	 * Line limit of the collapsed description.
	 */
	private int firstMaxLine = 3;


	private LatLng mCurrentLatLng;

	private LatLng mOtherLatLng;

	/**
	 * Created lazily on the first playback and stopped in onPause and onDestroy.
	 */
	private AudioPlayer mPlayer = null;

	/**
	 * Values written into isCollect and isPraise after a successful collect or praise.
	 */
	private static final int IS_COLLECT = 1;
	private static final int IS_PRAISE = 1;
	private int shareType;

	private ICanCommentsFragment mICanCommentsFragment;

	private ApplyFragment mApplyFragment;


	/**
	 * Every UI update from callbacks goes through here, so it runs on the thread that built the
	 * activity. Returning false still lets Handler's own handleMessage run after this callback.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

				case REFRESH:
					showOrderData();
					break;

				// msg.obj is the failure text. It turns the delete dialog into an error only while
				// that dialog is showing, and always shows a long toast.
				case FAIE:
					if (dialog != null && dialog.isShowing()) {
						dialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
						dialog.setTitleText("" + msg.obj).dismissDelay(1500);
					}
					com.zennetra.youwo.utils.T.showLong(ICanOrderDetialActivity.this, "" + msg.obj);
					break;

				// Only sets the flag once; a repeated CONFRIM leaves it true.
				case CONFRIM:
					if (ifShowConfrim == false) {
						ifShowConfrim = true;
					}
					break;

				case SUCCESS:
					if (dialog != null && dialog.isShowing()) {
						dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
						dialog.setTitleText("" + msg.obj).dismissDelay(1500);
					}
					// The 2-second delay is longer than the dialog's 1.5-second dismissal, so the
					// success state is seen before the activity backs out.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							onBackPressed();
						}
					}, 2000);

					break;

				case SHOW_RED_REWARD_DIALOG:

					if (mCanInfo != null) {
						Bundle bundle = new Bundle();
						bundle.putInt("money_type", mCanInfo.moneyType);
						// Shows 80% of the order money, truncated toward zero: money 1000 gives
						// 800, and 999 gives 799.2, which becomes 799.
						int money = (int) (mCanInfo.money * 0.8);
						bundle.putInt("money_num", money);
						RedRewardWarningDialog dialog = new RedRewardWarningDialog(ICanOrderDetialActivity.this, bundle);
						dialog.setCancelable(false);
						dialog.show();
					}
					break;

				case PRAISE_SUCCESE:

					Toast.makeText(ICanOrderDetialActivity.this, "点赞成功", Toast.LENGTH_SHORT).show();
					// setCompoundDrawables draws using the drawable's existing bounds, so the
					// bounds are set to its minimum size first.
					Drawable drawable = getResources().getDrawable(R.drawable.order_good_success);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tv_heart_num.setCompoundDrawables(null, drawable, null, null);
					// The local count and flag are updated without fetching again, then pushed
					// back into the manager so other screens reading the cache see them.
					mCanInfo.praise = mCanInfo.praise + 1;
					mCanInfo.isPraise = IS_PRAISE;
					tv_heart_num.setText("" + mCanInfo.praise);
					// Disabling the counter stops a second praise from this screen.
					tv_heart_num.setEnabled(false);
					tv_heart_num.setTextColor(getResources().getColor(R.color.color_eb3045));

					ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
					break;

				case COLLECT_SUCCESE:

					Toast.makeText(ICanOrderDetialActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					iv_select2.setImageResource(R.drawable.star_pressed);
					// Same local update pattern as praise: count + 1, flag set, and the change
					// written back to the manager.
					mCanInfo.collectNum = mCanInfo.collectNum + 1;
					tv_star_num.setText("" + mCanInfo.collectNum);
					mCanInfo.isCollect = IS_COLLECT;
					tv_star_num.setEnabled(false);

					ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
					break;

				case PRAISE_FAIL:
					Toast.makeText(ICanOrderDetialActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
					break;

				case COLLECT_FAIL:
					Toast.makeText(ICanOrderDetialActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					break;


				// Progress message from mPlayer; arg1 is elapsed time in tenths of an audioLen
				// unit.
				case 16769825:
					//播放进度
					int time = msg.arg1;
					// Integer division: with audioLen 8 and time 35, leftTime is 8 - 3 = 5, and
					// the bar stands at 35 of 80.
					int leftTime = mCanInfo.audioLen - time / 10;

					pb_rate.setMax(mCanInfo.audioLen * 10);

					// While time stays under (audioLen + 1) * 10 the countdown and animation
					// continue; past that the view resets to the idle icon and the full length.
					if (leftTime >= 0) {
						tv_sound_length.setText(leftTime + "\"");
						v_toggle.setImageResource(R.drawable.order_voice_animation);
						// The animation resource is set again on every progress message, so the
						// drawable must be fetched and started again each time.
						animationDrawable = (AnimationDrawable) v_toggle.getDrawable();
						animationDrawable.start();
						pb_rate.setProgress(time);
						pb_rate.setVisibility(View.VISIBLE);
					} else {
						v_toggle.setImageResource(R.drawable.sound_open_order);
						tv_sound_length.setText(mCanInfo.audioLen + "\"");
						pb_rate.setProgress(0);
						pb_rate.setVisibility(View.GONE);
					}
					break;
				// Playback finished: stop the animation, restore the idle icon and the full length
				// label, and hide the bar.
				case 16769826:
					//播放完成
					if (v_toggle != null) {
						animationDrawable = (AnimationDrawable) v_toggle.getDrawable();
						animationDrawable.stop();
						v_toggle.setImageResource(R.drawable.sound_open_order);
						tv_sound_length.setText(mCanInfo.audioLen + "\"");
						pb_rate.setVisibility(View.GONE);
					}

					break;

				// Share outcome codes from Tools; each shows a dialog that closes itself after 1.5
				// seconds.
				case Tools.SHARE_FAIL:
					new SweetAlertDialog(ICanOrderDetialActivity.this, SweetAlertDialog.ERROR_TYPE, null).setTitleText("分享失败")
							.setConfirmText("确定").dismissDelay(1500).showContentText(false).show();
					break;

				case Tools.SHARE_SUCC:
					new SweetAlertDialog(ICanOrderDetialActivity.this, SweetAlertDialog.SUCCESS_TYPE, null).setTitleText("分享成功")
							.setConfirmText("确定").dismissDelay(1500).showContentText(false).show();

					break;
			}
			return false;
		}
	});

	/**
	 * Makes the share contents get built once, on the first render that has a non-empty
	 * description.
	 */
	private boolean isFirst = true;

	/**
	 * Delete confirmation dialog; FAIE and SUCCESS change it only while it is still showing.
	 */
	private SweetAlertDialog dialog;
	private boolean ifShowConfrim = false;

	/**
	 * Compared with NO_NUMBER in showComment; while it equals NO_NUMBER, showComment always shows
	 * the input row.
	 */
	private int personStatus = NO_NUMBER;
	private long orderId;
	/**
	 * Decides the ShareData type recorded after a successful share: 2 for red bag, 1 otherwise.
	 */
	private boolean isShareRedBag = false;
	/**
	 * One-shot request to show the input row; showComment reads it and clears it when personStatus
	 * is not NO_NUMBER.
	 */
	private boolean isComment = false;
	private NoCreateGroupDialog mNoCreateGroupDialog;
	/**
	 * Created once with the first sign-up array, then given new data through refreshData.
	 */
	private ApplyIcanImageAdapter mReserveImageAdapter = null;
	/**
	 * Values stored in shareType to tell which content was shared.
	 */
	private final int SHARE_ORDER = 100;
	private final int SHARE_URL = 101;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);

		setSupportActionBar(toolbar);

		mTvTopTitle.setText(getString(R.string.order_details));
		mTvTopRight.setVisibility(View.GONE);
		iv_select.setVisibility(View.VISIBLE);
		iv_select2.setVisibility(View.VISIBLE);
		iv_select.setImageResource(R.drawable.order_detail_op);
		iv_select2.setImageResource(R.drawable.order_detail_op_collection);

		ll_apply.setVisibility(View.GONE);
		view_visitor_apply.setVisibility(View.GONE);

		rt_order_detail_type_title.setVisibility(View.VISIBLE);

		tv_accept_i_can.setVisibility(View.GONE);
		tv_accept.setVisibility(View.GONE);

		// A missing or zero orderId returns before any callbacks, share setup or data loading,
		// leaving only the toolbar set up.
		Intent intent = getIntent();
		if (intent != null) {
			orderId = intent.getLongExtra("orderId", 0);
			isShowEdit = intent.getBooleanExtra("is_show_edit", false);
			if (orderId == 0) {
				return;
			}
		}

		// Both registrations are removed in onDestroy; without that the managers would keep
		// calling a dead activity.
		UserInfoManager.instance.addUpdateCallBack(this);
		ICanOrderInfoManager.instance.addUpdateCallBack(this);
		initUM();
		mSv_content.setVisibility(View.VISIBLE);
		mSv_content.smoothScrollTo(0, 0);
		// Watches scrolling to load more comments when the bottom is reached.
		mSv_content.setOnTouchListener(new TouchListenerImpl());

		//编辑框
		et_recomment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
		et_recomment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box turns the button into back, which sendClick treats as closing the
				// input row.
				if (s.length() == 0) {
					btn_send.setText(R.string.back);
				} else {
					btn_send.setText(R.string.send);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Returns any cached copy at once (possibly null) and also fetches, passing true. The
		// callback redraws only when the fetched id matches the current order; on error the
		// content is swapped for the no-data view.
		mCanInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(orderId, true, new ICanOrderInfoManager.GetCanInfoExCallBack() {
			@Override
			public void onGetCanInfo(CanInfo orderInfo) {
				if (orderInfo.canId == mCanInfo.canId) {
					mHandler.sendEmptyMessage(REFRESH);
				}
			}

			@Override
			public void onGetCanInfoError() {
				mSv_content.setVisibility(View.GONE);
				ll_comment.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
			}
		});

		// With nothing cached, a bare CanInfo with only canId is stored, so the callbacks and
		// later reads that dereference mCanInfo have an object to use.
		if (mCanInfo == null) {
			mCanInfo = new CanInfo();
			mCanInfo.canId = orderId;
			ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, false);
		}

		// The location listener stores the fix in gISInfo and posts REFRESH so the distance
		// appears.
		BDUtil.requestLocation(mLocationListener);


		mICanCommentsFragment = new ICanCommentsFragment();
		mApplyFragment = new ApplyFragment();

		// Both fragments receive the same orderId arguments. Apply starts hidden and comments
		// shown; commitAllowingStateLoss lets the commit go through even after state is saved.
		Bundle bundle = new Bundle();
		bundle.putLong("orderId", orderId);
		mICanCommentsFragment.setArguments(bundle);
		mApplyFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.fm_container, mApplyFragment).add(R.id.fm_container, mICanCommentsFragment)
				.hide(mApplyFragment)
				.show(mICanCommentsFragment).commitAllowingStateLoss();

		showOrderData();

		// The button's text is the mode switch for statusClick: edit for the author or when
		// isShowEdit is set, reserve otherwise.
		if (mCanInfo.uid == UserInfoManager.instance.getMyUserInfo().uid) {
			tv_order_deatil_apply.setText(getString(R.string.edit));
		} else {
			if (isShowEdit) {
				tv_order_deatil_apply.setText(getString(R.string.edit));
			} else {
				tv_order_deatil_apply.setText(getString(R.string.reserve));
			}
		}


		if (mCanInfo.commentNum > 0) {
			fm_container.setVisibility(View.VISIBLE);
			ll_no_comments.setVisibility(View.GONE);
			showComment();
		} else {
			fm_container.setVisibility(View.GONE);
			ll_no_comments.setVisibility(View.VISIBLE);
		}

		// The delete entry is offered only to uid 2, independent of who wrote the order.
		if (UserInfoManager.instance.getMyUserInfo().uid == 2) {
			mTv_del.setVisibility(View.VISIBLE);
		} else {
			mTv_del.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows the sign-up section for num sign-ups. The create-group button appears only for the
	 * author; with exactly one sign-up it still shows, but with the disabled background, and
	 * createGroupClick then opens NoCreateGroupDialog instead.
	 */
	public void setReserveNum(int num) {

		tv_create_group.setVisibility(View.INVISIBLE);
		tv_apply_statue.setVisibility(View.INVISIBLE);

		if (num == 0) {
			ll_apply.setVisibility(View.GONE);
			view_visitor_apply.setVisibility(View.GONE);
		} else {
			ll_apply.setVisibility(View.VISIBLE);
			view_visitor_apply.setVisibility(View.VISIBLE);
			//大于一个人
			if (num > 1) {
				if (UserInfoManager.instance.getMyUserInfo().uid == mCanInfo.uid) {
					//可以创建群
					tv_create_group.setVisibility(View.VISIBLE);
				} else {
					tv_create_group.setVisibility(View.INVISIBLE);
				}

			} else {

				if (UserInfoManager.instance.getMyUserInfo().uid == mCanInfo.uid) {
					//可以创建群
					tv_create_group.setVisibility(View.VISIBLE);
					tv_create_group.setBackgroundResource(R.drawable.home_btn_disable_bg);
				} else {
					tv_create_group.setVisibility(View.INVISIBLE);
				}
			}

		}

		if (mReserveImageAdapter == null) {
			mReserveImageAdapter = new ApplyIcanImageAdapter(this, mCanInfo.signUp);
		}

		// The adapter is set on every call, then given the current sign-up array; the first
		// constructor array is not reused.
		gridview.setAdapter(mReserveImageAdapter);

		mReserveImageAdapter.refreshData(mCanInfo.signUp);

		// Label reads the history-reserve text followed by the count, for example "(3)" for three
		// sign-ups.
		tv_apply_num.setText(getString(R.string.hository_reserve) + "(" + num + ")");

	}

	@OnClick(R.id.tv_order_deatil_apply)
	private void showApplyClick(View view) {
		// A tap that ClickUtil reports as a repeat within 1000 is ignored; guests are sent to
		// login instead.
		if (!ClickUtil.isFastDoubleClick(1000)) {
			if (!UserInfoManager.ifLogin()) {
				Intent intent = new Intent(ICanOrderDetialActivity.this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ICanOrderDetialActivity.this, AppointListActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			}
		}

	}

	/**
	 * 创建群聊
	 *
	 * @param view
	 */
	@OnClick(R.id.tv_create_group)
	private void createGroupClick(View view) {

		if (!ClickUtil.isFastDoubleClick(1000)) {
			if (!UserInfoManager.ifLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {

				// A group needs more than one sign-up; otherwise one NoCreateGroupDialog instance
				// is created and reused.
				if (mCanInfo != null && mCanInfo.signUp.length > 1) {
					Intent intent = new Intent(this, GroupListActivity.class);
					intent.putExtra("orderId", mCanInfo.canId);
					intent.putExtra("type", GroupListActivity.FromType.FROM_CAN_CREATE.ordinal());
					startActivity(intent);
				} else {

					if (mNoCreateGroupDialog == null) {
						mNoCreateGroupDialog = new NoCreateGroupDialog(this);
					}
					mNoCreateGroupDialog.show();

				}


			}
		}
	}


	/**
	 * Gets the share service, registers a post listener that records successful shares, and hands
	 * the custom platform with keyword "有我" to this activity.
	 */
	private void initUM() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		mSnsPostListener = new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// Status 200 counts as success; only then is a ShareData saved, and only for a
				// logged-in user.
				if (stCode == 200) {
					Toast.makeText(MyApplication.instance, "分享成功", Toast.LENGTH_SHORT).show();
					UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
					if (userInfo != null) {
						ShareData shareData = new ShareData();
						if (isShareRedBag) {
							shareData.type = 2;
						} else {
							shareData.type = 1;
						}
						// Stores the share date only, with no time of day, along with the order id
						// and the sharer's uid.
						shareData.time = Tools.getTimeByPatten("yyyy-MM-dd", System.currentTimeMillis());
						shareData.topicId = orderId;
						shareData.uid = userInfo.uid;

						ShareManager.instance.addShareData(shareData);
					}
				}
			}
		};
		mController.registerListener(mSnsPostListener);
		// Installs whatever red-bag content exists at this point; shareClick later replaces it
		// with the order content before opening the panel.
		mController.setShareMedia(redWeixinContent);
		mController.setShareMedia(redCircleMedia);

		// Clicks on the matching custom platform go to onClick below; onDestroy clears the
		// listener again if it is still this activity.
		List<CustomPlatform> customPs = mController.getConfig().getCustomPlatforms();
		for (CustomPlatform customPlatform : customPs) {
			if (customPlatform.mKeyword.equals("有我")) {
				customPlatform.mClickListener = this;
			}
		}
	}

	/**
	 * 初始化红包分享链接
	 */
	private void initRedShareWeixin() {

		// Builds the red-bag share content for both targets, reusing existing objects and writing
		// the same text, title, URL and image into each.
		if (redWeixinContent == null) {
			redWeixinContent = new WeiXinShareContent();
		}


		UserInfo myInfo = UserInfoManager.instance.getMyUserInfo();
		// Without a logged-in user the signature and URL use uid "0".
		String uid = "0";
		if (myInfo != null) {
			uid = myInfo.uid + "";
		}

		String ShareContent = PhpParamsManager.instance.getBonusShareContent();
		String Title = PhpParamsManager.instance.getBonusShareTitle();

		// The parts are joined as strings before hashing: uid 12 and orderId 345 hash "12345"
		// followed by the secret.
		String sign = MD5.getMessageDigest((uid + orderId + SHARE_SIGN_SECRET).getBytes());

		String TargetUrl = PhpParamsManager.instance.getBonusShareUrl(uid, mCanInfo.canId + "", sign);
		String ShareImage = PhpParamsManager.instance.getBonusShareImg();

		redWeixinContent.setShareContent(ShareContent);
		redWeixinContent.setTitle(Title);
		redWeixinContent.setTargetUrl(TargetUrl);
		// One UMImage instance is shared by both share contents.
		UMImage mUMImage = new UMImage(this, ShareImage);
		mUMImage.setTargetUrl(ShareImage);
		redWeixinContent.setShareImage(mUMImage);

		if (redCircleMedia == null) {
			redCircleMedia = new CircleShareContent();
		}
		redCircleMedia.setShareContent(ShareContent);
		redCircleMedia.setTitle(Title);
		redCircleMedia.setShareImage(mUMImage);
		redCircleMedia.setTargetUrl(TargetUrl);
	}

	/**
	 * 初始化邀约链接
	 */
	private void initOrderShareWeixin() {

		// Title comes from the trimmed description; showOrderData calls this only once that
		// description is non-empty.
		String ShareContent = PhpParamsManager.instance.getCanShareContent("");
		String Title = PhpParamsManager.instance.getCanShareTitle(mCanInfo.desc.trim());

		UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
		// Dereferences the logged-in user, so it needs one; the signature uses the same uid +
		// orderId + secret scheme as the red-bag link.
		String sign = MD5.getMessageDigest(("" + userInfo.uid + orderId + SHARE_SIGN_SECRET).getBytes());

		String orderURl = PhpParamsManager.instance.getCanShareUrl(orderId + "", sign, userInfo.uid);
		String orderImgURl = PhpParamsManager.instance.getCanShareImg(userInfo.uid + "", userInfo.icon);

		if (orderWeixinContent == null) {
			orderWeixinContent = new WeiXinShareContent();
		}
		orderWeixinContent.setShareContent(ShareContent);
		orderWeixinContent.setTitle(Title);
		orderWeixinContent.setTargetUrl(orderURl);
		orderWeixinContent.setShareImage(new UMImage(this, orderImgURl));

		if (orderCircleMedia == null) {
			orderCircleMedia = new CircleShareContent();
		}
		orderCircleMedia.setShareContent(ShareContent);
		orderCircleMedia.setTitle(Title);
		orderCircleMedia.setTargetUrl(orderURl);
		orderCircleMedia.setShareImage(new UMImage(this, orderImgURl));
	}

	/**
	 * Redraws every field from the cached CanInfo. It is called in onCreate and for every REFRESH,
	 * and does nothing if the cache has no entry.
	 */
	private void showOrderData() {

		// Passing false here only reads the cache; fetches are started elsewhere.
		mCanInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(orderId, false);
		if (mCanInfo != null) {

			if (isFirst && !TextUtils.isEmpty(mCanInfo.desc)) {
				initRedShareWeixin();
				initOrderShareWeixin();

				isFirst = false;
			}

			tv_order_type.setText(mCanInfo.canType);
			tv_order_title.setText(mCanInfo.title);
			// moneyType 2 shows money as stored with the blue badge; any other type shows money
			// divided by 100 with the red badge.
			if (mCanInfo.moneyType == 2) {
				iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
				tv_money.setText(mCanInfo.money + "");
				tv_money_style.setText("/" + mCanInfo.unit);
			} else {
				iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
				tv_money.setText((mCanInfo.money / 100) + "");
				tv_money_style.setText("/" + mCanInfo.unit);
			}

			// position holds longitude at index 0 and latitude at index 1; distance needs both
			// that pair and a location fix.
			if (gISInfo != null && mCanInfo.position != null && mCanInfo.position.length == 2) {

				mOtherLatLng = new LatLng(mCanInfo.position[1], mCanInfo.position[0]);
				mCurrentLatLng = new LatLng(gISInfo.latitude, gISInfo.longitude);

				tv_distance.setText(Tools.distanceFormat(DistanceUtil.getDistance(mCurrentLatLng, mOtherLatLng)));
				tv_distance.setVisibility(View.VISIBLE);
			} else {
				tv_distance.setVisibility(View.INVISIBLE);
			}


			if (mCanInfo.createTime != null) {
				tv_time.setText(Tools.formatDistime(mCanInfo.createTime));
			}

			// Author details are drawn only when already cached; otherwise the header keeps its
			// earlier contents.
			mUserInfo = UserInfoManager.instance.getUserInfoById(mCanInfo.uid, false);

			if (mUserInfo != null) {

				// Small head-image URL for the author, with a corner radius of 4 added.
				String headUrl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(mUserInfo.uid, mUserInfo.icon, UpLoadingUtils.HEAD), 4);

				Tools.setImageLoader(headUrl, riv_header);
				tv_nickname.setText(mUserInfo.nickname);
				tv_age.setText("" + UpdatePersonInfoUtils.parseAgeFromServer(mUserInfo.birthday));

				// sex 2 gets the pink background; any other value gets the blue one.
				if (mUserInfo.sex == 2) {
					tv_sex.setBackgroundResource(R.color.color_ff2ca9);
				} else {
					tv_sex.setBackgroundResource(R.color.color_0078ff);
				}
			}

			String orderDis = mCanInfo.desc;


			if (!TextUtils.isEmpty(orderDis)) {
				tv_order_desp.setText(orderDis.trim());
				//只有超过100显示全部
				if (orderDis.length() > 100) {

					mTv_order_desp_click.setVisibility(View.VISIBLE);
				}
			} else {
				mTv_order_desp_click.setVisibility(View.GONE);
			}

			if (mCanInfo.address != null) {
				tv_address.setText(BDUtil.getDetailAddress(this, mCanInfo.address));
			}

			// Also writes the count back into mCanInfo.
			setCommentNum(mCanInfo.commentNum);

			// Width grows with the clip length: audioLen * 2 + 30 dp for the label and 20 dp more
			// for the bar, so a 10-second clip gets 50 dp and 70 dp.
			if (mCanInfo.audioLen > 0) {
				rl_sound.setVisibility(View.VISIBLE);
				tv_sound_length.setText(mCanInfo.audioLen + "\"");
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(this, mCanInfo.audioLen * 2 + 30), ViewGroup.LayoutParams.MATCH_PARENT);
				params1.addRule(RelativeLayout.RIGHT_OF, R.id.v_toggle);
				tv_sound_length.setLayoutParams(params1);

				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ZgUtil.dip2px(this, mCanInfo.audioLen * 2 + 30 + 20), ViewGroup.LayoutParams.MATCH_PARENT);
				pb_rate.setVisibility(View.GONE);
				pb_rate.setLayoutParams(params2);


			} else {
				rl_sound.setVisibility(View.GONE);
			}
			// Cleared before rebuilding so repeated refreshes do not duplicate pictures; each
			// picture id becomes a small-image URL under the author's uid.
			mOrderPhotoDatas.clear();

			if (mCanInfo.picture != null && mCanInfo.picture.length > 0) {

				long[] pictures = mCanInfo.picture;
				for (Long picture : pictures) {
					mOrderPhotoDatas.add(UpLoadingUtils.getSmallPicUrlFromType(mCanInfo.uid, picture, UpLoadingUtils.DETALPHOTO));
				}
			}

			// First render creates the adapter and the 3-column grid; later renders swap in the
			// new list and uid and notify the adapter.
			if (mOrderPhotosAdapter == null) {
				mOrderPhotosAdapter = new OrderPhotosAdapter(this, mOrderPhotoDatas, mCanInfo.uid);
				mOrderPhotosAdapter.setItemClick(this);
				mRecyclerView.setAdapter(mOrderPhotosAdapter);
				mRecyclerView.setLayoutManager(new FullyGridLayoutManager(this, 3));
			} else {
				mOrderPhotosAdapter.setDatas(mOrderPhotoDatas);
				mOrderPhotosAdapter.setUid(mCanInfo.uid);
				mOrderPhotosAdapter.notifyDataSetChanged();
			}

			// With no pictures the list is hidden and loses focus.
			if (mOrderPhotoDatas == null || mOrderPhotoDatas.size() == 0) {
				mRecyclerView.setVisibility(View.GONE);
				mRecyclerView.clearFocus();
			} else {
				mRecyclerView.setVisibility(View.VISIBLE);
			}

			tv_comment_num.setText(getString(R.string.comment) + "(" + mCanInfo.commentNum + ")");
			if (UserInfoManager.instance.getMyUserInfo().uid == mCanInfo.uid) {
				iv_select2.setVisibility(View.GONE);
			} else {
				iv_select2.setVisibility(View.VISIBLE);
			}

			int praiseNum = mCanInfo.praise;

			tv_heart_num.setText(praiseNum + "");

			// A praised order shows the filled icon, red count and disabled counter; with isPraise
			// not 1 the existing look is left as it is.
			if (mCanInfo.isPraise == 1) {
				Drawable drawable = getResources().getDrawable(R.drawable.order_good_success);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tv_heart_num.setCompoundDrawables(null, drawable, null, null);
				tv_heart_num.setTextColor(getResources().getColor(R.color.color_eb3045));
				tv_heart_num.setEnabled(false);
			}

			// Collected orders lock the star; uncollected ones show the plain icon.
			if (mCanInfo.isCollect == 1) {
				iv_select2.setImageResource(R.drawable.star_pressed);
				iv_select2.setEnabled(false);
				iv_select2.setClickable(false);
			} else {
				iv_select2.setImageResource(R.drawable.order_detail_op_collection);
			}


			int lookNum = mCanInfo.looks;
			int[] uids = mCanInfo.looks_uid;

			// With views, the visitor count label and avatars show and avatar taps go to
			// onItemClick; with zero views the whole visitor section is hidden.
			if (lookNum > 0) {
				tv_recent_visitor_num.setText(lookNum + "人看过");
				if (mVisitorImageAdapter == null) {
					mVisitorImageAdapter = new OrderDetailVisitorImageAdapter(this, uids);
					gv_recently_visitor.setAdapter(mVisitorImageAdapter);
				} else {
					mVisitorImageAdapter.refreshData(uids);
				}
				gv_recently_visitor.setOnItemClickListener(this);
			} else {
				rl_recent_visitor.setVisibility(View.GONE);
			}

			// A null sign-up array counts as zero sign-ups.
			if (mCanInfo.signUp != null) {
				setReserveNum(mCanInfo.signUp.length);
			} else {
				setReserveNum(0);
			}

		}
	}

	/**
	 * Brings the comments fragment to the front. The input row shows always while personStatus is
	 * NO_NUMBER; otherwise it shows only once per isComment request, and the flag is consumed
	 * here.
	 */
	private void showComment() {

		getSupportFragmentManager().beginTransaction().hide(mApplyFragment).show(mICanCommentsFragment).commitAllowingStateLoss();
		tv_loading_apply_or_comment.setText(R.string.load_recoment_data);
		if (personStatus == NO_NUMBER) {
			ll_comment.setVisibility(View.VISIBLE);
		} else {
			if (isComment) {
				ll_comment.setVisibility(View.VISIBLE);
				isComment = false;
			} else {
				ll_comment.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Adapter items are uids, cast to int for PersonInfoActivity.
		int uid = (int) mVisitorImageAdapter.getItem(position);
		Intent intent = new Intent(this, PersonInfoActivity.class);
		intent.putExtra("showUID", uid);
		startActivity(intent);
	}

	public void isShowBottomButtons(boolean isShow) {
		if (isShow) {
			if (ll_progress.getVisibility() == View.VISIBLE) {
				return;
			}
		}
	}

	@OnClick(R.id.tv_top_right)
	private void operationClick(View view) {
		showOperateStatus();
	}

	/**
	 * Zero comments shows the empty view; any other count shows the fragment container and updates
	 * the label. Either way the count is stored in mCanInfo.
	 */
	public void setCommentNum(int text) {
		if (text == 0) {
			fm_container.setVisibility(View.GONE);
			ll_no_comments.setVisibility(View.VISIBLE);
		} else {
			fm_container.setVisibility(View.VISIBLE);
			ll_no_comments.setVisibility(View.GONE);

			tv_comment_num.setText(getString(R.string.comment) + "(" + text + ")");
		}

		mCanInfo.commentNum = text;
	}


	@OnClick(R.id.tv_order_desp_click)
	private void openOrCloseClick(View view) {

		// The shown text decides the direction. Expanding allows 20 lines and a length filter as
		// long as the whole description; collapsing goes back to firstMaxLine lines and a
		// 70-character filter.
		if (mTv_order_desp_click.getText().toString().equals("全部")) {
			mTv_order_desp_click.setText(R.string.retract);
			tv_order_desp.setMaxLines(20);
			// A TextView runs its filters on setText, so the filter is set before the text;
			// collapsing therefore truncates the description to 70 characters.
			tv_order_desp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCanInfo.desc.length())});
			tv_order_desp.setText(mCanInfo.desc.trim());
		} else {
			mTv_order_desp_click.setText(R.string.all);
			tv_order_desp.setMaxLines(firstMaxLine);
			tv_order_desp.setFilters(new InputFilter[]{new InputFilter.LengthFilter(70)});
			tv_order_desp.setText(mCanInfo.desc.trim());
		}

	}

	@OnClick(R.id.fab)
	private void backToTop(View view) {
		mSv_content.smoothScrollTo(0, 0);
		isShowBottomButtons(true);
	}

	@OnClick(R.id.tv_back)
	private void backClick(View view) {
		ICanOrderDetialActivity.this.onBackPressed();
	}

	@OnClick(R.id.tv_del)
	private void delOrder(View view) {
		deleteOrderClick();
	}

	@Override
	public void onItemClick(View v, int position) {
		// Passes every picture id as a string, together with the tapped index, so the preview can
		// page through all photos.
		long[] photoWallIDs = mCanInfo.picture;

		Intent intent = new Intent(this, PhotoPreviewActivity.class);
		ArrayList<String> pics = new ArrayList<>();

		for (int i = 0; i < photoWallIDs.length; i++) {
			pics.add("" + photoWallIDs[i]);
		}
		intent.putExtra("picIDS", pics);
		intent.putExtra("position", position);
		intent.putExtra("type", UpLoadingUtils.DETALPHOTO);
		intent.putExtra("uid", mCanInfo.uid);
		startActivity(intent);
	}


	/**
	 * Replaces any red-bag content with the order content and clears isShareRedBag, so a
	 * successful share is recorded as type 1.
	 */
	private void shareClick() {
		isShareRedBag = false;
		mController.setShareMedia(orderWeixinContent);
		mController.setShareMedia(orderCircleMedia);
		mController.openShare(this, false);
		shareType = SHARE_ORDER;
	}

	public void reportClick() {
		if (mCanInfo != null) {
			// Report type 5 for this order and its author, started with request code REPORT.
			Intent intent = new Intent(this, ReportPersonActivity.class);
			intent.putExtra("uid", mCanInfo.uid);
			intent.putExtra("orderId", mCanInfo.canId);
			intent.putExtra("type", 5);
			startActivityForResult(intent, REPORT);
		}
	}

	public void deleteOrderClick() {

		// Kept in the dialog field so FAIE and SUCCESS in mHandler can turn this same dialog into
		// its result state.
		dialog = (new SweetAlertDialog(this));
		dialog.setConfirmText("确定").setCancelText("取消").setTitleText("确认删除订单吗？");
		dialog.showCancelButton(true);
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(final SweetAlertDialog sweetAlertDialog) {
				// A repeat within 1500 of the last tap is ignored, so one confirm sends one delete
				// request.
				if (!ClickUtil.isFastDoubleClick(1500)) {
					dialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
					dialog.setTitleText("删除中...");

					ProtocolDeleteCan.Send(orderId, new PhpHttpBuild.PHPCallBack() {
						@Override
						public <T> void onSuccess(T classvalue) {

							// Removes the order from the cache before SUCCESS shows the result and
							// backs out of the screen.
							ICanOrderInfoManager.instance.deleteCanInfo(mCanInfo, true);
							Message message = Message.obtain();
							message.what = SUCCESS;
							message.obj = "删除成功";
							mTvTopRight.setVisibility(View.INVISIBLE);
							mHandler.sendMessage(message);
						}

						@Override
						public void onFailure(int errocode, String msg) {
							Message message = Message.obtain();
							message.what = FAIE;
							message.obj = "删除失败";
							mHandler.sendMessage(message);
							sweetAlertDialog.dismiss();
						}
					});
				}


			}
		});
	}


	@OnClick(R.id.tv_comment)
	private void commentClick(View view) {
		// Guests go to login. Otherwise the bottom buttons give way to an empty input row, and
		// isComment makes showComment keep that row visible.
		if (!UserInfoManager.ifLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			ll_bottom_buttons.setVisibility(View.GONE);
			ll_comment.setVisibility(View.VISIBLE);
			et_recomment.setText("");
			isComment = true;
			showComment();
		}

	}


	@OnClick(R.id.tv_heart_num)
	private void praiseClick(View view) {
		// Debounced and login-gated; orderPraise reports back through PRAISE_SUCCESE or
		// PRAISE_FAIL.
		if (!ClickUtil.isFastDoubleClick(1000)) {
			if (!UserInfoManager.ifLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				orderPraise();
			}
		}

	}


	@OnClick(R.id.iv_top_right_2)
	private void collectClick(View view) {
		// Debounced and login-gated; the request is sent only when order data exists.
		if (!ClickUtil.isFastDoubleClick(1000)) {
			if (!UserInfoManager.ifLogin()) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				if (mCanInfo != null) {
					orderCollect();
				}
			}
		}
	}


	@OnClick(R.id.iv_top_right_1)
	private void statusClick(View view) {


		if (!UserInfoManager.ifLogin()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			// The label set in onCreate picks the action: the reserve text signs the user up,
			// anything else opens ICanActivity with the order for editing.
			String str = tv_order_deatil_apply.getText().toString().trim();
			//预约
			if (str.equals(getString(R.string.reserve))) {


				mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE, null);
				mSweetAlertDialog.setTitleText("正在为您预约");
				mSweetAlertDialog.show();

				ProtocolSignUpCan.Send(orderId, new PhpHttpBuild.PHPCallBack() {
					@Override
					public <T> void onSuccess(T classvalue) {

						// Asks the manager to fetch the order again (true) so the new sign-up
						// shows through the update callback.
						ICanOrderInfoManager.instance.getCanInfoByOrderId(orderId, true);

						if (mSweetAlertDialog != null) {
							mSweetAlertDialog.dismiss();
						}
						// Any open ChatActivity is finished first, so only one chat screen with
						// the author is on the stack.
						if (ChatActivity.activityInstance != null) {
							ChatActivity.activityInstance.finish();
						}
						Intent intent = new Intent(ICanOrderDetialActivity.this, ChatActivity.class);
						intent.putExtra("chatUid", mCanInfo.uid);
						intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
						startActivity(intent);
					}

					@Override
					public void onFailure(int errocode, String msg) {
						if (mSweetAlertDialog != null) {
							mSweetAlertDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
							mSweetAlertDialog.setTitleText("预约失败");
							mSweetAlertDialog.dismissDelay(1500);
						}
					}
				});


			} else {
				if (mCanInfo != null) {
					Intent intent = new Intent(this, ICanActivity.class);
					intent.putExtra("canOrderInfo", mCanInfo);
					intent.putExtra("canId", mCanInfo.canId);
					startActivity(intent);
				}
			}
		}

	}

	@OnClick(R.id.btn_send)
	private void sendClick(View view) {
		// showComment runs first in both branches, so the comments fragment is in front.
		showComment();
		String temp = btn_send.getText().toString();

		// The back label (empty box) closes the input row, hides the keyboard and restores the
		// bottom buttons.
		if (temp.equals(getString(R.string.back))) {
			et_recomment.setHint("");
			KeyboardUtil.hideKeyboard(this, et_recomment);
			ll_bottom_buttons.setVisibility(View.VISIBLE);
			ll_comment.setVisibility(View.GONE);

		} else {
			String send = et_recomment.getText().toString().trim();
			// Over 500 characters gets a warning dialog; blank text gets a toast. Valid text goes
			// to the fragment, and sending is disabled until commentSuccess enables it again.
			if (send.toCharArray().length > 500) {
				mSweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null);
				mSweetAlertDialog.setContentText("你输入的内容过长");
				mSweetAlertDialog.show();
			} else if (send.isEmpty()) {
				Toast.makeText(this, "你输入的内容不能为空或者为空格", Toast.LENGTH_SHORT).show();
			} else {
				mICanCommentsFragment.send(send);
				btn_send.setEnabled(false);
			}
		}
	}

	/**
	 * Called by the scroll listener at the bottom of the page; shows the progress row while the
	 * fragment loads.
	 */
	private void loadMoreData() {
		mICanCommentsFragment.load();
		ll_progress.setVisibility(View.VISIBLE);
	}

	/**
	 * Resets the input after a comment is sent: button enabled, progress hidden, keyboard and text
	 * cleared, reply target set back to 0.
	 */
	public void commentSuccess() {
		btn_send.setEnabled(true);
		ll_progress.setVisibility(View.GONE);
		KeyboardUtil.hideKeyboard(this, et_recomment);
		et_recomment.setText("");
		et_recomment.setHint("");
		mICanCommentsFragment.setReplyID(0);
	}

	@OnClick(R.id.riv_header)
	private void headerClick(View view) {
		Intent intent = new Intent(this, PersonInfoActivity.class);
		intent.putExtra("showUID", mCanInfo.uid);
		startActivity(intent);
	}


	@Override
	protected void onDestroy() {

		// Matches the registrations in onCreate so the managers stop calling this activity.
		UserInfoManager.instance.removeUpdateCallBack(this);
		ICanOrderInfoManager.instance.removeUpdateCallBack(this);

		if (mPlayer != null) {
			mPlayer.stopPlay();
		}

		if (mController != null) {
			mController.unregisterListener(mSnsPostListener);
			// Only detaches the custom platform listener if it still points at this activity.
			for (CustomPlatform customPlatform : mController.getConfig().getCustomPlatforms()) {
				if (customPlatform.mClickListener == this) {
					customPlatform.mClickListener = null;
				}
			}
		}

		mSnsPostListener = null;
		// Writes the current order state back to the cache on the way out.
		ICanOrderInfoManager.instance.AddCanInfo(mCanInfo, true);
		super.onDestroy();
	}


	@OnClick(R.id.tv_accept_i_can)
	private void phoneClick(View view) {
		if (!TextUtils.isEmpty(number)) {
			// ACTION_CALL dials directly and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}


	/**
	 * Opens the input row for a reply: isComment keeps the row visible in showComment, the
	 * keyboard opens, and the hint names the person being answered.
	 */
	public void replyComment(String toNickname) {

		isComment = true;

		showComment();

		Tools.showKeyboard(this, et_recomment);
		ll_bottom_buttons.setVisibility(View.GONE);
		ll_comment.setVisibility(View.VISIBLE);
		et_recomment.setHint("回复" + toNickname + "：");
		et_recomment.requestFocus();
	}


	@OnClick(R.id.rl_sound)
	private void toggleRecordClick(View view) {
		// Plays the local copy when it exists, with mHandler receiving the progress and completion
		// messages. Otherwise it downloads first, and the download's completion calls this method
		// again with a null view.
		String loadUrl = UpLoadingUtils.getRecordURL(mCanInfo.uid, mCanInfo.audio);
		if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
			if (mPlayer == null) {
				mPlayer = new AudioPlayer();
			}
			mPlayer.setUpdateSeconds(false);
			mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
		} else {
			UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListenerImpl());
		}
	}


	@Override
	public void onCanInfoUpdate(long orderId) {
		if (orderId == mCanInfo.canId) {
			mHandler.sendEmptyMessage(REFRESH);
		}

	}

	@Override
	public void onUserInfoUpdate(int uid) {

		// The order screen redraws only when the logged-in user's info changes, while the comments
		// fragment refreshes for any uid.
		if (uid == UserInfoManager.instance.getMyUserInfo().uid) {
			mHandler.sendEmptyMessage(REFRESH);
		}

		if (mICanCommentsFragment != null) {
			mICanCommentsFragment.refresh();
		}

	}


	@Override
	public void onClick(Context context, SocializeEntity entity, SocializeListeners.SnsPostListener listener) {

		Intent intent = new Intent(this, ShareActivity.class);
		intent.putExtra("from_type", 65298);
		intent.putExtra("id", mCanInfo.canId);
		startActivity(intent);
	}

	/**
	 * Only completion matters: it starts playback of the file that just downloaded.
	 */
	private class DownloadTaskListenerImpl implements DownloadTaskListener {

		@Override
		public void onPrepare(DownloadTask downloadTask) {
		}

		@Override
		public void onStart(DownloadTask downloadTask) {
		}

		@Override
		public void onDownloading(DownloadTask downloadTask) {
		}

		@Override
		public void onPause(DownloadTask downloadTask) {
		}

		@Override
		public void onCompleted(DownloadTask downloadTask) {
			toggleRecordClick(null);
		}

		@Override
		public void onError(DownloadTask downloadTask, int errorCode) {
		}
	}

	private BDLocationListener mLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored; a valid one updates or creates gISInfo and posts REFRESH so
			// the distance is redrawn.
			if (location != null) {
				if (gISInfo == null) {
					gISInfo = new GISInfo();
				}
				gISInfo.latitude = location.getLatitude();
				gISInfo.longitude = location.getLongitude();
				mHandler.sendEmptyMessage(REFRESH);
			}
		}
	};

	/**
	 * Loads more comments when a drag reaches the bottom of the scroll content, at most once per
	 * gesture.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {

		private int mTempY = -1;
		private Boolean lock = false;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_MOVE:

					int scrollY = view.getScrollY();

					if (mTempY == -1 || scrollY == 0) {
					} else if (mTempY > scrollY) {
					} else {
					}

					mTempY = scrollY;

					int height = view.getHeight();
					// Bottom is reached when the scroll offset plus the view height equals the
					// child's measured height; with a 3000 px child and a 1200 px view that is
					// scrollY 1800.
					int scrollViewMeasuredHeight = mSv_content.getChildAt(0).getMeasuredHeight();
					if (scrollY == 0) {
						mTempY = 0;
					}
					//滑到底部时加载更多评论
					if ((scrollY + height) == scrollViewMeasuredHeight) {
						mTempY = scrollViewMeasuredHeight;
						// lock stops repeated loads while the finger keeps moving at the bottom;
						// ACTION_UP clears it.
						if (lock == false) {
							loadMoreData();
							lock = true;
						}
					}
					break;
				case MotionEvent.ACTION_UP:

					lock = false;
					mTempY = -1;

					break;
			}
			// Returning false leaves normal ScrollView scrolling intact.
			return false;
		}
	}


	/**
	 * Two-item action sheet; both items pass their label to orderOprate, which picks the action.
	 */
	private void showOperateType(String text1, String text2) {


		new ActionSheetDialog(ICanOrderDetialActivity.this, null, null).builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem(text1, ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which, String name) {
								orderOprate(name);
							}
						})
				.addSheetItem(text2, ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which, String name) {
								orderOprate(name);
							}
						}).show();
	}

	@OnClick(R.id.tv_address)
	public void baiDuClick(View view) {
		// Opens the map only with a two-element position; latitude is index 1 and longitude is
		// index 0, the same as in showOrderData.
		if (mCanInfo != null && mCanInfo.position != null && mCanInfo.position.length == 2) {
			Intent intent = new Intent(this, ChatMapActivity.class);
			intent.putExtra("latitude", mCanInfo.position[1]);
			intent.putExtra("longitude", mCanInfo.position[0]);
			intent.putExtra("address", mCanInfo.address);
			startActivity(intent);
		}
	}

	/**
	 * Matches the tapped label against the string resources; any other label does nothing.
	 */
	private void orderOprate(String name) {
		if (name.equals(getString(R.string.order_share))) {
			shareClick();
		} else if (name.equals(getString(R.string.order_report))) {
			reportClick();
		} else if (name.equals(getString(R.string.order_delete))) {
			deleteOrderClick();
		}
	}

	private void showOperateStatus() {
		// The author is offered delete and share, and everyone else report and share.
		if (mCanInfo.uid == UserInfoManager.instance.getMyUserInfo().uid) {
			showOperateType(getString(R.string.order_delete), getString(R.string.order_share));
		} else {
			showOperateType(getString(R.string.order_report), getString(R.string.order_share));
		}
	}


	/**
	 * 点赞功能
	 */
	private void orderPraise() {

		// Result is posted to mHandler, which updates the counter on success or toasts on failure.
		ProtocolOrderPraise.Send(orderId, 1, new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendEmptyMessage(PRAISE_SUCCESE);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(PRAISE_FAIL);
			}
		});
	}

	/**
	 * 收藏
	 */
	private void orderCollect() {
		// Result is posted to mHandler as COLLECT_SUCCESE or COLLECT_FAIL.
		ProtocolCollect.Send(mCanInfo.uid, 5, orderId, "orderImgs", new PhpHttpBuild.PHPCallBack() {
			@Override
			public <T> void onSuccess(T classvalue) {
				mHandler.sendEmptyMessage(COLLECT_SUCCESE);
			}

			@Override
			public void onFailure(int errocode, String msg) {
				mHandler.sendEmptyMessage(COLLECT_FAIL);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops when the screen leaves the foreground.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stopPlay();
		}
	}


}
