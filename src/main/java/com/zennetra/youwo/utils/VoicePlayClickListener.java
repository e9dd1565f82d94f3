/*
 * Plays a chat voice message's local file when clicked, and the static fields ensure that at most
 * one message plays across all instances. Clicking the playing message stops it. Clicking another
 * message first stops the current one, then starts a new MediaPlayer, which stops and releases
 * itself when playback completes.
 */
package com.zennetra.youwo.utils;

import android.media.MediaPlayer;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

/**
 * 点击语音消息时播放它的本地文件；同一时间只播一条，再点同一条则停止。
 * 正在播放的那个监听器在 currentPlayListener 中，isPlaying 表示是否正在播放。
 */
public class VoicePlayClickListener implements View.OnClickListener {
    public static VoicePlayClickListener currentPlayListener = null;
    public static boolean isPlaying = false;

    private final EMMessage message;
    private MediaPlayer mediaPlayer;

    public VoicePlayClickListener(EMMessage message) {
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // This check comes before the stop-other branch, so clicking the same item toggles
        // playback off instead of restarting it.
        if (isPlaying && currentPlayListener == this) {
            stopPlayVoice();
            return;
        }
        if (isPlaying && currentPlayListener != null) {
            currentPlayListener.stopPlayVoice();
        }
        playVoice(((VoiceMessageBody) message.getBody()).getLocalUrl());
    }

    private void playVoice(String filePath) {
        // A voice body with no local path is ignored. If another message was stopped just before,
        // nothing plays.
        if (filePath == null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so the file is opened before start. Any failure releases the
            // player and resets the shared state through stopPlayVoice.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // The shared state is set only after prepare succeeds, so a file that fails to open
            // never becomes currentPlayListener.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
            stopPlayVoice();
        }
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        // Only the owner clears currentPlayListener, so a stop on an older listener cannot clear a
        // newer listener's claim. isPlaying is reset regardless.
        if (currentPlayListener == this) {
            currentPlayListener = null;
        }
    }
}
