package com.lorletec.ywtx.hx.chat.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.HanziToPinyin;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.OrderDetailInfoBean;
import com.zennetra.youwo.bean.SendOrderMsgBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.view.utils.Utils;
import com.lorletec.ywtx.hx.chat.entity.User;
import com.zennetra.youwo.animations.BaseEffects;
import com.zennetra.youwo.animations.Effectstype;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tools {
	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	public static void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The phone nickname is used only when the username is null. headerName must be non-empty
		// below, or charAt(0) throws.
		if (headerName == null)
			headerName = user.getPhoneNickName();
		// An empty username always gets "#"; "item_new_friends" gets an empty header so it sorts
		// apart from real contacts.
		if (!TextUtils.isEmpty(username)) {
			if (username.equals("item_new_friends")) {
				user.setHeader("");
			} else if (Character.isDigit(headerName.charAt(0))) {
				user.setHeader("#");
			} else {
				user.setHeader(HanziToPinyin
						.getInstance()
						.get(headerName.substring(0, 1))
						.get(0).target.substring(0, 1).toUpperCase());
				// Only an ASCII letter is kept as the header; any other first pinyin character
				// falls back to "#".
				char header = user.getHeader().toLowerCase().charAt(0);
				if (header < 'a' || header > 'z') {
					user.setHeader("#");
				}
			}
		} else {
			user.setHeader("#");
		}
	}
	
	public static void setMyUserHearder(String username, User user) {
		String headerName = username;
		user.setHeader(HanziToPinyin
				.getInstance()
				.get(headerName.substring(0, 1))
				.get(0).target.substring(0, 1).toUpperCase());
		char header = user.getHeader().toLowerCase().charAt(0);
		if (header < 'a' || header > 'z') {
			user.setHeader("#");
		}
	}
	
	public static String getLetter(String temp){
		String result = null;
		if (TextUtils.isEmpty(temp)) {
			result = "";
		} else if (Character.isDigit(temp.charAt(0))) {
			result = "#";
		} else  {
			String converteTemp = HanziToPinyin
					.getInstance()
					.get(temp.substring(0, 1))
					.get(0).target.substring(0, 1).toUpperCase();
			// The first pinyin letter is not checked against A-Z here, so a non-letter passes
			// through unchanged.
			if (converteTemp != null) {
				result = converteTemp;
			}
		}
		return result;
	}
	
	//按顺序返回拼音全部，拼音缩写。
	public static List<String> getAllFirstLetter(String temp){
		List<String> result = new ArrayList<String>();
		String firstLetters = "";
		String allLetters = "";
		String[] all = temp.split("");
		for(String string : all){
			// Digits and empty pieces from split("") are skipped, so digits add nothing to the
			// result.
			if( !TextUtils.isEmpty(string) && !TextUtils.isDigitsOnly(string)){
				if(HanziToPinyin.getInstance().get(string) == null)
					continue;
				if(HanziToPinyin.getInstance().get(string).size() <= 0)
					continue;
				String py = HanziToPinyin.getInstance().get(string).get(0).target;
				for(int i =0;i<py.length();i++){
					if((py.charAt(i) <= 'Z' && py.charAt(i) >= 'A') 
							|| (py.charAt(i) <= 'z' && py.charAt(i) >= 'a')) {
						allLetters = allLetters +py;
						result.add(py);
						result.add(py.substring(0, 1));
						firstLetters = firstLetters +py.substring(0, 1);
						break;
					}
				}
			}
		}
		// The last two entries are the joined initials and then the joined full pinyin, each added
		// only when non-empty.
		if(!TextUtils.isEmpty(firstLetters))
			result.add(firstLetters);
		if(!TextUtils.isEmpty(allLetters))
			result.add(allLetters);
		
		return result;
	}
	
	public static User setUserHead(String username) {
		User user = new User();
		user.setUsername(username);
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		// Unlike setUserHearder there is no empty-username branch, so username must be non-null
		// and non-empty.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

	public static long getLong(String temp) {
		// Returns 0 for null or non-numeric input instead of throwing.
		long result = 0;
		try {
			result = Long.parseLong(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long[] getLongS(String[] temp) {
		// An entry that fails to parse stays 0, so a bad value can't be told apart from "0".
		long[] result = new long[temp.length];
		for (int i = 0; i < result.length; i++) {
			try {
				result[i] = Long.parseLong(temp[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static Long[] getLongSNew(String[] temp) {
		// An entry that fails to parse stays null here, unlike getLongS where it stays 0.
		Long[] result = new Long[temp.length];
		for (int i = 0; i < result.length; i++) {
			try {
				result[i] = Long.parseLong(temp[i]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static long[] convertLong(Long[] temp){
		long[] result = new long[temp.length];
		for(int i =0;i<result.length;i++){
			// Unboxing throws NullPointerException on a null element, such as one left by a failed
			// parse in getLongSNew.
			result[i] = temp[i];
		}
		
		return result;
	}
	


	// 判断是否是系统消息
	public static boolean isSystemChat(String username) {
		// username must be non-null; it is compared with three string resources.
		return ((username.equals(MyApplication.instance.getString(R.string.system_admin))
				|| username.equals(MyApplication.instance.getString(R.string.order_admin))
				|| username.equals(MyApplication.instance.getString(R.string.consume_admin))));
	}

	// 获取图片
	public static ArrayList<Bitmap> getOneRoundBitmaps(Context context,int resImg) {

		ArrayList<Bitmap> results = new ArrayList<Bitmap>();
		Bitmap groupbitmap = BitmapFactory.decodeResource(context.getResources(), resImg);
		results.add(groupbitmap);
		return results;
	}

	/**
	 * star Effectstype animation
	 * 
	 * @param _type
	 */
	public static void starEStAnimation(Effectstype _type, int duration, View container) {
		BaseEffects animator = _type.getAnimator();
		// -1 keeps the animator's own duration; any other negative value is made positive.
		if (duration != -1) {
			animator.setDuration(Math.abs(duration));
		}

		animator.start(container);
	}

	/**
	 * star Effectstype animation
	 * 
	 * @param _type
	 */
	public static void starEStAnimation(Effectstype _type, int duration, View container, int yPosBegin, int yPosEnd) {
		BaseEffects animator = _type.getAnimator();
		// The Y range is applied only together with a custom duration; with -1 the begin and end
		// positions are left as they were.
		if (duration != -1) {
			animator.setDuration(Math.abs(duration));
			animator.setYBegin(yPosBegin);
			animator.setYEnd(yPosEnd);
		}

		animator.start(container);
	}
	
	
	public static Bitmap getImageFromAssetsFile(String fileName)  
	{  
	    // Returns null when the file can't be opened or decoded, including on OutOfMemoryError.
	    Bitmap image = null;  
	    AssetManager am = MyApplication.instance.getResources().getAssets();  
	    try  
	    {  
	        InputStream is = am.open(fileName);  
	        try {
	            image = BitmapFactory.decodeStream(is);  
	        } finally {
	            is.close();  
	        }
	    }  
	    catch (IOException e)  
	    {  
	        e.printStackTrace();  
	    } catch (OutOfMemoryError e) {
	    	e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	    return image;  
	}	
	
	
	public static void sendHXMsg(String hxMsg,
			String receiverId, String myNickname, int myGender, String toNickname,int toGender) {
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(receiverId);
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.Chat);
		message.setAttribute("nickname", myNickname);
		message.setAttribute("toNickname", toNickname);
		message.setAttribute("gender", myGender);
		message.setAttribute("togender", toGender);
		TextMessageBody txtBody = new TextMessageBody(hxMsg);

		message.addBody(txtBody);
		message.setReceipt(receiverId);
		// The message is added to the local conversation before sending, so it shows in the chat
		// whether or not delivery succeeds.
		conversation.addMessage(message);

		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}
		});
	}
	
	public static void sendHXOrderMsg(SendOrderMsgBean bean) {
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(bean.getReceiverID());
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.Chat);
		message.setAttribute("nickname", bean.getMyNickname());
		message.setAttribute("toNickname", bean.getToNickname());
		message.setAttribute("gender", bean.getMyGender());
		message.setAttribute("togender", bean.getToGender());
		// The body text is opContent, which is also repeated inside this orderBean JSON.
		message.setAttribute("orderBean", getJsonObject(bean));
		message.setAttribute("clientOp", bean.getOp());
		TextMessageBody txtBody = new TextMessageBody(bean.getOpContent());

		message.addBody(txtBody);
		message.setReceipt(bean.getReceiverID());
		conversation.addMessage(message);

		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.v("发送订单消息成功", "发送订单消息成功");
			}

			@Override
			public void onError(int arg0, String arg1) {
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}
		});
	}
	
	private static JSONObject getJsonObject(SendOrderMsgBean bean) {
		// If a put throws, the object is returned with only the fields set so far.
		JSONObject result = new JSONObject();
		try {
			result.put("orderId", bean.getOrderId());
			result.put("orderDesp", bean.getOrderDesp());
			result.put("opContent", bean.getOpContent());
			
			result.put("createId", bean.getCreateId());
			result.put("applyPhone", bean.getApplyPhone());
			result.put("createPhone", bean.getCreatePhone());
			result.put("orderStatus", bean.getOrderStatus());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	private static JSONObject getApplyJsonObject() {
		JSONObject result = new JSONObject();
		try {
			int sincerityValue = LoginCommand.loginUserBaseInfo.sincerity_value;
			int orderApplyFiniCount = LoginCommand.userDetailBean.getOrderApplyFiniCount();
			result.put("applyId", LoginCommand.loginUserBaseInfo.uid);
			result.put("applyNickname", new String(LoginCommand.loginUserBaseInfo.nickName));
			result.put("sincerityValue", sincerityValue);
			result.put("orderApplyFiniCount", orderApplyFiniCount);
			result.put("applyTime", Utils.getYWTime(System.currentTimeMillis()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	// 获取图片
	public static ArrayList<Bitmap> getAdmin() {
		ArrayList<Bitmap> results = new ArrayList<Bitmap>();
		Bitmap friendbitmap = BitmapFactory.decodeResource(MyApplication.instance.getResources(),
				R.drawable.youwo_admin_msg_warning_icon);
		results.add(friendbitmap);
		return results;
	}



	
	public static String getArrivetime(){
		// 604800000 ms = 7 * 24 * 60 * 60 * 1000, so this is exactly seven days from now,
		// formatted in the device's default time zone.
		Date date = new Date(System.currentTimeMillis()+604800000);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(date);
	}

	
	public static String getSendHelpJson(long orderId,String topic,int type){
		JSONObject object = new JSONObject();
		try {
			// LoginCommand.loginUserBaseInfo must already be set, or this throws before any field
			// is written.
			object.put("uid", LoginCommand.loginUserBaseInfo.uid);
			object.put("title", topic);
			object.put("type", type);
			object.put("id", orderId);
			object.put("nickname", new String(LoginCommand.loginUserBaseInfo.nickName));
			// The friends list comes from the application's contact list and is empty when that
			// list is null.
			object.put("friends", getJSOnArray());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public static String getBuyJson(int cateId,String orderId){
		JSONObject object = new JSONObject();
		try {
			object.put("cateId", cateId);
			object.put("orderId", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	public static JSONArray getJSOnArray(){
		List<String> temps = MyApplication.instance.getContactList();
		// A null contact list is treated as empty, so the result is never null.
		if (temps == null) {
			temps = new ArrayList<String>();
		}
		JSONArray result = new JSONArray();
		for(int i = 0; i < temps.size(); i++){
			try {
				result.put(i, temps.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static String replaceString(String temp,OrderDetailInfoBean mBean){
		String result = temp.replace("{uid}", LoginCommand.uid);
		result = result.replace("{name}", new String(LoginCommand.loginUserBaseInfo.nickName));
		// Descriptions of 9 or more characters are cut to their first 7 for {orderName}; those of
		// up to 8 are kept whole. {orderContain} always gets the full description.
		if (mBean.getOrderDesp().length()>8) {
			result = result.replace("{orderName}", mBean.getOrderDesp().substring(0, 7) + "");
		}else {
			result = result.replace("{orderName}", mBean.getOrderDesp() + "");
		}
		
		result = result.replace("{orderId}", mBean.getOrderId() + "");
		result = result.replace("{orderUid}", mBean.getCreateUid() + "");
		result = result.replace("{orderContain}", mBean.getOrderDesp() + "");
		return result; 
	}
	
	public static String replaceString(String temp,String orderId,int type){
		String result = temp.replace("{uid}", LoginCommand.uid);
		// Placeholders are matched literally and case-sensitively, so this overload fills
		// {orderid} while the one above fills {orderId}.
		result = result.replace("{orderid}", orderId);
		result = result.replace("{type}", type + "");
		return result; 
	}
	/** 
	*  
	* 判断GPS或网络定位是否开启
	*/  
	public final static boolean isGPSOPen(Context context){  
	boolean isOpen = false;  
	  
	    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);  
	      
	    //通过GPS卫星定位
	    boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);  
	    
	    //通过WLAN或移动网络确定的位置
	    boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); 
	    
	    // Non-short-circuit OR queries both providers; a network-only fix counts as open.
	    isOpen = gps | network;

	    return isOpen;  
	}  
	  
	/**  
	* 强制帮用户打开GPS  
	* @param context  
	*/  
	public final static void openGPS(Context context){  
	    Intent GPSIntent = new Intent();  
	    GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");  
	   GPSIntent.addCategory("android.intent.category.ALTERNATIVE");  
	    GPSIntent.setData(Uri.parse("custom:3"));  
	   try {  
	        PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();  
	    } catch (PendingIntent.CanceledException e) {  
	        e.printStackTrace();  
	    }  
	}  
	
	public static BDLocation getDefaultLocation(){
		BDLocation result = new BDLocation();
		// Always returns a new object with the same fixed coordinates.
		result.setLatitude(22.50134);
		result.setLongitude(113.9241);
		
		return result;
	}
	
	public static EMMessage createAddEMMessage(String receiver,String mNickname,String mUserId){
		EMConversation conversation = EMChatManager.getInstance().getConversation(receiver);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(EMMessage.ChatType.Chat);
		TextMessageBody txtBody = new TextMessageBody("我很烦但是我很温柔");
		message.addBody(txtBody);
		message.setAttribute(MyApplication.instance.getString(R.string.requestNickname), mNickname);
		message.setAttribute(MyApplication.instance.getString(R.string.add_conversation_uid), MyApplication.instance.getString(R.string.add_conversation_uid));
		message.setReceipt(receiver);
		// The message is only created and stored locally here; it is sent by passing it to
		// sendMessage.
		conversation.addMessage(message);
		return message;
	}
	
	public static void sendMessage(EMMessage message) {
		EMChatManager.getInstance().sendMessage(message,
				new EMCallBack() {
					@Override
					public void onSuccess() {
						Log.v("发消息", "---》》成功");
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(int code, String error) {
						Log.v("发消息", "---》》失败");
					}
				});
	}
	
	public static boolean sendMsgControl(long mi){
		boolean canSend = false;
		// mi is the time of the last send in milliseconds; sending is allowed once 3000 ms have
		// passed, e.g. mi = now - 2500 gives false and mi = now - 3000 gives true.
		if (System.currentTimeMillis() - mi >= 3000) {
			canSend = true;
		}
		
		return canSend;
	}
	
}
