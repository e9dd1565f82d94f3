/*
 * Drives one shared Baidu LocationClient as single-shot location requests and adds map and HTTP
 * helpers. initLocationClient must run before any location call, because it creates the client and
 * the list of waiting callbacks, and it does so only once. requestLocation either answers from a
 * cached fix or queues the callback and starts the client. MylocationListener saves each fix,
 * hands it to every queued callback, clears the queue and stops the client. The remaining methods
 * compute distances, shorten address text and post form data through xUtils.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.command.LoginCommand;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import git.dzc.okhttputilslib.Callback;
import git.dzc.okhttputilslib.OKHttpUtils;

import java.util.ArrayList;

/**
 * 百度地图
 * 
 */
public class BDUtil {

    private static LocationClient mLocClient;
    /**
     * Built once in initLocationClient; setOption does not update this field.
     */
    public static LocationClientOption bd_option;// 地图参数设置
    // 存储获取到的定位地址
    private static BDLocation tempLocation;
    // 上一次定位时间
    private static long oldTime = 0;
    // 当前正在请求定位的过程中存储的回调函数
    private static ArrayList<BDLocationListener> callBacks;
    // 地理位置改变动作
    static BDLocationListener MylocationListener = new BDLocationListener() {

        // Saves latitude and longitude to the app config and caches the fix in tempLocation. It
        // then calls each waiting callback in arrival order, empties the list and stops the
        // client.
        public void onReceiveLocation(BDLocation location) {
            // 记住最近的一次定位
            MyApplication.instance
                    .getCurrentConfig()
                    .setDouble(R.string.Latitude, location.getLatitude());
            MyApplication.instance.getCurrentConfig().setDouble(R.string.Longitude, location.getLongitude());
            tempLocation = location;
            int length = callBacks.size();
            for (int i = 0; i < length; i++) {
                callBacks.get(i).onReceiveLocation(location);
            }
            callBacks.clear();
            // 采单次就行了，收到后停止定位
            mLocClient.stop();
        }
    };

    public static void initLocationClient() {
        // Idempotent: a second call keeps the existing client, options and callback list.
        if (mLocClient == null) {
            mLocClient = new LocationClient(MyApplication.instance);
            bd_option = new LocationClientOption();
            // 定位模式：高精度定位
            bd_option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            // 打开GPS
            bd_option.setOpenGps(true);
            // 坐标系（bd09ll为百度坐标）
            bd_option.setCoorType("bd09ll");
            // 可选，默认false,设置是否需要地址信息，默认不需要
            bd_option.setIsNeedAddress(true);
            // 地址信息返回类型（all详细地址）
            bd_option.setAddrType("all");
            // 设置定位间隔
            bd_option.setScanSpan(500);
            // With a 500 ms scan span the client would keep reporting, but the listener stops it
            // after the first fix, so each start acts as a single request.
            mLocClient.setLocOption(bd_option);
            // 注册监听函数
            mLocClient.registerLocationListener(MylocationListener);
            // The callback list exists only after this runs, so requestLocation depends on
            // initLocationClient having been called.
            callBacks = new ArrayList<BDLocationListener>();
        }
    }

    /**
     * stopLocation and setOption both act on the shared client and need initLocationClient to have
     * run.
     */
    public static void stopLocation() {
        mLocClient.stop();
    }

    public static void setOption(LocationClientOption option) {
        // Only the client gets the new option; bd_option keeps the one built at init.
        mLocClient.setLocOption(option);
    }

    // 请求获取当前坐标
    public static void requestLocation(BDLocationListener callBack) {
        long time = System.currentTimeMillis();

        // oldTime is when the last real request started, not when its fix arrived. Example: a
        // start at 1,000,000 ms means a call at 1,008,000 is answered from tempLocation at once,
        // while a call at 1,012,000 starts a new fix. The answer goes through MylocationListener,
        // so any callbacks still queued also receive the cached fix.
        if (((time - oldTime) < (10 * 1000))  && tempLocation != null) {
            callBacks.add(callBack);
            MylocationListener.onReceiveLocation(tempLocation);
            mLocClient.stop();
            return;
        }
        // Without a cached answer, a null callback just stops the client and nothing is queued.
        if (callBack == null){
            mLocClient.stop();
            return;
        }
        // Only the first waiting callback starts the client and stamps oldTime; later callers join
        // the same pending request.
        if (callBacks.size() == 0) {
            mLocClient.start();
            mLocClient.requestLocation();
            oldTime = time;
        }
        callBacks.add(callBack);
    }

