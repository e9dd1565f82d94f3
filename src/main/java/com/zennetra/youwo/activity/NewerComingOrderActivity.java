/*
 * Shows a paged, pull-to-refresh list of orders fetched with ProtocolGetUserNewOrder. A refresh
 * reloads page 0, and each load-more fetches the next page. Results land in mData, which the
 * adapter is built from, and every received order is also passed to OrderInfoManager. The activity
 * listens for location, user-info and order-info updates; the last two only redraw the list, and
 * they are registered in onCreate and removed in onDestroy so the managers stop calling a finished
 * screen. Network callbacks make every view change through runOnUiThread.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.NewerComingOrderAdapter;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetUserNewOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.OrderInfos;
import com.zennetra.youwo.utils.BDUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 新人报道订单
 */
@ContentView(R.layout.newer_coming_layout)
public class NewerComingOrderActivity extends TAActivity implements BDLocationListener,
        UserInfoManager.UpdataUserInfoCallBack, OrderInfoManager.UpdataOrederInfoCallBack {

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.iv_top_right)
    private View topRightView;

    @ViewInject(R.id.listView)
    private ZrcListView mListView;

    private NewerComingOrderAdapter mAdapter;

    private List<OrderInfo> mData = new ArrayList<>();

    /**
     * Seeded from the last stored location and handed to the adapter; onReceiveLocation later
     * overwrites its latitude and longitude on this same object instead of creating a new one.
     */
    private GISInfo gisInfo;

    /**
     * Zero-based page index sent with each request; 0 means a full reload that replaces mData, and
     * any larger value appends to it.
     */
    private int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleTextView.setText(R.string.newer_report);
        topRightView.setVisibility(View.GONE);

        // The stored location is read first so the adapter has coordinates before the fresh fix
        // requested on the next line arrives through onReceiveLocation.
        gisInfo = BDUtil.getLocationFromOld();
        BDUtil.requestLocation(this);

        initListView();

        // Both managers call back into this activity until onDestroy removes it, so each
        // registration here needs its matching removal there.
        UserInfoManager.instance.addUpdateCallBack(this);
        OrderInfoManager.instance.addUpdateCallBack(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
        OrderInfoManager.instance.removeUpdateCallBack(this);
    }

    private void initListView() {

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xffff5353);
        header.setCircleColor(0xffff5353);
        mListView.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xffff5353);
        mListView.setFootable(footer);

        mListView.setAdapter(mAdapter);
        // Pull-to-refresh resets paging: after pages 0 to 2 have loaded, a refresh sends page 0
        // again and its response replaces every row.
        mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mPage = 0;
                loadData();
            }
        });
        // Load-more advances the page before sending, so after page 0 the next scroll to the end
        // requests page 1 and its rows are appended.
        mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mPage++;
                loadData();
            }
        });
        mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Positions are used directly as indexes into mData; with no rows nothing is
                // opened.
                if (mData.size() > 0) {
                    Intent intent = new Intent(NewerComingOrderActivity.this, OrderDetialActivity.class);
                    intent.putExtra("orderId", mData.get(position).orderId);
                    startActivity(intent);
                }

            }
        });

        // The adapter is built from mData, which loadData fills; the first page is requested right
        // after, with mPage still 0.
        mAdapter = new NewerComingOrderAdapter(this, mData, R.layout.newer_coming_listview_item, gisInfo);
        mListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {

        // The callbacks are not assumed to run on the UI thread, so every view update below goes
        // through runOnUiThread.
        ProtocolGetUserNewOrder.Send(mPage, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                OrderInfos orderInfo = (OrderInfos) classvalue;
                // A missing or empty array is shown as a failed refresh and load-more is stopped,
                // whether it answered page 0 or a later page; mData keeps its current rows.
                if (orderInfo.orderInfos == null || orderInfo.orderInfos.length == 0) {
                    if (mPage == 0) {
                        NewerComingOrderActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mListView.setRefreshFail("刷新失败");
                                mListView.stopLoadMore();
                            }
                        });
                    } else {
                        NewerComingOrderActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mListView.setRefreshFail("刷新失败");
                                mListView.stopLoadMore();
                            }
                        });
                    }
                } else {
                    if (mPage == 0) {
                        // Page 0 replaces all rows; each order is also handed to OrderInfoManager
                        // with true as the second argument.
                        mData.clear();
                        for (OrderInfo order : orderInfo.orderInfos) {
                            mData.add(order);
                            OrderInfoManager.instance.AddOrderInfo(order, true);
                        }
                        NewerComingOrderActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mListView.setRefreshSuccess();
                                // After a successful page, load-more is started again so scrolling
                                // to the end can fetch the next page.
                                mListView.startLoadMore();
                            }
                        });
                    } else {
                        // Later pages are appended after the existing rows; for example, 10 rows
                        // plus a page of 10 gives 20.
                        for (OrderInfo order : orderInfo.orderInfos) {
                            mData.add(order);
                            OrderInfoManager.instance.AddOrderInfo(order, true);
                        }
                        NewerComingOrderActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataSetChanged();
                                mListView.setLoadMoreSuccess();
                                mListView.startLoadMore();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                NewerComingOrderActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        mListView.setRefreshFail("刷新失败");
                        mListView.stopLoadMore();
                    }
                });
            }
        });
    }

    @OnClick(R.id.iv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        // A null fix is ignored and the previous coordinates stay in gisInfo.
        if (null != location) {
            gisInfo.latitude = location.getLatitude();
            gisInfo.longitude = location.getLongitude();
        }


    }

    @Override
    public void onUserInfoUpdate(int uid) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        mAdapter.notifyDataSetChanged();
    }
}
