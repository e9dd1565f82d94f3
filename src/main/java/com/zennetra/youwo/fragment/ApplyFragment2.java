/*
 * Lists the applications for one order and lets the user act on them. onActivityCreated reads the
 * order bean from the arguments, cuts its apply entries into slices of 20 and sends each slice to
 * a command; replies come back through mHandler, which appends them to mDatas unless
 * reloadApplyData has bumped mLoadGeneration since. A pass click saves the row in position and
 * opens a confirm dialog whose yes button sends a choose request for that row. Success updates
 * every row's pass status and hands the chosen user to the listener. The add-or-chat button opens
 * a chat or sends a friend request on a worker thread.
 */
package com.zennetra.youwo.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.ta.TAFragmentActivity;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.ApplyManageAdapter2;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.ApplyManageBean2;
import com.zennetra.youwo.bean.ChooseOrCancel;
import com.zennetra.youwo.bean.OrderDetailInfoBean;
import com.zennetra.youwo.bean.UserPass;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.dialog.PassApplyDialog;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.interfaces.CommandListener;
import com.zennetra.youwo.interfaces.IOrderApplyListener;
import com.zennetra.youwo.view.MyListView;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.zennetra.youwo.utils.T;

import domian.Apply_info;
import domian.Macro;

import java.util.ArrayList;
import java.util.List;

public class ApplyFragment2 extends Fragment implements View.OnClickListener	
{
	/**
	 * Filled by ViewUtils.inject in onCreateView, so it is null until the view has been inflated.
	 */
	@ViewInject(R.id.lv_applys) private MyListView mApplyListView;
	
	/**
	 * Set from outside through setApplyListener and used without a null check, so it must be set
	 * before rows are added, removed or passed.
	 */
	private IOrderApplyListener mOrderApplyListener;
	private ApplyManageAdapter2 mApplyAdapter = null;			//申请列表适配器
	private List<ApplyManageBean2> mDatas = null;				//申请数据
	/**
	 * Row for the logged-in user, built once by addApply() and reused on every later call.
	 */
	private ApplyManageBean2 addBean = null;
	/**
	 * Codes for mHandler; GET_ORDER_APPLY_SUCCES carries the beans in obj and the load generation
	 * in arg1.
	 */
	private final int GET_ORDER_APPLY_SUCCES = 1;
	private final int GET_MORE_ORDER_APPLY_FAIL =2;
	private static final int SUCCESS_GET_DATA_SELECT_FRIEND = 3; // 通过申请成功
	private static final int FAILURE_GET_DATA_SELECT_FRIEND  = 4; // 通过申请失败
	
