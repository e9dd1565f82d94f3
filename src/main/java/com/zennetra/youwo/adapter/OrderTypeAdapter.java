/*
 * Shows order type names as tappable tags and styles each row from its OrderTypeBean selection
 * state and three adapter-wide flags. The two constructor flags choose between a plain display,
 * where rows show no marks, and a selectable display, where selected and unselected rows get
 * different colors, backgrounds and mark icons. setShowFlag switches the selectable display to a
 * second style. When a click listener is given, every row's text view shares it and carries its
 * row position as the tag.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.OrderTypeBean;
import com.ta.TAActivity;

import java.util.List;

public class OrderTypeAdapter extends BaseAdapter {

	private List<OrderTypeBean> mOrderTypeNames;
	private LayoutInflater inflater;
	private TAActivity mAct;
	private boolean mIsCan;
	private boolean mIsIWant;
	private View.OnClickListener mOnClickListenter;
	private boolean isShowFlag;

	public OrderTypeAdapter(Context context, List<OrderTypeBean> orderTypeBeans, boolean isCan, boolean isIWant) {
		mOrderTypeNames = orderTypeBeans;
		// The context must be a TAActivity, since any other Context makes these casts throw
		// ClassCastException.
		mAct = (TAActivity) context;
		inflater = ((TAActivity) context).getLayoutInflater();
		mIsCan = isCan;
		mIsIWant = isIWant;
	}

	public OrderTypeAdapter(Context context, List<OrderTypeBean> orderTypeBeans, boolean isCan, boolean isIWant, View.OnClickListener onClickListener) {
		mOrderTypeNames = orderTypeBeans;
		mAct = (TAActivity) context;
		inflater = ((TAActivity) context).getLayoutInflater();
		mIsCan = isCan;
		mIsIWant = isIWant;
		mOnClickListenter = onClickListener;
	}

	@Override
	public int getCount() {
		return mOrderTypeNames.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderTypeNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		TypeHolder h;
		// Rows are recycled: a view is inflated and its three children are cached in a TypeHolder
		// tag once, and later calls reuse that holder.
		if (null == view) {
			view = inflater.inflate(R.layout.youwo_item_order_type_adapter, parent, false);
			h = new TypeHolder();
			h.tv_type = (TextView) view.findViewById(R.id.tv_type);
			h.iv_select_no = (ImageView) view.findViewById(R.id.iv_select_no);
			h.iv_select_yes = (ImageView) view.findViewById(R.id.iv_select_yes);
			view.setTag(h);
		} else {
			h = (TypeHolder) view.getTag();
		}
		String item = mOrderTypeNames.get(position).orderTypeName;
		// An empty or null name skips all text and styling, so the row keeps the look of whatever
		// recycled view it reuses.
		if (!TextUtils.isEmpty(item)) {
			h.tv_type.setText(item);
			//无选中效果
			if (!mIsCan && !mIsIWant) {
				h.tv_type.setTextColor(mAct.getResources().getColor(R.color.color_eb3045));
				h.tv_type.setBackgroundResource(R.drawable.order_type_item_bg_normal);
				h.iv_select_no.setVisibility(View.INVISIBLE);
				h.iv_select_yes.setVisibility(View.INVISIBLE);
			}
			//在我可以和我想干什么里面
			else {
				if (!mOrderTypeNames.get(position).isSelected) {
					// Unselected rows carrying one of these three fixed names get the selected
					// background with the unselected mark showing.
					if (item.equals("火爆") || item.equals("新鲜") || item.equals("附近")) {
						h.tv_type.setTextColor(mAct.getResources().getColor(R.color.third_text_color_value_1));
						h.tv_type.setBackgroundResource(R.drawable.order_type_item_bg_selected);
						h.iv_select_no.setVisibility(View.VISIBLE);
						h.iv_select_yes.setVisibility(View.INVISIBLE);
					} else {
						h.tv_type.setTextColor(mAct.getResources().getColor(R.color.color_eb3045));
						h.tv_type.setBackgroundResource(R.drawable.order_type_item_bg_normal);
						// With the show flag on, this branch leaves mark visibility untouched, so
						// it stays as the recycled view had it.
						if (!isShowFlag) {
							h.iv_select_no.setVisibility(View.INVISIBLE);
							h.iv_select_yes.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (!isShowFlag) {
						h.tv_type.setTextColor(mAct.getResources().getColor(R.color.color_eb3045));
						h.tv_type.setBackgroundResource(R.drawable.order_type_item_bg_normal);
						h.iv_select_no.setVisibility(View.INVISIBLE);
						h.iv_select_yes.setVisibility(View.VISIBLE);
					} else {
						h.tv_type.setTextColor(mAct.getResources().getColor(R.color.color_c7c7c7));
						h.tv_type.setBackgroundResource(R.drawable.order_type_item_bg_selected);
					}
				}
			}

		}

		if (mOnClickListenter != null)  {
			h.tv_type.setOnClickListener(mOnClickListenter);
			// The position tag lets the shared listener find which row was tapped by calling
			// getTag() on the clicked view.
			h.tv_type.setTag(position);
		}
		return view;
	}

	class TypeHolder {
		public TextView tv_type;
		public ImageView iv_select_no;
		public ImageView iv_select_yes;
	}


	/**
	 * This only stores the flag and does not call notifyDataSetChanged, so the caller must refresh
	 * the list before the new style appears.
	 */
	public void setShowFlag(boolean isShowFlag) {
		this.isShowFlag = isShowFlag;
	}
}
