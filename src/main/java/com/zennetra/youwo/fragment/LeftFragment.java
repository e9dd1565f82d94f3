/*
 * Shows a side menu for the logged-in user. Once the host activity exists, it reads the uid from
 * LoginCommand.loginUserBaseInfo and requests the user's base info through
 * MyApplication.instance.doCommand. The result goes to a Handler that sets the nickname,
 * avatar-warning and certification views, and the head image is loaded as well. A receiver for
 * "com.youwo.refresh.my.info" repeats both loads; it is registered in onActivityCreated and
 * unregistered in onDestroyView. Click handlers, bound by xUtils after ViewUtils.inject, open
 * other screens through the host TAFragmentActivity.
 */
package com.zennetra.youwo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UserAccountReq;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAFragmentActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.myview.ninepic.CircularImageView;

public class LeftFragment extends Fragment {

	/**
	 * The what code the request callback sends to mHandler and the only case the handler acts on.
	 */
	protected static final int GET_USERACCOUNT_SUCCESS = 0;
	/**
	 * Cached uid; most click handlers reread it from LoginCommand first, but StartMyOrderActivity
	 * uses whatever value was cached last.
	 */
	private long userId;
	/**
	 * Set in onAttach; the cast throws ClassCastException if the host activity is not a
	 * TAFragmentActivity.
	 */
	private TAFragmentActivity mAct;
	@ViewInject(R.id.iv_headimage_left_menu)
	private CircularImageView mCircleImageView;
	@ViewInject(R.id.tv_nike_name_left_menu)
	private TextView tv_nike_name;
	@ViewInject(R.id.tv_authentication_finish)
	private TextView tv_authentication_finish;
	@ViewInject(R.id.tv_my_info_warn)
	private ImageView tv_my_info_warn;

	@ViewInject(R.id.rl_left_sliding_menu)
	private RelativeLayout rl_left_menu;
	@ViewInject(R.id.rt_my_info_left_menu)
	private RelativeLayout rt_my_info;
	@ViewInject(R.id.rt_real_name_authentication_left_menu)
	private RelativeLayout rt_real_name_authentication;
	@ViewInject(R.id.rt_my_wallet_left_menu)
	private RelativeLayout rt_my_wallet;
	@ViewInject(R.id.rt_my_setting_left_menu)
	private RelativeLayout rt_my_setting;
	@ViewInject(R.id.rt_penson_ability)
	private RelativeLayout rt_penson_ability;
	@ViewInject(R.id.view_dark)
	private View view_dark;

	/**
	 * Built with the no-argument Handler constructor, so it runs handleMessage on the looper of
	 * the thread that constructs the fragment; this is how view updates leave the request
	 * callback.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_USERACCOUNT_SUCCESS:
				UserBaseInfo userAccount = (UserBaseInfo) msg.obj;
				if (userAccount != null) {
					if (userAccount.nickName != null) {
						String nickname = new String(userAccount.nickName);
						tv_nike_name.setText(nickname);
					}
					// A portrait value above zero hides the warning icon; zero or negative shows
					// it.
					if (userAccount.get_portrait() > 0) {
						tv_my_info_warn.setVisibility(View.GONE);
					} else {
						// 未上传头像
						tv_my_info_warn.setVisibility(View.VISIBLE);
					}
					// Only a flag value of exactly 11 shows the badge; any other value, for
					// example 10, hides it.
					if (userAccount.getCert_flags() == 11) {
						tv_authentication_finish.setVisibility(View.VISIBLE);
					} else {
						tv_authentication_finish.setVisibility(View.GONE);
					}

				}
				break;
			default:
				break;

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mAct = (TAFragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		View view = inflater.inflate(R.layout.layout_menu, null);
		// Must run before any annotated field is read or any @OnClick handler can fire; it fills
		// the views and binds the click methods.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("Left", "Success");
		// Requires LoginCommand.loginUserBaseInfo to be set already; a null value throws
		// NullPointerException here.
		userId = LoginCommand.loginUserBaseInfo.uid;
		// The first load passes isTwice false, while the broadcast path passes true.
		loadUserAccountInfo(true, false);
		showPensonHeardImage();
		IntentFilter updateFilter = new IntentFilter(
				"com.youwo.refresh.my.info");
		// Registered on the activity each time the view is built, which pairs with the unregister
		// call in onDestroyView.
		getActivity().registerReceiver(updateReceiver, updateFilter);
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroyView();
	}

	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadUserAccountInfo(true, true);
			setHeaderImage();
		}
	};

	private void loadUserAccountInfo(boolean isRefresh, final boolean isTwice) {

		// getString needs an attached fragment, so a detached fragment sends no request at all.
		if (isAdded()) {
			TARequest request = new TARequest();
			UserAccountReq data = new UserAccountReq(userId, isRefresh, isTwice);
			request.setData(data);
			MyApplication.instance.doCommand(
					getString(R.string.GetUserBaseInfoCommand), request,
					new TAIResponseListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(TAResponse response) {
							UserBaseInfo userAccount = (UserBaseInfo) response
									.getData();
							// sendToTarget posts to mHandler, so the views are always updated on
							// the handler's looper, whatever thread calls onSuccess.
							Message userAccountMsg = Message.obtain(mHandler,
									GET_USERACCOUNT_SUCCESS, userAccount);
							userAccountMsg.sendToTarget();
						}

						@Override
						public void onRuning(TAResponse response) {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(TAResponse response) {
						}
					}, false, false);

		}
	}

	private void showPensonHeardImage() {
		// 头像显示
		userId = LoginCommand.loginUserBaseInfo.uid;
		// The view is null before injection, in which case the image is not loaded.
		if (mCircleImageView != null) {
			YouwoLoadImageUtils.loadRoundImage(
					UpLoadingUtils.getHeadUrl(userId), mCircleImageView, true,
					LoginCommand.loginUserBaseInfo.gender);
		}
	}

	@OnClick(R.id.rt_my_info_left_menu)
	public void MyInfoClick(View v) {
		userId = LoginCommand.loginUserBaseInfo.uid;
		// The activity opens only when ClickUtil.isFastDoubleClick(1000) returns false.
		if (!ClickUtil.isFastDoubleClick(1000)) {
			Bundle personBundle = new Bundle();
			personBundle.putBoolean("isMe", true);
			personBundle.putLong("userId", userId);
			// The int cast keeps only the low 32 bits; for example, uid 4294967297 is passed as 1.
			personBundle.putInt("showUID", (int) userId);
			((TAFragmentActivity) this.getActivity()).doActivity(
					R.string.PersonInfoActivity, personBundle);
		}

	}

	/**
	 * No double-click check here, so a repeated tap can open the screen more than once.
	 */
	@OnClick(R.id.rt_real_name_authentication_left_menu)
	public void AuthenticationClick(View v) {
		((TAFragmentActivity) this.getActivity())
				.doActivity(R.string.CertificationActivity);
	}

