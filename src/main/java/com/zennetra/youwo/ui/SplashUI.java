/*
 * Startup screen that shows an asset image, closes other activities and decides which screen opens
 * next. When the stored is_first_login flag is true it asks BDUtil for a location, and the
 * listener saves the fix in the app config before posting CONNECT_SUCC to mHandler. Otherwise
 * onCreate posts CONNECT_SUCC itself. mHandler then routes on the stored login token: with no
 * token it opens a guide screen, and with a token it starts the login command. The location
 * callback, the login command and onCreate all reach the next screen only through messages to
 * mHandler.
 */
package com.zennetra.youwo.ui;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.MainActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.command.bean.LoginBean;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.ta.TAApplication;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.ta.util.config.TAIConfig;
import com.lorletec.ywtx.hx.chat.db.DbOpenHelper;
import com.lorletec.ywtx.hx.chat.utils.Tools;
import com.zennetra.youwo.utils.T;

import java.io.IOException;
import java.io.InputStream;

import socket.NetEngine;

@ContentView(R.layout.youwo_activity_splash)
public class SplashUI extends TAActivity{

	private static final String TAG = "SplashUI";

	@ViewInject(R.id.logo_splash)
	private ImageView logo_splash;

	private Bitmap bitmap;
	
	private final int CONNECT_SUCC = 1;
	private final int CONNECT_FAIL = 2;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNECT_SUCC:
				// An empty token (the default when none is stored) means no saved login, so a
				// guide screen opens instead of logging in.
				String token = MyApplication.instance.getCurrentConfig().getString(R.string.LoginToken, "");
				boolean first_use = MyApplication.instance.getCurrentConfig().getBoolean(R.string.first_use, true);
				if ("".equals(token)){
					// first_use defaults to true and is cleared right after GuideUI opens, so
					// later runs with no token go to GuideActivity.
					if (first_use){
						doActivity(R.string.GuideUI);
						MyApplication.instance.getCurrentConfig().setBoolean(R.string.first_use, false);
					}else {
						doActivity(R.string.GuideActivity);
					}
					
				}else{
					LoginBean loginBean = new LoginBean();
					loginBean.token = token;
					// The login request carries this handler, so its result can return here as one
					// of the cases below.
					loginBean.handel = mHandler;
					TARequest request = new TARequest();
					request.setData(loginBean);
					doCommand(R.string.logincommand, request, null);
				}
				break;
			case 241:
				doActivity(R.string.ImproveInfoActivity);
				break;
			case LoginCommand.LOGIN_SUCC:
				doActivity(R.string.MainActivity);
				break;
			case LoginCommand.LOGIN_FIAL:
				doActivity(R.string.GuideActivity);
				break;
			case 246:
				T.showShort(SplashUI.this, "需要GPS权限");
				break;
			}
		}
	};
	private BDLocationListener mLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			// The city code comes back empty when the fix has no city, and that case is routed to
			// the branch below.
			String cityCode = location.getCityCode();
			String city = location.getCity();
			
			// When the city code is empty, this branch sends 246, the GPS prompt, and then
			// CONNECT_SUCC without storing the fix.
			if (TextUtils.isEmpty(cityCode)) {
				Tools.getDefaultLocation();
				mHandler.sendEmptyMessage(246);
				mHandler.sendEmptyMessage(CONNECT_SUCC);
	
			} else {
				
				MyApplication.instance.getCurrentConfig().setDouble(R.string.latitude, location.getLatitude());
				MyApplication.instance.getCurrentConfig().setDouble(R.string.longitude, location.getLongitude());
				// The city code is stored as an int, so it must parse as a decimal integer; only
				// emptiness is checked before this.
				MyApplication.instance.getCurrentConfig().setInt(R.string.city_code, Integer.parseInt(cityCode));
				MyApplication.instance.getCurrentConfig().setString(R.string.city, city);
				
				mHandler.sendEmptyMessage(CONNECT_SUCC);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DbOpenHelper.getInstance(this);

		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		
		InputStream is = null;
		try {
			AssetManager assetManager = getResources().getAssets();
			is = assetManager.open("youwo_splash_background.jpg");
			if (is != null) {
				// decodeStream yields null for data it cannot decode, so the image is set only on
				// success. The bitmap is kept in a field so onDestroy can recycle it.
				bitmap = BitmapFactory.decodeStream(is);
				if(bitmap != null){
					logo_splash.setImageBitmap(bitmap);
				}
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (null != is) {
				try {
					is.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
		MainActivity.isHxLogin = false;
		 
		// 关闭其余界面并清空界面栈
		try{

 			// Any exception from clearing the activity stack is swallowed, so startup goes on
 			// either way.
 			TAApplication app = this.getTAApplication();
			app.getAppManager().finishAllActivityEx(SplashUI.class);
			app.clearActivityStack();
		}catch (Exception e) {
			
		}
		// A missing network only shows a notice; routing below still runs.
		if(NetEngine.hasNetWork(SplashUI.this) == false){
			T.showLong(SplashUI.this, "没有发现网络连接");
		}
		TAIConfig config = MyApplication.instance.getCurrentConfig();
		// The flag defaults to true and is not written in this class, so without a stored value
		// every start requests a location first.
		Boolean isFirstLogin = config.getBoolean(R.string.is_first_login, true);
		if (!isFirstLogin) {
			mHandler.sendEmptyMessage(CONNECT_SUCC);
		} else {
			BDUtil.requestLocation(mLocationListener);
		}

	}

	@Override
	public void preProcessData(TAResponse response) {
		super.preProcessData(response);
		// Response data is expected to be a Bundle; a true "logout" entry shows a notice that the
		// account signed in elsewhere.
		Bundle bundle = (Bundle) response.getData();
		if (bundle != null) {
			Boolean ifLogout = bundle.getBoolean("logout", false);
			if (ifLogout) {
				T.showLong(SplashUI.this, "账号在其他设备登陆！");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back sends the user to the home screen instead of finishing, so the splash stays in its
		// task.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a failed decode in onCreate; the field is cleared so the recycled
		// bitmap is not reused.
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
		    bitmap=null;
		  }	
	}
}
