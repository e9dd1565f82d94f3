/*
 * Shows a Baidu map with a marker and an address bubble for the coordinates passed in the intent,
 * and tracks the device's own position. The shown point comes from the extras latitude, longitude
 * and address. Each location fix updates the map's own-location dot and saves coordinates and city
 * to the app config. The locate button pans back to the last known position of the device.
 */
package com.zennetra.youwo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.ZgUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lorletec.ywtx.hx.chat.utils.Tools;

/*********************************
 * 
 *我的位置
 *
 */
@ContentView(R.layout.activity_my_location)
public class MyLocationAcitivity extends Activity{
	@ViewInject(R.id.mv_map) private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LatLng latLng =null;			//存放传入位置的经纬度
	private OverlayOptions overlayOptions =null;
	private Marker marker =null;	//标记在地图懂得属性 显示一个图片相当于一个标签
	private double myLatitude; 	//保存我的经纬度
	private double myLongitude;
	private double latitude;    //保存传入的经纬度
	private double longitude;
	private String address;    //初始化地址
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private InfoWindow mInfoWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The xUtils injection sets the layout from @ContentView and fills the @ViewInject fields,
		// so mMapView is only usable after this call.
		ViewUtils.inject(this);
		Intent intent=getIntent();
		if (intent != null) {
			Bundle bundle= intent.getExtras();
			// Missing extras default to 0.0 and an empty address; a 0.0 latitude then fails the
			// check in initBaiduMap, so no marker is drawn.
			latitude=bundle.getDouble("latitude", 0.0);
			longitude=bundle.getDouble("longitude", 0.0);
			address=bundle.getString("address","");
			latLng=new LatLng(latitude, longitude);
			initBaiduMap();
		}
		
	}
   /***
    * 初始化相关的需要的地图数据
    */
	private void initBaiduMap() {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;		// 定位的状态是普通的构造
		mBaiduMap=mMapView.getMap();	//初始化map地图
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
		mBaiduMap.setMyLocationEnabled(true);
		// Seeded from saved config so the locate button works before the first new fix arrives.
		myLatitude =MyApplication.instance.getCurrentConfig().getDouble(R.string.latitude,0.0);
		 myLongitude =MyApplication.instance.getCurrentConfig().getDouble(R.string.longitude,0.0);
		 // Any latitude of 1 or less, including the 0.0 default, counts as no location: the map
		 // only zooms in and no marker is drawn.
		 if(latitude>1){
			 BitmapDescriptor mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.youwo_map_location);
			 overlayOptions =new MarkerOptions().position(latLng).icon(mIconMaker).zIndex(5);
			 marker =(Marker) mBaiduMap.addOverlay(overlayOptions);
				TextView tv_address=new TextView(getApplicationContext());
				tv_address.setBackgroundResource(R.drawable.location_tips);
				tv_address.setPadding(30, 20, 30, 50);
				tv_address.setMaxWidth(ZgUtil.dip2px(getApplicationContext(), 300));
				tv_address.setText(address);
				// The bubble is anchored 40 pixels above the point so it sits over the marker
				// icon.
				mInfoWindow = new InfoWindow(tv_address, latLng, -40);
				mBaiduMap.showInfoWindow(mInfoWindow);
				// Zooms to the maximum level first, then centres on the passed point.
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel()));
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
		 }else{
			 mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel()));
		 }
		 // Fixes arrive through mBdLocationListener; only the shown code sets myLatitude and
		 // myLongitude.
		 BDUtil.requestLocation(mBdLocationListener);
	}
	BDLocationListener mBdLocationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The direction is always 100; accuracy comes from the fix radius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			 String cityCode = location.getCityCode();
	         String city = location.getCity();
	       
	        // 没有城市信息时使用默认城市
	       if (TextUtils.isEmpty(cityCode)) {
			// The own-location dot has already been set from the raw fix; only the saved config
			// and the recentre point switch to the default location.
			cityCode = "340";
			city = "深圳市";
			location = Tools.getDefaultLocation();  //定位失败或者超时将使用默认位置
		   }
	       myLatitude=location.getLatitude();
			myLongitude=location.getLongitude();
	        MyApplication.instance.getCurrentConfig().setDouble(R.string.latitude, location.getLatitude());
	        MyApplication.instance.getCurrentConfig().setDouble(R.string.longitude, location.getLongitude());
	        // Integer.parseInt throws NumberFormatException if the city code is not numeric.
	        MyApplication.instance.getCurrentConfig().setInt(R.string.city_code, Integer.parseInt(cityCode));
	        MyApplication.instance.getCurrentConfig().setString(R.string.city,city);
		}
	};
	@OnClick({R.id.back})
	public void backClick(View view){
		this.finish();
	}
	@OnClick({R.id.iv_location})
	public void locationClick(View view){
		// The same latitude above 1 test as in initBaiduMap: with no known position, the tap does
		// nothing.
		if(myLatitude>1){
			LatLng ll =new LatLng(myLatitude, myLongitude);
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		}
	}
	@Override
	protected void onPause() {
		// The MapView must get the activity's pause and resume calls to stop and restart its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// The location layer is turned off before the map view is destroyed and its field is
		// cleared.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView =null;
		super.onDestroy();
	}
}
