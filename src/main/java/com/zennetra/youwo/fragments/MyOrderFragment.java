/*
 * Shows a user's orders, for the userId passed in the arguments, in a pull-to-refresh list that is
 * fetched page by page through ProtocolGetMySendOrder. onRefresh clears mOrderInfos and reloads
 * page 0. onMore requests the page held in mPage, which advances only when a page comes back
 * non-empty. Each result is appended to mOrderInfos and registered with OrderInfoManager, then a
 * message to mHandler switches between the list and the empty-state view. The fragment also
 * listens to OrderInfoManager updates to redraw rows, and its onClick opens the appraisal screen
 * for an order.
 */
package com.zennetra.youwo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.AppraiseActivity;
import com.zennetra.youwo.activity.OrderDetialActivity;
import com.zennetra.youwo.adapter.MyOrderAdapter;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetMySendOrder;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.OrderInfos;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.TAActivity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class MyOrderFragment extends Fragment implements View.OnClickListener,OrderInfoManager.UpdataOrederInfoCallBack{
    private TAActivity mAct;

    private int userId;

    @ViewInject(R.id.lv_msgs)
    private ZrcListView lv_msgs;
    /**
     * Message codes sent to mHandler from the load callbacks; the handler's switch picks the view
     * state from them.
     */
    private static final int GET_ORDER_SUCC = 1;
    private static final int GET_ORDER_FAIL = 3;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout ll_no_data;
    @ViewInject(R.id.tv_no_order_tip)
    private TextView tv_no_order_tip;
    /**
     * Applies load results to the views. On success, the empty-state panel and the list swap
     * visibility depending on whether mOrderInfos holds anything. On failure, mPage decides
     * whether this was a first load (mark the refresh failed and show the empty tip) or a
     * load-more (just stop the footer).
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ORDER_SUCC:
                    if(mOrderInfos.size()>0) {
                        ll_no_data.setVisibility(View.GONE);
                        lv_msgs.setVisibility(View.VISIBLE);
                        mOrderAdapter.refreshData(mOrderInfos);
                    }
                    else
                    {
                        ll_no_data.setVisibility(View.VISIBLE);
                        lv_msgs.setVisibility(View.GONE);
                        tv_no_order_tip.setText(mAct.getString(R.string.no_my_order_tip));
                    }
                    break;
                case GET_ORDER_FAIL:
                    if (mPage == 0) {
                        lv_msgs.setRefreshFail("刷新失败");
                        ll_no_data.setVisibility(View.VISIBLE);
                        lv_msgs.setVisibility(View.GONE);
                        tv_no_order_tip.setText(mAct.getString(R.string.no_my_order_tip));
                    } else {
                        lv_msgs.stopLoadMore();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which does nothing
            // here.
            return false;
        }
    });

    private MyOrderAdapter mOrderAdapter = null;
    /**
     * Backing list for the rows: clicks index into it by position, loadData appends to it,
     * onRefresh clears it, and it is handed to the adapter both at construction and on each
     * refresh.
     */
    private List<OrderInfo> mOrderInfos = new ArrayList<OrderInfo>();
    /**
     * Set from the from_type argument; it decides whether a row click returns a result or opens
     * the detail screen.
     */
    private int mFromType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // initView registers again when the view is made anew.
        OrderInfoManager.instance.removeUpdateCallBack(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must be a TAActivity, or this cast throws ClassCastException; mAct is
        // later used for strings, results and intents.
        mAct = (TAActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_order_fragment, null);
        // Injection must come before initView, because initData uses the injected lv_msgs at once.
        ViewUtils.injectView(this, view);
        Bundle bundle = getArguments();
        // Without arguments, userId and mFromType stay 0, so the request is sent for user "0".
        if (bundle != null) {
            userId = bundle.getInt("userId");
            mFromType=bundle.getInt("from_type");
        }
        initView(view);
        return view;
    }

    public void initView(View root) {
        // Pairs with removeUpdateCallBack in onDestroyView.
        OrderInfoManager.instance.addUpdateCallBack(this);
        initData();
    }
    private int mPage = 0;

    private void initData() {
        // The adapter is given this fragment and mHandler along with the shared list and row
        // layout.
        mOrderAdapter = new MyOrderAdapter(mAct, mOrderInfos, R.layout.my_order_item_layout, true, this, mHandler);
        lv_msgs.setAdapter(mOrderAdapter);

        // 设置下拉刷新的样式（可选，但如果没有Header则无法下拉刷新）

        SimpleHeader header = new SimpleHeader(getActivity());
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xffff5353);
        lv_msgs.setHeadable(header);

        // 设置加载更多的样式（可选）

        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xffff5353);
        lv_msgs.setFootable(footer);

        // 设置事件监听器
        lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent=new Intent();
                // With from_type 65301 the list acts as a picker: the chosen order id goes back to
                // the calling activity with isOrder set, and the screen closes via onBackPressed.
                // Any other value opens the order detail screen.
                if(mFromType== 65301)
                {
                    intent.putExtra("id",mOrderInfos.get(position).orderId);
                    intent.putExtra("isOrder", true);
                    mAct.setResult(Activity.RESULT_OK, intent);
                    mAct.onBackPressed();
                }
                else
                {
                    // 跳转到订单详情
                     intent.putExtra("orderId",mOrderInfos.get(position).orderId);
                    intent.setClass(mAct, OrderDetialActivity.class);
                    startActivity(intent);
                }
            }

        });

        lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
        lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);

        // 下拉刷新事件回调（可选）
        lv_msgs.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onRefresh();
            }

        });

        // 加载更多事件回调（可选）
        lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

            @Override
            public void onStart() {
                onMore();
            }

        });
        // Starts the first load only after the adapter and all listeners are in place.
        onRefresh();
    }

    /**
     * Requests one page for userId, with both numbers sent as strings. The callbacks set the
     * list's header and footer state directly and leave the visibility switch to mHandler.
     */
    private void loadData(int page) {
        ProtocolGetMySendOrder.Send(""+userId,""+page,new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                OrderInfos orderInfos=(OrderInfos)classvalue;
                // A null or empty page means the end: the footer stops and mPage is kept, so a
                // later load-more asks for the same page again. Otherwise mPage advances; for
                // example, a refresh loads page 0, gets 10 orders, and the next pull-up asks for
                // page 1.
                if (orderInfos.orderInfos == null||orderInfos.orderInfos.length==0) {

                    // 没有更多加载
                    lv_msgs.stopLoadMore();
                }else{

                    //有更新
                    mPage++;
                    lv_msgs.startLoadMore();
                }
                // Both success markers are set whichever gesture started the load, ending either
                // the refresh header or the load-more footer.
                lv_msgs.setLoadMoreSuccess();
                lv_msgs.setRefreshSuccess("刷新成功");

                if (orderInfos.orderInfos != null) {
                    // Orders are appended rather than merged, so rows accumulate across pages
                    // until onRefresh clears them.
                    for (OrderInfo orderInfo : orderInfos.orderInfos) {
                            mOrderInfos.add(orderInfo);
                            OrderInfoManager.instance.AddOrderInfo(orderInfo);
                    }
                }
                mHandler.sendEmptyMessage(GET_ORDER_SUCC);
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // Failure only logs a fixed message and lets mHandler choose the view state from
                // mPage.
                Log.v("msg","获取收藏失败!");
                mHandler.sendEmptyMessage(GET_ORDER_FAIL);
            }
        });
    }

    /**
     * Clearing and notifying before the request empties the rows at once; resetting mPage to 0
     * makes a failure count as a first load.
     */
    public void onRefresh() {
        // 加载数据

        mOrderInfos.clear();
        mOrderAdapter.notifyDataSetChanged();
        mPage = 0;
        loadData( mPage);

    }

    /**
     * Uses mPage as left by the last non-empty page.
     */
    public void onMore() {
        // 加载数据
        loadData( mPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_order_status:
                // Views routed here must carry a Long under this key; a missing tag makes the
                // unboxing throw NullPointerException.
                long orderId=(Long)v.getTag(R.id.tv_order_status);
                Intent intent=new Intent(getActivity(),AppraiseActivity.class);
                intent.putExtra("orderId",orderId);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onOrderInfoUpdate(long orderId) {
        // Any order change redraws all rows, whatever the id.
        mOrderAdapter.notifyDataSetChanged();
    }
}
