/*
 * Lists the i-can orders started by one user, either the uid passed as "showUid" or, by default,
 * the logged-in user. loadData fetches the list through ProtocolGetMyCan and either fills the
 * adapter or shows the empty view. The activity registers with ICanOrderInfoManager while it is
 * alive. When an order update arrives, it posts REFRESH to mHandler, which reloads the list on the
 * main thread. Tapping a row opens the order's detail, and tapping a row's status view opens the
 * order's ICanActivity screen.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MySendIcanOrderAdapter;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetMyCan;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.CanInfos;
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
 * 我发起过的i can
 *
 */
@ContentView(R.layout.reward_score_activity_layout)
public class ISendICanOrder extends TAActivity implements View.OnClickListener, ICanOrderInfoManager.UpdataOrederInfoCallBack {
    /**
     * Only message handled by mHandler; it triggers a full reload.
     */
    private static final int REFRESH = 0;
    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;
    @ViewInject(R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;
    @ViewInject(R.id.tv_top_right)
    private TextView mTopRightTextView;
    @ViewInject(R.id.list_more)
    private ZrcListView mListView;
    @ViewInject(R.id.tv_no_more_data)
    private TextView tv_no_more_data;
    private MySendIcanOrderAdapter mAdapter;
    private List<CanInfo> mData = new ArrayList<>();
    private int mShowUid = 0;
    private boolean isStaticAchieve = false;
    private CanInfo icanInfo;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);

        // Falls back to the logged-in user's uid when no "showUid" extra is given.
        mShowUid = getIntent().getIntExtra("showUid", UserInfoManager.instance.getMyUserInfo().uid);
        mTopTitleTextView.setText(R.string.my_i_can);
        mTopRightTextView.setVisibility(View.GONE);
        // The activity is also passed as the click listener, so the adapter's status views route
        // their taps to onClick below.
        mAdapter = new MySendIcanOrderAdapter(this, mData, this);
        mListView.setAdapter(mAdapter);
        // Registered here and removed in onDestroy, so update callbacks arrive only while the
        // screen exists.
        ICanOrderInfoManager.instance.addUpdateCallBack(this);
        SimpleHeader header = new SimpleHeader(this);
        header.setCircleColor(getResources().getColor(R.color.transparent));
        mListView.setHeadable(header);
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.transparent));
        mListView.setFootable(footer);
        mListView.setItemAnimForTopIn(R.anim.topitem_in);
        mListView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        mListView.setAdapter(mAdapter);
        loadData();
        mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, final int position, long id) {
                // Guards against taps when the list holds no orders; the detail screen receives
                // the order id and a flag that enables editing.
                if(mData.size() > 0) {
                    Intent intent = new Intent(ISendICanOrder.this, ICanOrderDetialActivity.class);
                    intent.putExtra("orderId", mData.get(position).canId);
                    intent.putExtra("is_show_edit", true);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Built during construction on the main thread, so any reload requested through it runs there
     * whatever thread sent the update.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    loadData();
                    break;
            }
            return false;
        }
    });

    private void loadData() {
        ProtocolGetMyCan.Send(mShowUid, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                // A non-null result replaces the whole list, so a reload never leaves duplicates;
                // a null result is shown as "no orders yet", like a failure.
                CanInfos canInfos = (CanInfos) classvalue;
                if(canInfos != null) {
                    CanInfo[] canInfoArry = canInfos.canInfos;
                    mData.clear();
                    for (int i = 0; i < canInfoArry.length; i++) {
                        mData.add(canInfoArry[i]);
                    }
                    if (mAdapter != null) {
                        mAdapter.freshenData(ISendICanOrder.this, mData);
                    }
                    mListView.stopLoadMore();
                    mListView.setVisibility(View.VISIBLE);
                    ll_empty.setVisibility(View.GONE);
                }else{
                    mListView.setVisibility(View.GONE);
                    ll_empty.setVisibility(View.VISIBLE);
                    tv_no_more_data.setText(getString(R.string.you_have_no_ican_order_yet));
                    // The null-result case and onFailure both mark the refresh as failed and end
                    // any load-more, so the header and footer spinners stop.
                    mListView.setRefreshFail();
                    mListView.stopLoadMore();
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mListView.setRefreshFail();
                mListView.stopLoadMore();
                mListView.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
                tv_no_more_data.setText(getString(R.string.you_have_no_ican_order_yet));
            }
        });
    }

    @OnClick(R.id.back)
    public void backClick(View view){
        onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_order_status:
                // The adapter stores each row's CanInfo as a tag keyed by R.id.tv_order_status;
                // without a tag, the tap does nothing.
                icanInfo = (CanInfo) v.getTag(R.id.tv_order_status);
                if(icanInfo != null){
                    Intent intent = new Intent(ISendICanOrder.this, ICanActivity.class);
                    // Passes both the whole order and its canId as separate extras.
                    intent.putExtra("canOrderInfo", icanInfo);
                    intent.putExtra("canId", icanInfo.canId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCanInfoUpdate(long orederId) {
        // An id of 0 is ignored; any other id reloads the entire list instead of a single row.
        if (orederId != 0) {
            mHandler.sendEmptyMessage(REFRESH);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the manager no longer calls back into this destroyed activity.
        ICanOrderInfoManager.instance.removeUpdateCallBack(this);//删除订单状态监听
    }
}
