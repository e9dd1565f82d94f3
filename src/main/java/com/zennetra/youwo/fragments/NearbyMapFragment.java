/*
 * Shows nearby visitors as avatar markers on a Baidu map. refreshMap stores the visitor list and
 * posts SHOW_MAP to a Handler, which removes the old markers and queues one SHOW_ONE_MAP_ITEM
 * message per visitor, 300 ms apart. showBaiduMark fetches each avatar through Fresco and adds a
 * marker tagged with the visitor's uid to tempOverlay. UserInfoManager update callbacks redraw the
 * markers of one uid, and a marker click collects every visitor within a zoom-dependent radius,
 * either opening that person's profile or listing them. initBaiduMap, run from onActivityCreated,
 * creates the mBaiduMap these paths use, and the first location fix centers the map.
 */
package com.zennetra.youwo.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.adapter.ClickMapDataAdapter;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 地图页面
 */
public class NearbyMapFragment extends Fragment implements BDLocationListener, UserInfoManager.UpdataUserInfoCallBack, BaiduMap.OnMarkerClickListener {

    /**
     * Filled by ViewUtils.inject in onCreateView; onDestroy sets it to null, and onReceiveLocation
     * uses that null to ignore later fixes.
     */
    @ViewInject(R.id.bmapView)
    private MapView mMapView;

    private BaiduMap mBaiduMap;
    /**
     * 当前定位模式
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    @ViewInject(R.id.ll_header_container)
    private View mHeaderContainerView;
    @ViewInject(R.id.lv_headers)
    private ListView mHeaderListView;
    private ClickMapDataAdapter mClickAdapter;
    /**
     * 存储坐标的坐标（用于回到定位点）
     */
    private LatLng mLatLng = null;

    /**
     * Message codes for mHandler; FAIL is posted by refreshFail, the rest by refreshMap,
     * onUserInfoUpdate, onMarkerClick and the SHOW_MAP case itself.
     */
    private final int SHOW_MAP = 1;
    private final int FAIL = 2;
    private final int REFRESH_ONE_UID = 3;
    private final int SHOW_CLICK_MORE_DATAS = 4;
    private final int SHOW_ONE_MAP_ITEM = 5;
    /**
     * marker 消失出现的延迟
     */
    private final int DELAY_TIME = 300;
    /**
     * Last list passed to refreshMap; null until then, and read both by the handler and by the
     * marker-click thread.
     */
    private List<NewVisitorBean> mDatas;

