package com.zennetra.youwo.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 视频通话: started by ChatActivity with the extras username and isComingCall. There is no call
 * service, so the screen only says the call could not be placed.
 */
@ContentView(R.layout.call_unavailable_layout)
public class VideoCallActivity extends TAActivity {
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleText;
    @ViewInject(R.id.tv_tips)
    private TextView mTipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleText.setText(R.string.chat_video_call);
        mTipsText.setText("无法发起视频通话：通话服务不可用");
    }

    @OnClick(R.id.btn_back)
    public void backClick(View view) {
        onBackPressed();
    }
}
