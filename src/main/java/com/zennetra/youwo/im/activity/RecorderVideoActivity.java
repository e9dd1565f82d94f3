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
 * 录制视频: started by ChatActivity for REQUEST_CODE_VIDEO_RECORDING. There is no camera, so the
 * screen says recording is not available and always answers RESULT_CANCELED (ChatActivity reads
 * the "uri" extra only on RESULT_OK).
 */
@ContentView(R.layout.call_unavailable_layout)
public class RecorderVideoActivity extends TAActivity {
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleText;
    @ViewInject(R.id.tv_tips)
    private TextView mTipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        mTopTitleText.setText(R.string.recording_video);
        mTipsText.setText("摄像头不可用，无法录制视频");
    }

    @OnClick(R.id.btn_back)
    public void backClick(View view) {
        onBackPressed();
    }
}
