/*
 * Shows the people who applied to one order and lets the user pass an applicant, open a chat with
 * one, or send one a friend request. processData reads the order id and application array from the
 * incoming bundle, and init turns the array into uidList and requests the first page of applicant
 * profiles over the socket. Each response is handed to mHandler, which merges the profiles with
 * application statuses and appends them to allApplyBean, the list the adapter displays. Pull-up
 * loading asks for the next ten uids, with currentLength marking how far paging has gone. A
 * contact listener, registered in onCreate and removed in onDestroy, marks the clicked applicant
 * as a friend once a contact is added.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.ApplysAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.ApplyManageBean;
import com.zennetra.youwo.bean.ChooseOrCancel;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.dialog.PassApplyDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.lorletec.ywtx.hx.chat.task.CountService;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.utils.T;

import domian.ApplyInfo;
import domian.ApplyerUserInfo;
import domian.ClientRequestAccessTradeSelectApplyerUserInfoList;
import domian.ClientRequestAccessTradeSelectOrderDetailsInfo;
import domian.GISInfo;
import domian.TradeResponseAccessClientSelectApplyerUserInfoList;
import domian.TradeResponseAccessClientSelectOrderDetailsInfo;

import java.util.ArrayList;
import java.util.List;

import procotol.BaseData;

import socket.NetEngine;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 报名管理ACtivity
 * 
 */
@ContentView(R.layout.youwo_activity_apply_manage)
public class ApplyManageActivity extends TAActivity implements View.OnClickListener,WDProgressDialog.OnDialogDismissListener {
	/**
	 * Message codes are consecutive ints starting at 1, so each is distinct; network and contact
	 * callbacks post them to mHandler so that all UI work runs in one place.
	 */
	private static final int GET_APPLYER_INFO_LIST_SUCC = 1;
	private static final int GET_APPLYER_INFO_LIST_FIAL = GET_APPLYER_INFO_LIST_SUCC + 1;
	private static final int SUCCESS_GET_DATA_SELECT_FRIEND = GET_APPLYER_INFO_LIST_FIAL + 1;
	private static final int SUCCESS_CANCLE_DATA_SELECT_FRIEND = SUCCESS_GET_DATA_SELECT_FRIEND + 1;
	private static final int FAILURE_GET_DATA_SELECT_FRIEND = SUCCESS_CANCLE_DATA_SELECT_FRIEND + 1;
	private static final int SUCCESS_REFRESH_APPLYER_LIST = FAILURE_GET_DATA_SELECT_FRIEND + 1;
	private static final int FAILURE_REFRESH_APPLYER_LIST = SUCCESS_REFRESH_APPLYER_LIST + 1;
	private static final int SUCCESS_ADDED_NEW_FRIENDED = FAILURE_REFRESH_APPLYER_LIST+1;
	@ViewInject(R.id.zlv_msgs)
	private ZrcListView zlv_msgs;
	/**
	 * The button tag sets this index into allApplyBean, and later async results read it back, so a
	 * newer click before a result arrives changes which applicant that result applies to.
	 */
	private int position;// 记录点击条目所在的位置
	/**
	 * Counts how many uids from uidList have been requested so far, from 0 up to uidList.length.
	 */
	private int currentLength=0;
	private ApplysAdapter applyAdapter;
	/**
	 * applyBean holds only the latest page. allApplyBean accumulates every page and is the list
	 * given to the adapter, so it is changed in place with clear and add, never reassigned.
	 */
	private List<ApplyManageBean> applyBean=new ArrayList<ApplyManageBean>();
	private List<ApplyManageBean> allApplyBean=new ArrayList<ApplyManageBean>();
	private PassApplyDialog passDialog;// 通过报名时的对话框
	
