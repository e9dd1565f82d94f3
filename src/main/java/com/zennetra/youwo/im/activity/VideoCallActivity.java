package com.zennetra.youwo.im.activity;

import com.zennetra.youwo.R;

/**
 * 视频通话: started by ChatActivity with the extras username and isComingCall. There is no call
 * service, so the screen only says the call could not be placed.
 */
public class VideoCallActivity extends VoiceCallActivity {

    public VideoCallActivity() {
        super(R.string.chat_video_call, "视频");
    }
}
