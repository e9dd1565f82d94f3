/*
 * Dialog that creates a newcomer order with a fixed title, fixed content and the minimum diamond
 * reward, tagged with the user's location and a copy of their avatar. The constructor starts a
 * location request. onReceiveLocation stores the address and a longitude-latitude JSON position,
 * or posts the GPS prompt when no city is known. Confirm copies the avatar in OSS storage under a
 * new photo name, and then sendToPhp creates the order. Every outcome goes through one Handler
 * keyed on message codes. Success opens the broadcast screen and deducts diamonds locally, while
 * failure shows a toast and re-enables immediate task messages.
 */
package com.zennetra.youwo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.OrderBroadcastActivity;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.manager.PhpParamsManager;
import com.zennetra.youwo.manager.TaskMessageManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCreateOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;

public class NewPersonDialog extends Dialog implements BDLocationListener {

	/**
	 * These static constants are read from PhpParamsManager once, when the class is initialised.
	 * Later changes to those parameters are not seen by this class.
	 */
	public static final int LOWEST_DIAMOND_COUNT = PhpParamsManager.instance.getLeastDiamond();// 最低悬赏多少钻石
	public static final int BROADCAST_FEE_PER_ORDER = PhpParamsManager.instance.getPromotions();// 每单的广播费用（钻石）
	public static final int ORDER_TYPE_NEW_PERSON = 100;// 新人单的订单类型
	/**
	 * 定位得到的地址
	 */
	private String send_address;
	/**
	 * 定位点
	 */
	private String send_position;
	/**
	 * 处理下单结果与定位失败
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			// 65505 carries the created OrderInfo. 65504 is sent for both a failed avatar copy and
			// a failed order. 65506 means there is no usable location yet.
			switch(msg.what){
			case 65505:
				OrderInfo orderInfo = (OrderInfo) msg.obj;
				Intent intent = new Intent(mContext,OrderBroadcastActivity.class);
	    		intent.putExtra("orderId", orderInfo.orderId);
	    		intent.putExtra("send_to_nearby_person", true);
				mContext.startActivity(intent);
				dismiss();
				break;
			case 65504:
				com.zennetra.youwo.utils.T.showShort(mContext, "失败");
				TaskMessageManager.instance.setShowImmediately(true);
				dismiss();
				break;
			case 65506:
				com.zennetra.youwo.utils.T.showShort(mContext, "需要GPS权限");
				 // The cast requires the dialog to have been built with an Activity context.
				 CommonWarningDialog mDialog = new CommonWarningDialog((Activity)mContext,"是否打开程序设置界面?", CommonWarningDialog.DialogType.OPEN_APP_INFO);
				 mDialog.show();
				break;
			}
			return false;
		}
		
	});
	/**
	 * 头像id
	 */
	private long iconId = 0;
	/**
	 * gis信息
	 */
	private GISInfo gisInfo = new GISInfo();
	/**
	 * 确认按钮
	 */
	private Button bt_confirm ;
	/**
	 * 关闭按钮
	 */
	private ImageView  iv_close;
	private Context mContext ;
	
	public NewPersonDialog(Context context) {
		super(context, R.style.alert_dialog);
		mContext = context ;
		// Location is requested before the dialog is shown. Address and position stay null until a
		// usable fix arrives; confirm creates no order before then.
		BDUtil.requestLocation(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_new_person);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		setCanceledOnTouchOutside(false);//设置点击屏幕Dialog不消失  
		
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtil.isFastDoubleClick(1000)) {//防止双击
					return;
				}
				// The order needs a location: without a usable fix yet, the GPS prompt shows instead.
				if (send_position == null) {
					mHandler.sendEmptyMessage(65506);
					return;
				}
				/**
				 * 复制头像图片
				 */
				UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
				// The current time in milliseconds becomes the new photo's id. It names the copy's
				// destination and is later sent in the order's photo list.
				iconId = System.currentTimeMillis();
				String sourceUrl = UpLoadingUtils.getNormalUrl(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
				String destinationUrl = UpLoadingUtils.getNormalUrl(userInfo.uid, iconId, UpLoadingUtils.DETALPHOTO);
				// sendToPhp runs only from the copy's success callback, so an order is never
				// created with a photo id whose copy failed.
				UpLoadingUtils.copyImage(sourceUrl,destinationUrl,new OSSCompletedCallback() {
					@Override
					public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
						sendToPhp();
					}
					@Override
					public void onFailure(OSSRequest ossRequest, ClientException e, ServiceException e1) {
						// A failed copy is logged. No order is created; the failure is shown and
						// the dialog closes.
						String error = e != null ? e.getMessage() : (e1 != null ? e1.getMessage() : null);
						Log.v("----->>", String.valueOf(error));
						mHandler.sendEmptyMessage(65504);
					}
				});
			}
		});
		
		iv_close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 提交php
	 */
	protected void sendToPhp() {
		int userSex = UserInfoManager.instance.getMyUserInfo().sex;
		// Immediate task messages are held off while the order is pending. Only the 65504 failure
		// branch switches them back on.
		TaskMessageManager.instance.setShowImmediately(false);
		// The photo list is a JSON array holding a single id, so an iconId of 12345 is sent as
		// "[12345]".
		ProtocolCreateOrder.Send(ORDER_TYPE_NEW_PERSON, mContext.getString(R.string.new_person_title), 
				LOWEST_DIAMOND_COUNT,2, mContext.getString(R.string.new_person_content),
				send_position, 0, 0, 0, JSON.toJSONString(new Long[] { iconId }), 
				send_address,userSex, new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
						OrderInfo orderInfo = (OrderInfo) classvalue;
						Message msg = mHandler.obtainMessage();
            			msg.what = 65505;
            			msg.obj = orderInfo;
            			mHandler.sendMessage(msg);
            			
            			UserInfo mInfo = UserInfoManager.instance.getMyUserInfo();
						// The balance is adjusted locally. For example, with a broadcast fee of 10
						// and a minimum reward of 50, 60 diamonds are subtracted and the user info
						// is stored again.
						int costDiamond = BROADCAST_FEE_PER_ORDER  + LOWEST_DIAMOND_COUNT;
						mInfo.diamond -= costDiamond;
						UserInfoManager.instance.AddUserInfo(mInfo, false);
					}

					@Override
					public void onFailure(int errocode, String msg) {
						Message _msg = Message.obtain();
						_msg.what = 65504;
						_msg.obj = msg;
						mHandler.sendMessage(_msg);
					}
		});
	}

	/**
	 * 获取定位信息
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			mHandler.sendEmptyMessage(65506);
		}else{
			String cityCode = location.getCityCode();
			String city = location.getCity();
			// When both the city code and the city are empty, the fix counts as unusable and
			// send_position stays unset, so confirm keeps showing the GPS prompt.
			if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(city)) {
				mHandler.sendEmptyMessage(65506);
			} else {
				// 坐标无效时使用默认坐标
				if (Math.abs(location.getLatitude()) < 0.1f|| Math.abs(location.getLongitude()) < 0.1f) {
					location.setLatitude(22.501272);
					location.setLongitude(113.924282);
				}
				send_address = location.getCity()+location.getDistrict()+location.getStreet();
				// Longitude comes first, so a fix at 120.3 east, 30.2 north is serialised as
				// [120.3,30.2].
				Double[] tempdouble = { location.getLongitude(), location.getLatitude() };
				send_position = JSON.toJSONString(tempdouble);
				gisInfo.latitude = location.getLatitude();
				gisInfo.longitude = location.getLongitude();
			}
		}
	}
}
