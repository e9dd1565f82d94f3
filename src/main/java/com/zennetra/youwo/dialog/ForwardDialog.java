/*
 * A confirmation dialog asking whether to send to the given nickname. The yes button carries a
 * ForwardParam tag holding the message id and target username, so the shared click listener can
 * read both from the clicked view with getTag() and cast it back. The no button carries no tag.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class ForwardDialog extends Dialog
{
	private Button btn_yes = null ;
	private Button btn_no = null ;
	private View.OnClickListener mOnClickListener ;
	private TextView tv_warning ;
	
	private String mNickname = "" ;
	private String mUsername = "" ;
	private int mForwordMsgId = -1 ;
	
	public ForwardDialog(Context context , View.OnClickListener onClickListener , String username ,String nickname ,int forwordMsgId )
	{
		super(context, R.style.myDialogTheme);
		mOnClickListener = onClickListener ;
		this.mNickname = nickname ;
		this.mUsername = username ;
		this.mForwordMsgId = forwordMsgId ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.youwo_warning_dialog);
		tv_warning = (TextView)findViewById(R.id.tv_warning) ;
		tv_warning.setText("确认发送给："+mNickname) ;
		btn_yes = (Button)findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(mOnClickListener) ;
		ForwardParam fp = new ForwardParam() ;
		fp.setMsgId(mForwordMsgId) ;
		fp.setTochat(mUsername) ;
		btn_yes.setTag(fp) ;
		
		btn_no = (Button)findViewById(R.id.btn_no);
		btn_no.setOnClickListener(mOnClickListener) ;
	}
	/**
	 * A non-static inner class, so each instance keeps a reference to its ForwardDialog. It is
	 * created only in onCreate, as the yes button's tag.
	 */
	public class ForwardParam
	{
		private int msgId ;
		private String tochat ;
		public int getMsgId()
		{
			return msgId;
		}
		public void setMsgId(int msgId)
		{
			this.msgId = msgId;
		}
		public String getTochat()
		{
			return tochat;
		}
		public void setTochat(String tochat)
		{
			this.tochat = tochat;
		}
		
	}
}
