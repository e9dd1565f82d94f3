/*
 * Takes a list of order comments, looks up the commenters through GetUserBaseInfoCommand, and
 * merges each commenter's name, sincerity value and gender into an OrderCommentBean. The uid array
 * is built in list order and the reply is read by the same index. A comment is kept only when the
 * user at its position has a matching uid.
 */
package com.zennetra.youwo.command;

import android.text.TextUtils;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.OrderCommentBean;
import com.zennetra.youwo.bean.OrderDetailCommentBean;
import com.zennetra.youwo.bean.UserBaseInfo;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description  获取订单详情的评价列表
 *
 */
public class GetOrderDetailCommentListCommand extends TACommand {
     
	protected static final int GET_COMMENT_PENSON_INFO_DATA_SUCCESS = 0; //获取评论人信息数据成功
	private ArrayList<OrderCommentBean> uMCommentBeans = new ArrayList<OrderCommentBean>();
	private long[] uids; //发表评论的人的id数组
	private List<OrderDetailCommentBean> uComments; //发表评论的数据
	
	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		uComments = (List<OrderDetailCommentBean>) request.getData();
		//获取到评论的uid
		uids =  new long[uComments.size()];
		for(int i =0; i<uComments.size(); i++){
			// A negative userId prints with a minus sign, so, for example, -5 fails the digit
			// check and is sent as 0.
			if(TextUtils.isDigitsOnly(uComments.get(i).userId+"")){
				uids[i] = uComments.get(i).userId;
			}else{
				uids[i] = 0;
			}
		}
		// An empty list sends no request and no message.
		if(uids.length>0){
			TARequest uidsRequest = new TARequest();
			uidsRequest.setData(uids);
			doCommand(R.string.GetUserBaseInfoCommand, uidsRequest, getBaseUserInfoCallBack);
		}
	}
	protected TAIResponseListener getBaseUserInfoCallBack = new TAIResponseListener() {
		@Override
		public void onStart() {

		}
		@Override
		public void onSuccess(TAResponse response) {
			OrderCommentBean mUMCommentBean;
			UserBaseInfo[] userBaseInfos = (UserBaseInfo[]) response.getData();
				for(int i =0; i<userBaseInfos.length; i++){
					if((userBaseInfos[i] != null)){
						// Pairs each reply with a comment by index; a null or mismatched user
						// drops that comment.
						if(userBaseInfos[i].uid == uComments.get(i).userId){
							mUMCommentBean = new OrderCommentBean();
							mUMCommentBean.uid = uComments.get(i).userId+"";
							mUMCommentBean.nickName = new String(userBaseInfos[i].nickName);
							mUMCommentBean.detailComments = uComments.get(i).detailComments;
							mUMCommentBean.commentTime = uComments.get(i).commentTime;
							mUMCommentBean.sincerity_level = userBaseInfos[i].sincerity_value;
							mUMCommentBean.gender = userBaseInfos[i].gender;
							uMCommentBeans.add(mUMCommentBean);
						}
					}
				}
		
			// Results collect in the field uMCommentBeans, which is sent whole as the success
			// data.
			sendSuccessMessage(uMCommentBeans);
		}
		@Override
		public void onRuning(TAResponse response) {

		}
		@Override
		public void onFinish() {

		}
		@Override
		public void onFailure(TAResponse response) {
			// Any lookup failure is reported with the no-comments text.
			sendFailureMessage("暂无评论");
		}
	};
}
