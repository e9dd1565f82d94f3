/*
 * Shows the service agreement under its title, with both texts taken from string resources in
 * onCreate. The top-left back icon leaves through onBackPressed.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 服务协议页面: shows the agreement text kept in R.string.agreement_content.
 */
@ContentView(R.layout.register_agree_service_layout)
public class RegisterAgreeServiceActivity extends TAActivity {
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleText;
    @ViewInject(R.id.tv_agreement_content)
    private TextView mContentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleText.setText(R.string.agreement);
        mContentText.setText(R.string.agreement_content);
    }

    @OnClick(R.id.iv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }
}
