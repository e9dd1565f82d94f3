/*
 * Feeds a ListView from a list of order ids and turns each id into its CanInfo through
 * ICanOrderInfoManager only when the row is drawn. A null or empty id list becomes one placeholder
 * row, whose content depends on the refreshing flag. Otherwise there is one normal row per id.
 * Rows are recycled by view type, and each row keeps its holder in the view tag. The shared click
 * listener and GISInfo are passed to every normal row.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.GISInfo;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;

import java.util.List;

public class ICanOrderListAdapter extends BaseAdapter {
    public static final int ORDERLIST_ITEM_NO_DATA_TYPE = 0;
    public static final int ORDERLIST_ITEM_NORMAL_TYPE = 1;
    private List<Long> orderInfos = null;
    private Context context = null;
    private View.OnClickListener onClickListener = null;
    private GISInfo mGISInfo = null;
    /**
     * Passed to the placeholder row on each bind. It starts true and changes through
     * setIsRefreshing.
     */
    private boolean isRefreshing = true;

    /**
     * isRefreshing is unboxed into the primitive field, so it must not be null.
     */
    public ICanOrderListAdapter(Context context, GISInfo GISInfo, List<Long> orderInfos, Boolean isRefreshing, View.OnClickListener onClickListener) {
        this.context = context;
        this.orderInfos = orderInfos;
        this.mGISInfo = GISInfo;
        this.isRefreshing = isRefreshing;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // One extra row stands in for an empty list. For example, 0 ids give a count of 1, and 3
        // ids give 3.
        return orderInfos == null || orderInfos.size() == 0 ? 1 : orderInfos.size();
    }

    @Override
    public Long getItem(int position) {
        // Null for the placeholder row, which has no id behind it.
        return orderInfos == null || orderInfos.size() == 0 ? null : orderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type constants. ListView keeps a separate recycle pool for each type, so
        // a placeholder view is never handed to a normal row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty. Every position is therefore the same
        // type at any one time.
        if (orderInfos == null || orderInfos.size() == 0)
            return ORDERLIST_ITEM_NO_DATA_TYPE;
        return ORDERLIST_ITEM_NORMAL_TYPE;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseHolder mHolder = null;
        int type = getItemViewType(position);
        // A recycled view of the same type already carries its holder in the tag. Inflating and
        // looking up child views happen only for new views.
        if (convertView == null) {
            switch (type) {
                case ORDERLIST_ITEM_NO_DATA_TYPE:
                    convertView = View.inflate(context, R.layout.no_data_item, null);
                    mHolder = new OrderNoDataHolder(convertView);
                    break;
                case ORDERLIST_ITEM_NORMAL_TYPE:
                    convertView = View.inflate(context, R.layout.order_type_normal_item, null);
                    mHolder = new ICanOrderNormalHolder(convertView,context);
                    break;
            }
            // Storing the holder here is what lets the else branch recover it on later binds.
            convertView.setTag(mHolder);
        } else {
            mHolder = (BaseHolder) convertView.getTag();
        }
        switch (type) {
            case ORDERLIST_ITEM_NO_DATA_TYPE:
                ((OrderNoDataHolder)mHolder).setData(isRefreshing);
                break;
            case ORDERLIST_ITEM_NORMAL_TYPE:
                // The false flag is passed straight through to the manager. If no CanInfo comes
                // back, the holder's setData returns without touching the row.
                CanInfo orderInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(orderInfos.get(position), false);
                ((ICanOrderNormalHolder)mHolder).setData(orderInfo, onClickListener, context, mGISInfo);
                break;
        }
        return convertView;
    }



    public void setIsRefreshing(Boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
        // Redraws the list so the placeholder row picks up the new flag.
        notifyDataSetChanged();
    }
}
