/*
 * Plays one audio source at a time through a single shared MediaPlayer and reports the end of
 * playback to a PlayFinishInterface callback. initPlayer must be called before instance is used.
 * mCurrentPlayUrl tracks the source being played and is cleared to an empty string when playback
 * is toggled off, stopped, fails or finishes; completion and pause pass the url to the callback,
 * the other paths the cleared value. stopAudio and releasePlayer drop the player, and the next
 * starPlayAudio builds a new one.
 */
package com.zennetra.youwo.manager;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayerManager {
	private PlayFinishInterface mPlayListInterface = null;
	public MediaPlayer mMediaPlayer = null;
	public boolean mIsPause = false;

	public String mCurrentPlayUrl = "";
	
	public static AudioPlayerManager instance;
	
	public static void initPlayer(){
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
	}
	
	private AudioPlayerManager(){
		
	}

	public void starPlayAudio(final String recordFileName,
			PlayFinishInterface playFinishInterface) {
		// The new callback replaces the old one first, so even the toggle-off path below reports
		// to this call's caller.
		mPlayListInterface = playFinishInterface;
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();

			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Resets the player after an error; returning false lets MediaPlayer go on to
					// call the completion listener.
					mp.reset();
					return false;
				}
			});
		} else {
			if (mMediaPlayer.isPlaying()) {

				mMediaPlayer.reset();
				// 再次点击正在播放的音频则停止
				if (mCurrentPlayUrl.equals(recordFileName)) {
					mCurrentPlayUrl = "";
					if (mPlayListInterface != null) {
						mPlayListInterface.playFinish(mCurrentPlayUrl);
					}
					return;
				}
			} else {
				mMediaPlayer.reset();
			}

		}
		try {
			mMediaPlayer.setDataSource(recordFileName);
			// Preparation is asynchronous, so playback begins in onPrepared rather than here; an
			// exception from setDataSource or prepareAsync clears the url and notifies through
			// notifyPlayFailed.
			mMediaPlayer.prepareAsync();
			mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {

							mMediaPlayer.start();
						}
					});

			this.mCurrentPlayUrl = recordFileName;
			mMediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							if (mPlayListInterface != null) {
								mPlayListInterface.playFinish(mCurrentPlayUrl);
							}
							mCurrentPlayUrl = "";
							if (mMediaPlayer == null) {
							}

						}
					});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			notifyPlayFailed();
		} catch (SecurityException e) {
			e.printStackTrace();
			notifyPlayFailed();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			notifyPlayFailed();
		} catch (IOException e) {
			e.printStackTrace();
			notifyPlayFailed();
		}
	}

	private void notifyPlayFailed() {
		mCurrentPlayUrl = "";
		if (mPlayListInterface != null) {
			mPlayListInterface.playFinish(mCurrentPlayUrl);
		}
	}

	public void pausePlay() {
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			// mIsPause lets resumePlay restart only a paused player; the callback receives the
			// url, which stays set.
			mIsPause = true;
			if (mPlayListInterface != null) {
				mPlayListInterface.playFinish(mCurrentPlayUrl);
			}
		}

	}

	public void resumePlay() {
		if (mMediaPlayer != null && mIsPause) {
			mMediaPlayer.start();
			mIsPause = false;
		}
	}

	/**
	 * 停止播放
	 */
	public void stopAudio() {
		// Acts only while playing, so a paused or idle player is not released here.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mCurrentPlayUrl = "";
			if (mPlayListInterface != null) {
				mPlayListInterface.playFinish(mCurrentPlayUrl);
			}
			try {
				mMediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}

			mMediaPlayer.release();
			// Nulled so the next starPlayAudio creates a fresh player.
			mMediaPlayer = null;
		}
	}

	public void releasePlayer() {
		mCurrentPlayUrl = "";
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public static interface PlayFinishInterface {
		public void playFinish(String url);

	}
}
