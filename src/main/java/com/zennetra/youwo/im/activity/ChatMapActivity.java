/*
 * Reads the place from the Intent, puts one marker there on the Baidu map, zooms to level 17 and
 * centres on it, and forwards the activity lifecycle to the MapView.
 */
package com.zennetra.youwo.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 地图位置: shows the place given by the extras latitude, longitude (doubles) and address.
 */
@ContentView(R.layout.chat_map_layout)
public class ChatMapActivity extends TAActivity {
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleText;
    @ViewInject(R.id.tv_address)
    private TextView mAddressText;
    @ViewInject(R.id.bmapView)
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected views are used only after super.onCreate, which must have set the layout
        // and filled the @ViewInject fields.
        mTopTitleText.setText(R.string.location);
        // Missing coordinates fall back to 0, which puts the marker at latitude 0, longitude 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // A missing address gives null, which TextView shows as empty text.
        mAddressText.setText(getIntent().getStringExtra("address"));
        LatLng latLng = new LatLng(latitude, longitude);
        BaiduMap baiduMap = mMapView.getMap();
        baiduMap.addOverlay(new MarkerOptions().position(latLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.youwo_map_location)).zIndex(5));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(17));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    @OnClick(R.id.iv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        // Baidu's MapView needs its host to forward resume, pause and destroy.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
