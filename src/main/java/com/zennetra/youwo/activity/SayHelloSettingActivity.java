/*
 * Shows the say-hello settings screen, with a toolbar used as the action bar, a settings title, a
 * no-push checkbox and a back arrow that closes the screen.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.ta.TAActivity;

@ContentView(R.layout.say_hello_setting_layout)
public class SayHelloSettingActivity extends TAActivity {

    @ViewInject(R.id.cb_no_push)
    private CheckBox cb_no_push;

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's toolbar becomes the support action bar before the title is set.
        Toolbar in_1 = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(in_1);
        mTvTopTitle.setText(getString(R.string.setting));
    }

    @OnCompoundButtonCheckedChange(R.id.cb_no_push)
    public void onNoPushCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * The top-left arrow acts like the system back button.
     */
    @OnClick({R.id.iv_top_left})
    public void BackLick(View ivew) {
        onBackPressed();
    }
}
