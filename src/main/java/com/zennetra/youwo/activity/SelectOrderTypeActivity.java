/*
 * Shows a two-choice screen that opens either SendHelpActivity or ICanActivity and then leaves
 * through onBackPressed. onCreate loads the animations and plays an entrance in which the second
 * option starts 100 ms after the first. The close button plays the exit animations and uses
 * mHandler to call onBackPressed 500 ms later, giving them time to run.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.SystemStatusManager;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.activity_select_order_type)
public class SelectOrderTypeActivity extends TAActivity {
    @ViewInject(R.id.tv_close)
    private TextView tv_close;
    @ViewInject(R.id.ripple_i_need)
    private MaterialRippleLayout ripple_i_need;
    @ViewInject(R.id.ripple_i_can)
    private MaterialRippleLayout ripple_i_can;
    @ViewInject(R.id.iv_i_need)
    private ImageView iv_i_need;
    @ViewInject(R.id.iv_i_can)
    private ImageView iv_i_can;

    private SystemStatusManager tintManager;
    private int topHeight = 0;
    private Animation outAnim, outAnimDelay, rotating, inAnim, inAnimDelay;
    private static final int FINISH = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.setStatusBarColor(this, R.drawable.order_type_bg,true);


        rotating = AnimationUtils.loadAnimation(this, R.anim.rotating);
        inAnim = AnimationUtils.loadAnimation(this, R.anim.in_from_down_fade);
        // Separate Animation instances are loaded for the delayed variants, so setting the 100 ms
        // start offset leaves inAnim and outAnim unchanged.
        inAnimDelay = AnimationUtils.loadAnimation(this, R.anim.in_from_down_fade);
        inAnimDelay.setStartOffset(100);
        outAnim = AnimationUtils.loadAnimation(this, R.anim.out_from_down_fade);
        outAnimDelay = AnimationUtils.loadAnimation(this, R.anim.out_from_down_fade);
        outAnimDelay.setStartOffset(100);
        tv_close.startAnimation(rotating);
        ripple_i_need.startAnimation(inAnim);
        ripple_i_can.startAnimation(inAnimDelay);
    }

    @Override
    public void setPendingTransition() {
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.ripple_i_need)
    public void clickINeed(View view) {
        // Starts the chosen screen, then leaves this one through onBackPressed.
        startActivity(new Intent(this, SendHelpActivity.class));
        onBackPressed();
    }

    @OnClick(R.id.ripple_i_can)
    public void clickICan(View view) {
        startActivity(new Intent(this, ICanActivity.class));
        onBackPressed();
    }

    @OnClick(R.id.tv_close)
    public void back(View view) {
        // Disabled so repeated taps cannot queue more exit animations and FINISH messages.
        tv_close.setEnabled(false);
        tv_close.startAnimation(rotating);
        ripple_i_need.startAnimation(outAnim);
        ripple_i_can.startAnimation(outAnimDelay);
        // The 500 ms delay lets the exit animations play before FINISH calls onBackPressed.
        mHandler.sendEmptyMessageDelayed(FINISH, 500);
    }

    /**
     * Created during activity construction with no explicit Looper, so the delayed FINISH runs on
     * the main thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH:
                    onBackPressed();
                    break;
            }
            return false;
        }
    });
}
