/*
 * Lets the user choose an occupation on a WorkPicker, starting from the value given to the
 * constructor. Both buttons go to the caller's listener, which reads the choice with getWork.
 * getWork and setWork use the picker, so they need the dialog to have been created.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zennetra.youwo.R;
import com.zennetra.youwo.views.WorkPicker;

/**
 * 选择职业弹框
 * 用户选择职业
 */
public class SelectWorkDialog extends Dialog {

	private Button bt_confirm;
	private Button bt_cancel;
	private WorkPicker workPicker;
	/**
	 * Initial selection, applied to the picker in onCreate.
	 */
	private int selectedWork = 1;
	private View.OnClickListener mOnClickListener;
	
	public SelectWorkDialog(Context context,int selectedWork,
			View.OnClickListener onClickListener) {
		super(context, R.style.MyAlertDialog);
		this.selectedWork = selectedWork;
		this.mOnClickListener = onClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youwo_activity_dialog_sex_picker);
		
		workPicker = (WorkPicker) findViewById(R.id.workpicker);
		// Runs after the picker has been looked up, since setWork writes straight to it.
		setWork(selectedWork);
		bt_confirm = (Button) findViewById(R.id.bt_select_work_confirm);
        bt_cancel = (Button) findViewById(R.id.bt_select_work_cancel);
        bt_confirm.setOnClickListener(mOnClickListener);
        bt_cancel.setOnClickListener(mOnClickListener);
	}

	public int getWork(){
		return workPicker.getWork();
	}
	public void setWork(int selectedWork){
		workPicker.setWork(selectedWork);
	}
}
