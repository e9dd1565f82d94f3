/*
 * Lets the user pick a place from a Baidu map, either from points of interest around the map
 * centre or from suggestions for typed text, and returns the choice to the launching activity.
 * Device fixes from mBdLocationListener and finished map moves both set mLatLng and post
 * MAP_STATUS_FINISHED. The handler then starts boundSearch, whose result listener walks a fixed
 * keyword chain until the list holds 20 entries. mDatas is the one list shared by the adapter, the
 * POI listener and the suggestion callback; each fills it in place and posts SERCH_NEARBY_SUC so
 * the adapter redraws. Tapping a row puts the choice on the result intent and finishes.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.FixedPointAddressAdapter;
import com.zennetra.youwo.animations.Effectstype;
import com.zennetra.youwo.bean.FixedPointBean;
import com.zennetra.youwo.utils.Animations;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ta.TAActivity;

import git.dzc.okhttputilslib.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.fixed_point_layout)
public class FixedPointAcitivity extends TAActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.bmapView)
    private MapView mMapView;

    @ViewInject(R.id.lv_list)
    private ListView lv_list;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.bt_fixed_point)
    private Button bt_fixed_point;

    @ViewInject(R.id.rl_map)
    private RelativeLayout rl_map;

    private FixedPointAddressAdapter mAdapter;
    /**
     * Created in initListView and never replaced, so the adapter and every listener always work on
     * the same list object.
     */
    private List<FixedPointBean> mDatas = null;

    private BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Last device fix. Both stay 0 until the first fix arrives, which is why the code uses
     * latitude > 1 as a test for whether a fix is known.
     */
    private double latitude, longitude;
    /**
     * Centre used for the search box and the distance sort. It is set by the first fix or by the
     * end of each map move, always before MAP_STATUS_FINISHED is posted.
     */
    private LatLng mLatLng = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        initBaiduMap() ;
        initListView();
        setOnSearch() ;
    }
    /**
     * Any non-empty text hides the map and empties the list, so only suggestion results show once
     * the next button is pressed. Clearing the text shows the map again but leaves the list empty
     * until the map moves.
     */
    private void setOnSearch() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    mDatas.clear() ;
                    mAdapter.refreshData(mDatas);
                    rl_map.setVisibility(View.GONE);
                }else {
                    rl_map.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }) ;
    }

    /**
     * The answer arrives later in callBack, which replaces the list.
     */
    private void suggestSearch(String suggest) {
        BDUtil.GetSuggest(suggest,callBack);
    }

    /**
     * Must run before any search result arrives, since the listeners clear and fill mDatas.
     */
    private void initListView() {
        mDatas = new ArrayList<>() ;
        mAdapter = new FixedPointAddressAdapter(this,mDatas,R.layout.fixed_point_list_item) ;
        lv_list.setAdapter(mAdapter);
        lv_list.setOnItemClickListener(this);
    }

    /**
     * Called only from onCreate, before requestLocation registers the listener, so latitude is
     * still 0 here and only the else branch can run: the map just zooms to its maximum level.
     */
    private void initBaiduMap() {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL ;
        mBaiduMap = mMapView.getMap() ;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode,true,null));
        mBaiduMap.setMyLocationEnabled(true);

        if (latitude > 1){
            LatLng ll = new LatLng(latitude,longitude) ;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel())) ;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        }else {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel())) ;
        }
        // Fixes go to mBdLocationListener; the first one centres the map and starts the nearby
        // search.
        BDUtil.requestLocation(mBdLocationListener);
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图内 Poi 单击事件回调函数
             */
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                mBaiduMap.hideInfoWindow();
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                //隐藏地图上的tips
                mBaiduMap.hideInfoWindow();
            }
        });

        // Each finished pan or zoom makes the new centre the search point and restarts the keyword
        // chain from its first keyword via the handler.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                currentKeyWord = "大厦";
                mLatLng = mapStatus.target;
                mHandler.sendEmptyMessage(MAP_STATUS_FINISHED) ;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
    }
    @OnClick(R.id.head_back)
    public void backClick(View view){
        onBackPressed() ;
    }
    @Override
    public void onBackPressed() {
        finish() ;
    }
    @OnClick(R.id.head_next)
    public void okClick(View view){
        String suggest = et_search.getText().toString() ;
        suggestSearch(suggest) ;
    }
    /**
     * Re-centres only when a fix is known. refreshData only redraws the current list; any
     * resulting map move is what starts a new search, through the status listener.
     */
    @OnClick(R.id.bt_fixed_point)
    public void locationClick(View view){
        if (latitude > 1){
            mAdapter.refreshData(mDatas);
            LatLng ll = new LatLng(latitude,longitude) ;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel())) ;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
        }
    }
    @Override
    protected void onPause() {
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

    /**
     * Lets only the first fix move the map, so later fixes don't pull the view away from where the
     * user panned.
     */
    private boolean isFirstLoc = true ;

    /**
     * mMapView is set to null so that a fix arriving after destruction returns early in
     * onReceiveLocation.
     */
    @Override
    protected void onDestroy() {
        mBaiduMap.setMyLocationEnabled(false);
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }
    private final int MAP_STATUS_FINISHED = 1 ;
    private final int SERCH_NEARBY_SUC = 2 ;
    private final int REVERSE_GEO_CODE_SUC = 3 ;
    /**
     * Created with the activity, so the list refreshes and searches posted here run on the thread
     * that built the activity rather than in the callback that posted them.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MAP_STATUS_FINISHED:
                    // Animates the locate button, then starts the chain at page 0 with the first
                    // keyword.
                    Animations.starEStAnimation(Effectstype.SlideFixedPointTop,1000,bt_fixed_point) ;
                    boundSearch(0,"大厦");
                    break;
                case SERCH_NEARBY_SUC:
                    mAdapter.refreshData(mDatas);
                    break;
            }
        }
    };

    private PoiSearch mPoiSearch;
    private String currentKeyWord = "" ;
    /**
     * Linear scan using FixedPointBean.equals. It is true if any entry matches and keeps scanning
     * after a match, so each insert costs one pass over the list.
     */
    private boolean container(FixedPointBean temp){
        boolean isContainer = false ;
        for (FixedPointBean fpb : mDatas){
           if (fpb.equals(temp)){
               isContainer = true ;
           }
        }
        return isContainer ;
    }

    /**
     * The box is 0.0025 degrees on each side of mLatLng. For a centre of 30.0000,120.0000 it runs
     * from 29.9975,119.9975 to 30.0025,120.0025. mLatLng must already be set; both callers
     * guarantee it before posting MAP_STATUS_FINISHED.
     */
    private void boundSearch(int page, final String keyword) {
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance() ;
        }
        // Records which step of the chain this request is, so the result listener can pick the
        // next keyword.
        currentKeyWord = keyword ;
        mPoiSearch.setOnGetPoiSearchResultListener(mPoiSearchResultListener);
        PoiBoundSearchOption boundSearchOption = new PoiBoundSearchOption() ;
        System.out.println("result == "+mLatLng.latitude + "," + mLatLng.longitude);
        LatLng southwest = new LatLng(mLatLng.latitude - 0.0025, mLatLng.longitude - 0.0025);
        LatLng northeast = new LatLng(mLatLng.latitude + 0.0025, mLatLng.longitude + 0.0025);
        LatLngBounds bounds = new LatLngBounds.Builder().include(southwest)
                .include(northeast).build();

        boundSearchOption.bound(bounds);
        boundSearchOption.keyword(keyword);
        boundSearchOption.pageNum(page);
        // A page of 20 matches the size tests in the result listener.
        boundSearchOption.pageCapacity(20);

        mPoiSearch.searchInBound(boundSearchOption);
    }
    /**
     * The chain runs 大厦, 商场, 饭店, KTV, 酒店, 公园 and stops once the list holds at least 20 entries, or
     * after 公园. Example: 大厦 returns 8 (list 8, below 20), so 商场 is searched; it returns 15, which
     * are appended with duplicates skipped, giving 23 and ending the chain.
     */
    private OnGetPoiSearchResultListener mPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {

            // A null or empty list is handled by the else branch below, which still moves the
            // chain on.
            List<PoiInfo> temps = result.getAllPoi() ;
            if (temps != null && temps.size() > 0){
                // A full page of any keyword replaces the whole list, including entries gathered
                // by earlier keywords.
                if (temps.size() >= 20){
                    mDatas.clear();
                    for (PoiInfo poiInfo : temps){
                        FixedPointBean fpb = new FixedPointBean();
                        fpb.setAddress(poiInfo.address);
                        String city = poiInfo.city ;
                        char[] cityChar = city.toCharArray() ;
                        fpb.setName(poiInfo.name);
                        fpb.setLatLng(poiInfo.location);
                        fpb.setCity(poiInfo.city);
                        if (!container(fpb)){
                            mDatas.add(fpb);
                        }
                    }
                }else {
                    // A partial page of the first keyword replaces the list left from an earlier
                    // centre; partial pages of later keywords are added to it.
                    if (currentKeyWord.equals("大厦")){
                        mDatas.clear();
                    }
                    for (PoiInfo poiInfo : temps){
                        FixedPointBean fpb = new FixedPointBean();
                        fpb.setAddress(poiInfo.address);
                        String city = poiInfo.city ;
                        char[] cityChar = city.toCharArray() ;
                        fpb.setName(poiInfo.name);
                        fpb.setLatLng(poiInfo.location);
                        fpb.setCity(poiInfo.city);
                        if (!container(fpb)){
                            mDatas.add(fpb);
                        }
                    }
                }
                // Sorting before the refresh message makes the list show nearest places first.
                sortWithDistance();
                mHandler.sendEmptyMessage(SERCH_NEARBY_SUC) ;
                // After 公园 no branch matches, so the chain ends even if the list is still short.
                if (mDatas.size() < 20){
                    if (currentKeyWord.equals("大厦")){
                        boundSearch(0,"商场") ;
                    }else if (currentKeyWord.equals("商场")){
                        boundSearch(0,"饭店");
                    }else if (currentKeyWord.equals("饭店")){
                        boundSearch(0,"KTV");
                    }else if (currentKeyWord.equals("KTV")){
                        boundSearch(0,"酒店");
                    }else if (currentKeyWord.equals("酒店")){
                        boundSearch(0,"公园");
                    }
                }
            }else {
                // An empty result for the first keyword clears stale entries from the previous
                // centre and shows the empty list; the chain continues either way.
                if (currentKeyWord.equals("大厦")){
                    mDatas.clear();
                    mHandler.sendEmptyMessage(SERCH_NEARBY_SUC) ;
                }
                if (currentKeyWord.equals("大厦")){
                    boundSearch(0,"商场") ;
                }else if (currentKeyWord.equals("商场")){
                    boundSearch(0,"饭店");
                }else if (currentKeyWord.equals("饭店")){
                    boundSearch(0,"KTV");
                }else if (currentKeyWord.equals("KTV")){
                    boundSearch(0,"酒店");
                }else if (currentKeyWord.equals("酒店")){
                    boundSearch(0,"公园");
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
            String address = result.getAddress();
        }
        // Ascending distance from mLatLng, with distances recomputed for every comparison. Equal
        // distances return 0, and Collections.sort is stable, so ties keep their insertion order.
        private void sortWithDistance() {
            Collections.sort(mDatas, new Comparator<FixedPointBean>() {
                @Override
                public int compare(FixedPointBean lhs, FixedPointBean rhs) {
                    double dislhs = DistanceUtil.getDistance(lhs.getLatLng(), mLatLng);
                    double disrhs = DistanceUtil.getDistance(rhs.getLatLng(), mLatLng);
                    if (dislhs == disrhs) {
                        return 0;
                    } else {
                        return dislhs > disrhs ? 1 : -1;
                    }
                }
            });
        }
    };
    BDLocationListener mBdLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                if (mMapView == null) {
                    return;
                }
                // Accuracy comes from the fix radius; direction is fixed at 100.
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                mBaiduMap.setMyLocationData(locData);
                // Only the first fix centres the map and starts a nearby search. Later fixes just
                // update the stored coordinates.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    mLatLng = new LatLng(location.getLatitude(),location.getLongitude()) ;
                    mHandler.sendEmptyMessage(MAP_STATUS_FINISHED) ;
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLatLng);
                    mBaiduMap.animateMapStatus(u);
                }
                // Stored on every fix, for the latitude > 1 checks in locationClick.
                latitude = location.getLatitude() ;
                longitude = location.getLongitude() ;
            }
        }
    };
    /**
     * A response with status 0 and a non-empty "result" array replaces the list. Entries without
     * "location" or its lat/lng are skipped. A missing city, district or name becomes an empty
     * string, and the address is district followed by name. Any other status, an empty array or a
     * failed request leaves the list as it was.
     */
    private Callback callBack = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {

        }

        @Override
        public void onResponse(Response response) throws IOException {
            // The whole body is read as a string before parsing; a malformed body goes to the
            // outer catch and changes nothing.
            String result = response.body().string() ;
            try {
                JSONObject mJsonObj = new JSONObject(result);
                if (mJsonObj.getInt("status") == 0){
                    JSONArray jsonArray = mJsonObj.getJSONArray("result");
                    if (jsonArray.length() > 0){
                        mDatas.clear();
                        for (int i = 0 ; i < jsonArray.length() ; i ++){
                            JSONObject object = jsonArray.getJSONObject(i) ;
                            JSONObject objectLocation = null;
                            try {
                                objectLocation = object.getJSONObject("location");
                                FixedPointBean fpb = new FixedPointBean() ;
                                String city = "" ;
                                String district = "" ;
                                String name = "" ;
                                try{
                                    city = object.getString("city") ;
                                }catch (JSONException e){
                                }
                                try{
                                    district = object.getString("district") ;
                                }catch (JSONException e){
                                }
                                try{
                                    name = object.getString("name") ;
                                }catch (JSONException e){
                                }

                                String address = district + name;
                                LatLng latLng = new LatLng(objectLocation.getDouble("lat"),objectLocation.getDouble("lng")) ;
                                fpb.setAddress(address);
                                fpb.setName(name);
                                fpb.setLatLng(latLng);
                                fpb.setCity(city);
                                mDatas.add(fpb);
                            }catch (JSONException e){

                            }
                        }
                        // Posted only when the array was non-empty, after all its entries were
                        // added.
                        mHandler.sendEmptyMessage(SERCH_NEARBY_SUC) ;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * position indexes mDatas directly, which relies on the adapter showing the list in the same
     * order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String city = mDatas.get(position).getCity() ;
        String name = mDatas.get(position).getName() ;
        String address = mDatas.get(position).getAddress() ;
        // Suggestion addresses already end with the name, so they pass through unchanged. POI
        // addresses usually lack it and get the name appended, so the returned string names the
        // place.
        if (!address.contains(name)){
            address += name ;
        }
        double latitude = mDatas.get(position).getLatLng().latitude;
        double longitude = mDatas.get(position).getLatLng().longitude ;
        // Only sets the result; finish on the next line is what delivers it.
        sendFixedPointBroadCast(city,address,latitude,longitude);
        finish();
    }

    /**
     * The result is returned on the launching intent. The "name" extra receives the address
     * parameter.
     */
    private void sendFixedPointBroadCast(String city,String address,double latitude,double longitude){
       // The launching intent is reused as the result data, so any extras the caller put on it
       // come back along with these four.
       Intent intent = getIntent() ;
        intent.putExtra("city",city);
        intent.putExtra("name",address);
        intent.putExtra("latitude",latitude);
        intent.putExtra("longitude",longitude);
        setResult(RESULT_OK,intent);
    }
}
