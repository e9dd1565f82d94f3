/*
 * Lists order type names as tabs, drawing the row at currentIndex as selected with larger green
 * text and a visible marker. setCurrentIndex only stores the index, so notifyDataSetChanged must
 * be called for the change to show.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class OrderChildAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String[] orderType;
	/**
	 * Starts at 1, so the second type is selected until setCurrentIndex is called. An index
	 * outside the array leaves every row unselected.
	 */
	private int currentIndex = 1;

	TypeHolder holder = null;

	public OrderChildAdapter(Context context, String[] strings) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		orderType = strings;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	@Override
	public int getCount() {
		return orderType.length;
	}

	@Override
	public Object getItem(int position) {
		return orderType[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.youwo_item_order_child,
					parent, false);

			holder = new TypeHolder();
			holder.tv_order_type = (TextView) convertView
					.findViewById(R.id.tv_order_type);
			holder.v_selected = convertView.findViewById(R.id.v_selected);
			convertView.setTag(holder);

		} else {
			holder = (TypeHolder) convertView.getTag();
		}
		// Both branches set size, colour and marker, so a recycled row never keeps another row's
		// look. The selected row gets 16sp, 0xff04db0a and a shown marker. Other rows get 12sp,
		// 0xff959595 and no marker.
		if (position == currentIndex) {
			holder.tv_order_type.setTextSize(16);
			holder.tv_order_type.setTextColor(0xff04db0a);
			holder.v_selected.setVisibility(View.VISIBLE);
		} else {
			holder.tv_order_type.setTextSize(12);
			holder.tv_order_type.setTextColor(0xff959595);
			holder.v_selected.setVisibility(View.GONE);
		}
		holder.tv_order_type.setText(orderType[position]);
		return convertView;
	}

	class TypeHolder {
		public TextView tv_order_type;
		public View v_selected;

	}
}