    // 查询城市
    public static void GetSuggest(String suggest, Callback call) {
        // The query text is URI-encoded, the region covers the whole country, and the JSON reply
        // goes to call through OKHttpUtils.
        OKHttpUtils okHttpUtils = MyApplication.instance.okHttpUtils;
        String url = "http://api.map.baidu.com/place/v2/suggestion?"
                + "q="
                + Uri.encode(suggest)
                + "&ak=YOUR_BAIDU_AK&mcode=YOUR_SHA1;com.zennetra.youwo&region=全国&output=json";
        okHttpUtils.get(url, call);
    }

    // 判断gps是否打开
    public static final boolean gpsIsOpen(Context context) {
        LocationManager alm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is enabled, not only GPS.
        boolean gps = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gps || network;
    }

    /**
     * 计算两地距离 单位m
     *
     * @param g2
     * @return
     */
    public static long getDis(GISInfo g1, GISInfo g2) {
        LatLng l1 = new LatLng(g1.latitude, g1.longitude);
        LatLng l2 = new LatLng(g2.latitude, g2.longitude);
        // Meters from DistanceUtil, truncated toward zero by the cast, so 1234.9 becomes 1234.
        return (long) DistanceUtil.getDistance(l1, l2);
    }

    /**
     * 根据地址计算距离
     *
     * @param g1
     * @param g2
     * @return
     */
    public static long getDis(LatLng g1, LatLng g2) {
        // Same truncation as the GISInfo overload.
        return (long) DistanceUtil.getDistance(g1, g2);
    }

    public static GISInfo getLocationFromOld() {
        // Prefers the in-memory fix. Otherwise it uses the coordinates last saved to config, or
        // 0.0, 0.0 if none were ever saved.
        return tempLocation == null ? new GISInfo(MyApplication.instance.getCurrentConfig().getDouble(R.string.Latitude,0.0), MyApplication.instance.getCurrentConfig().getDouble(R.string.Longitude, 0.0)) :
                new GISInfo(tempLocation.getLatitude(), tempLocation.getLongitude());
    }

    /**
     * 根据路名得到详细地址
     * @param address
     * @return
     */
    public static String getDetailAddress(Context cxt,String address){
        // address must not be null. If the area string appears together with the province or city
        // string, the result is the text before the first area match plus 区. Otherwise, with the
        // city string present, it is the text before the city string, adding 市 only when the
        // province string is absent. In every other case the address is returned unchanged. split
        // treats each resource string as a regular expression.
        String dAddress = "";
        if(address.contains(cxt.getResources().getString(R.string.province_name))){ //含有省份
            if(address.contains(cxt.getResources().getString(R.string.city_name))){ //含有城市名称
              if(address.contains(cxt.getResources().getString(R.string.area_name))){ //含有市区
                  String[] privice = address.split(cxt.getResources().getString(R.string.area_name));
                  dAddress =  privice[0]+"区";
              }
              else{
                  String[] privice = address.split(cxt.getResources().getString(R.string.city_name));
                  dAddress =  privice[0];
              }
            }
            else{    //未含有城市名
              if(address.contains(cxt.getResources().getString(R.string.area_name))){
                  String[] privice = address.split(cxt.getResources().getString(R.string.area_name));
                  dAddress =  privice[0]+"区";
              }
              else{
                  dAddress = address;
              }
            }
        }
        else if(address.contains(cxt.getResources().getString(R.string.city_name))){ //未含有省份,含有城市
            if(address.contains(cxt.getResources().getString(R.string.area_name))){
                if(address.contains(cxt.getResources().getString(R.string.province_name))){
                    String[] privice = address.split(cxt.getResources().getString(R.string.area_name));
                    dAddress =  privice[0]+"区";
                }
                else{
                    String[] privice = address.split(cxt.getResources().getString(R.string.area_name));
                    dAddress =  privice[0]+"区";
                }
            }
            else {  //未含有市区
                if(address.contains(cxt.getResources().getString(R.string.province_name))){
                    String[] privice = address.split(cxt.getResources().getString(R.string.city_name));
                    dAddress =  privice[0];
                }
                else {   //未含省名
                    // City string only: for X followed by the city string and then Y, the result
                    // is X plus 市.
                    String[] privice = address.split(cxt.getResources().getString(R.string.city_name));
                    dAddress =  privice[0]+"市";
                }
            }

        }
        else if(address.contains(cxt.getResources().getString(R.string.area_name))){   //未含有省份,未含有城市,含有市区
            // An area string without the province or city string falls through to returning the
            // address unchanged.
            if(address.contains(cxt.getResources().getString(R.string.province_name))){
                String[] privice = address.split(cxt.getResources().getString(R.string.area_name));
                dAddress =  privice[0] + "区";
            }
            else if(address.contains(cxt.getResources().getString(R.string.city_name))){
                String[] privice = address.split(cxt.getResources().getString(R.string.area_name));
                dAddress =  privice[0] + "区";
            }
            else {
                dAddress =  address;
            }
        }
        else{
            // No province, city or area string here, so every branch returns the address as it
            // was.
            if(address.contains(cxt.getResources().getString(R.string.province_name))){
              dAddress = address;
            }
            else if(address.contains(cxt.getResources().getString(R.string.city_name))){
                dAddress = address;
            }
            else if(address.contains(cxt.getResources().getString(R.string.area_name))){
                dAddress = address;
            }
            else {
                dAddress = address;
            }
        }
        return  dAddress;
    }

