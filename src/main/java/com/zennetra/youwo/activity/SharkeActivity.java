/*
 * Runs a shake-to-match screen. When a shake arrives and the activity is not paused, it hides the
 * result panels, animates the two image halves, stops listening, plays a sound with a vibration,
 * and then posts START at once, WAIT after 1.5 s and GET after 3 s to mHanler. START clears mDatas
 * and asks for a location. WAIT re-arms the listener. GET runs GetShakePeopleCommand with mDatas
 * as its request data, and its success posts SHOW_LIST. SHOW_LIST removes the logged-in user and
 * then shows a toast for no match, an inline card for one match, or ShakePeopleActivity for
 * several.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GroupMemberBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.utils.ShakeListener;
import com.zennetra.youwo.utils.T;

import java.util.ArrayList;

@ContentView(R.layout.youwo_shake)
public class SharkeActivity extends TAActivity {
	@ViewInject(R.id.shake_title_bar)
	private RelativeLayout mTitle;
	@ViewInject(R.id.shakeImgUp)
	private RelativeLayout mImgUp;
	@ViewInject(R.id.shakeImgDown)
	private RelativeLayout mImgDn;
	@ViewInject(R.id.ll_wait)
	private LinearLayout ll_wait;
	@ViewInject(R.id.ll_info)
	private LinearLayout ll_info;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.tv_nickname)
	private TextView tv_nickname;
	@ViewInject(R.id.tv_distance)
	private TextView tv_distance;
	/**
	 * Slide-in animation for the single-match card, loaded once in onCreate and reused on each
	 * SHOW_LIST.
	 */
	private Animation anim;

	Vibrator mVibrator;
	ShakeListener mShakeListener = null;

	/**
	 * Set in onPause and cleared in onResume, so shakes that arrive while the screen is in the
	 * background start nothing.
	 */
	private boolean isPause = false;

	/**
	 * Handler message codes; after one shake they arrive as START, WAIT and GET because of the
	 * delays 0, 1500 and 3000 ms.
	 */
	private final int START = 1;
	private final int SHOW_LIST = 2;
	private final int WAIT = 3;
	private final int GET = 4;

	private GroupMemberBean one;

	/**
	 * SHOW_LIST reads whatever mDatas holds after the command succeeds, and this same list object
	 * is the request data handed to the command; sDatas is the filtered copy actually shown or
	 * passed on.
	 */
	private ArrayList<GroupMemberBean> mDatas = new ArrayList<GroupMemberBean>();
	private ArrayList<GroupMemberBean> sDatas = new ArrayList<GroupMemberBean>();

	/**
	 * Built as an activity field, so it binds to the main thread's looper, and every case may
	 * touch views directly.
	 */
	private Handler mHanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case START:
				mDatas.clear();
				BDUtil.requestLocation(mLocationListener, "shake");
				break;
			case SHOW_LIST:
				ll_wait.setVisibility(View.GONE);
				one = null;
				sDatas.clear();
				for (int i = 0; i < mDatas.size(); i++) {
					// Drops the logged-in user's own entry, so a lone shaker who is in the list
					// still gets the "nobody found" toast.
					if (mDatas.get(i).getUid() != LoginCommand.loginUserBaseInfo.uid) {
						sDatas.add(mDatas.get(i));
					}
				}
				if (sDatas == null || sDatas.size() == 0) {
					T.showShort(
							SharkeActivity.this,
							"抱歉，没有找到同一时刻摇一摇的人。再试一次吧！");
				} else if (sDatas.size() == 1) {
					ll_info.setVisibility(View.VISIBLE);
					ll_info.startAnimation(anim);
					one = sDatas.get(0);
					String path = UpLoadingUtils.getHeadUrl(one.getUid());
					YouwoLoadImageUtils.loadImage(path, iv_head, true,
							one.getGender());
					tv_nickname.setText(one.getNickname());
					if (one.getGender() == 2) {
						iv_gender.setBackgroundResource(R.drawable.orderlist_female);
					} else {
						iv_gender.setBackgroundResource(R.drawable.orderlist_male);
					}
					// Distances under 1000 are shown in metres, for example 850 gives "相距850米";
					// larger ones are divided by 1000 and shown in kilometres.
					if(one.distance<1000){
						tv_distance.setText("相距" + one.distance + "米");
					}else {
						tv_distance.setText("相距" + one.distance/1000 + "公里");
					}
					
				} else {
					Bundle bundle = new Bundle();
					// With two or more matches the whole filtered list is handed to the next
					// screen under this key, and the inline card stays hidden.
					bundle.putSerializable("shake_People_Datas", sDatas);
					doActivity(R.string.ShakePeopleActivity, bundle);
				}
				break;
			case WAIT:
				// By now the vibration pattern in startVibrato (1400 ms) has finished; restarting
				// the listener here allows the next shake while the query is still pending.
				mVibrator.cancel();
				mShakeListener.start();
				ll_wait.setVisibility(View.VISIBLE);
				break;
			case GET:
				// Cleared again just before the request, so the command starts from an empty list.
				mDatas.clear();
				TARequest request = new TARequest();
				request.setData(mDatas);
				doCommand(R.string.GetShakePeopleCommand, request,
						getPeopleListion);
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVibrator = (Vibrator) getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		anim = AnimationUtils.loadAnimation(this,
				R.anim.update_tips_slide_from_top);
		mShakeListener = new ShakeListener(SharkeActivity.this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				if (!isPause) {
					ll_wait.setVisibility(View.GONE);
					ll_info.setVisibility(View.GONE);
					startAnim(); // 开始 摇一摇手掌动画
					// Listening stops until WAIT restarts it 1.5 s later, so one physical shake
					// cannot queue several overlapping rounds.
					mShakeListener.stop();
					startVibrato(); // 开始 震动
					mHanler.sendEmptyMessage(START);
					mHanler.sendEmptyMessageDelayed(WAIT, 1500);
					mHanler.sendEmptyMessageDelayed(GET, 3000);
				}
			}
		});
	}

	public void startAnim() { // 定义摇一摇动画动画

		// Each half moves by half its own height over 1 s, and a second translation starting at
		// 1000 ms moves it back. Because the set composes both, the halves end where they began
		// after 2 s: the upper half goes up and back, the lower half down and back.
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				+0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				-0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	public void startVibrato() { // 定义震动
		// A new player is made on each shake and frees itself in onCompletion, so no player is
		// kept in a field.
		MediaPlayer player = MediaPlayer.create(this, R.raw.awe);
		player.setLooping(false);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
		// The pattern is: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1); // 第一个｛｝里面是节奏数组，
																	// 第二个参数为-1时不重复，否则从pattern的指定下标开始重复
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending START, WAIT, GET or SHOW_LIST messages so they do not run against a
		// destroyed activity.
		mHanler.removeCallbacksAndMessages(null);
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@OnClick(R.id.ll_info)
	public void goFriendPage(View ivew) {
		Bundle bundle = new Bundle();
		// ll_info only becomes visible in the single-match branch, which also sets one, so a tap
		// here opens that matched user's profile.
		bundle.putLong("userId", one.getUid());
		doActivity(R.string.PersonInfoActivity, bundle);
	}

	/**
	 * 获取同一时刻摇一摇的人
	 */
	private TAIResponseListener getPeopleListion = new TAIResponseListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(TAResponse response) {
			// Only success moves on to display; the other callbacks are empty, so after a failure
			// the wait panel that WAIT showed stays visible.
			mHanler.sendEmptyMessage(SHOW_LIST);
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
	};

	// 百度定位的监听
	private BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {

		}

	};

	@OnClick(R.id.back_left)
	public void BackLick(View ivew) {
		back();
	}

}
