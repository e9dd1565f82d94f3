/*
 * Turns stored order-status messages into OrderStatusBean rows for a list view. onCreate fills
 * mDatas from mStatusMsgs before it builds the adapter on that same list, so the first draw
 * already has the rows. Each message body is parsed as JSON, and messages that fail to parse are
 * skipped.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.OrderStatusAdapter;
import com.zennetra.youwo.bean.OrderStatusBean;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.lorletec.ywtx.hx.chat.db.HXMessageBean;
import com.lorletec.ywtx.hx.chat.db.OrderStatusDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 系统消息界面
 * 
 * @File: OrderNotificationActivity.java 
 *
 */
@ContentView(R.layout.order_notification_massage)
public class OrderNotificationActivity extends TAActivity{
	
	@ViewInject(R.id.lv_list)
	private ListView mLvList;	
	private OrderStatusAdapter mAdapter = null;
	private List<OrderStatusBean> mDatas = null;
	
	private List<HXMessageBean> mStatusMsgs = null; 
	private OrderStatusDao mStatusDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mStatusDao = new OrderStatusDao(this);
		mDatas = new ArrayList<OrderStatusBean>();
		getOrderStatusData();
		mAdapter = new OrderStatusAdapter(this, mDatas, R.layout.order_status_item);
		mLvList.setAdapter(mAdapter );
		
	}
	/**
	 * 
	 * @Description: 获取消息数据
	 * 
	 * @return void
	 *
	 */
	private void getOrderStatusData(){
		// Nothing is added when mStatusMsgs is null or empty, which leaves the list blank.
		if(mStatusMsgs != null && mStatusMsgs.size()>0){
			
			for(int i = 0 ; i < mStatusMsgs.size();i++){
				OrderStatusBean bean = getOrderStatus(mStatusMsgs.get(i));
				if(bean != null){
					mDatas.add(bean);
				}
			}
		}
	}
	/**
	 * 
	 * @Description: 解析订单消息
	 * 
	 * @param message
	 * 
	 * @return OrderStatusBean
	 *
	 */
	private OrderStatusBean getOrderStatus(HXMessageBean message){
		OrderStatusBean result = null;
		JSONObject jsonOrderData;
		try {
			// Removes spaces everywhere, including inside text values. It then turns the quoted
			// opening "ext":"{ into "ext":{ and every "}} into }}, so that an "ext" value stored
			// as text can be read as a nested object.
			String jsons = message.getMsgBody().replace(" ", "").replace("\"ext\":\"{", "\"ext\":{").replace("\"}}", "}}");
			jsonOrderData = new JSONObject(jsons);
			// Any missing key or wrong value type throws JSONException; the method then returns
			// null and getOrderStatusData skips the message.
			jsonOrderData = jsonOrderData.getJSONObject("ext");
			String temp =jsonOrderData.getString("particulars");
			long creater_uid = jsonOrderData.getLong("creater_uid");
			long create_time =  jsonOrderData.getLong("create_time");
			int money_num = jsonOrderData.getInt("money_num");
			int money_type = jsonOrderData.getInt("money_type");
			int orderid = jsonOrderData.getInt("orderid");
			int pictureid = jsonOrderData.getInt("pictureid");
			String orderTopic = jsonOrderData.getString("particulars");
			long selecter_uid = jsonOrderData.getLong("selecter_uid");
			int status = jsonOrderData.getInt("status");
			result = new OrderStatusBean(creater_uid, create_time, money_num, money_type, orderid, pictureid, orderTopic, selecter_uid, status,null);
			
			Log.v("dsfsd", temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
		
	}
	
	private int getPosition(int orderId){
		// Loops without breaking, so when ids repeat the last match wins; -1 means no row has the
		// id.
		int result = -1;
		if(mDatas.size() > 0){
			for(int i = 0 ; i < mDatas.size();i++){
				if(orderId == mDatas.get(i).getOrderid()){
					result = i;
				}
			}	
		}
		return  result;
	}

}
