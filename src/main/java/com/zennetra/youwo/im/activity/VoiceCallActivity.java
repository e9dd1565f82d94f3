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
 * 语音通话: started by ChatActivity with the extras username and isComingCall. There is no call
 * service, so the screen only says the call could not be placed.
 */
@ContentView(R.layout.call_unavailable_layout)
public class VoiceCallActivity extends TAActivity {
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleText;
    @ViewInject(R.id.tv_tips)
    private TextView mTipsText;
    private final int mTitle;
    private final String mKind;

    public VoiceCallActivity() {
        this(R.string.chat_voice_call, "语音");
    }

    /** title names the screen, kind the call in the tip. */
    protected VoiceCallActivity(int title, String kind) {
        this.mTitle = title;
        this.mKind = kind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleText.setText(mTitle);
        mTipsText.setText("无法发起" + mKind + "通话：通话服务不可用");
    }

    @OnClick(R.id.btn_back)
    public void backClick(View view) {
        onBackPressed();
    }
}
