/*
 * Shows one user's achievement list plus two totals (diamond and charm), loaded once when the
 * activity opens. onCreate reads the "showUid" extra, inflates a header view and adds it to the
 * list, sets up the list's pull header, footer and item animations, then calls loadData. loadData
 * sends ProtocolGetOwnedAchievementInfos; on success it appends the entries to mData, the list the
 * adapter shows, and posts a message to mHandler, which writes the totals into the header's
 * TextViews. A null list or a failed request instead posts the failure message, which hides the
 * list and shows the empty layout with zeros.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MyAchievementAdapter;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetOwnedAchievementInfos;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.php.bean.AchievementInfos;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@ContentView(R.layout.normal_load_more_listview_layout)
public class StatisticsAchievementActivity extends TAActivity implements View.OnClickListener {
    /**
     * Values for Message.what, read only by the switch in mHandler.
     */
    private static final int GET_STATIC_DATA_SUCC = 0;
    private static final int GET_STATIC_DATA_FAIL = 1;
    @ViewInject(value = R.id.tv_top_title)
    private TextView mTopTitleTextView;
    @ViewInject(value = R.id.tv_top_right)
    private TextView mTopRightTextView;
    /**
     * Both of these are injected from the activity layout and are only set to "0" on failure; the
     * success totals go to the header copies declared below.
     */
    @ViewInject(value = R.id.tv_order_status_operation_1)
    private TextView tv_order_status_1;
    @ViewInject(value = R.id.tv_order_status_operation_3)
    private TextView tv_order_status_3;
    @ViewInject(value = R.id.ll_empty)
    private LinearLayout ll_empty;
    @ViewInject(value = R.id.list_more)
    private ZrcListView mListView;
    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;
    private MyAchievementAdapter mAdapter;
    private List<AchievementInfo> mData = new ArrayList<AchievementInfo>();
    /**
     * Looked up in the inflated header view during onCreate, so they are null until then and are
     * the views the success branch fills.
     */
    private TextView tv_order_status_operation_1;
    private TextView tv_order_status_operation_3;
    private int mPage = 0;
    /**
     * Falls back to 0 when the starting Intent carries no "showUid" extra.
     */
    private int mShowUid = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowUid = getIntent().getIntExtra("showUid",0);
        mTopTitleTextView.setText(R.string.statistics);
        // Inflated with no parent; it is attached to the list by addHeaderView below.
        View hearView = View.inflate(StatisticsAchievementActivity.this,R.layout.my_achieve_item_layout,null);
        // The adapter is given mData itself, so adding to mData and then calling
        // notifyDataSetChanged is what refreshes the rows.
        mAdapter = new MyAchievementAdapter(StatisticsAchievementActivity.this, mData, StatisticsAchievementActivity.this,false);
        mListView.setAdapter(mAdapter);
        mListView.addHeaderView(hearView);
        // These ids are resolved inside the header view, not the activity layout, which is why
        // they are separate from the injected fields with similar ids.
        tv_order_status_operation_1 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_1);
        tv_order_status_operation_3 = (TextView) hearView.findViewById(R.id.tv_order_status_operation_3);
        setSupportActionBar(mToolbar);
        SimpleHeader header = new SimpleHeader(this);
        header.setCircleColor(getResources().getColor(R.color.transparent));
        mListView.setHeadable(header);
        // footable
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.transparent));
        mListView.setFootable(footer);
        // 设置listview的item添加动画
        mListView.setItemAnimForTopIn(R.anim.topitem_in);
        mListView.setItemAnimForBottomIn(R.anim.bottomitem_in);
        mListView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        // Results are appended to mData rather than replacing it, so each completed call adds its
        // entries after those already shown.
        ProtocolGetOwnedAchievementInfos.Send(mShowUid, new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                AchievementInfos achievementInfos = (AchievementInfos) classvalue;
                // A reply whose achievementList is null is handled like a network failure, even
                // though the request itself succeeded.
                if(achievementInfos.achievementList != null){
                    // The whole AchievementInfos goes in msg.obj so the handler can read
                    // totalDiamond and totalCharm.
                    Message msg = mHandler.obtainMessage();
                    msg.what = GET_STATIC_DATA_SUCC;
                    msg.obj = achievementInfos;
                    mHandler.sendMessage(msg);
                    AchievementInfo[] list = achievementInfos.achievementList;
                    for(AchievementInfo info : list) {
                        mData.add(info);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Ends the list's load-more state once the new rows are in place.
                    mListView.stopLoadMore();
                }else{
                    mHandler.sendEmptyMessage(GET_STATIC_DATA_FAIL);
                    mListView.setRefreshFail();
                    mListView.stopLoadMore();
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mHandler.sendEmptyMessage(GET_STATIC_DATA_FAIL);
                mListView.setRefreshFail();
                mListView.stopLoadMore();
            }

        });
    }
    /**
     * Built during field initialization with a Callback, so handleMessage below receives every
     * message sent through this Handler.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case GET_STATIC_DATA_SUCC:
                    mListView.setVisibility(View.VISIBLE);
                    AchievementInfos achievementInfos = (AchievementInfos) msg.obj;
                    // The totals are turned into text by concatenating with an empty string.
                    tv_order_status_operation_1.setText(achievementInfos.totalDiamond+"");
                    tv_order_status_operation_3.setText(achievementInfos.totalCharm+"");
                    break;
                case GET_STATIC_DATA_FAIL:
                    // Shows the empty layout and removes the list from layout, so the header
                    // totals are hidden as well.
                    ll_empty.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    tv_order_status_1.setText("0");
                    tv_order_status_3.setText("0");
                    break;
                default:
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage, which the base class
            // leaves empty.
            return false;
        }

    });
    @OnClick(value = R.id.btn_top_back)
    public void backClick(View view){
        onBackPressed();
    }

    @Override
    public void onClick(View v) {

    }
}