    /**
     * Every marker add and remove goes through this handler; returning false lets the Handler's
     * own handleMessage run after the callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_MAP:
                    // When the page is not visible to the user the refresh is dropped; mDatas
                    // keeps the new list, but no markers are drawn until the next SHOW_MAP.
                    if (getUserVisibleHint()) {
                        // Drops items still queued from an earlier refresh, so an older batch
                        // cannot keep adding markers next to the new one.
                        mHandler.removeMessages(SHOW_ONE_MAP_ITEM);
                        if (tempOverlay.size() > 0) {
                            mBaiduMap.hideInfoWindow();
                            for (Overlay overlay : tempOverlay) {
                                overlay.remove();
                            }
                            tempOverlay.clear();
                        }
                        // Staggers the markers: with three visitors the delays are 0, 300 and 600
                        // ms, so they appear one after another.
                        long delayTime = 0;
                        //一个个显示数据item
                        for (NewVisitorBean newVisitorBean : mDatas) {
                            Message temp = Message.obtain();
                            temp.what = SHOW_ONE_MAP_ITEM;
                            temp.obj = newVisitorBean;
                            mHandler.sendMessageDelayed(temp, delayTime);
                            //将下一个显示的延迟时间加
                            delayTime += DELAY_TIME;
                        }
                    }
                    break;
                case SHOW_ONE_MAP_ITEM:
                    NewVisitorBean newVisitorBean = (NewVisitorBean) msg.obj;
                    // The marker appears only later, when the avatar image arrives, and it does
                    // not appear at all if the user info or the image is missing.
                    showBaiduMark(newVisitorBean);
                    break;
                case REFRESH_ONE_UID:
                    //有数据更新
                    if (getUserVisibleHint()) {
                        // An explicit iterator lets matching markers be removed while looping;
                        // markers are matched by the "uid" int stored in their extra bundle.
                        for (Iterator<Overlay> it = tempOverlay.iterator(); it.hasNext(); ) {
                            Overlay old = it.next();
                            if (old.getExtraInfo() != null && old.getExtraInfo().getInt("uid") == msg.arg1) {
                                old.remove();
                                it.remove();
                            }
                        }
                        // Re-adds a marker for every entry with the updated uid, again
                        // asynchronously through the image fetch.
                        for (NewVisitorBean newVisitorBean1 : mDatas) {
                            if (newVisitorBean1.uid == msg.arg1) {
                                showBaiduMark(newVisitorBean1);
                            }
                        }
                    }
                    break;
                //显示点击位置多个数据
                case SHOW_CLICK_MORE_DATAS:
                    // The bundle comes from the onMarkerClick worker thread; only "clickData" is
                    // read here, and it fills the header list over the map.
                    ArrayList<NewVisitorBean> clickDataList = (ArrayList<NewVisitorBean>) ((Bundle) (msg.obj)).getSerializable("clickData");
                    mHeaderContainerView.setVisibility(View.VISIBLE);
                    mClickAdapter.refreshData(clickDataList);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    // 定位图标
    private BitmapDescriptor mCurrentMarker;
    /**
     * Markers currently on the map, each carrying a "uid" extra; SHOW_MAP and REFRESH_ONE_UID
     * remove entries, and the image callback adds them.
     */
    private List<Overlay> tempOverlay = new ArrayList<Overlay>();//大头针物体

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers for user-info updates as soon as the view exists; onDestroy unregisters.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.nearby_map_fragment_layout, null);
        UserInfoManager.instance.addUpdateCallBack(this);
        ViewUtils.inject(this, rootView);
        return rootView;
    }


    /**
     * Returns early when the fragment is detached or UserInfoManager returns no UserInfo for the
     * uid; the avatar URL asks for a square of 50 dp converted to pixels and passes 360 to
     * addRadius.
     */
    private void showBaiduMark(final NewVisitorBean newVisitorBean) {
        if (getActivity() == null) {
            return;
        }
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(newVisitorBean.uid, false);
        if (userInfo == null) return;
        int size = SizeUtils.dip2px(getActivity(), 50);
        ImageRequest request = ImageRequest.fromUri(UpLoadingUtils.addRadius(UpLoadingUtils.getSizePicUrlFromType(
                userInfo.uid,
                userInfo.icon,
                UpLoadingUtils.HEAD,
                size,
                size),
                360));
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(request, getActivity());
        // With UiThreadImmediateExecutorService the callback runs on the main thread.
        // That is why it checks again that the fragment is still added and the map exists.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                if (mBaiduMap == null || tempOverlay == null || !isAdded()) return;
                // The uid goes into the marker's extra bundle so REFRESH_ONE_UID can find the
                // marker and onMarkerClick can open the right profile.
                Bundle bundle = new Bundle();
                bundle.putInt("uid", newVisitorBean.uid);
                LatLng point = new LatLng(newVisitorBean.latitude, newVisitorBean.longitude);
                // The decoded avatar is wrapped by Tools.getWhiteRingBitmap before it becomes the
                // marker icon at the visitor's latitude and longitude.
                BitmapDescriptor newbitmap = BitmapDescriptorFactory.fromBitmap(Tools.getWhiteRingBitmap(bitmap));
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(newbitmap).extraInfo(bundle);
                // Keeping the returned Overlay is what allows the marker to be removed later.
                tempOverlay.add(mBaiduMap.addOverlay(option));

            }

            // On failure nothing is drawn, so this visitor gets no marker for this refresh.
            @Override
            public void onFailureImpl(DataSource dataSource) {

            }
        }, UiThreadImmediateExecutorService.getInstance());

    }

    /**
     * Runs after onCreateView has injected the views, so mMapView and mHeaderListView exist here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initBaiduMap();
        initClickListView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initClickListView() {
        // The adapter starts with null data; the map touch listener uses its count to decide
        // whether the list is showing.
        mClickAdapter = new ClickMapDataAdapter(getActivity(), null, R.layout.click_item_map);
        mHeaderListView.setAdapter(mClickAdapter);
        mHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the list first, then opens PersonInfoActivity for the tapped visitor under
                // the "showUID" extra.
                mHeaderContainerView.setVisibility(View.INVISIBLE);
                NewVisitorBean bean = (NewVisitorBean) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                intent.putExtra("showUID", bean.uid);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.ll_header_container)
    public void invisibleHeaderContainer(View view) {
        mHeaderContainerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Rendering happens in the handler, so the caller only hands over the list.
     */
    public void refreshMap(List<NewVisitorBean> datas) {
        mDatas = datas;
        mHandler.sendEmptyMessage(SHOW_MAP);
    }

    public void refreshFail() {
        // Posts only while the fragment is attached.
        if (isAdded()) {
            mHandler.sendEmptyMessage(FAIL);
        }
    }

    /**
     * Maps a whole zoom level to a click radius in meters for SpatialRelationUtil; levels outside
     * 11 to 20 fall back to 10 in getCurrentRadius.
     */
    private Map<Integer, Integer> mapLevelDistances = new HashMap<Integer, Integer>();

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {
        // Radii shrink as the zoom level grows, for example 100 m at level 17 and 5000 m at level
        // 12.
        mapLevelDistances.put(20, 20);
        mapLevelDistances.put(19, 30);
        mapLevelDistances.put(18, 50);
        mapLevelDistances.put(17, 100);
        mapLevelDistances.put(16, 200);
        mapLevelDistances.put(15, 500);
        mapLevelDistances.put(14, 1000);
        mapLevelDistances.put(13, 2000);
        mapLevelDistances.put(12, 5000);
        mapLevelDistances.put(11, 10000);
        //定位图标
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.baidu_location_icon);
        mBaiduMap = mMapView.getMap();
        // Starts with a null icon; the first location fix replaces this with mCurrentMarker.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setMyLocationEnabled(true);

        //设置放大缩小的上下限。最大20 最小12
        mBaiduMap.setMaxAndMinZoomLevel(20, 12);
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Clears the list only when it holds items, and the header container keeps its
                // visibility here.
                if (mClickAdapter.getCount() != 0) {
                    //点击地图时，listview 消失
                    mClickAdapter.refreshData(null);
                    mBaiduMap.hideInfoWindow();
                }
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图POI点点击事件回调函数
             * @param mapPoi poi信息
             */
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                //点击地图时，详细信息界面消失
                mBaiduMap.hideInfoWindow();
            }

        });
        // Passes this fragment as the BDLocationListener, so fixes reach onReceiveLocation.
        BDUtil.requestLocation(this);
    }

    @Override
    public void onDestroy() {
        // Unregisters first so no REFRESH_ONE_UID is posted after teardown; nulling mMapView makes
        // later location callbacks return early.
        UserInfoManager.instance.removeUpdateCallBack(this);
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;

        super.onDestroy();
    }

    /**
     * 点击定位按钮
     */
    @OnClick(R.id.ll_location)
    public void locationClick(View view) {
        //如果已经有定位点了   可以定位
        if (mLatLng != null) {
            // Zooms to level 17 before centering, the same two steps the first fix uses.
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17));
            //将中心点移动至当前经纬度
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng));
        }
    }

    /**
     * Only the first non-null fix sets the location dot and moves the camera, and later fixes are
     * ignored entirely.
     */
    private boolean isFirst = true;

    @Override
    public void onReceiveLocation(BDLocation location) {
        // map view 销毁后不在处理新接收的位置
        if (location == null || mMapView == null) {
            return;
        }
        if (isFirst) {
            // The radius comes from the fix, while the direction is fixed at 100 degrees.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            MyLocationConfiguration config = new MyLocationConfiguration(
                    mCurrentMode, true, mCurrentMarker);
            mBaiduMap.setMyLocationConfigeration(config);
            mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(mLatLng);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17));
            //将中心点移动至当前经纬度
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            isFirst = false;
        }
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Posts the uid in arg1 so that marker changes happen on the handler's thread, not
        // directly inside the callback.
        Message message = Message.obtain();
        message.what = REFRESH_ONE_UID;
        message.arg1 = uid;
        mHandler.sendMessage(message);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The search runs on a new thread for each click; the method returns false at once,
        // without waiting for the search.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //当前级别半径范围
                int radius = getCurrentRadius((int) mBaiduMap.getMapStatus().zoom);
                ArrayList<NewVisitorBean> clickDatas = new ArrayList<NewVisitorBean>();
                for (NewVisitorBean newVisitorBean : mDatas) {

                    LatLng pt = new LatLng(newVisitorBean.latitude, newVisitorBean.longitude);
                    //如果在半径范围内,marker.getPosition()坐标
                    if (SpatialRelationUtil.isCircleContainsPoint(marker.getPosition(), radius, pt)) {
                        clickDatas.add(newVisitorBean);
                    }
                }
                //点击位置只有一个数据，直接进入个人信息界面
                if (clickDatas.size() == 1) {
                    //取出uid
                    if (marker == null || marker.getExtraInfo() == null) return;
                    int uid = marker.getExtraInfo().getInt("uid");
                    if (uid == 0) return;
                    Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
                    intent.putExtra("showUID", uid);
                    startActivity(intent);
                } else if (clickDatas.size() > 1) {
                    //点击位置多个数据，将地址放在 listview上
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("clickData", clickDatas);
                    bundle.putDouble("latitude", marker.getPosition().latitude);
                    bundle.putDouble("longitude", marker.getPosition().longitude);
                    Message msg = Message.obtain();
                    msg.what = SHOW_CLICK_MORE_DATAS;
                    msg.obj = bundle;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
        return false;
    }

    /**
     * 获取每个级别的半径范围
     */
    private int getCurrentRadius(int level) {
        // Example: level 12 gives 5000, while level 21 or level 10 is not a key and gives 10.
        int result = 10;
        if (mapLevelDistances.containsKey(level)) {
            result = mapLevelDistances.get(level);
        }
        return result;
    }
}
