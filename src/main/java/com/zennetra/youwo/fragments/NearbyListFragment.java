/*
 * Shows nearby users in a grid and plays each user's voice clip from their row. refreshList swaps
 * in new data and asks mHandler to refresh the adapter, and grid clicks open the person's profile.
 * Clicking a row's sound area plays the clip from local storage, or downloads it first;
 * AudioPlayer reports progress and stop back through mHandler. Two sets of row views, new_* for
 * the clip just started and old_* for the one before, let the handler reset the previous row while
 * it updates the current one.
 */
package com.zennetra.youwo.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.NearbyGroupActivity;
import com.zennetra.youwo.activity.NearbyPeopleActivity;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.adapter.NearbyPeopleAdapter;
import com.zennetra.youwo.audio.AudioPlayer;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.views.RoundProgressBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import git.dzc.downloadmanagerlib.download.DownloadTask;
import git.dzc.downloadmanagerlib.download.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

public class NearbyListFragment extends Fragment implements UserInfoManager.UpdataUserInfoCallBack, AdapterView.OnItemClickListener,View.OnClickListener {
	/**
	 * Replaced wholesale by refreshList; onItemClick indexes it by grid position, so it must match
	 * what the adapter shows.
	 */
	private List<NewVisitorBean> mDatas = new ArrayList<NewVisitorBean>();

