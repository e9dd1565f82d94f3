/*
 * Shows a member page in a WebView once the signed-in user's details have loaded, and lets that
 * page read those details and ask the app to open the charge or withdraw screens. onCreate starts
 * the details request, and its listener posts the result to mHandler. On success mHandler stores
 * the values in fields and calls showWebView, which loads the page with HtmlObject exposed as
 * "jsAndroid". The page's calls into HtmlObject come back to the main thread as HTML_CALL_BACK
 * messages. A broadcast with the refresh action repeats the request, which reloads the page with
 * the new values.
 */
package com.zennetra.youwo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.UserDetailsResp;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import domian.Macro;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优蜗精英会
 * @ClassName:    EliteClubActivity.java
 */
@ContentView(R.layout.elite_club_act)
public class EliteClubActivity extends TAActivity {
	
	/**
	 * Message codes for mHandler: HTML_CALL_BACK carries an Integer type in obj, and the success
	 * code carries a UserDetailsResp.
	 */
	public static final int HTML_CALL_BACK = 16; // 交互回调
	public static final int GET_USER_DETAIL_INFO_SUCCESS = 17; // 获取用户详细数据成功
	public static final int GET_USER_DETAIL_INFO_FAILED = 18; // 获取用户详细数据失败
	
	@ViewInject(R.id.ll_progress)
	private LinearLayout ll_progress;
	@ViewInject(R.id.elite_club_empty_tips) // 加载失败的提示
	private TextView elite_club_empty_tips;
	@ViewInject(R.id.webview)
	private WebView mWebView;
	@ViewInject(R.id.tv_back)  
	private TextView tv_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	
	/**
	 * Type codes the page sends through sendMsgToAppShowTip; handleHtmlCallBack ignores any other
	 * number.
	 */
	public static final int CHARGE_MONEY = 1; // 充值
	public static final int WITHDRAW_MONEY = 2; // 提现
	
	private String uid;
	private int depositLevel; 
	/**
	 * Gold value in whole units, after handleUserData divides the server value by 100; GetUserInfo
	 * sends it as "cash" and the withdraw screen receives it.
	 */
	private int GoldIntegerity;
	private int depositLimit;
	private byte gender;
	
	private TAActivity mAct;
	
