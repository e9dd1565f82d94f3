/*
 * Plays a local audio file through one reused MediaPlayer and reports progress to the Handler
 * passed to startPlay. Once preparation finishes, playback starts and updateThread is posted. It
 * reposts itself every 100 ms and sends message 16769825 with the current position. Stopping,
 * pausing, completion or a restart removes it and sends 16769826. Calling startPlay again with the
 * file that is playing stops it instead of restarting it. currentFilePath and isPause are static,
 * so every instance shares them.
 */
package com.zennetra.youwo.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMChatManager;
import com.zennetra.youwo.application.MyApplication;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
    private MediaPlayer mMediaPlayer = null;
    private static boolean isPause = false;
    private boolean isUpdateInSeconds = true;
    private Handler mHandler = null;
    public static String currentFilePath = "";
    private AudioManager am;

    /**
     * Reposts itself before reading the position, so the cycle keeps running until
     * removeCallbacks. arg1 is whole seconds or tenths of a second: at 2350 ms it is 2, or 23 when
     * isUpdateInSeconds is false.
     */
    private Runnable updateThread = new Runnable() {
        public void run() {  // 播放进度的更新频率
            mHandler.postDelayed(updateThread, 100); // 100ms
            Message msg = Message.obtain();
            msg.what = 16769825;
            int curPosition = mMediaPlayer.getCurrentPosition();
            if (isUpdateInSeconds)
                msg.arg1 = curPosition / 1000;
            else
                msg.arg1 = curPosition / 100;
            mHandler.sendMessage(msg);

        }// end run

    };


    public void startPlay(final String recordFileName, Handler handler) {
        mHandler = handler;
        // The first call creates the player; its error listener resets it and returns false, which
        // makes MediaPlayer call the completion listener next.
        if (null == mMediaPlayer) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    return false;
                }
            });
        } else if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.reset();
            Message msg = Message.obtain();
            msg.arg1 = -1;
            msg.what = 16769826;
            mHandler.sendMessage(msg);
            mHandler.removeCallbacks(updateThread);
            if (currentFilePath.equals(recordFileName)) {
                return;
            }
        } else {
            mHandler.removeCallbacks(updateThread);
            mMediaPlayer.reset();
        }
        try {
            AudioManager audioManager = (AudioManager) MyApplication.instance.getSystemService(Context.AUDIO_SERVICE);
            // Routing follows the IM chat option: speaker means normal mode with the ring stream,
            // otherwise in-call mode with the voice-call stream through the earpiece.
            if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // 设置使用扬声器播放
                audioManager.setSpeakerphoneOn(true);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } else {
                // 关闭扬声器
                audioManager.setSpeakerphoneOn(false);
                // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            //设置需要播放的音频
            mMediaPlayer.setDataSource(recordFileName);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    //开始播放音频
                    mMediaPlayer.start();
                    mHandler.post(updateThread);

                }
            });
            // Recorded here for the same-file check in a later startPlay; cleared on completion or
            // stopPlay.
            currentFilePath = recordFileName;
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (null != mMediaPlayer) {

                        Message msg = Message.obtain();
                        // Unlike the other stop messages, arg1 here is the position in
                        // milliseconds, not -1.
                        msg.arg1 = mMediaPlayer.getCurrentPosition();
                        msg.what = 16769826;
                        mHandler.sendMessage(msg);
                        mHandler.removeCallbacks(updateThread);

                        currentFilePath="";
                    }
                }

            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Only an IOException whose message contains this text deletes the file; every other
            // failure is just printed, and playback does not start.
            if (e.getMessage().contains("setDataSourceFD failed.: status=0x80000000")) {
                File file = new File(recordFileName);
                if (file.exists()) {
                    file.delete();
                }
            }
            e.printStackTrace();
        }
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public int getMaxTime() {
        // Duration in whole seconds, truncated: 4500 ms gives 4; -1 when no player exists.
        if (mMediaPlayer != null)
            return mMediaPlayer.getDuration() / 1000;
        return -1;
    }

    public int getMaxMilliseconds() {
        if (mMediaPlayer != null)
            return mMediaPlayer.getDuration();
        return -1;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mMediaPlayer != null) {
            // Only a playing player is paused, so isPause is set only when playback was actually
            // interrupted.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                isPause = true;
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    msg.arg1 = -1;
                    msg.what = 16769826;
                    mHandler.sendMessage(msg);
                    mHandler.removeCallbacks(updateThread);
                }

            }
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        if (mMediaPlayer != null) {
            // Restarts only after pause(); the 100 ms progress updates removed by pause are not
            // posted again here.
            if (isPause) {
                mMediaPlayer.start();
                isPause = false;
            }
        }
    }

    /**
     * 播放停止
     */
    public void stopPlay() {
        if (mMediaPlayer != null) {
            // A paused player is not playing, so it is left as is and not released.
            if (mMediaPlayer.isPlaying()) {
                currentFilePath = "";
                mHandler.removeCallbacks(updateThread);
                try{
                    mMediaPlayer.stop();
                    
                }catch(Exception e){
                    e.printStackTrace();
                }
                // The player is released and dropped, so the next startPlay builds a new player.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * 判断是否正在播放
     */
    public boolean isPlaying() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.isPlaying();
        }
        return false;
    }

    public void release() {
        // mHandler is set whenever a player exists, since startPlay stores it before creating one.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mHandler.removeCallbacks(updateThread);
        }

    }

    public void setUpdateSeconds(boolean isUpdateSecond) {
        isUpdateInSeconds = isUpdateSecond;

    }

    /**
     * 当耳机状态发生改变的时候
     */
    public void setHeadSetPlugOrNot(int state) {
        if (state == 0) {
            EMChatManager.getInstance().getChatOptions().setUseSpeaker(true);
        } else {
            EMChatManager.getInstance().getChatOptions().setUseSpeaker(true);
        }
    }


}