	@ViewInject(R.id.lv_nearby_list)
	private GridView mList;
	@ViewInject(R.id.rt_nearby_group)
	private NearbyPeopleAdapter mAdapter = null;
	private AudioPlayer mPlayer=null;
	private static final int SHOW_LIST = 1;
	private static final int FAIL = 2;
	/**
	 * Bound to the Looper of the thread that builds the fragment, so updates posted by refreshList
	 * and by AudioPlayer touch the views on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LIST:
				mAdapter.refreshData(mDatas);
				break;
			// 播放进度更新
			case 16769825:
				// arg1 is the playback position, in the same units as audioLen because that is the
				// ring's max. The old row is reset to its full length first. The new row counts
				// down only if its tag still names currentAudioId; for example, audioLen 15 and
				// position 4 show 11" with the ring at 4 of 15.
				int pos=msg.arg1;
				UserInfo tempLock=(UserInfo)new_tv_sound_length.getTag(R.id.tv_sound_length);
				if(pos>=0)
				{
					if(old_v_toggle!=null)
					{
						old_v_toggle.setImageResource(R.drawable.nearby_sound);
						int oldlength=((UserInfo)old_tv_sound_length.getTag(R.id.tv_sound_length)).audioLen;
						old_tv_sound_length.setText(oldlength+"\"");
						old_pb_rate.setVisibility(View.GONE);
					}
					int newlength=tempLock.audioLen;
					long tempId=tempLock.audio;
					if(tempId==currentAudioId) {
						new_tv_sound_length.setText((newlength-pos) + "\"");
						new_pb_rate.setVisibility(View.VISIBLE);
						new_pb_rate.setProgress(pos);
					}
				}
				break;
			// 播放停止
			case 16769826:
			{
				// Both rows go back to the idle icon. The new row also gets its full length back
				// and becomes the old row, so the next clip resets it.
				if(old_v_toggle!=null)
				{
					old_v_toggle.setImageResource(R.drawable.nearby_sound);
					old_pb_rate.setVisibility(View.GONE);
				}
				if (new_v_toggle!=null)
				{
					new_v_toggle.setImageResource(R.drawable.nearby_sound);
					tempLock=(UserInfo)new_tv_sound_length.getTag(R.id.tv_sound_length);
					int length=tempLock.audioLen;
					new_tv_sound_length.setText(length+"\"");
					new_pb_rate.setVisibility(View.GONE);
					old_v_toggle=new_v_toggle;
					old_tv_sound_length=new_tv_sound_length;
					old_pb_rate=new_pb_rate;
				}
			}
				break;
			}
			return false;
		}
	});
	/**
	 * Audio id of the clip last clicked; progress messages leave the countdown alone unless the
	 * new row's clip matches it.
	 */
	private long currentAudioId;
	private ImageView new_v_toggle=null;
	private TextView new_tv_sound_length=null;
	private RoundProgressBar new_pb_rate=null;
	private ImageView old_v_toggle=null;
	private TextView old_tv_sound_length=null;
	private RoundProgressBar old_pb_rate=null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.nearby_list_fragment_layout, null);
		UserInfoManager.instance.addUpdateCallBack(this);
		ViewUtils.inject(this,rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after injection, with this fragment passed in as a listener alongside the
		// shared list.
		mAdapter = new NearbyPeopleAdapter(getActivity(), mDatas, R.layout.nearby_person_item_layout,this);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		NearbyPeopleActivity activity=(NearbyPeopleActivity)getActivity();
	}

	public void refreshList(List<NewVisitorBean> datas) {
		// Calls made while the fragment is not added are dropped, not queued.
		if (isAdded()) {
			this.mDatas = datas;
			mHandler.sendEmptyMessage(SHOW_LIST);
		}
	}

	public void refreshFail() {
		if (isAdded()) {
			mHandler.sendEmptyMessage(FAIL);
		}
	}

	@Override
	public void onUserInfoUpdate(int uid) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		// Undoes the registration from onCreateView and stops and frees the player.
		UserInfoManager.instance.removeUpdateCallBack(this);
		if(mPlayer!=null)
		{
			mPlayer.stopPlay();
			mPlayer.release();
			mPlayer=null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
		intent.putExtra("showUID", mDatas.get(position).uid);
		startActivity(intent);
	}
	/**
	 * xUtils binds this handler to the group entry view during ViewUtils.inject.
	 */
	@OnClick(R.id.rt_nearby_group)
	public void nearbyGroupClick(View v)
	{
		Intent intent = new Intent(getActivity(), NearbyGroupActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.rl_sound:
				// The row must carry its UserInfo under R.id.rl_sound. The previous new_* views
				// become old_* before the clicked row's views are taken, so the handler can reset
				// the row that was playing.
				UserInfo userInfo = (UserInfo) v.getTag(R.id.rl_sound);
				long tempAudioId = userInfo.audio;
				currentAudioId=tempAudioId;
				old_v_toggle=new_v_toggle;
				old_tv_sound_length=new_tv_sound_length;
				old_pb_rate=new_pb_rate;
				new_v_toggle=(ImageView)v.findViewById(R.id.v_toggle);
				new_tv_sound_length=(TextView)v.findViewById(R.id.tv_sound_length);
				new_pb_rate=(RoundProgressBar)v.findViewById(R.id.pb_rate);
				int max=userInfo.audioLen;
				// The ring's max is the clip length, so progress positions fill it.
				new_pb_rate.setMax(max);
				final String loadUrl = UpLoadingUtils.getRecordURL(userInfo.uid, tempAudioId);
				// A cached file plays at once, and one AudioPlayer is reused across clicks;
				// otherwise the clip is downloaded and played when the download completes.
				if (UpLoadingUtils.isLocalFileExist(loadUrl)) {
					if (mPlayer == null) {
						mPlayer = new AudioPlayer();
					}
					mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
					break;
				} else {
					UpLoadingUtils.downLoadRecord(loadUrl, new DownloadTaskListener() {
						@Override
						public void onPrepare(DownloadTask downloadTask) {
						}
						@Override
						public void onStart(DownloadTask downloadTask) {
							// Posted to the view so the Crouton is shown on the view's thread,
							// attached to the row's parent.
							v.post(new Runnable() {
								@Override
								public void run() {
									Crouton.makeText(getActivity(), "语音下载中", Style.INFO, (ViewGroup)v.getParent()).show();
								}
							});
						}

						@Override
						public void onDownloading(DownloadTask downloadTask) {

						}

						@Override
						public void onPause(DownloadTask downloadTask) {
						}

						@Override
						public void onCompleted(DownloadTask downloadTask) {
							// The download may finish after the fragment is gone; in that case
							// nothing plays.
							if (!isAdded()) {
								return;
							}
							if (mPlayer == null) {
								mPlayer = new AudioPlayer();
							}

							mPlayer.startPlay(UpLoadingUtils.getLocalRecordPath(loadUrl), mHandler);
						}

						@Override
						public void onError(DownloadTask downloadTask, int errorCode) {

						}


					});
				}
				break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Playback stops when the fragment leaves the foreground; the player is kept for reuse
		// until onDestroy releases it.
		if(mPlayer!=null&&mPlayer.isPlaying())
		{
			mPlayer.stopPlay();
		}
	}
}
