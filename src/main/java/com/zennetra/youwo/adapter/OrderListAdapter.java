/*
 * Lists orders by id, with one placeholder row when there are no ids. The adapter uses two view
 * types. For a null or empty list it reports one row, bound to OrderNoDataHolder, which shows
 * progress or empty text depending on isRefreshing. Otherwise each row resolves its OrderInfo
 * through OrderInfoManager and binds it into OrderNormalHolder with the click listener, context
 * and GIS info. reset and setIsRefreshing only replace state, so the caller must call
 * notifyDataSetChanged afterwards.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.php.bean.OrderInfo;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    /**
     * These values are returned as view types, so they must stay within 0 to getViewTypeCount() -
     * 1.
     */
    public static final int ORDERLIST_ITEM_NO_DATA_TYPE = 0;
    public static final int ORDERLIST_ITEM_NORMAL_TYPE = 1;

    private List<Long> orderInfos;
    private Context context;
    private boolean isRefreshing = true;
    private View.OnClickListener onClickListener;
    private GISInfo mGISInfo;

    /**
     * isRefreshing is a boxed Boolean. Passing null throws NullPointerException when it is unboxed
     * into the field.
     */
    public OrderListAdapter(Context context, GISInfo gISInfo,
                            List<Long> orderInfos, Boolean isRefreshing,
                            View.OnClickListener onClickListener) {
        super();
        this.context = context;
        this.orderInfos = orderInfos;
        this.mGISInfo = gISInfo;
        this.isRefreshing = isRefreshing;
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces all state without notifying the list, so rows are not redrawn until
     * notifyDataSetChanged is called.
     */
    public void reset(Context context, GISInfo gISInfo,
                      List<Long> orderInfos, Boolean isRefreshing,
                      View.OnClickListener onClickListener) {
        this.context = context;
        this.orderInfos = orderInfos;
        this.mGISInfo = gISInfo;
        this.isRefreshing = isRefreshing;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // Null or empty gives 1, the placeholder row, while five ids give 5.
        return orderInfos == null || orderInfos.size() == 0 ? 1 : orderInfos
                .size();
    }

    @Override
    public Long getItem(int position) {
        // The placeholder row has no order id, so it yields null.
        return orderInfos == null || orderInfos.size() == 0 ? null
                : orderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep separate recycle pools, so a placeholder view is never handed back for an
        // order row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position, so all rows share
        // one type at a time.
        return orderInfos == null || orderInfos.size() == 0 ? ORDERLIST_ITEM_NO_DATA_TYPE
                : ORDERLIST_ITEM_NORMAL_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder mHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case ORDERLIST_ITEM_NO_DATA_TYPE:
                    convertView = View.inflate(context, R.layout.no_data_item,
                            null);
                    mHolder = new OrderNoDataHolder(convertView);
                    break;

                case ORDERLIST_ITEM_NORMAL_TYPE:
                    convertView = View.inflate(context,
                            R.layout.order_type_normal_item, null);
                    mHolder = new OrderNormalHolder(convertView, context);
                    break;
            }
            // The holder rides in the tag. Since recycled views come back only for the same type,
            // the cast below matches the branch taken.
            convertView.setTag(mHolder);
        } else {
            mHolder = (BaseHolder) convertView.getTag();
        }

        switch (type) {
            case ORDERLIST_ITEM_NO_DATA_TYPE:
                ((OrderNoDataHolder) mHolder).setData(isRefreshing);
                break;
            case ORDERLIST_ITEM_NORMAL_TYPE:
                // The order is looked up from its id on every bind, so the row reflects whatever
                // the manager holds at that moment.
                OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(
                        orderInfos.get(position), false);
                ((OrderNormalHolder) mHolder).setData(orderInfo,
                        onClickListener, context, mGISInfo);
                break;
        }
        return convertView;
    }

    /**
     * Only affects the placeholder row, which needs notifyDataSetChanged to redraw with the new
     * state.
     */
    public void setIsRefreshing(Boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }
}
