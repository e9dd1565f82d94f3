/*
 * Runs order discussion commands against one fixed order, 10842. On start it fetches up to 10
 * comments into the list, and the send button posts the typed text as a new comment. Both command
 * callbacks only forward their results to mHandler, which shows toasts or attaches the list
 * adapter.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.DetialOlderWordCommentAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GetDiscussBean;
import com.zennetra.youwo.bean.OrderCommentBean;
import com.zennetra.youwo.bean.OrderDiscussBean;
import com.zennetra.youwo.interfaces.CommandListener;
import com.zennetra.youwo.view.MyListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.zennetra.youwo.utils.T;

import domian.TC_DiscussOrder_Resp;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.test5_layout)
public class TestSendComment extends TAActivity {
	@ViewInject(R.id.lv_recomments)
	private MyListView mCommentsListView;
	@ViewInject(R.id.et_conent)
	private EditText et_conent;
	@ViewInject(R.id.bt_send)
	private Button bt_send;
	private static final int SEND_DISCUSS_SUCCES = 0;
	private static final int SEND_DISCUSS_FAIL = 1;
	private DetialOlderWordCommentAdapter commentAdapter = null;
	ArrayList<OrderCommentBean> mOrderCommentBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getOrderCommentData(0);
	}

	@OnClick(R.id.bt_send)
	public void commentClick(View v) {
		T.showShort(this, "我去 ");
		sendCommentData();

	}

	private void sendCommentData() {
		// The sender id is the long from MyApplication.getHXUsername; discussToUid is sent as 0,
		// with the fixed order id 10842.
		long discussUid = MyApplication.instance.getHXUsername();
		long discussToUid = 0;
		long orderId = 10842;
		String commentData = et_conent.getText().toString().trim();
		TARequest request = new TARequest();
		OrderDiscussBean discussBean = new OrderDiscussBean(discussUid,
				discussToUid, orderId, commentData);
		request.setData(discussBean);
		MyApplication.instance.doCommand(
				getString(R.string.SendOrderDiscussCommand), request,
				new TAIResponseListener() {

					@Override
					public void onSuccess(TAResponse response) {
						TC_DiscussOrder_Resp resp = (TC_DiscussOrder_Resp) response
								.getData();
						// A result of 0 means the comment was accepted; any other value shows the
						// failure toast.
						if (resp.result == 0) {
							Message siscussMsg = Message.obtain(mHandler,
									SEND_DISCUSS_SUCCES);
							siscussMsg.sendToTarget();
						} else {
							mHandler.sendEmptyMessage(SEND_DISCUSS_FAIL);
						}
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

						mHandler.sendEmptyMessage(SEND_DISCUSS_FAIL);
					}
				}, false, false);
	}

	@SuppressWarnings("unchecked")
	private void getOrderCommentData(long curDiscussId) {
		// GetDiscussBean receives the order id, 0 and this count of 10.
		int expectedCount = 10;
		TARequest orderRequest = new TARequest();
		GetDiscussBean getDiscussBean = new GetDiscussBean(10842, 0,
				expectedCount);
		orderRequest.setData(getDiscussBean);
		MyApplication.instance.doCommand(
				getString(R.string.GetOrderDiscussCommand), orderRequest,
				new CommandListener() {
					@Override
					public void onFailure(TAResponse response) {
						super.onFailure(response);

					}

					@Override
					public void onSuccess(TAResponse response) {
						super.onSuccess(response);

						// The handler casts this list to ArrayList, so the command has to deliver
						// that type.
						List<OrderCommentBean> mCommentBeans = (List<OrderCommentBean>) response
								.getData();
						Message siscussMsg = Message.obtain(mHandler,
								GET_ORDER_DISCUSS_SUCCES, mCommentBeans);
						siscussMsg.sendToTarget();

					}
				}, false, false);

	}

	protected static final int GET_ORDER_DISCUSS_SUCCES = 2;
	protected static final int GET_ORDER_DISCUSS_FAIL = 3;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_DISCUSS_SUCCES:

				T.showShort(TestSendComment.this, "发送评论成功");
				break;
			case SEND_DISCUSS_FAIL:
				T.showShort(TestSendComment.this, "发送评论失败");

				break;

			case GET_ORDER_DISCUSS_SUCCES:
				mOrderCommentBeans = (ArrayList<OrderCommentBean>) msg.obj;
				// An empty list gives 0; otherwise this is the last bean's maxCommentId, so for
				// three beans it is the third one's value.
				long maxCommentId = mOrderCommentBeans.isEmpty() ? 0
						: mOrderCommentBeans.get(
						mOrderCommentBeans.size() - 1).maxCommentId;
				// The adapter is created only on the first successful fetch and keeps that first
				// list.
				if (commentAdapter == null) {
					commentAdapter = new DetialOlderWordCommentAdapter(
							TestSendComment.this, mOrderCommentBeans);
				}
				mCommentsListView.setAdapter(commentAdapter);

				break;
			case GET_ORDER_DISCUSS_FAIL:
				T.showShort(TestSendComment.this, "获取评论失败");
				break;

			default:
				break;
			}
		}
	};

}
