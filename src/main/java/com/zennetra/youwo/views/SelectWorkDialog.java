/*
 * A dialog that holds a WorkPicker and confirm and cancel buttons. The 1-based work code given to
 * the constructor is applied once the layout exists in onCreate. Both buttons share the caller's
 * listener, which can tell them apart by view id and read the choice with getWork.
 */
package com.zennetra.youwo.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;

public class SelectWorkDialog extends Dialog {

    private WorkPicker workPicker;
    private Button bt_confirm;
    private Button bt_cancel;
    private View.OnClickListener mOnClickListener;
    /**
     * A 1-based work code, the same numbering as WorkPicker.getWork and setWork.
     */
    private int selectedWork = 1;

    public SelectWorkDialog(Context context, int selectedWork, View.OnClickListener onClickListener) {
        super(context, R.style.MyAlertDialog);
        this.selectedWork = selectedWork;
        this.mOnClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.youwo_activity_dialog_sex_picker);
        workPicker = (WorkPicker) findViewById(R.id.workpicker);
        // workPicker exists only after setContentView, so getWork and setWork work only once
        // onCreate has run, i.e. after the dialog has been shown.
        setWork(selectedWork);

        bt_confirm = (Button) findViewById(R.id.bt_select_work_confirm);
        bt_cancel = (Button) findViewById(R.id.bt_select_work_cancel);

        bt_confirm.setOnClickListener(mOnClickListener);
        bt_cancel.setOnClickListener(mOnClickListener);
    }

    public int getWork() {
        return workPicker.getWork();
    }

    public void setWork(int selectedWork) {
        workPicker.setWork(selectedWork);
    }
}