	/**
	 * Runs on the main thread, so every view change and activity start requested by the network
	 * listener or the JavaScript bridge is done here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HTML_CALL_BACK:
				handleHtmlCallBack((Integer)msg.obj);
				break;
			case GET_USER_DETAIL_INFO_SUCCESS:
				ll_progress.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				elite_club_empty_tips.setVisibility(View.GONE);
				handleUserData((UserDetailsResp)msg.obj);
				break;
			case GET_USER_DETAIL_INFO_FAILED:
				ll_progress.setVisibility(View.GONE);
				// On failure only the empty tips stay visible; another request is made only when a
				// refresh broadcast arrives.
				mWebView.setVisibility(View.GONE);
				elite_club_empty_tips.setVisibility(View.VISIBLE);
				Toast.makeText(mAct,"获取用户数据失败", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		// Only the progress bar shows until the request answers; mHandler then swaps it for the
		// WebView or for the empty tips.
		mWebView.setVisibility(View.GONE);
		ll_progress.setVisibility(View.VISIBLE);
		elite_club_empty_tips.setVisibility(View.GONE);
		// 字体渐变
		Shader shader1 = new LinearGradient(0, 0, 0, 40, Color.parseColor("#cfa758"),Color.parseColor("#b67a1a"), Shader.TileMode.CLAMP);
		// Vertical gradient between the two colours over the first 40 pixels of the title text;
		// CLAMP keeps the end colour below that.
		tv_title.getPaint().setShader(shader1);
		Shader shader2 = new LinearGradient(0, 0, 0, 28, Color.parseColor("#cfa758"),Color.parseColor("#b67a1a"), Shader.TileMode.CLAMP);
		// The back label uses the same colours over a 28 pixel span.
		tv_back.getPaint().setShader(shader2);
		
		// The page loads only after the details arrive, because showWebView is called only from
		// handleUserData.
		loadUserDetailData();
		registerBroadCast();
	}
	
	/**
	 * Called again on every successful reload, so each refresh clears cache and history and loads
	 * the page afresh.
	 */
	private void showWebView() {
		mWebView.requestFocus();
		mWebView.clearCache(true);
		mWebView.clearHistory();
		mWebView.getSettings().setSupportZoom(false);
		// The later setBuiltInZoomControls(true) call below replaces this setting.
		mWebView.getSettings().setBuiltInZoomControls(false);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
		
		mWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean res = false;
				// Back goes through the page's own history first, one page per press; its release is
				// consumed with it. The key falls through only when there is nothing to go back to.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						mWebView.goBack();
					}
					res = true;
				}

				return res;
			}

		});
		
		/**
		 * 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
		 */
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean  shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript must be on for the page to reach the jsAndroid methods.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		mWebView.loadUrl("https://share.app.example/client/elite/eliteClub.html");
		mWebView.addJavascriptInterface(new HtmlObject(), "jsAndroid");
	}
	
	/**
	 * The page calls these methods on a WebView background thread, not the main thread, so any UI
	 * work is posted to mHandler.
	 */
	private class HtmlObject {
		@JavascriptInterface   
		public void sendMsgToAppShowTip(final String type) {
			// A non-numeric type such as "abc" is dropped with no reply; "2" becomes 2 and opens
			// the withdraw screen.
			if(Tools.isNumeric(type)){
				int iType = Integer.parseInt(type);
				Message msg = new Message();
				msg.what = HTML_CALL_BACK;
				msg.obj = iType;
				mHandler.sendMessage(msg);
			}
		}
		
		@JavascriptInterface
		public String GetUserInfo() {
			// Builds JSON from the fields stored by handleUserData, e.g. "level":3,
			// "coverCharge":50, "cash":123; the byte gender is stored as an int, and a null uid
			// leaves that key out.
			JSONObject jsonData = new JSONObject();
			try {
				jsonData.put("uid", uid);
				jsonData.put("level", depositLevel);
				jsonData.put("coverCharge", depositLimit);
				jsonData.put("cash", GoldIntegerity);
				jsonData.put("gender", gender);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonData.toString();
		}
	}
	
	private void handleHtmlCallBack(int type) {
		// 充值
		if (type == CHARGE_MONEY) {
			Bundle bundle = new Bundle();
			bundle.putInt("moneyType", Macro.ITEM_TYPE_HONESTY_GOLD);	// Honesty gold
			doActivity(R.string.ChargeAcitivty, bundle);
		} 
		// 提现
		else if (type == WITHDRAW_MONEY) {
			Bundle bundle = new Bundle();
			// Passes the whole-unit value as text, e.g. "123" for a server value of 12345.
			bundle.putString("cash", GoldIntegerity + "");
			bundle.putInt("moneyType", Macro.ITEM_TYPE_HONESTY_GOLD);
			doActivity(R.string.WithdrawalAcitivty, bundle);
			
		}
	}
	
	private void handleUserData(UserDetailsResp userDetail) {
		uid = userDetail.getUid();
		depositLevel = userDetail.getDeposit_level();
		// Integer division drops the remainder: 12345 becomes 123, and 99 becomes 0.
		GoldIntegerity = userDetail.getGold_integrity() / 100;
		depositLimit = userDetail.getDeposit_limit() / 100;
		// Gender comes from the login info, not from the details response.
		gender = LoginCommand.loginUserBaseInfo.gender;
		showWebView();
	}
	
	private void loadUserDetailData() {
		TARequest request = new TARequest();
		// Asks for the logged-in user's details; the listener only forwards the outcome to
		// mHandler, so views change on the main thread.
		request.setData(LoginCommand.loginUserBaseInfo.uid);
		doCommand(getString(R.string.GetUserDetailInfoCommand), request, new TAIResponseListener(){
			@Override
			public void onStart() {
			}
			@Override
			public void onRuning(TAResponse resp) {
			}
			@Override
			public void onSuccess(TAResponse resp) {
				UserDetailsResp data = (UserDetailsResp) resp.getData();
				Message msg = Message.obtain();
				msg.what = GET_USER_DETAIL_INFO_SUCCESS;
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFinish() {
			}
			@Override
			public void onFailure(TAResponse resp) {
				mHandler.sendEmptyMessage(GET_USER_DETAIL_INFO_FAILED);
			}
		}, false, false);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override	
		public void onReceive(Context context, Intent intent) {
			// A successful reply reloads the page through showWebView; a failed one hides the page
			// and shows the empty tips.
			loadUserDetailData();
		}	
	};
	
	private void registerBroadCast() {
		// Any broadcast with this action refreshes the data.
		IntentFilter filter = new IntentFilter("com.youwo.refresh.elite.club");
		registerReceiver(receiver, filter);
	}
	
	@OnClick(R.id.tv_back)
	private void back(View v) {
		justFinishCurrent();
	}
	
	/**
	 * 详细说明
	 */
	@OnClick(R.id.rl_instruction)
	private void toInstruction(View v) {
		doActivity(R.string.EliteClubInstructions);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		unregisterReceiver(receiver);
	}
	
}