    /**
     * 带场景标记的定位请求（例如摇一摇的 "shake"）：不用缓存的位置，总是重新定位一次；
     * 定到的位置连同标记、用户和时间存进百度 LBS 云的位置表（摇一摇按标记和时间查同一时刻的人）。
     */
    public static void requestLocation(final BDLocationListener callBack, final String tag) {
        // Zeroing oldTime makes the 10-second cache check fail, so the wrapped callback waits for
        // a fresh fix. If a request is already pending, it joins that one instead of starting
        // another.
        oldTime = 0;
        requestLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // When the fix arrives, posts the coordinates, the tag, the logged-in user's uid
                // and the current time in ms to Baidu geodata poi/create.
                // LoginCommand.loginUserBaseInfo must already be set.
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("ak", "YOUR_BAIDU_AK");
                params.addQueryStringParameter("geotable_id", "98791");
                params.addQueryStringParameter("coord_type", "3");
                params.addQueryStringParameter("latitude", location.getLatitude() + "");
                params.addQueryStringParameter("longitude", location.getLongitude() + "");
                params.addQueryStringParameter("tags", tag);
                params.addQueryStringParameter("puid", LoginCommand.loginUserBaseInfo.uid + "");
                params.addQueryStringParameter("time", System.currentTimeMillis() + "");
                // The upload's reply is ignored, and the caller's callback runs right away without
                // waiting for it.
                postToPhp("http://api.map.baidu.com/geodata/v3/poi/create", params, null);
                callBack.onReceiveLocation(location);
            }
        });
    }

    /**
     * 旧版广场的几个上报接口，都以 POST 发给 PHP 服务（R.string.php_base_url 下的 Square/...），
     * 回复文字交给 callBack（可为 null）。
     */
    private static void postToPhp(String url, RequestParams params, RequestCallBack<String> callBack) {
        // A null callback is replaced by one that ignores both success and failure, so
        // fire-and-forget callers can pass null.
        if (callBack == null) {
            callBack = new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                }
            };
        }
        // url is used as given, so callers pass either a full address or one built by phpUrl.
        new HttpUtils_2().send(HttpRequest.HttpMethod.POST, url, params, callBack);
    }

    private static String phpUrl(String path) {
        // No separator is inserted, so the base string must carry the trailing slash, as in base
        // plus "Square/sendHelpParams".
        return MyApplication.instance.getString(R.string.php_base_url) + path;
    }

    /**
     * 分享成功后的上报：直接请求给出的完整地址。
     */
    public static void sendRedSuc(String url, RequestCallBack<String> callBack) {
        // Sends no form fields; callBack may be null.
        postToPhp(url, new RequestParams(), callBack);
    }

    /**
     * 广场页发求助：json 为 Tools.getSendHelpJson 的结果，以参数 data 发到 Square/sendHelpParams。
     */
    public static void sendHelpParams(String json, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("data", json);
        postToPhp(phpUrl("Square/sendHelpParams"), params, callBack);
    }

    /**
     * 广场页下单前的校验：json 为 Tools.getBuyJson 的结果，以参数 data 发到 Square/getOrderVerParams。
     */
    public static void getOrderVerParams(String json, RequestCallBack<String> callBack) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("data", json);
        postToPhp(phpUrl("Square/getOrderVerParams"), params, callBack);
    }

    /**
     * 投稿：发到 Square/contributeWrite，回复 JSON 的 ret 为 1 表示成功。
     */
    public static void contributeWrite(String content, String userName, long uid, int sex, int age,
                                       String imgIds, String posInfo, String phone,
                                       RequestCallBack<String> callBack) {
        // Numeric arguments become decimal text, so uid 42 is sent as "42". Every field goes as a
        // query parameter.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("content", content);
        params.addQueryStringParameter("userName", userName);
        params.addQueryStringParameter("uid", "" + uid);
        params.addQueryStringParameter("sex", "" + sex);
        params.addQueryStringParameter("age", "" + age);
        params.addQueryStringParameter("imgIds", imgIds);
        params.addQueryStringParameter("posInfo", posInfo);
        params.addQueryStringParameter("phone", phone);
        postToPhp(phpUrl("Square/contributeWrite"), params, callBack);
    }
}
