/*
 * Shows a paged grid of users who praised the current user and plays each user's voice clip on
 * tap. Pages come from ProtocolGetPraiseMe one at a time and are appended to mData when the grid
 * stops scrolling on its last item. Each cell looks its user up in UserInfoManager, and
 * onUserInfoUpdate redraws the whole grid whenever the manager reports a change. Tapping a clip
 * plays it through a shared AudioPlayer, downloading it first if it is not stored locally. The
 * old_ and new_ view fields let the handler reset the previously tapped cell while it draws the
 * countdown and progress ring on the current one.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetPraiseMe;
import com.zennetra.youwo.php.bean.PraiseArr;
import com.zennetra.youwo.php.bean.PraiseArrs;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.views.RoundProgressBar;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.normal_gridview_layout)
public class PeopleLikeMeActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack {

	@ViewInject(R.id.gv_list)
	private GridView mGridView;
	@ViewInject(R.id.tv_top_title)
	private TextView mTopTitleTextView;
	@ViewInject(R.id.in_1)
	private Toolbar mToolbar;

	private LikeAdapter mAdapter = null;
	/**
	 * This list backs the adapter directly, so adding to it and then calling notifyDataSetChanged
	 * is enough to show new rows.
	 */
	private List<PraiseArr> mData = new ArrayList<PraiseArr>();

	/**
	 * The views of the cell whose clip was tapped last (new_) and of the cell tapped before it
	 * (old_); onClick shifts them, and the handler reads them.
	 */
	private ImageView new_v_toggle = null;
	private TextView new_tv_sound_length = null;
	private RoundProgressBar new_pb_rate = null;
	private ImageView old_v_toggle = null;
	private TextView old_tv_sound_length = null;
	private RoundProgressBar old_pb_rate = null;
	private AudioPlayer mPlayer = null;
	/**
	 * Progress is drawn only while the user tagged on the current length text still has this audio
	 * id, so a recycled cell that now shows another user stops updating.
	 */
	private long currentAudioId;
	private AnimationDrawable animationDrawable;

	/**
	 * Receives playback messages from AudioPlayer; the two message codes are the ones named by the
	 * Chinese comments below.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			// 播放进度
			case 16769825: {
				int pos = msg.arg1; // 获得当前播放位置

				UserInfo userInfo = (UserInfo) new_tv_sound_length
						.getTag(R.id.tv_sound_length);

				// pos uses the same unit as audioLen: the ring's max is set to audioLen in
				// onClick. For example, audioLen 12 and pos 5 shows 7" with the ring at 5 of 12,
				// after the previous cell is reset to its full length.
				if (pos >= 0) {
					if (old_v_toggle != null) {
						old_v_toggle
								.setImageResource(R.drawable.nearby_sound);
						UserInfo oldUserInfo = (UserInfo) old_tv_sound_length
								.getTag(R.id.tv_sound_length);
						int oldlength = oldUserInfo.audioLen;
						old_tv_sound_length.setText(oldlength + "\"");
						old_pb_rate.setVisibility(View.GONE);
					}

					int newlength = userInfo.audioLen;
					long tempId = userInfo.audio;

					if (tempId == currentAudioId) {
						new_tv_sound_length.setText(newlength - pos + "\"");
						new_pb_rate.setVisibility(View.VISIBLE);
						new_pb_rate.setProgress(pos);
					}
				}
			}
				break;
			// 播放结束
			case 16769826: {
				if (old_v_toggle != null) {
					old_v_toggle.setImageResource(R.drawable.nearby_sound);
					old_pb_rate.setVisibility(View.GONE);
				}

				if (new_v_toggle != null) {
					new_v_toggle.setImageResource(R.drawable.nearby_sound);
					UserInfo userInfo = (UserInfo) new_tv_sound_length
							.getTag(R.id.tv_sound_length);
					int length = userInfo.audioLen;
					new_tv_sound_length.setText(length + "\"");
					new_pb_rate.setVisibility(View.GONE);
					// Moves the finished cell into the old slots so that the next progress message
					// resets it to idle.
					old_v_toggle = new_v_toggle;
					old_tv_sound_length = new_tv_sound_length;
					old_pb_rate = new_pb_rate;
				}
			}
				break;
			}
			// Returning false also lets the Handler run its own handleMessage after this callback.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setSupportActionBar(mToolbar);
		mTopTitleTextView.setText(R.string.people_like_me_list);
		// ArrayAdapter fills tv_members_nickname with each PraiseArr's toString(); getView
		// overwrites that text once the user is found.
		mAdapter = new LikeAdapter(this,
				R.layout.beautiful_person_item_layout,
				R.id.tv_members_nickname, mData);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid positions match mData indexes because the adapter shows the list in order.
				int uid = mData.get(position).uid;
				Intent intent = new Intent(PeopleLikeMeActivity.this,
						PersonInfoActivity.class);
				intent.putExtra("showUID", uid);
				startActivity(intent);

			}
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == mData.size() - 1) {
						if (mHaveMore && !mIsLoading) {
							loadData();
						}
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		loadData();
		// Paired with removeUpdateCallBack in onDestroy.
		UserInfoManager.instance.addUpdateCallBack(this);
	}

	/**
	 * The adapter also acts as the click listener for every cell's sound area.
	 */
	class LikeAdapter extends ArrayAdapter<PraiseArr> implements View.OnClickListener {

		public LikeAdapter(Context context, int resource,
				int textViewResourceId, List<PraiseArr> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			SimpleDraweeView iv_members_header = (SimpleDraweeView) view
					.findViewById(R.id.iv_members_header);
			TextView tvNickname = (TextView) view
					.findViewById(R.id.tv_members_nickname);
			TextView tv_signature = (TextView) view
					.findViewById(R.id.tv_signature);
			LinearLayout ll_change = (LinearLayout) view
					.findViewById(R.id.ll_change);
			ImageView iv_gender = (ImageView) view
					.findViewById(R.id.iv_gender);
			RelativeLayout rl_sound = (RelativeLayout) view
					.findViewById(R.id.rl_sound);
			ImageView ivToggle = (ImageView) view.findViewById(R.id.v_toggle);
			TextView tv_sound_length = (TextView) view
					.findViewById(R.id.tv_sound_length);
			RoundProgressBar pb_rate = (RoundProgressBar) view
					.findViewById(R.id.pb_rate);

			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_age = (TextView) view.findViewById(R.id.tv_age);
			TextView tvMembersKm = (TextView) view
					.findViewById(R.id.tv_members_km);

			LinearLayout ll_sincerityValue_bg = (LinearLayout) view
					.findViewById(R.id.ll_sincerityValue_bg);
			TextView tv_sincerityValue_value = (TextView) view
					.findViewById(R.id.tv_sincerityValue_value);

			PraiseArr praiseArr = getItem(position);
			// When the lookup returns null, only the nickname is cleared; a later onUserInfoUpdate
			// redraws the cell.
			UserInfo userInfo = UserInfoManager.instance.getUserInfoById(
					praiseArr.uid, true);
			if (userInfo != null) {
				String headUrl = UpLoadingUtils.getSmallPicUrlFromType(
						userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
				Tools.setImageLoader(headUrl, iv_members_header);
				tvNickname.setText(userInfo.nickname);
				tv_signature.setText(userInfo.signature);
				tv_time.setText(praiseArr.time);

				// Sex 1 gets the male style; 2 and any other value get the female style.
				if (userInfo.sex == 1) {
					ll_change.setBackgroundResource(R.drawable.visitor_change_male);
					iv_gender.setImageResource(R.drawable.orderlist_male);
				} else if (userInfo.sex == 2) {
					ll_change.setBackgroundResource(R.drawable.visitor_change_female);
					iv_gender.setImageResource(R.drawable.orderlist_female);
				} else {
					ll_change.setBackgroundResource(R.drawable.visitor_change_female);
					iv_gender.setImageResource(R.drawable.orderlist_female);
				}
				tv_age.setText(""
						+ UpdatePersonInfoUtils
								.parseAgeFromServer(userInfo.birthday));

				// A clip is shown only when it has both an id and a non-zero length. The user is
				// tagged on the area, where onClick reads it, and on the length text, where the
				// handler reads it.
				if (userInfo.audio == 0 || userInfo.audioLen == 0) {
					rl_sound.setVisibility(View.GONE);
				} else {
					rl_sound.setVisibility(View.VISIBLE);
					tv_sound_length.setText(userInfo.audioLen + "\"");
					pb_rate.setVisibility(View.GONE);
					rl_sound.setTag(R.id.rl_sound, userInfo);
					tv_sound_length.setTag(R.id.tv_sound_length, userInfo);

					rl_sound.setOnClickListener(this);

				}
				int honest = userInfo.honest;
				int tradeNum = userInfo.tradeNum;

				if (tradeNum != 0) {

					// The float division picks the background; the exact quotient, rounded
					// half-up to one decimal, is shown. Honest 17 over 5 trades gives 3.4 and
					// the third background.
					double sincerityValue = (float) honest / tradeNum;

					BigDecimal bd = BigDecimal.valueOf(honest).divide(BigDecimal.valueOf(tradeNum), 1, BigDecimal.ROUND_HALF_UP);

					// The bands are below 2, 2 to 3, 3 to 4, 4 to 5, and 5 or more, so any ratio,
					// including a negative one, gets a background.
					if (sincerityValue < 2) {

						ll_sincerityValue_bg
								.setBackgroundResource(R.drawable.sersencity_bg_one);
					} else if (sincerityValue >= 2 && sincerityValue < 3) {

						ll_sincerityValue_bg
								.setBackgroundResource(R.drawable.sersencity_bg_two);
					} else if (sincerityValue >= 3 && sincerityValue < 4) {

						ll_sincerityValue_bg
								.setBackgroundResource(R.drawable.sersencity_bg_three);
					} else if (sincerityValue >= 4 && sincerityValue < 5) {

						ll_sincerityValue_bg
								.setBackgroundResource(R.drawable.sersencity_bg_four);
					} else if (sincerityValue >= 5) {

						ll_sincerityValue_bg
								.setBackgroundResource(R.drawable.sersencity_bg_five);
					}
					tv_sincerityValue_value.setText(bd + "");
				} else {

					// A user with no trades gets the top background and a fixed 5.0.
					ll_sincerityValue_bg
							.setBackgroundResource(R.drawable.sersencity_bg_five);

					tv_sincerityValue_value.setText("5.0");
				}
			} else {
				tvNickname.setText("");
			}
			return view;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_sound: {
				UserInfo userInfo = (UserInfo) v.getTag(R.id.rl_sound);
				long tempAudioId = userInfo.audio;

				currentAudioId = tempAudioId;

				// The current views become the old ones before the tapped cell's views are taken,
				// so progress messages reset the cell that was playing before.
				old_v_toggle = new_v_toggle;
				old_tv_sound_length = new_tv_sound_length;
				old_pb_rate = new_pb_rate;

				new_v_toggle = (ImageView) v.findViewById(R.id.v_toggle);
				new_tv_sound_length = (TextView) v
						.findViewById(R.id.tv_sound_length);
				new_pb_rate = (RoundProgressBar) v.findViewById(R.id.pb_rate);

				int max = userInfo.audioLen;
				// The ring's max is the clip length, so the handler's setProgress(pos) scales
				// against it.
				new_pb_rate.setMax(max);

				final String loadUrl = UpLoadingUtils.getRecordURL(userInfo.uid, tempAudioId);
				// A local copy plays at once; otherwise playback starts only in onCompleted. The
				// other download callbacks are empty, so a failed download plays nothing.
				if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
					if (mPlayer == null) {
						mPlayer = new AudioPlayer();
					}
					mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl),
							mHandler);
				} else {
					UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
						
						@Override
						public void onStart(DownloadTask downloadTask) {
						}

						@Override
						public void onPrepare(DownloadTask downloadTask) {
						}

						@Override
						public void onPause(DownloadTask downloadTask) {
						}

						@Override
						public void onError(DownloadTask downloadTask, int errorCode) {
						}

						@Override
						public void onDownloading(DownloadTask downloadTask) {
						}

						@Override
						public void onCompleted(DownloadTask downloadTask) {
							if (mPlayer == null) {
								mPlayer = new AudioPlayer();
							}
							mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
						}
					});
				}
				break;
			}

			}
		}
	}

	/**
	 * Paging state: mCurrentPage is the next page to request and starts at 0; mIsLoading is set
	 * while a request is in flight; mHaveMore becomes false when paging ends.
	 */
	private int mCurrentPage = 0;
	private boolean mIsLoading = false;
	private boolean mHaveMore = true;

	private void loadData() {
		mIsLoading = true;
		ProtocolGetPraiseMe.Send(mCurrentPage, new PhpHttpBuild.PHPCallBack() {

			@Override
			public <T> void onSuccess(T classvalue) {
				mIsLoading = false;
				PraiseArrs temp = (PraiseArrs) classvalue;
				// The counter advances on every successful reply, even when code is not 1 or the
				// list is null.
				mCurrentPage++;
				if (temp.code == 1 && temp.praiseArrs != null) {
					for (PraiseArr praiseArr : temp.praiseArrs) {
						mData.add(praiseArr);
					}
					mAdapter.notifyDataSetChanged();
				}
				// With pageNum 3, pages 0, 1 and 2 take the counter to 3, and loading then stops.
				if (mCurrentPage == temp.pageNum) {
					mHaveMore = false;
				}
			}

			@Override
			public void onFailure(int errocode, String msg) {
				// A failure ends paging for this screen, because the scroll check requires
				// mHaveMore.
				mHaveMore = false;
			}
		});

	}

	@OnClick(R.id.iv_back)
	public void backClick(View view) {
		onBackPressed();
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		// Any uid redraws the whole grid, because cells re-read their users in getView.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserInfoManager.instance.removeUpdateCallBack(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops when the screen is left; the player is kept for later taps.
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.stopPlay();
			}
		}
	}
}
