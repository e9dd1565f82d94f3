/*
 * Shows an order's comments, pages them from a server command, and lets the user pick one to reply
 * to. onActivityCreated reads the order id, sets up the adapter over mOrderCommentBeans and
 * fetches the first page; loadMore asks for the next one, using currentDiscussId as a cursor.
 * Every outcome reaches mHandler, which tells the listener and appends server pages, while
 * getNewComentData and refreshLastComment add local comments themselves and post only a refresh. A
 * row click hands that comment's author to the hosting YouwoOrderDetialActivity as the reply
 * target.
 */
package com.zennetra.youwo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.YouwoOrderDetialActivity;
import com.zennetra.youwo.adapter.DetialOlderWordCommentAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GetDiscussBean;
import com.zennetra.youwo.bean.OrderCommentBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.interfaces.IConnecListener;
import com.zennetra.youwo.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.zennetra.youwo.animations.Effectstype;
import com.lorletec.ywtx.hx.chat.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragment extends Fragment
{
	
	/**
	 * Injected in onCreateView and null until then, which setShowAnimation checks.
	 */
	@ViewInject(R.id.lv_recomments) private MyListView mCommentsListView;
	
	/**
	 * The list the adapter shows; server pages are appended, local comments inserted at the top or
	 * the end.
	 */
	private ArrayList<OrderCommentBean> mOrderCommentBeans = new ArrayList<OrderCommentBean>();
	/**
	 * Payload of the last success message: a server page, or for local messages the shown list
	 * itself or null.
	 */
	private ArrayList<OrderCommentBean> mOrderCommentBean =  new ArrayList<OrderCommentBean>();
	private DetialOlderWordCommentAdapter commentAdapter = null;
	
	protected static final int GET_ORDER_DISCUSS_SUCCES = 0;
    protected static final int GET_ORDER_DISCUSS_FAIL = 1;
    protected static final int NO_MORE_ORDER  = 3;
    
    private  long orderId;
	/**
	 * Cursor for loadMore, raised to a page's last maxCommentId when that is higher; -1 before any
	 * page.
	 */
	private  long currentDiscussId = -1;
	/**
	 * May be null; every use in mHandler checks it first.
	 */
	private IConnecListener mConnecListener;
	
	public void setCommentListener(IConnecListener connecListener) 
	{
		this.mConnecListener = connecListener;
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
    	View rootView = inflater.inflate(R.layout.comments_layout, container, false);
		ViewUtils.inject(this, rootView);

		return rootView;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
    	
    	// Reads the order id from the "orderId" argument before the first fetch needs it.
    	orderId = getArguments().getLong("orderId");
    	setShowAnimation();
    	initAdapter();
		loadFirst();
    }
    
	private void initAdapter()
	{
		// Made only once and reused if the view is built again; it gets the shown list itself.
		if(commentAdapter == null)
		{
			commentAdapter = new DetialOlderWordCommentAdapter(getActivity(), mOrderCommentBeans);
		}

		mCommentsListView.setAdapter(commentAdapter);
		
		mCommentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
						
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				OrderCommentBean commentBean = 
						(OrderCommentBean)commentAdapter.getItem(position);
				
				// The clicked comment's name, its uid parsed from text, and the reply flag go to
				// the host before answerComment is called; the host must be a
				// YouwoOrderDetialActivity and the uid must be numeric, or the cast or parseLong
				// throws.
				nickName = commentBean.nickName;
				((YouwoOrderDetialActivity)getActivity()).setNickName(nickName);

				long disscussToUis = Long.parseLong(commentBean.uid);
				((YouwoOrderDetialActivity) getActivity()).setDisscussToUid(disscussToUis);
				
                ((YouwoOrderDetialActivity) getActivity()).setReplyComment(true);				
                ((YouwoOrderDetialActivity)getActivity()).answerComment();
			}
		});
	}
	
	 public void setShowAnimation()
	  {
		  // Acts only once the view has been injected, as it is when onActivityCreated calls it.
		  if(mCommentsListView != null)
	  	  {
	  		Tools.starEStAnimation(Effectstype.Fadein, 1000, mCommentsListView);
	  	  }
	  }
	
	public void loadFirst()
	{
		// Nothing is fetched while the fragment is not added; 0 asks for the first page.
		if (isAdded()) 
		{
			getOrderCommentData(0);
		}
	}
	
	/**
	 * Asks for the page after currentDiscussId; unlike loadFirst it does not check isAdded.
	 */
	public void loadMore()
	{
		getOrderCommentData(currentDiscussId);
	}
	
	
	public int getAllCount()
	{
		// 0 until the fragment is added, otherwise the adapter's row count.
		if(isAdded())
			return commentAdapter.getCount();
		return 0;
	}
	
	private boolean isAddComment = false;
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch(msg.what)
			{
			case GET_ORDER_DISCUSS_SUCCES://获取订单评论成功
				
				mOrderCommentBean = (ArrayList)msg.obj;
				
				if(mConnecListener != null)
				{
					mConnecListener.freshActivity("\u83b7\u53d6\u8bc4\u8bba\u6210\u529f");
				}
				
				// A local message (arg1 not 1) means the shown list already holds the new entry and
				// msg.obj is either that same list or null. Appending it would duplicate rows, so the
				// list is only refreshed.
				if(msg.arg1 != 1)
				{
					commentAdapter.refresh(mOrderCommentBeans);
				}
				else
				{
					mOrderCommentBeans.addAll(mOrderCommentBean);
					commentAdapter.refresh(mOrderCommentBeans);
				}
				
				break;
			case GET_ORDER_DISCUSS_FAIL:
				if(mConnecListener != null)
				{
					mConnecListener.freshActivity("\u83b7\u53d6\u8bc4\u8bba\u5931\u8d25");
				}
				break;
			case NO_MORE_ORDER://没有更多的评论
				if(mConnecListener != null)
				{
					mConnecListener.freshActivity("\u6ca1\u6709\u66f4\u591a\u7684\u8bc4\u8bba");
				}
				break;
				
		    }
		}
	};
	
	/**
	 * 用户回复的内容
	 */
	private String commentData;
	private String nickName;

	
	/**
	 * Asks the command for up to 10 comments of this order after curDiscussId and routes the
	 * result to mHandler.
	 */
	private void getOrderCommentData(long curDiscussId)
	{

		  TARequest request = new TARequest();
		  int expectedCount=10;//期望获取的评论数量
		  GetDiscussBean getDiscussBean = new GetDiscussBean(orderId, curDiscussId, expectedCount);
		  request.setData(getDiscussBean);
		  MyApplication.instance.doCommand(getString(R.string.GetOrderDiscussCommand),
				  request, new TAIResponseListener() {
					

					@Override
					public void onStart() {
						
					}
					@Override
					public void onSuccess(TAResponse response) {
						
						@SuppressWarnings("unchecked")
						List<OrderCommentBean> mCommentBeans = (List<OrderCommentBean>)response.getData();
						// With the cursor at -1, a page whose last row has maxCommentId 57 moves
						// it to 57; if the next loadMore returns a page ending in 57 again,
						// NO_MORE_ORDER is posted and nothing is appended. A lower value leaves
						// the cursor alone and the page is still posted.
						if(mCommentBeans.size()>0)
						{
							long tempMax =mCommentBeans.get(mCommentBeans.size()-1).maxCommentId;
							if(tempMax >currentDiscussId)
								currentDiscussId = tempMax;
							else if(tempMax==currentDiscussId)
							{	
							   
								mHandler.sendEmptyMessage(NO_MORE_ORDER);
								return;
							}
							// Server pages are appended, so the message is marked with arg1 1 before posting.
							isAddComment = false;
							 Message siscussMsg =Message.obtain(mHandler,GET_ORDER_DISCUSS_SUCCES,mCommentBeans);
							 siscussMsg.arg1 = 1;
							 siscussMsg.sendToTarget();
						}
						else
						{
							// An empty page is reported the same way as no more comments.
							mHandler.sendEmptyMessage(NO_MORE_ORDER);
						}
					
					}
					@Override
					public void onRuning(TAResponse response) {
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onFailure(TAResponse response) 
					{
						// Failure only informs the listener; the list and cursor are unchanged.
						mHandler.sendEmptyMessage(GET_ORDER_DISCUSS_FAIL);
					}
				}, false, false);
		
	}
	
	/**
	 *  提交一则新的评论，前台更新列表数据
	 */
	public void getNewComentData() 
	{
		// Built from the logged-in user and commentData, which must be set through setCommentData
		// first or the text is null.
		String uid = LoginCommand.loginUserBaseInfo.uid+"";				// 用户id
		String nickName = new String(LoginCommand.loginUserBaseInfo.nickName);			// 用户昵称
		int sincerity_level = LoginCommand.loginUserBaseInfo.sincerity_value;			// 用户诚信度
		int gender = LoginCommand.loginUserBaseInfo.gender;					// 用户性别
		String commentOrderData = commentData;											// 评论信息
		// Milliseconds, as the comment rows read it.
		String commentTime = System.currentTimeMillis()+"";					// 评论时间
		
		OrderCommentBean object = new OrderCommentBean(uid, nickName,
				commentOrderData, commentTime, sincerity_level, gender);
		
		// Index 0 puts the new comment at the top, while refreshLastComment appends at the end.
		mOrderCommentBeans.add(0, object);
		
		isAddComment = true;
		
  		// The whole list is posted as a local message (arg1 0), so the handler refreshes it instead of
  		// appending it to itself.
  		Message msg = Message.obtain(mHandler, GET_ORDER_DISCUSS_SUCCES, mOrderCommentBeans);
	    msg.sendToTarget();
	}
	
	public String getCommentData() {
		return commentData;
	}
	
	public void setCommentData(String commentData) 
	{
		this.commentData = commentData;
	}
	
	public void refreshLastComment(OrderCommentBean bean)
	{
		// Nothing happens while the fragment is not added.
		if(isAdded() && mOrderCommentBeans != null)
		{
			// Called on the handler's thread, this message runs only after the method returns, so
			// the add and the flag below are already in place. Its obj is null and goes unused
			// because its arg1 is 0.
			mHandler.sendEmptyMessage(GET_ORDER_DISCUSS_SUCCES);
			mOrderCommentBeans.add(bean);
			isAddComment = true;
		}
	}
	
}
