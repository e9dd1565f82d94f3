/*
 * Dialog that shows one achievement's diamond and charm reward, its description and its icon, and
 * lets the user claim it. Only the constructor taking an AchievementInfo stores the info, the
 * context and the caller's Handler. With the other two constructors nothing is displayed and
 * claiming does nothing. Tapping the status view sends the claim request and closes the dialog at
 * once, so the result arrives after dismissal. Success posts a message carrying the info to the
 * caller's Handler and shows a toast, while failure only shows a toast.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAcceptAchievementTask;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的成就对话框
 * 
 */
public class MyAchieveDialog extends Dialog {
	@ViewInject(R.id.tv_order_status_operation_1)
	private TextView tv_order_status_operation_1;// 钻石
	@ViewInject(R.id.tv_order_status_operation_3)
	private TextView tv_order_status_operation_3;// 魅力值
	@ViewInject(R.id.sip_imageview)
	private SimpleDraweeView sip_imageview;
	@ViewInject(R.id.tv_1)
	private TextView tv_1;
	@ViewInject(R.id.tv_achievement_status)
	private TextView tv_achievement_status;
	private AchievementInfo mAchievementInfo;
	private Handler mHandler;
	private int mPosition;
	private Context mContext;

	public MyAchieveDialog(Context context, String temp) {
		super(context, R.style.myDialogTheme2);
	}

	public MyAchieveDialog(Context context) {
		super(context, R.style.myDialogTheme2);
	}

	public MyAchieveDialog(Context context, AchievementInfo info, int position,
			Handler handler) {
		super(context, R.style.myDialogTheme2);
		mContext = context;
		mAchievementInfo = info;
		mPosition = position;
		mHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = this.getLayoutInflater().inflate(
				R.layout.my_achive_dialog_layout, null);

		setContentView(view);
		// Injection must come before showData and the listener, which both use the injected views.
		// It also binds closeClick to the close icon through its @OnClick annotation.
		ViewUtils.inject(this, view);
		
	    if(mAchievementInfo != null){
	    	showData();
	    }
	    
	    tv_achievement_status.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				obtainAward();
				dismiss();
			}
	    });
	}
	
	private void showData(){
	    	tv_order_status_operation_1.setText("+"+mAchievementInfo.diamond);
	    	tv_order_status_operation_3.setText("+"+mAchievementInfo.charm);
	    	tv_1.setText(mAchievementInfo.desc);
	    	// UpLoadingUtils turns the icon field into a full address before it is loaded into the
	    	// Fresco view.
	    	String imageUrl = UpLoadingUtils.getAchievementUrl(mAchievementInfo.icon);
		Tools.setImageLoader(imageUrl, sip_imageview);
	}

	@OnClick(value = R.id.iv_close)
	public void closeClick(View v) {
		dismiss();
	}
	
	private void obtainAward() {
		if (mAchievementInfo != null) {
			ProtocolAcceptAchievementTask.Send(Integer.valueOf(mAchievementInfo.id), new PhpHttpBuild.PHPCallBack() {
				@Override
				public <T> void onSuccess(T classvalue) {
					// The result goes to the Handler supplied by whoever opened the dialog, so the
					// reaction runs on that Handler's thread. msg.obj is the same AchievementInfo
					// that was passed to the constructor.
					Message msg = mHandler.obtainMessage();
					if(mAchievementInfo != null){
						msg.what = 65482;
						msg.obj = mAchievementInfo;
						mHandler.sendMessage(msg);
					}
					com.zennetra.youwo.utils.T.showShort(mContext, "领取成功!");
				}

				@Override
				public void onFailure(int errocode, String msg) {

					com.zennetra.youwo.utils.T.showShort(mContext, "领取失败!");

				}
			});
		}
	}
}
