/*
 * Activity version of the achievement claim dialog, driven by a CMDBean passed as the Serializable
 * extra "cmdBean" instead of an AchievementInfo. It uses the same layout, fills in the reward,
 * description and icon from the bean, and sends the claim when the status view is tapped. The
 * request callbacks post SUCCESS or FAIL to a Handler owned by the activity. On success it removes
 * the matching achievement red point and finishes, and on failure it stays open. When destroyed,
 * it resets TaskMessageManager's showing flag and calls its showDialog.
 */
package com.zennetra.youwo.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.manager.CMDBean;
import com.zennetra.youwo.manager.MyRedPointManager;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAcceptAchievementTask;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的成就对话框
 * 
 */
public class MyAchieveDialogAct extends Activity {
	private static final int SUCCESS = 0;
	private static final int FAIL = 1;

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
	private CMDBean mCmdBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    	super.onCreate(savedInstanceState);
	    	View view = this.getLayoutInflater().inflate(
					R.layout.my_achive_dialog_layout, null);

	    	setContentView(view);
	    	ViewUtils.inject(this, view);
	    	
	    	Intent intent = getIntent() ;
	    	if(intent != null){
	    		// A missing intent or extra leaves mCmdBean null. The views then keep their layout
	    		// defaults, and tapping the status view sends nothing.
	    		mCmdBean = (CMDBean) intent.getSerializableExtra("cmdBean");
	    		if(mCmdBean != null){
	    			showData();
	    		}
	    	}
	    
    	tv_achievement_status.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
		    	// Unlike MyAchieveDialog, the screen stays open until the Handler reacts to the
		    	// result, so a failed claim can be tried again.
		    	obtainAward();
		}
    	});
	}
	

    	private void showData(){
    		
    		tv_order_status_operation_1.setText("+"+mCmdBean.money);
    		tv_order_status_operation_3.setText("+"+mCmdBean.charm);
    		tv_1.setText(mCmdBean.desc);
    		String imageUrl = UpLoadingUtils.getAchievementUrl(mCmdBean.icon);
    		Tools.setImageLoader(imageUrl, sip_imageview);
    	}
	
    	private void obtainAward() {
    		if (mCmdBean != null) {
    			ProtocolAcceptAchievementTask.Send(Integer.valueOf(mCmdBean.achievementId), new PhpHttpBuild.PHPCallBack() {
    					@Override
    					public <T> void onSuccess(T classvalue) {
    						mHandler.sendEmptyMessage(SUCCESS);
    						com.zennetra.youwo.utils.T.showShort(MyAchieveDialogAct.this, "领取成功!");

    					}

    					@Override
    					public void onFailure(int errocode, String msg) {
    						mHandler.sendEmptyMessage(FAIL);
    						com.zennetra.youwo.utils.T.showShort(MyAchieveDialogAct.this, "领取失败!");
    					}
    			});
    		}
    	}
    
    	/**
    	 * This is an instance field initialiser, so the Handler exists before onCreate runs and is
    	 * bound to the Looper of the thread that builds the activity. The network callbacks reach
    	 * the screen only through it.
    	 */
    	private Handler mHandler = new Handler(new Handler.Callback(){
    		@Override
    		public boolean handleMessage(Message msg) {
    			switch(msg.what){
    			case SUCCESS:
    				if(mCmdBean != null){
    					MyRedPoint achevement = new MyRedPoint();
    					// The removal key is a new MyRedPoint carrying only the ordinal of the
    					// achievement type and this achievement's id.
    					achevement.type = MyRedPoint.RedPointType.ACHIEVEMENT.ordinal();
    					achevement.redPointId = mCmdBean.achievementId;
    					MyRedPointManager.instance.remove(achevement);
    				}
    				
    				MyAchieveDialogAct.this.finish();
    				break;
    			case FAIL:
    				
    				break;
    			// This code also finishes the screen, but leaves red points untouched.
    			case 65474:
    				MyAchieveDialogAct.this.finish();
    				break;
    			}
    			return false;
    		}
    	});
    	
    	@Override
    	protected void onDestroy() {
    	    	super.onDestroy();
    	    	// The showing flag is cleared before showDialog is called, so showDialog runs with
    	    	// the flag already false.
    	    	TaskMessageManager.instance.setShowing(false);
    	    	TaskMessageManager.instance.showDialog();
    	}
}
