/*
 * Shows a full-screen interest picker built on a plain Dialog that is held as a field rather than
 * subclassed. The constructor inflates the layout, binds the back and save actions and collects 33
 * checkboxes into an index-ordered array. getInterests then reports their checked states by the
 * same index. The save view forwards to the caller's listener, while back only dismisses, so
 * reading the choices is left to that listener.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.zennetra.youwo.R;

public class SelectInterestsDialog {

	private Dialog dialog;
	private Display display;
	private View.OnClickListener mOnClickListener;
	/**
	 * Fixed at 33 slots; slot i holds the checkbox with id cb_i, and the array length sets the
	 * size of the getInterests result.
	 */
	private CheckBox[] cbs = new CheckBox[33];

	public SelectInterestsDialog(Context context,
			View.OnClickListener onClickListener) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		mOnClickListener = onClickListener;
		View view = LayoutInflater.from(context).inflate(
				R.layout.youwo_dialog_select_interests, null);

		// A minimum size equal to the display makes the content fill the screen whatever its own
		// layout size is.
		view.setMinimumWidth(display.getWidth());
		view.setMinimumHeight(display.getHeight());

		// The anonymous listener reads the dialog field when clicked, not now, so it works even
		// though the dialog is only created further down.
		view.findViewById(R.id.tv_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		view.findViewById(R.id.tv_save).setOnClickListener(mOnClickListener);
		
		// -----------checkbox------------
		cbs[0] = (CheckBox) view.findViewById(R.id.cb_0);
		cbs[1] = (CheckBox) view.findViewById(R.id.cb_1);
		cbs[2] = (CheckBox) view.findViewById(R.id.cb_2);
		cbs[3] = (CheckBox) view.findViewById(R.id.cb_3);
		cbs[4] = (CheckBox) view.findViewById(R.id.cb_4);
		cbs[5] = (CheckBox) view.findViewById(R.id.cb_5);
		cbs[6] = (CheckBox) view.findViewById(R.id.cb_6);
		cbs[7] = (CheckBox) view.findViewById(R.id.cb_7);
		cbs[8] = (CheckBox) view.findViewById(R.id.cb_8);
		cbs[9] = (CheckBox) view.findViewById(R.id.cb_9);
		cbs[10] = (CheckBox) view.findViewById(R.id.cb_10);
		cbs[11] = (CheckBox) view.findViewById(R.id.cb_11);
		cbs[12] = (CheckBox) view.findViewById(R.id.cb_12);
		cbs[13] = (CheckBox) view.findViewById(R.id.cb_13);
		cbs[14] = (CheckBox) view.findViewById(R.id.cb_14);
		cbs[15] = (CheckBox) view.findViewById(R.id.cb_15);
		cbs[16] = (CheckBox) view.findViewById(R.id.cb_16);
		cbs[17] = (CheckBox) view.findViewById(R.id.cb_17);
		cbs[18] = (CheckBox) view.findViewById(R.id.cb_18);
		cbs[19] = (CheckBox) view.findViewById(R.id.cb_19);
		cbs[20] = (CheckBox) view.findViewById(R.id.cb_20);
		cbs[21] = (CheckBox) view.findViewById(R.id.cb_21);
		cbs[22] = (CheckBox) view.findViewById(R.id.cb_22);
		cbs[23] = (CheckBox) view.findViewById(R.id.cb_23);
		cbs[24] = (CheckBox) view.findViewById(R.id.cb_24);
		cbs[25] = (CheckBox) view.findViewById(R.id.cb_25);
		cbs[26] = (CheckBox) view.findViewById(R.id.cb_26);
		cbs[27] = (CheckBox) view.findViewById(R.id.cb_27);
		cbs[28] = (CheckBox) view.findViewById(R.id.cb_28);
		cbs[29] = (CheckBox) view.findViewById(R.id.cb_29);
		cbs[30] = (CheckBox) view.findViewById(R.id.cb_30);
		cbs[31] = (CheckBox) view.findViewById(R.id.cb_31);
		cbs[32] = (CheckBox) view.findViewById(R.id.cb_32);


		// Bottom-left gravity with zero x and y offsets pins the window to the lower-left corner
		// of the screen.
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
	}
	
	public boolean[] getInterests() {
		// Result index i mirrors cbs[i]. Every checkbox id must exist in the layout, because a
		// missing one leaves a null slot that fails in this loop.
		boolean[] interests = new boolean[cbs.length];
		for(int i=0; i<interests.length; i++) {
			interests[i] = cbs[i].isChecked();
		}
		return interests;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

}
