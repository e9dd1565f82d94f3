/*
 * Reward notice with two modes. With the TaskInfo constructor and type 65478, it shows the task's
 * name and diamond count on a reward background. Every other case shows a message string and,
 * unless it is the group-owner thanks string, a number taken from that string. Views are injected
 * by xUtils after the layout is inflated. tv_obtain_award is hidden in both modes and dismisses
 * the dialog when tapped.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.php.bean.TaskInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginSendDialog extends Dialog {

	@ViewInject(R.id.tv_1)
	private TextView tv_1;
	@ViewInject(R.id.tv_2)
	private TextView tv_2;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.tv_3)
	private TextView tv_3;
	@ViewInject(R.id.tv_obtain_award)
	private TextView tv_obtain_award;
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;
	
	private String mTemp = "";
	private Context mContext;
	private int num = 0;
	private int mType = 0;
	private TaskInfo mTaskInfo;

	public LoginSendDialog(Context context,TaskInfo taskInfo,int type) {
		super(context, R.style.myDialogTheme2);
		this.mContext = context;
		this.mType = type;
		this.mTaskInfo = taskInfo;
	}
	
	public LoginSendDialog(Context context,String temp) {
		super(context, R.style.myDialogTheme2);
		this.mTemp = temp;
	}
	
	public LoginSendDialog(Context context,String temp,int num) {
		super(context, R.style.myDialogTheme2);
		this.mTemp = temp;
		this.num = num;
	}
	
	 @Override
     protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState); 
           
           View view = getLayoutInflater().inflate(R.layout.login_send_dialog_layout, null); 
           this.setContentView(view);
           ViewUtils.inject(this, view);
           // Only the TaskInfo constructor sets mType. Both string constructors leave it at 0 and
           // fall through to the message branch.
           if(mType == 65478){
        	   //领取奖励
        	   ll_content.setBackgroundResource(R.drawable.obtain_award_dlg_bg);
        	   tv_3.setVisibility(View.GONE);
        	   tv_obtain_award.setVisibility(View.GONE);
        	   String taskName = mTaskInfo.taskName;
   			   // Drops the first two characters of the task name; for example, a 6-character name
   			   // keeps its last 4. A name shorter than 2 characters throws
   			   // StringIndexOutOfBoundsException.
   			   taskName = taskName.substring(2, taskName.length());
   			   tv_1.setText("恭喜获得"+taskName);
   			   tv_1.setTextColor(mContext.getResources().getColor(R.color.main_app_color_value_1));
   			   tv_num.setText(""+mTaskInfo.diamond);
   			   tv_2.setTextColor(mContext.getResources().getColor(R.color.main_app_color_value_1));
           }else{
        	   tv_obtain_award.setVisibility(View.GONE);
        	   // An exact match with the thanks resource shows the message itself and hides tv_3.
        	   // Any other text keeps tv_3 and shows the text's digits as "+N".
        	   if(mTemp.equals(getContext().getString(R.string.group_owner_is_da_tu_hao_thanks_for_him))){
        		   tv_1.setText(mTemp);
        		   tv_3.setVisibility(View.GONE);
        	   }else{
        		   tv_3.setVisibility(View.VISIBLE);
        		   tv_num.setText("+"+getMoneyNum(mTemp));
        	   }
        	   // A non-zero num from the three-argument constructor replaces the extracted digits
        	   // and is shown without a plus sign.
        	   if(num != 0)
        		   tv_num.setText(""+num);
           }
	 }
	 
	 @OnClick({R.id.tv_obtain_award})
	 public void closeClick(View view){
		 dismiss();
	 }
	 
	 /**
	  * Joins every digit character in order, so "got 12, 3 left" gives "123". Text with no digits
	  * gives an empty string, which is then shown as a bare "+".
	  */
	 private String getMoneyNum(String temp){
		String result = "";
		char[] chars = temp.toCharArray();
		for (char c : chars) {
			if(Character.isDigit(c)){
				result+=c;
			}
		}
		return result;
	 }
}
