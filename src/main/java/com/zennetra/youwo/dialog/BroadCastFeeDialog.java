/*
 * Shows a modal notice of how many diamonds each push costs, a value read from
 * PhpParamsManager.instance.getPromotions() when the dialog is created. Tapping
 * tv_broadcast_sufficient closes it. The content view is inflated by hand so that xUtils
 * ViewUtils.inject can fill both annotated TextView fields from that view.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BroadCastFeeDialog extends Dialog{

	@ViewInject(R.id.tv_hint_0)
	private TextView tv_hint_0;
	@ViewInject(R.id.tv_broadcast_sufficient)
	private TextView tv_broadcast_sufficient;
	
	public BroadCastFeeDialog(Context context){
		super(context, R.style.myDialogTheme);
	}
	
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState); 
           
           View view = getLayoutInflater().inflate(R.layout.broadcast_fee_dialog, null); 
           this.setContentView(view);
 		   // Injection has to follow setContentView and come before any use of tv_hint_0 or
 		   // tv_broadcast_sufficient, which stay null until then.
 		   ViewUtils.inject(this, view);
 		   tv_broadcast_sufficient.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BroadCastFeeDialog.this.dismiss();
			}
		});
 		   // The cost is read once, here in onCreate, so later changes in PhpParamsManager do not
 		   // show in a dialog that was already created.
 		   tv_hint_0.setText("每次推送需要消耗"+PhpParamsManager.instance.getPromotions()+"钻石");
	 }
}
