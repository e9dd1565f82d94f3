/*
 * Fetches a batch of discussion comments for an invitation through the socket engine, starting
 * from a given discuss id and asking for an expected count. It converts them to OrderCommentBean
 * objects. A timeout or a nonzero result fails with the fetch-error text. A zero result with no
 * entries fails with the no-comments text. Any entries give success with the list.
 */
package com.zennetra.youwo.command;

import com.zennetra.youwo.bean.GetDiscussBean;
import com.zennetra.youwo.bean.OrderCommentBean;
import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TARequest;

import domian.CT_QueryDiscussDetail_Req;
import domian.DiscussDetailInfo;
import domian.TC_QueryDiscussDetail_Resp;

import java.util.ArrayList;
import java.util.List;

import procotol.BaseData;

import socket.NetEngine;

/**
 * @Description  获取邀约详情中的评论数据
 *
 */
public class GetOrderDiscussCommand extends TACommand{
	private long maxDiscussId; //最大的评论id
	private NetEngine.BaseDataSocketRecvCallBack getDiscussDataSocketRecvCallBack = new NetEngine.BaseDataSocketRecvCallBack() {
		
		@Override
		public void onTimeOut() {
			sendFailureMessage("获取评论失败");
		}
		
		@Override
		public void onSocketRecv(BaseData sockData) {
			TC_QueryDiscussDetail_Resp res = (TC_QueryDiscussDetail_Resp) sockData;
			int result = res.result;
			List<OrderCommentBean> mCommentBeans = new ArrayList<OrderCommentBean>();
			if(result == 0){
				int infoCount = res.infoCount;
				// Only infoCount decides between success and the no-comments failure; the loop
				// below walks the returned array.
				if(infoCount>0){
					//返回成功
					DiscussDetailInfo[] discussInfo = res.get_discussDetailInfos();
					// Iterates over the array actually returned, not over infoCount.
					for(int i =0; i<discussInfo.length; i++){
						OrderCommentBean mCommentBean = new OrderCommentBean();
						mCommentBean.uid = discussInfo[i].fromUid+"";
						mCommentBean.nickName = new String(discussInfo[i].nickName);
						mCommentBean.detailComments = new String(discussInfo[i].discussContent);
						mCommentBean.commentTime = discussInfo[i].discussTime+"";
						mCommentBean.sincerity_level = discussInfo[i].integrityLevel;
						mCommentBean.gender = discussInfo[i].gender;
						// Each bean carries its own discussId in maxCommentId.
						mCommentBean.maxCommentId = discussInfo[i].discussId;
						mCommentBeans.add(mCommentBean);
					}
					sendSuccessMessage(mCommentBeans);
				}else{
					sendFailureMessage("暂无评论");
				}
			}else{
				//返回错误
				sendFailureMessage("获取评论失败");
			}
		}
	};
	@Override
	protected void executeCommand() {
		TARequest request = getRequest();
		GetDiscussBean getDiscussBean = (GetDiscussBean) request.getData();
		// A null bean sends nothing and gives no message.
		if(getDiscussBean != null){
			NetEngine.getInstance().send(CT_QueryDiscussDetail_Req.getPck(getDiscussBean.orderId,
					getDiscussBean.curDiscussId, getDiscussBean.expectedCount), TC_QueryDiscussDetail_Resp.CMD_ID, 
					getDiscussDataSocketRecvCallBack,true);
		}
	}
}
