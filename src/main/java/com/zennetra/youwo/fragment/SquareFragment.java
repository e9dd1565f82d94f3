/*
 * Hosts a WebView page that talks to native code through two JavaScript bridges, one for joining
 * public chat groups and one for user data and order payment. Bridge methods mostly store their
 * arguments in fields and post a Message to mHandler, which runs the next step on the thread that
 * created the fragment. Joining a group follows getMessage, then GAIN_GROUP_ID_SUC, then
 * enterGroup, then a worker-thread join, then ENTER_GROUP_SUC, then startChat. Paying follows
 * toAndroidPay, then order verification through orderCallBack, then VERITY_SUC, then the buy
 * command, with mBuyParamBean carrying state across those steps.
 */
package com.zennetra.youwo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.BuyParamBean;
import com.zennetra.youwo.bean.LoginHXBean;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.custom.view.MyLayout;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAFragmentActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.lorletec.ywtx.utils.PHPAgent;
import com.zennetra.youwo.utils.T;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SquareFragment extends Fragment{

	@ViewInject(R.id.web_square) private WebView mWebView;
	@ViewInject(R.id.ll_back) private LinearLayout ll_back;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.mylayout) private MyLayout myLayout;
	
	private View mainRootView;
	private TAFragmentActivity mActivity;
	/**
	 * Maps each page URL to the title the page reported, so onPageFinished can restore the title
	 * bar and decide whether the back button shows.
	 */
	private Map<String, String> mUrls = new HashMap<String, String>();
	
	/**
	 * The four what-codes are handled by mHandler. Background callbacks send them so follow-up
	 * work runs on the handler's thread instead of the WebView bridge thread or a join thread.
	 */
	private final int GAIN_GROUP_ID_SUC = 1;
	private final int ENTER_GROUP_SUC = 2;
	private final int ENTER_GROUP_FAIL = 3;
	private final int VERITY_SUC = 4;
	
	/**
	 * Created when the fragment is instantiated, so it is bound to that thread's looper, normally
	 * the UI thread. It is the only place toasts and activity launches from background results
	 * happen.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case GAIN_GROUP_ID_SUC:
				enterGroup();
				break;
			case ENTER_GROUP_SUC:
				// Reads enterGroupName and enterGroupId from the fields rather than the message. A
				// later getMessage call that overwrites them before this runs changes what is
				// reported, while startChat still uses the id carried in msg.obj.
				BDUtil.sendHelpParams(Tools.getSendHelpJson(Tools.getLong(enterGroupId),
						enterGroupName, 1), callBack);
				T.showShort(mActivity, "加入话题成功");
				startChat((String) msg.obj);
				break;
			case ENTER_GROUP_FAIL:
				T.showShort(mActivity, "加入话题失败");
				break;
			// Runs only after orderCallBack has copied the verified order data into mBuyParamBean.
			// The buy command receives that bean, and both outcomes toast the response data as a
			// String.
			case VERITY_SUC:
				TARequest request = new TARequest();
				request.setData(mBuyParamBean);
				MyApplication.instance.doCommand(MyApplication.instance.getString(R.string.BuyGoodsCommand), request, new TAIResponseListener() {
					
					@Override
					public void onSuccess(TAResponse response) {
						T.showShort(MyApplication.instance, (String) response.getData());
					}
					
					@Override
					public void onStart() {}
					
					@Override
					public void onRuning(TAResponse response) {}
					
					@Override
					public void onFinish() {}
					
					@Override
					public void onFailure(TAResponse response) {
						T.showShort(MyApplication.instance, (String) response.getData());
					}
				}, false ,false);
				break;
			}
		}
		
	};

	/**
	 * 所有聊天组
	 */
	private List<String> mGroups = null;
	
	/**
	 * 需要进入的组的ID
	 */
	private String enterGroupId = "";
	
	/**
	 * 需要进入的组的名称
	 */
	private String enterGroupName = "";
	
	/**
	 * Shared across the payment flow. toAndroidPay sets cateId, orderId and remark, orderCallBack
	 * adds uid, ub, sjs, flag and source_id, and VERITY_SUC submits the whole bean.
	 */
	private BuyParamBean mBuyParamBean = new BuyParamBean();
	
	public SquareFragment() {
		super();
	}
	
	public void setAlphaAnimation(float slideOffset){
		
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainRootView = inflater.inflate(R.layout.youwo_square_main,container, false);
		// Injection must come before showWebView and setCanSlide, which dereference injected
		// views.
		ViewUtils.inject(this, mainRootView);
		showWebView();
		myLayout.setCanSlide(true);
		return mainRootView;
	}

	/**
	 * Copies the target id into a final local so the join thread uses the id current at call time,
	 * even if getMessage later replaces enterGroupId.
	 */
	private void enterGroup(){
		final String groupId = enterGroupId;
		// When the chat SDK is not logged in, this only starts the login command, and the group is
		// not joined in this call.
		if(!EMChat.getInstance().isLoggedIn()){
			loginHx();
		}else{//如果环信登录过
		
			mGroups = new ArrayList<String>();
			
			// Collects the ids of groups the SDK already lists for this user. A group found here
			// opens chat at once with no network join. If the list is null or empty, the else
			// branch joins directly.
			List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
			
			if(groups != null && groups.size() > 0){
				
				for (EMGroup group : groups) {
					mGroups.add(group.getGroupId());
				}
				
				if(mGroups.contains(enterGroupId)){
					//进入聊天室
					startChat(enterGroupId);
				}else{
					
					// joinGroup blocks, so it runs on a new thread and reports back through
					// mHandler with ENTER_GROUP_SUC, carrying the id, or ENTER_GROUP_FAIL.
					new Thread(new Runnable() {
						@Override
						public void run() {
							//加入新聊天室
							try {
								EMGroupManager.getInstance().joinGroup(groupId);
								Message msg = Message.obtain();
								msg.what = ENTER_GROUP_SUC;
								msg.obj = groupId;
								mHandler.sendMessage(msg);
							} catch (EaseMobException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(ENTER_GROUP_FAIL);
							}
						}
					}).start();
				}
			}else{
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						//加入新聊天室
						try {
							EMGroupManager.getInstance().joinGroup(groupId);
							Message msg = Message.obtain();
							msg.what = ENTER_GROUP_SUC;
							msg.obj = groupId;
							mHandler.sendMessage(msg);
						} catch (EaseMobException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(ENTER_GROUP_FAIL);
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Opens the chat screen as a public chat room. It needs mActivity, which onActivityCreated
	 * sets.
	 */
	private void startChat(String groupId){
		
		Bundle bundle = new Bundle();
		bundle.putInt("chatType", ChatActivity.CHATTYPE_CHATROOM);
		bundle.putString("groupId", groupId);
		bundle.putBoolean("isPublic", true);
		mActivity.doActivity(R.string.YouWoChatActivity, bundle);
	}
	
	/**
	 * mActivity is assigned here, after onCreateView. Handler cases that toast or start chat rely
	 * on it being non-null by the time the page calls in.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (TAFragmentActivity) getActivity();
	}

	private void showWebView() {
		
		mWebView.requestFocus();
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Records the title under the view's current URL. If onPageFinished fires before
				// the title arrives, that load leaves the title bar unchanged.
				mUrls.put(view.getUrl(), title);
				tv_title.setText(title);
			}
		});
		// When the page can go back, both the down and up BACK events are consumed, but goBack
		// runs only on ACTION_DOWN, so one press moves back exactly one page. At the first page
		// BACK falls through to the activity.
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				//按下的如果是BACK，同时网页可以后退
				if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					//执行后退操作，按下时退一页，抬起时一并消费
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mWebView.goBack();
					}
					result = true;
				}
				return result;
			}
		});
		
		mWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Every link clicked in the page opens a separate activity with the URL in the
				// "url" extra. The mall index URL goes to the mall activity, and any other URL
				// goes to the square HTML activity.
				if(url.equals("http://share.mall-host.example/client/mall/index.html")){
					
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					((TAFragmentActivity) getActivity()).doActivity(R.string.YouwoMallHtmlActivity,bundle);
				}else {
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					((TAFragmentActivity) getActivity()).doActivity(R.string.SquareHtmlActivity, bundle);
				}
				
				// Returning true for every URL means this WebView never navigates itself after the
				// initial loadUrl.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				if(mUrls.get(url) != null){
					
					tv_title.setText(mUrls.get(url));
					// The back button shows on any page whose recorded title differs from the 广场
					// string, and it is hidden on that page.
					if(!mUrls.get(url).equals("广场")){
						ll_back.setVisibility(View.VISIBLE);
					}else {
						ll_back.setVisibility(View.INVISIBLE);
					}
				}
			}
			
		});
		WebSettings webSettings = mWebView.getSettings();  
        webSettings.setJavaScriptEnabled(true);  
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // The start page comes from the remote config parameter "squareUrl".
        mWebView.loadUrl(PHPAgent.getConfigParams("squareUrl"));
        
        // Page scripts call these objects by the names squareData and jsAndroid.
        mWebView.addJavascriptInterface(new JsObject(), "squareData");
        mWebView.addJavascriptInterface(new JsObject2(), "jsAndroid");
	}
	
	/**
	 * Bridge methods run on a WebView binder thread, not the UI thread. getMessage therefore hands
	 * its work to mHandler.
	 */
	public class JsObject {
		
		@JavascriptInterface
		public void getMessage(String groupId, String groupName){
			
			// Empty or null ids are ignored. Otherwise the id and name are stored for enterGroup
			// and the ENTER_GROUP_SUC step.
			if(!TextUtils.isEmpty(groupId)){
				enterGroupId = groupId;
				enterGroupName = groupName;
				
				Message msg = Message.obtain();
				msg.what = GAIN_GROUP_ID_SUC;
				msg.obj = groupId;
				mHandler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public void enterOrder(long orderId, long createId){
			
			Bundle bundle = new Bundle();
			bundle.putLong("orderId", orderId);
			bundle.putLong("createId", createId);
			((TAFragmentActivity) getActivity()).doActivity(R.string.YouwoOrderDetialActivity,bundle);
		}
		
		@JavascriptInterface
		public String getData(){
			
			// Returns only ids of public groups, formatted by List.toString. For example, ids 11
			// and 22 give "[11, 22]", and no public groups give "[]".
			List<String> temps = new ArrayList<String>();
			List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
			for (EMGroup emGroup : groups) {
				if(emGroup.isPublic()){
					temps.add(emGroup.getGroupId());
				}
			}
			
			return temps.toString();
		}
		
		@JavascriptInterface
		public String getInfo(){
			// A JSONException from any put skips the remaining puts, so the page may get partial
			// JSON.
			JSONObject jsonObject = new JSONObject();
			
			try {
				jsonObject.put("uid", new StringBuilder().append(LoginCommand.uid).toString());
				jsonObject.put("nickname", new String(LoginCommand.loginUserBaseInfo.nickName));
				jsonObject.put("gender", LoginCommand.loginUserBaseInfo.gender);
				try {
					// Four zeros are appended to the stored birthday before parsing. If parsing
					// throws ParseException, "age" is left out while the other keys stay.
					jsonObject.put("age", UpdatePersonInfoUtils.getCurrentAgeByBirthdate(new StringBuilder().append(LoginCommand.loginUserBaseInfo.birthday).append("0000").toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}
		
		@JavascriptInterface
		public void enterHotspot(){
			
			((TAFragmentActivity) getActivity()).doActivity(R.string.HotPointActivity);
		}
		
		@JavascriptInterface
		public void submitTalk(){
			
			((TAFragmentActivity) getActivity()).doActivity(R.string.SubMissionActivity);
		}
	}
	
	/**
	 * Differs from getInfo in adding "money" and "sjs" from the detailed user bean, and it also
	 * exposes the payment entry point.
	 */
	public class JsObject2 {
		
		@JavascriptInterface
		public String GetUserInfo(){
			JSONObject jsonObject = new JSONObject();
			
			try {
				jsonObject.put("uid", new StringBuilder().append(LoginCommand.uid).toString());
				jsonObject.put("nickname", new String(LoginCommand.loginUserBaseInfo.nickName));
				jsonObject.put("gender", LoginCommand.loginUserBaseInfo.gender);
				jsonObject.put("money", LoginCommand.userDetailBean.getCashMoney());
				jsonObject.put("sjs", LoginCommand.userDetailBean.getSjs());
				try {
					jsonObject.put("age", UpdatePersonInfoUtils.getCurrentAgeByBirthdate(new StringBuilder().append(LoginCommand.loginUserBaseInfo.birthday).append("0000").toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject.toString();
		}
		
		/**
		 * Overwrites any earlier pending order in the shared bean, then asks the server to verify
		 * cateId and orderId. The buy step happens only if orderCallBack accepts the reply.
		 */
		@JavascriptInterface
		public void toAndroidPay(String orderId, String remark,int cateId){
			mBuyParamBean.setCateId(cateId);
			mBuyParamBean.setOrderId(orderId);
			mBuyParamBean.setRemark(remark);
			BDUtil.getOrderVerParams(Tools.getBuyJson(cateId, orderId), orderCallBack);
		}
	}
	
	/**
	 * A reply counts as valid only when "ret" is 0. A missing data key raises JSONException and
	 * shows the same failure toast as a non-zero ret or an HTTP failure.
	 */
	private RequestCallBack<String> orderCallBack = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				JSONObject mJsonObj = new JSONObject(responseInfo.result);
				if(mJsonObj.getInt("ret") == 0){
					
					JSONObject dataObject = mJsonObj.getJSONObject("data");
					
					long uid = dataObject.getLong("uid");
					String orderId = dataObject.getString("orderId");
					int ub = dataObject.getInt("ub");
					int sjs = dataObject.getInt("sjs");
					int flag = dataObject.getInt("flag");
					int source_id = dataObject.getInt("source_id");
					
					mBuyParamBean.setFlag(flag);
					mBuyParamBean.setOrderId(orderId);
					mBuyParamBean.setSjs(sjs);
					mBuyParamBean.setSource_id(source_id);
					mBuyParamBean.setUb(ub);
					mBuyParamBean.setUid(uid);
					
					// Triggers the buy command on the handler thread, now that every bean field is
					// filled.
					mHandler.sendEmptyMessage(VERITY_SUC);
				}else{
					T.showShort(MyApplication.instance, "订单验证失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				T.showShort(MyApplication.instance, "订单验证失败");
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			T.showShort(MyApplication.instance, "订单验证失败");
		}
	};
	
	/**
	 * 登陆环信
	 */
	private void loginHx() {
		
		// The credentials come from the application object. The username passes through
		// StringBuilder.append, which gives its string form.
		TARequest request = new TARequest();
		LoginHXBean loginHxBean = new LoginHXBean();
		loginHxBean.setHxUsername(new StringBuilder().append(MyApplication.instance.getHXUsername()).toString());
		loginHxBean.setHxPassword(MyApplication.instance.getHXPassword());
		request.setData(loginHxBean);
		
		MyApplication.instance.doCommand(getString(R.string.LoginHXCommand), request, loginHxListener, false ,false);
	}
	
	/**
	 * All callbacks are empty, so a finished login does not resume enterGroup by itself.
	 */
	private TAIResponseListener loginHxListener = new TAIResponseListener() {

		@Override
		public void onSuccess(TAResponse response) {
			
		}
		
		@Override
		public void onStart() {
			
		}

		@Override
		public void onRuning(TAResponse response) {
			
		}

		@Override
		public void onFailure(TAResponse response) {
			
		}

		@Override
		public void onFinish() {
			
		}
	};
	
	/**
	 * 向服务器提交
	 */
	private RequestCallBack<String> callBack = new RequestCallBack<String>() {
		
		@Override
		public void onSuccess(ResponseInfo<String> info) {
			try {
				// Handles the reply to the help-params request sent after a successful join. Only
				// JSON parsing is attempted, and a parse error is printed.
				JSONObject jsonObject  = new JSONObject(info.result);
				jsonObject.getInt("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	};
	
	/**
	 * The title-bar back button only steps back inside the WebView and does nothing on the first
	 * page, unlike the BACK key.
	 */
	@OnClick(R.id.ll_back)
	public void backClick(View v){
		
		if(mWebView.canGoBack()){
			mWebView.goBack();
		}
		
	}
}