	@OnClick(R.id.rt_my_wallet_left_menu)
	public void WalletClick(View v) {
		userId = LoginCommand.loginUserBaseInfo.uid;
		if (!ClickUtil.isFastDoubleClick(1000)) {
			TAFragmentActivity MyWallettaa = ((TAFragmentActivity) this
					.getActivity());
			Bundle bundle = new Bundle();
			bundle.putLong("uid", userId);
			// The wallet page address is passed along with the uid under fixed bundle keys.
			bundle.putString("url", "http://share.app.example/client/wallet.html");
			MyWallettaa.doActivity(R.string.MyWalletActivity, bundle);
		}

	}

	@OnClick(R.id.rt_my_setting_left_menu)
	public void SettingClick(View v) {
		userId = LoginCommand.loginUserBaseInfo.uid;
		if (!ClickUtil.isFastDoubleClick(1000)) {
			Bundle meBundle = new Bundle();
			meBundle.putBoolean("isMe", true);
			meBundle.putLong("userId", userId);
			((TAFragmentActivity) this.getActivity()).doActivity(
					R.string.MySettingActivity, meBundle);
		}

	}

	@OnClick(R.id.rt_my_Task)
	public void ShoppingClick(View v) {
		if (!ClickUtil.isFastDoubleClick(1000)) {
			((TAFragmentActivity) this.getActivity())
					.doActivity(R.string.DailyQuestActivity);
		}
	}

	@OnClick(R.id.rt_my_order)
	public void StartMyOrderActivity(View v) {
		// Uses the cached userId without rereading it and without a double-click check; the cast
		// to int truncates the same way as showUID.
		TAFragmentActivity taa = ((TAFragmentActivity) this.getActivity());
		Bundle b = new Bundle();
		b.putInt("userId", (int) userId);
		b.putBoolean("isMe", true);
		taa.doActivity(R.string.MyOrderActivity, b);

	}

	@OnClick(R.id.rt_recent_visitors_left_menu)
	public void RecentVisitorsClick(View v) {
		if (!ClickUtil.isFastDoubleClick(1000)) {
			((TAFragmentActivity) this.getActivity())
					.doActivity(R.string.NewlyVisitActivity);
		}

	}

	@OnClick(R.id.rt_penson_ability)
	public void AbilityClick(View v) {
		if (!ClickUtil.isFastDoubleClick(1000)) {
			// Goes through mAct from onAttach rather than getActivity().
			mAct.doActivity(R.string.EliteClubActivity);
		}
	}

	@OnClick(R.id.iv_headimage_left_menu)
	public void HeadImageClick(View v) {
		userId = LoginCommand.loginUserBaseInfo.uid;
		if (!ClickUtil.isFastDoubleClick(1000)) {
			Bundle bundle = new Bundle();
			bundle.putLong("userId", userId);
			bundle.putInt("showUID", (int) userId);
			((TAFragmentActivity) this.getActivity()).doActivity(
					R.string.PersonInfoActivity, bundle);
		}
	}

	/**
	 * Public entry used by updateReceiver and by outside callers to reload the head image.
	 */
	public void setHeaderImage() {
		showPensonHeardImage();
	}

	public void setLeftAlphaAnimation(float alpha) {
		// Alpha is inverted: 0 makes the dark overlay opaque, 1 makes it transparent, and 0.25
		// gives 0.75.
		view_dark.setAlpha(1 - alpha);
	}
}
