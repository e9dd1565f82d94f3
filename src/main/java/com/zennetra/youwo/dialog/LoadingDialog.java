/*
 * Shows the loading layout with the message given at construction. The text is put into the view
 * in onCreate, so it is fixed once the dialog is first shown.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class LoadingDialog extends Dialog
{
	private TextView tv_warning ;
	private String mWarning ;

	public LoadingDialog(Context context ,String warning )
	{
		super(context, R.style.myDialogTheme2);
		this.mWarning = warning ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.loading_layout);
		tv_warning = (TextView)findViewById(R.id.tv_progress) ;
		tv_warning.setText(mWarning) ;
	}

}
