/*
 * Shows a group chat's name and icon on views supplied in SetGroupBean. The topic is first looked
 * up in the local TopicDao by group id. On a miss, the whole chat-room list for the current HX
 * user is fetched, every room is saved, and the room matching the requested id is shown.
 * setGroupInfo is the shared step: it ignores other groups and moves to the UI thread before
 * touching views. Only the server path sends a reply, namely the fetched list; a local hit sends
 * none.
 */
package com.zennetra.youwo.command;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.SetGroupBean;
import com.zennetra.youwo.bean.TopicBean;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.ta.mvc.command.TACommand;
import com.lorletec.ywtx.hx.chat.db.TopicDao;
import com.lorletec.ywtx.hx.chat.myview.ninepic.CircularImageView;
import com.lorletec.ywtx.hx.chat.utils.ImageDownloader;
import com.lorletec.ywtx.hx.chat.utils.RoundImageLoader;

import domian.ChatRoomInfo;
import domian.ClientRequestAccessTradeGetChatRoomInfoList;
import domian.TradeResponseAccessClientGetChatRoomInfoList;

import java.util.ArrayList;
import java.util.List;

import procotol.BaseData;

import socket.NetEngine;

/**
 * <br>类描述: 设置群名称和群图片
 * <br>功能详细描述:
 */
public class SetGroupInfoCommand extends TACommand{

	/**
	 * Set on each execution and read later by the async callback and setGroupInfo, so another
	 * execute on the same instance replaces it.
	 */
	private SetGroupBean setGroupBean=null;	
	private RoundImageLoader mRoundImageLoader = null;
	private  TopicDao topicDao = null;
	
	@Override
	protected void executeCommand() {
		 setGroupBean = (SetGroupBean) getRequest().getData();
		 //定义数据库，操作话题
		 topicDao = new TopicDao(MyApplication.instance);
		 mRoundImageLoader = RoundImageLoader.getInstance(3, ImageDownloader.Type.LIFO);
		// A null or empty group id does nothing and sends no reply.
		if(!TextUtils.isEmpty(setGroupBean.getGroupId()))
		{
			 //根据群ID获取对应的话题信息，并赋值显示
			 TopicBean topic=	 topicDao.findUserAccount(setGroupBean.getGroupId());
			 if(topic != null)
			 {
				 setGroupInfo(topic);
			 }
			 else
			 {
				 // The request names only the current user, so the reply lists all of that user's
				 // rooms, not just this group.
				 NetEngine.getInstance().send(
							ClientRequestAccessTradeGetChatRoomInfoList.getPck(MyApplication.instance.getHXUsername()),
							TradeResponseAccessClientGetChatRoomInfoList.CMD_ID,
							getBaseListCallBack,true);
			 }
		}
	}
	NetEngine.BaseDataSocketRecvCallBack getBaseListCallBack=
		new NetEngine.BaseDataSocketRecvCallBack() 
		{
			@Override
			public void onTimeOut() {
			}
			@Override
			public void onSocketRecv(BaseData data) {
				TradeResponseAccessClientGetChatRoomInfoList res=(TradeResponseAccessClientGetChatRoomInfoList)data;
				if(res.result==0){
					List<TopicBean> allChatRooms=new ArrayList<TopicBean>();
					if(res.chatRoomInfoList != null){
						for (ChatRoomInfo chatId : res.chatRoomInfoList)
						{
							// roomid and name bytes are decoded with the default charset.
							String roomId=new String(chatId.roomid._value);
							String roomName=new String(chatId.name._value);
							// The icon id becomes the bean's path string, which setGroupInfo later
							// turns into a URL through UpLoadingUtils.getSquareUrl.
							TopicBean bean = new TopicBean(roomId,roomName,chatId.index,
									chatId.iconid+"");
							topicDao.saveTopic(bean);
							// Called for every room; setGroupInfo filters by the requested id, so
							// only a matching room updates the views.
							setGroupInfo(bean);
							allChatRooms.add(bean);
						}
					}
					// Sent even when chatRoomInfoList is null, in which case the list is empty.
					sendSuccessMessage(allChatRooms);
				}
				else {
					sendFailureMessage("gainfail");
				}
			}
		};
		
		private void setGroupInfo(final TopicBean bean) {
			// bean.getGroupId() must not be null, or this comparison throws a
			// NullPointerException.
			if(bean.getGroupId().equals(setGroupBean.getGroupId()))
			{
				if(setGroupBean.getActivity()!=null)
				{
					// Without an Activity nothing is updated, since views may only be touched on
					// the UI thread.
					setGroupBean.getActivity().runOnUiThread(
							new Runnable() {
								
								@Override
								public void run() {
										TextView groupName = setGroupBean.getGroupName();
									if(groupName!=null)
									{
										groupName.setText(bean.getName());
									}
									ImageView iv=setGroupBean.getImageView();
									// The same URL is loaded into both the ImageView and the
									// circular icon when each is present.
									String path= UpLoadingUtils.getSquareUrl(bean.getPath());
									if(iv!=null){
										mRoundImageLoader.loadImage(path, iv, true);
									}
									CircularImageView cir=setGroupBean.getCivIcon();
									if(cir!=null){
										mRoundImageLoader.loadImage(path,cir, true);
									}
								}
							}
							);
				}
				}
		}

}