	/**
	 * processData fills this with latitude and longitude multiplied by 1,000,000 and cast to long.
	 */
	private GISInfo gisInfo=new GISInfo();//当前位置数据
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	private long orderId;
	private ApplyInfo[] applyInfoList;
	private ApplyerUserInfo[] applyerUserInfoList;
	private byte orderStatu;
	/**
	 * When true, leaving the screen sends the order-detail refresh broadcast.
	 */
	private boolean isUpdate=false;//订单是否修改过
	private boolean isRefreshing=false;
	private long[] uidList;//所有的报名人id
	/** 接口回调Handler */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_APPLYER_INFO_LIST_SUCC:
				// 申请者列表获取
				applyBean= getApplyBean(applyInfoList, applyerUserInfoList);
				addApplyBean();
				// With pages of ten, the first full page leaves 10 rows and skips this call; a
				// second page of 3 brings it to 13 and triggers it.
				if(allApplyBean.size()>10){
					zlv_msgs.setLoadMoreSuccess();
				}
				// currentLength becomes the start of the next page for getNewUids, so it must
				// track exactly how many uids have been requested.
				currentLength=Math.min(currentLength+10, uidList.length);
				applyAdapter.notifyDataSetInvalidated();
				// Ends a pull-to-refresh: isUpdate is set so that leaving the screen broadcasts
				// the change.
				if(isRefreshing){
					isRefreshing=false;
					isUpdate=true;
					zlv_msgs.setRefreshSuccess("加载成功");
				}
				break;
			case GET_APPLYER_INFO_LIST_FIAL:
				// 获取申请者信息列表失败
				T.showShort(ApplyManageActivity.this, "获取报名者信息失败，请重新进入再试");
				break;
			// After a pass succeeds, CountService starts with the order id, the applicant uid at
			// position and status 0; then the broadcast is sent and the screen closes.
			case SUCCESS_GET_DATA_SELECT_FRIEND:
				// 选择用户成功
				applyAdapter.notifyDataSetChanged();
				//关闭Dialog
				if(passDialog.isShowing()){
					passDialog.dismiss();
				}
				Intent intent = new Intent(ApplyManageActivity.this,CountService.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("applyId", allApplyBean.get(position).uid);
				intent.putExtra("orderStatus", (byte)0);
				startService(intent);
				refreshOrderDetail();
				justFinishCurrent();
				break;
			case SUCCESS_CANCLE_DATA_SELECT_FRIEND:
				// 取消选择用户成功
				applyAdapter.notifyDataSetChanged();
				//提交请求成功
				Intent intent2 = new Intent(ApplyManageActivity.this,CountService.class);
				intent2.putExtra("orderId", orderId);
				intent2.putExtra("applyId", allApplyBean.get(position).uid);
				intent2.putExtra("orderStatus", (byte)1);
				startService(intent2);
				refreshOrderDetail();
				justFinishCurrent();
				break;
			// A failed pass is reported as the applicant having withdrawn, and the list is
			// reloaded through refreshData.
			case FAILURE_GET_DATA_SELECT_FRIEND:
				// 失败
				if(passDialog.isShowing()){
					passDialog.dismiss();
				}
				T.showShort(ApplyManageActivity.this, "该用户已经取消报名，通过失败");
			    refreshData();
				break;
			case SUCCESS_REFRESH_APPLYER_LIST:
				currentLength=0;
				init();
				isUpdate=true;
				break;
			case FAILURE_REFRESH_APPLYER_LIST:
				
				break;
			case SUCCESS_ADDED_NEW_FRIENDED:
				//加好友成功，需要刷新列表，改变聊天按钮是否可以用
				List<String> allContacts=MyApplication.instance.getContactList();
				// The bounds check covers a list that a refresh has cleared since the click; the
				// row is marked only if the shared contact list now holds that uid as a string.
				if(position<allApplyBean.size()&&allContacts.contains(allApplyBean.get(position).uid+"")){
					allApplyBean.get(position).isFriend=true;
					applyAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/** 接收申请者列表的回调 */
	private NetEngine.BaseDataSocketRecvCallBack getApplyerInfoListCallBack = 
			new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onSocketRecv(BaseData data) {
			// Runs on the network side; it only stores the array and posts a message, leaving bean
			// building to the handler.
			TradeResponseAccessClientSelectApplyerUserInfoList resp = (TradeResponseAccessClientSelectApplyerUserInfoList) data;
			if (resp.result == 0) {
				// 获取申请者用户信息列表成功
				applyerUserInfoList = resp.applyerUserInfoList;
				// The response is checked against the whole application array, not the page: more
				// profiles than applications counts as a failure and nothing is appended.
				if (applyerUserInfoList.length <= applyInfoList.length) {
					mHandler.sendEmptyMessage(GET_APPLYER_INFO_LIST_SUCC);
				} else {
					// 申请者用户信息数大于申请表数
					mHandler.sendEmptyMessage(GET_APPLYER_INFO_LIST_FIAL);
				}

			} else {
				// 获取申请者用户信息列表失败
				mHandler.sendEmptyMessage(GET_APPLYER_INFO_LIST_FIAL);
			}
		}

		@Override
		public void onTimeOut() {
			// 超时
			mHandler.sendEmptyMessage(GET_APPLYER_INFO_LIST_FIAL);
		}
	};
	
	/** 添加好友对话框 */
	private WDProgressDialog addContactDialog = null;
	
	/**
	 * 某个订单的订单信息通用接口
	 */
	private NetEngine.BaseDataSocketRecvCallBack getTradeSelectOrderCallBack = 
			new NetEngine.BaseDataSocketRecvCallBack() {

		@Override
		public void onSocketRecv(BaseData data) {
			TradeResponseAccessClientSelectOrderDetailsInfo info = (TradeResponseAccessClientSelectOrderDetailsInfo) data;
		}

		@Override
		public void onTimeOut() {
			// 超时
		}
	};

	@Override
	public void setPendingTransition() {
		overridePendingTransition(R.anim.in_from_down, R.anim.out_from_down);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Colors are ARGB ints with full alpha.
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		zlv_msgs.setHeadable(header);
		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		zlv_msgs.setFootable(footer);
		applyAdapter = new ApplysAdapter(this, allApplyBean, R.layout.youwo_item_apply_manage);
		zlv_msgs.setAdapter(applyAdapter);

		// 设置列表项出现动画（可选）
		zlv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
		zlv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);
		zlv_msgs.setOnRefreshStartListener(new zrc.widget.ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// 下拉刷新
				isRefreshing=true;
				refreshData();
			}
		});

		zlv_msgs.startLoadMore();

		zlv_msgs.setOnLoadMoreStartListener(new zrc.widget.ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// 上拉加载
				 loadMore();
			}
		});
		// Paired with removeContactListener in onDestroy.
		EMContactManager.getInstance().setContactListener(new MyContactListener());
		
	}

	@Override
	protected void onDestroy() {
		EMContactManager.getInstance().removeContactListener();
		super.onDestroy();
	}

	private void loadMore() {
		// Stops load-more once every uid in uidList has been requested; otherwise the next page of up to
		// ten uids is requested.
		if(currentLength>=uidList.length){
			zlv_msgs.stopLoadMore();
			return;
		}
		//获取新的uid list
		long[] newUids=this.getNewUids();
		/** 发送获取申请者用户信息 */
		NetEngine.getInstance().send(
				ClientRequestAccessTradeSelectApplyerUserInfoList
				.getPck(newUids.length, newUids),
				TradeResponseAccessClientSelectApplyerUserInfoList.CMD_ID,
				getApplyerInfoListCallBack, true);
	}

	/**
	 * A null bundle leaves all fields untouched and sends no request. A stored latitude of 31.2304
	 * becomes 31230400.
	 */
	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle bundle = (Bundle) response.getData();
		if (bundle != null) {
			orderId = bundle.getLong("orderId", 0);
			applyInfoList = (ApplyInfo[]) bundle.getSerializable("applyInfoList");
			orderStatu=bundle.getByte("orderStatu",(byte)0);
			gisInfo.dimension=(long) (MyApplication.instance.getCurrentConfig().getDouble(R.string.latitude, 0d)*1000000);
			gisInfo.longitude=(long) (MyApplication.instance.getCurrentConfig().getDouble(R.string.longitude, 0d)*1000000);
			init();
		}
	}

	private void init() {
		// Requests start at currentLength, so callers keep it at 0 for a first load; the
		// SUCCESS_REFRESH_APPLYER_LIST case resets it before calling here.
		this.uidList=getUidList(applyInfoList);
		if(uidList==null||uidList.length==0){
			// With no applicants the title shows zero, any pull-to-refresh in progress is
			// finished, and no request is sent.
			tv_title.setText("报名管理(0)");
			if(isRefreshing){
				isRefreshing=false;
				isUpdate=true;
				zlv_msgs.setRefreshSuccess("加载成功");
			}
			return;
		}
		tv_title.setText("报名管理("+uidList.length+")");
		// 发送获取申请者用户信息（初始化，获取最前面的十条数据）
		//获取新的uid list
		long[] newUids=this.getNewUids();
		/** 发送获取申请者用户信息 */
		NetEngine.getInstance().send(
				ClientRequestAccessTradeSelectApplyerUserInfoList
				.getPck(newUids.length, newUids),
				TradeResponseAccessClientSelectApplyerUserInfoList.CMD_ID,
				getApplyerInfoListCallBack, true);
	}

	
	@OnClick(R.id.ib_back_title)
	public void BackClick(View view){
		// The order-detail screen is told to refresh only if this screen changed something.
		if(isUpdate){
			this.refreshOrderDetail();
		}
		justFinishCurrent();
	}
	
	@Override
	public void onBackPressed() {
		if(isUpdate){
			this.refreshOrderDetail();
		}
		justFinishCurrent();
	}

	/**
	 * 取得所有的申请人ID
	 * @param applyInfoList
	 * @return
	 */
	private long[] getUidList(ApplyInfo[] applyInfoList) {
		long[] uidList=null;
		// Null or empty input gives an empty array rather than null; otherwise the uids keep the
		// order of the applications.
		if (applyInfoList == null || applyInfoList.length <= 0) {
			uidList = new long[0];
			return uidList;
		}
         uidList=new long[applyInfoList.length];
         for(int i=0;i<uidList.length;i++){
        	 uidList[i]=applyInfoList[i].uid;
         }
        return uidList;
	}

	/**
	 * 根据申请表数据和申请者用户信息列表数据生成申请者数据列表
	 * 
	 * @param applyInfoList
	 * @param applyerUserInfoList
	 * @return
	 */
	private List<ApplyManageBean> getApplyBean(ApplyInfo[] applyInfoList, ApplyerUserInfo[] applyerUserInfoList) {
		// Builds one bean per returned profile, in response order, then finds each one's status by
		// matching uid in a nested loop over the application array.
		List<ApplyManageBean> allApplyBean=new ArrayList<ApplyManageBean>();
		for(int i=0;i<applyerUserInfoList.length;i++){
			ApplyManageBean tempBean =new ApplyManageBean();
			tempBean.uid=applyerUserInfoList[i].uid;
			tempBean.birthday=applyerUserInfoList[i].birthday;
			tempBean.gender=applyerUserInfoList[i].gender;
			tempBean.gisInfo=new GISInfo();
			tempBean.gisInfo.dimension=applyerUserInfoList[i].dimension;
			tempBean.gisInfo.longitude=applyerUserInfoList[i].longitude;
			tempBean.integrity_level=applyerUserInfoList[i].integrity_level;
			// Only the value 1 counts as a friend; any other value gives false.
			tempBean.isFriend=(applyerUserInfoList[i].isFriend==1)?true:false;
			tempBean.nickName=new String(applyerUserInfoList[i].nickName);
			allApplyBean.add(tempBean);
		}
		for(int i=0;i<allApplyBean.size();i++){
			for(int j=0;j<applyInfoList.length;j++){
				if(allApplyBean.get(i).uid==applyInfoList[j].uid){
					// If several applications share a uid, the last match wins; a profile with no
					// match keeps the bean's default status.
					allApplyBean.get(i).status=applyInfoList[j].status;
				}
			}
		}
		return allApplyBean;
	}

	@Override
	public void onClick(View v) {
		// Handles both the pass dialog's buttons, since the dialog is built with this as its
		// listener, and the row buttons.
		switch (v.getId()) {
		case R.id.btn_no:
			// 点击了取消
			passDialog.dismiss();
			break;
		case R.id.btn_yes:
			// Acts on the row whose pass button opened the dialog, since that click set position.
			sendSelectOrNotRequest(new ChooseOrCancel(orderId, allApplyBean.get(position).uid));
			break;
		case R.id.bt_pass:
		   //拒绝或者同意报名
			Button bt_pass=(Button) v;
			String pass=bt_pass.getText().toString();
			// The row index comes from the button tag, and the button text, compared with string
			// resources, picks the action; the cancel label leads to no action.
			position=(Integer) bt_pass.getTag();
			if(pass.equals(this.getString(R.string.cancel))){
				//取消
			}else if(pass.equals(this.getString(R.string.pass))){
				if(passDialog==null){
					passDialog=new PassApplyDialog(this, this);
				}
				if(!passDialog.isShowing()){
					passDialog.show();
				}
			}
			break;
		case R.id.bt_add_or_chat:
			Button bt_add=(Button) v;
			String add=(String) bt_add.getTag();
			try {
				// The tag is a string whose part after "=" is the row index; if parsing fails,
				// position keeps the index from an earlier click.
				String strs[] = add.split("=");
				position=(int) Tools.getLong(strs[1]);
			} catch (Exception e) {
			}
			if(add.contains(this.getString(R.string.chat))){
				//进入聊天界面
				Bundle bundle=new Bundle();
				bundle.putString("chatUid", allApplyBean.get(position).uid+"");
				bundle.putInt("chatType", ChatActivity.CHATTYPE_GROUP);
				bundle.putBoolean("isPerson", true);//不是群聊
				doActivity(R.string.YouWoChatActivity, bundle);
        	}else if(add.contains(this.getString(R.string.add))){
        		//加好友
        		if(addContactDialog==null){
     		         addContactDialog = WDProgressDialog.getProgress(ApplyManageActivity.this, "添加好友中....", this);
     		     }	
     	 		   if(!addContactDialog.isShowing())
     	 			   addContactDialog.show();
     		 // Contact calls run on a separate thread, and each outcome is shown by dismissing the
     		 // dialog through runOnUiThread. An existing contact is reported as an error;
     		 // otherwise a request goes out with the logged-in user's nickname.
     		 new Thread(new Runnable() {
      	     	public void run() {
      	        try {
      	        	 if(EMContactManager.getInstance().getContactUserNames().contains(allApplyBean.get(position).uid+"")){
      	        		//在Dialog上 显示错误
        	 	        runOnUiThread(new Runnable() {
        	 	          public void run() {
        	 	        	addContactDialog.dismissWithError("已经存在好友关系",2000);
        	 	          }   	 	        
        	 	        });
      	        	 }else{
      	        		EMContactManager.getInstance().addContact(allApplyBean.get(position).uid+"",new String(LoginCommand.loginUserBaseInfo.nickName));
         	 	        runOnUiThread(new Runnable() {
         	 	          public void run() {	 	      
         	 	            addContactDialog.dismissWithSuccess("已发送",1000);
         	 	          }   	 	        
         	 	        });
      	        	 }
      	        	
      	       } catch (final EaseMobException e) {
         	       //在Dialog上 显示错误
       	 	        runOnUiThread(new Runnable() {
       	 	          public void run() {
       	 	        	addContactDialog.dismissWithError("添加好友错误:"+e.getMessage(),1000);
       	 	          }   	 	        
       	 	        });
      	         }
      	       }
      	 	}).start();
        	}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择或者取消选择请求返回
	 * @param coc
	 */
	private void sendSelectOrNotRequest(final ChooseOrCancel coc){
	  // The command is looked up by the string resource name, carrying the order id and applicant
	  // uid; success and failure become handler messages.
	  TARequest request=new TARequest();
	  request.setData(coc);
	  MyApplication.instance.doCommand(this.getString(R.string.ChooseOrCancelReceiverCommand), request, new TAIResponseListener() {
		
		@Override
		public void onSuccess(TAResponse response) {
			mHandler.sendEmptyMessage(SUCCESS_GET_DATA_SELECT_FRIEND);
		}
		
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onRuning(TAResponse response) {
			
		}
		
		@Override
		public void onFinish() {
			
		}
		
		@Override
		public void onFailure(TAResponse response) {
			mHandler.sendEmptyMessage(FAILURE_GET_DATA_SELECT_FRIEND);
		}
	}, false, false);
	}
	
	
	/**
	 * 刷新订单详情界面
	 */
	protected void refreshOrderDetail() {
		// Sends the broadcast with the order-detail refresh action.
		Intent intent = new Intent(
				"com.youwo.refresh.order.details.apply");
		sendBroadcast(intent);
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData(){
		// The shared list is cleared in place so the adapter empties along with it, and then the
		// order details are requested again.
		allApplyBean.clear();
		zlv_msgs.startLoadMore();
		//获取订单详情
		NetEngine.getInstance().send(
				ClientRequestAccessTradeSelectOrderDetailsInfo.getPck(
						orderId), 
						TradeResponseAccessClientSelectOrderDetailsInfo.CMD_ID,
				getTradeSelectOrderCallBack, true);
	}

	@Override
	public void onDialogDismiss() {
		
	}
	
	private void addApplyBean(){
		// Appends the latest page to the adapter's list without replacing it.
		for(int i=0;i<applyBean.size();i++){
			allApplyBean.add(applyBean.get(i));
		}
	}
	
	/**
	 * 获取一定的未加载的uid
	 * @return
	 */
	private long[] getNewUids(){
		// Example: 23 uids with currentLength 20 gives lastIndex 30, clamped to 23, so 3 uids are
		// returned. When currentLength already equals the length, the array is empty.
		int lastIndex=currentLength+10;
		if(lastIndex>this.uidList.length){
			lastIndex=this.uidList.length;
		}
		long ans[]=new long[lastIndex-currentLength];
		for(int i=0;i<ans.length;i++){
			ans[i]=uidList[currentLength+i];
		}
		return ans;
	}
	
	private class MyContactListener implements EMContactListener{
		/** 联系人变化的监听回调 */
		@Override
		public void onContactAdded(List<String> usernameList) {
			// 增加了联系人，他人同意我加好友后
			List<String> local=MyApplication.instance.getContactList();
			for(String string:usernameList){
				if(!local.contains(string)){
					local.add(string);
				}
			}
			MyApplication.instance.setContactList(local);
			mHandler.sendEmptyMessage(SUCCESS_ADDED_NEW_FRIENDED);
			
		}

		@Override
		public void onContactDeleted(List<String> usernameList) {
			// 被好友删除
			
		}

		@Override
		public void onContactInvited(String username, String reason) {
			// 别人请求加好友，接到好友请求
		}

		@Override
		public void onContactAgreed(String username) {
			// 同意了我加好友的申请
			
		}

		@Override
		public void onContactRefused(String username) {
			// 拒绝了我加好友的申请
			
		}
		
	}
}