	/**
	 * Row index read from the last clicked pass button's tag; the yes button and the success case
	 * both read it, so a pass click must come first.
	 */
	private int position;
	private PassApplyDialog  passDialog;  // 同意用户的申请
	private OrderDetailInfoBean mInfoBean;
	/**
	 * Built with the no-argument constructor, it runs on the looper of the thread that creates the
	 * fragment, so command callbacks post here instead of touching mDatas or the adapter
	 * themselves.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			switch(msg.what) 
			{
				case GET_ORDER_APPLY_SUCCES: //获得订单申请数据 
				
					// Skips replies to a load begun before the last reloadApplyData; without this,
					// old slices would be mixed into the new list.
					if (msg.arg1 != mLoadGeneration)
						break;
					List<ApplyManageBean2>  temps = (List<ApplyManageBean2>) msg.obj;

					mDatas.addAll(temps);
					mApplyAdapter.refreshData(mDatas);
					break;
					
				case SUCCESS_GET_DATA_SELECT_FRIEND:	//选择某对象成功
					 T.showShort(getActivity(), "\u901a\u8fc7\u6210\u529f");
		              if (passDialog.isShowing()) 
		              {
		    				passDialog.dismiss();
		              }
		              // The chosen row gets pass status 2 and every other row 3; with three rows
		              // and position 1 the statuses become 3, 2, 3.
		              for (int i = 0; i < mDatas.size(); i++) 
		              {
		            	  if(i == position)
		            		  mDatas.get(position).setPassStatus(2);
		            	  else
		            		  mDatas.get(i).setPassStatus(3);
		              }
		            //发送通知刷新活动详情数据 
		        	mOrderApplyListener.freshActivityApply("refreshOrder");
		        	
		            // After a pass the adapter switches to the waiting status, keeping the
		            // isCreator value computed in onActivityCreated.
		            mApplyAdapter.setOrderStatus(
		  					Macro.ORDER_STATUS_WAIT_DONE_APPLYER,isCreator);
					//// 用来更新列表数据
					mApplyAdapter.refreshApplyData(mDatas);
			          //接口回调 
		            long uid = mDatas.get(position).getUid();
		            String nickname = mDatas.get(position).getNickName();
		            int gender = mDatas.get(position).getGender();
		            UserPass userPass = new UserPass(uid,nickname,gender);
		            mOrderApplyListener.passSuc(userPass);
					break;
					
				case FAILURE_GET_DATA_SELECT_FRIEND: // 通过申请失败
					if (passDialog.isShowing()) 
					{
						passDialog.dismiss();
					}
					T.showShort(getActivity(), "\u901a\u8fc7\u5931\u8d25");
					break;
			}
		}
	};
	
	/**
	 * True when the order's creator uid differs from the logged-in user's uid, as set in
	 * onActivityCreated; it goes to the adapter with each order status.
	 */
	private boolean isCreator = false;	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.apply_layout, container, false);
		ViewUtils.inject(this, rootView);
		
		return rootView;
	}
	
	/**
	 * Appends the logged-in user as an applicant and reports the new row count to the listener as
	 * text. The bean is built only on the first call, with pass status 0, not a friend, the
	 * order's current status and the current time, so a second call appends the same object again.
	 */
	public void addApply()
	{
		if(addBean == null)
		{
			long uid = LoginCommand.loginUserBaseInfo.uid;
			String nickName = new String(LoginCommand.loginUserBaseInfo.nickName);
			
			byte gender = LoginCommand.loginUserBaseInfo.gender;
			int age = Utils.getAge(LoginCommand.loginUserBaseInfo.birthday+"");
			//诚信等级
			int integrity_level = LoginCommand.userDetailBean.getIntegrity_level();
			//是否是好友
			boolean  isFriend = false;
			//订单状态
			int status = mInfoBean.getOrderStatus();
			//诚信度
			int sincerityValue = LoginCommand.loginUserBaseInfo.sincerity_value;
			//已结束的订单数量
			int orderApplyFiniCount = LoginCommand.userDetailBean.getOrderApplyFiniCount();
			//申请时间
			String applyTime = Utils.getYWTime(System.currentTimeMillis());
			//通过状态
			int passStatus = 0;
				
			String url = UpLoadingUtils.getHeadUrl(uid);
			addBean = new ApplyManageBean2(uid, url, nickName, gender, age, null, integrity_level,
					isFriend, status, sincerityValue, orderApplyFiniCount, applyTime,passStatus);
			
		}
		// mDatas is an ArrayList, whose add always returns true, so the refresh and the count
		// report run on every call.
		if(mDatas.add(addBean))
		{
			mApplyAdapter.refreshData(mDatas);
			mOrderApplyListener.freshActivityApply(mDatas.size()+"");
		}
	}
	
	/**
	 * Appends a row built by the caller and reports the new count, as addApply() does.
	 */
	public void addApply(ApplyManageBean2 tempBean)
	{
		if(mDatas.add(tempBean))
		{
			mApplyAdapter.refreshData(mDatas);
			mOrderApplyListener.freshActivityApply(mDatas.size()+"");
		}
	}
	
	/**
	 * Removes the row whose uid matches LoginCommand.userDetailBean's uid. The loop does not stop
	 * at a match, so only the last match goes; matches at rows 1 and 4 remove row 4. With no
	 * match, nothing changes and the listener is not called.
	 */
	public void removeApply()
	{
		int tempPosition = -1;
		for(int i = 0;i<mDatas.size();i++)
		{
			if(mDatas.get(i).getUid() == LoginCommand.userDetailBean.getUid())
			{
				tempPosition = i;
			}
		}
		
		if(tempPosition != -1)
		{
			mDatas.remove(tempPosition);
			mApplyAdapter.refreshData(mDatas);
			mOrderApplyListener.freshActivityApply(mDatas.size() + "");
		} 
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		// The list and adapter are created here, so addApply, removeApply, reloadApplyData and the
		// handler all need this method to have run.
		mDatas = new ArrayList<ApplyManageBean2>();
		mApplyAdapter = new ApplyManageAdapter2(getActivity(),mDatas,R.layout.youwo_item_apply_manage, ApplyFragment2.this);
		mApplyListView.setAdapter(mApplyAdapter);
		// The arguments must hold an "infoBean" entry; this value replaces any bean given earlier
		// through setInfoBean.
		mInfoBean = (OrderDetailInfoBean)getArguments().getSerializable("infoBean");
		
		isCreator = (mInfoBean.getCreateUid() !=  LoginCommand.userDetailBean.getUid());
		mApplyAdapter.setOrderStatus(mInfoBean.getOrderStatus(),isCreator);
		// Slicing starts from page 0 because loadAllApplyData advances currentPage as it goes.
		currentPage = 0;
		loadAllApplyData();
	}
	//设置订单申请监听器
	public void setApplyListener(IOrderApplyListener mOrderApplyListener) 
	{
		this.mOrderApplyListener = mOrderApplyListener;
	}
	
	//设置fragment数据bean
	public void setInfoBean(OrderDetailInfoBean bean)
	{
		// onActivityCreated overwrites this with the argument bean, so a bean set before then is
		// replaced.
		mInfoBean = bean;
	}
	
	
	/**
	 * Replaces the order's apply entries and loads them again from scratch; without an info bean
	 * it does nothing.
	 */
	public void reloadApplyData(List<Apply_info> applys)
	{
		if(mInfoBean != null)
		{
			mInfoBean.setApplyInfos(applys);
			mDatas.clear();
			// The cleared list is shown at once, so old rows vanish while the new slices load.
			mApplyAdapter.refreshApplyData(mDatas);
			// Bumping the generation makes mHandler skip replies to the earlier load that are
			// still pending.
			mLoadGeneration++;
			currentPage = 0;
			loadAllApplyData();
		}
	}
	
	/**
	 *  一次获取数据量
	 */
	private int counts = 20;   
	/**
	 * 当前查找的页数
	 */
	private  int currentPage = 0;
	/**
	 * Number of slices in the current load, set by loadAllApplyData.
	 */
	private int allPage = 0;
	/**
	 * Tags each load; only replies carrying the current value reach the list.
	 */
	private int mLoadGeneration = 0;
	/**
	 *  加载所有的数据
	 */
	private void loadAllApplyData()
	{
		// Cuts the entries into slices of counts and sends each slice as its own request. allPage
		// is size / 20 + 1, so 45 entries give slices 0–20, 20–40 and 40–45, while exactly 40 give
		// a third slice from 40 to 40 that is empty; no entries still send one empty slice.
		List<Apply_info> applys = mInfoBean.getApplyInfos();
		allPage = (applys.size()/counts)+1;
		for(int j = 0;j< allPage;j++)
		{
			List<Apply_info> tempInfos = new ArrayList<Apply_info>();
			int start = currentPage*counts;
			int end =  counts*(currentPage+1);
			
			if((counts*(currentPage+1))>applys.size())
			{
				end = applys.size();
			}
			tempInfos = applys.subList(
					start, end);
			// start and end come from currentPage, so it must be 0 when a load begins;
			// onActivityCreated and reloadApplyData reset it.
			currentPage++;
			loadApplyData(tempInfos);
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		   case R.id.bt_pass:
				Button bt_pass = (Button)v;
				String pass = bt_pass.getText().toString();
				// Only a tagged button whose text equals the pass string opens the dialog; the
				// dialog is made once and given this fragment, whose onClick also handles btn_yes
				// and btn_no.
				if (bt_pass.getTag() != null) 
				{
					position = (Integer)bt_pass.getTag();
					if (pass.equals(getString(R.string.pass))) 
					{
					    if (passDialog == null) 
					    {
						passDialog = new PassApplyDialog(getActivity(),this);
					    }
					    if (!passDialog.isShowing()) 
					    {
						passDialog.show();
					    } 

					}		
				}						
				break;
		   case R.id.btn_yes:
			   
			   			// Sends the order id with the uid of the row saved by the last pass click.
			   			ChooseOrCancel coc = new ChooseOrCancel(mInfoBean.getOrderId(),mDatas.get(position).getUid());
			 			sendSelectOrNotRequest(coc);
			   break;
		   case R.id.btn_no: // 取消，关闭dialog
				passDialog.dismiss();
				break;
		   case R.id.bt_add_or_chat:
				// The tag is "聊天=n" or "添加=n", n being the row, as ApplyManageActivity reads it.
				String tag = (String) v.getTag();
				// The row index is the part after "="; a tag ending "=2" selects mDatas.get(2).
				final String uid = mDatas.get(Integer.parseInt(tag.split("=")[1])).getUid() + "";
				if (tag.startsWith(getString(R.string.chat))) {
					// The chat takes the uid as a number; chat type 0 is a chat with one person.
					Bundle bundle = new Bundle();
					// Integer.parseInt needs the uid to fit in an int; a larger value throws
					// NumberFormatException.
					bundle.putInt("chatUid", Integer.parseInt(uid));
					bundle.putInt("chatType", ChatActivity.CHATTYPE_SINGLE);
					((TAFragmentActivity) getActivity()).doActivity(R.string.YouWoChatActivity, bundle);
				} else {
					// Captured before the thread starts so the worker can post its result back to
					// this activity's UI thread.
					final Activity activity = getActivity();
					final WDProgressDialog addDialog = WDProgressDialog.getProgress(activity, "添加好友中....", null);
					addDialog.show();
					// addContact blocks, so it runs on its own thread; the dialog is told on the UI thread.
					new Thread(new Runnable() {
						public void run() {
							String error = null;
							try {
								// An existing contact is shown as an error with no new request
								// sent; an EaseMobException's message is shown the same way.
								if (EMContactManager.getInstance().getContactUserNames().contains(uid)) {
									error = "已经存在好友关系";
								} else {
									EMContactManager.getInstance().addContact(uid, new String(LoginCommand.loginUserBaseInfo.nickName));
								}
							} catch (EaseMobException e) {
								error = "添加好友错误:" + e.getMessage();
							}
							final String shown = error;
							activity.runOnUiThread(new Runnable() {
								public void run() {
									if (shown == null) addDialog.dismissWithSuccess("已发送", 1000);
									else addDialog.dismissWithError(shown, 2000);
								}
							});
						}
					}).start();
				}
				break;
		}
	}
	
	// 选择某对象
		private void sendSelectOrNotRequest(ChooseOrCancel coc) 
		{
			// Sends the choose request through the application's command dispatcher; only success
			// and failure act, each posting to mHandler so the dialog and list change on its
			// thread.
			TARequest request = new TARequest();
			request.setData(coc);
			MyApplication.instance.doCommand(
					getString(R.string.ChooseOrCancelReceiverCommand),
					request, new TAIResponseListener() 
					{
						@Override
						public void onStart() 
						{
							
						}

						@Override
						public void onSuccess(TAResponse response) 
						{
							
							mHandler.sendEmptyMessage(SUCCESS_GET_DATA_SELECT_FRIEND);
						}

						@Override
						public void onRuning(TAResponse response) 
						{

						}

						@Override
						public void onFinish() 
						{

						}

						@Override
						public void onFailure(TAResponse response) 
						{
							mHandler.sendEmptyMessage(FAILURE_GET_DATA_SELECT_FRIEND);

						}
					}, false, false);
		}

	
	private void loadApplyData(List<Apply_info> infos)
	{
		TARequest request = new TARequest();
		request.setData(infos);
		// The generation at send time returns with the reply in arg1, so mHandler can drop replies
		// from a load that reloadApplyData has replaced.
		final int generation = mLoadGeneration;
		
		MyApplication.instance.doCommand(
				getString(R.string.GetOrderApplyCommand2),
				request, new CommandListener() 
				{
					@Override
					public void onSuccess(TAResponse response)
					{
						super.onSuccess(response);
						
						List<ApplyManageBean2>  temp = (List<ApplyManageBean2>)response.getData();
						Message msg = Message.obtain();
						msg.what = GET_ORDER_APPLY_SUCCES;
						msg.obj = temp;
						msg.arg1 = generation;
						mHandler.sendMessage(msg);	
					}
					
					@Override
					public void onFailure(TAResponse response) 
					{
						super.onFailure(response);
						mHandler.sendEmptyMessage(GET_MORE_ORDER_APPLY_FAIL);
					}
					
				}, false, false);
	}
	
	/**
	 * Gives the uid of the last apply entry whose status is APPLY_STATUS_SELECT, or -1 when there
	 * is no bean, no entry list or no such entry.
	 */
	public long getSelectorUid()
	{
		long result = -1 ;
		if(mInfoBean != null && mInfoBean.getApplyInfos() != null)
		{
			for(Apply_info info:mInfoBean.getApplyInfos())
			{
				if(info.status == Macro.APPLY_STATUS_SELECT)
					result = info.uid;
			}
			
			return result;
		}
		
		return result;
		
	}
	private boolean isCancleApply = false;
	
	public void setCancleApply(boolean isCancleApply)
	{
		this.isCancleApply = isCancleApply;
	}
	
	/**
	 * 0 while the fragment is not added, otherwise the adapter's row count.
	 */
	public int getAllCount()
	{
		if(isAdded())
			return mApplyAdapter.getCount();
		
		return 0;
	}
}
