/*
 * Shows a dialog-style activity for claiming the reward of a task described by a serialized
 * CMDBean extra. With a bean present, it shows the task name and amount, and the claim button
 * sends ProtocolAcceptTaskAward. The callback reports through mHandler: on success the task's red
 * point is removed, and either way the dialog closes. Without a bean, the claim button only shows
 * a failure toast and closes. On destroy it clears the TaskMessageManager showing flag and calls
 * its showDialog.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.manager.CMDBean;
import com.zennetra.youwo.manager.MyRedPointManager;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAcceptTaskAward;

public class GetRewardDialog extends Activity {
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_num;
    private TextView tv_obtain_award;
    private LinearLayout ll_content;
    private CMDBean mCmdBean;
    /**
     * Both message codes close the dialog; only the success code also removes the task's red
     * point.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                // award obtained
                case 65473:
                    if(mCmdBean!=null){
                        MyRedPoint taskPoint = new MyRedPoint();
                        taskPoint.redPointId = mCmdBean.taskId;
                        // The red point is identified by the task id and the TASK type ordinal
                        // together.
                        taskPoint.type = MyRedPoint.RedPointType.TASK.ordinal();
                        MyRedPointManager.instance.remove(taskPoint);
                    }
                    onBackPressed();
                    break;
                // obtaining the award failed
                case 65474:
                    onBackPressed();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_send_dialog_layout);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_obtain_award = (TextView) findViewById(R.id.tv_obtain_award);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // Touching outside does not dismiss the dialog; only the claim button or back closes it.
        setFinishOnTouchOutside(false);
        setTransition();
        Intent intent = getIntent();
        tv_obtain_award.setVisibility(View.VISIBLE);
        if (intent != null) {
            mCmdBean = (CMDBean) intent.getSerializableExtra("cmdBean");
            if (mCmdBean != null) {
                ll_content.setBackgroundResource(R.drawable.obtain_award_dlg_bg);
                tv_3.setVisibility(View.GONE);
                tv_obtain_award.setVisibility(View.VISIBLE);
                String taskName = mCmdBean.desc;
                // Drops the first two characters of desc, so a six-character desc shows its last
                // four. desc needs at least two characters, or substring throws.
                taskName = taskName.substring(2,taskName.length());
                tv_1.setText(taskName);
                tv_1.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
                // Concatenation turns the numeric amount into text.
                tv_num.setText(""+mCmdBean.money);
                tv_2.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
                tv_obtain_award.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        obtainAward();
                    }
                });
            }else{
                // With no bean there is nothing to claim, so the button just reports failure and
                // closes.
                tv_obtain_award.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.zennetra.youwo.utils.T.showShort(GetRewardDialog.this,"领取失败");
                        onBackPressed();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after finish so the shrink animation plays when the dialog
        // closes.
        finish();
        setTransition();
    }

    public void setTransition() {
        overridePendingTransition(R.anim.scale_from_small_to_big, R.anim.scale_from_big_to_small); //Activity切换动画
    }

    private void obtainAward() {
        ProtocolAcceptTaskAward.Send(Long.valueOf(mCmdBean.taskId), new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                // The red point update and closing happen in the handler; the success toast
                // follows right after the message is posted.
                mHandler.sendEmptyMessage(65473);
                com.zennetra.youwo.utils.T.showShort(GetRewardDialog.this, "领取成功!");
            }

            @Override
            public void onFailure(int errocode, String msg) {
                com.zennetra.youwo.utils.T.showShort(GetRewardDialog.this, msg);
                // The server's message is shown before the dialog closes.
                mHandler.sendEmptyMessage(65474);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the showing flag before asking the manager to show a dialog, so its showDialog
        // call is not blocked by this one.
        TaskMessageManager.instance.setShowing(false);
        TaskMessageManager.instance.showDialog();
    }
}
