/*
 * Announces a completed task and its reward: the award amount is shown with a leading plus sign,
 * and the reward kind is chosen from the task type code. Type and amount are fixed at construction
 * and are written into the injected views by initData when the dialog is created. The close button
 * dismisses the dialog.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TaskCompleteDialog extends Dialog {
    private int mTaskType;
    private int mTaskAwardAmout;

    @ViewInject(R.id.tv_1)
    private TextView tv_1;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;
    @ViewInject(R.id.tv_2)
    private TextView tv_2;
    @ViewInject(R.id.btn_close)
    private Button btn_close;

    public TaskCompleteDialog(Context context, int taskType, int taskAwardAmout) {
        super(context,R.style.myDialogTheme2);
        this.mTaskType = taskType;
        this.mTaskAwardAmout = taskAwardAmout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.task_complete_dialog_layout, null);
        setContentView(view);

        ViewUtils.inject(this, view);

        initData();
    }

    /**
     * Must run after ViewUtils.inject, since every view it touches is null before that.
     */
    public void initData() {
        tv_1.setText("任务完成");
        // An award of 20 shows as "+20"; the plus sign is prefixed to whatever the amount is.
        tv_num.setText("+"+mTaskAwardAmout);
        // Only type codes 1, 2 and 3 pick a reward label; any other code leaves tv_2 with its
        // layout text.
        if (mTaskType == 1){
            tv_2.setText("试金石");
        }else if (mTaskType == 2){
            tv_2.setText("经验值");
        }else if (mTaskType == 3){
            tv_2.setText("有我币");
        }
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
