/*
 * Shows a titled list of strings in a dialog and passes taps to a caller-supplied item listener.
 * The data list is held by reference and read by the inner adapter each time rows are drawn, so
 * setDatas only swaps the reference and asks the list to refresh. setDatas, setTitle,
 * setTitleColor and setDividerColor all touch views or the adapter made in onCreate. They
 * therefore need the dialog to have been created, for example by showing it, before they are
 * called.
 */
package com.zennetra.youwo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;

import java.util.List;

public class FilterOrderMsgDialog extends Dialog {

	private Activity mAct;
	private View hori_divider;
	private ListView mList;
	private FilterOrderMsgAdapter mAdapter;
	private TextView tv_title;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private List<String> mDatas;
	private String mTitle;

	public FilterOrderMsgDialog(Activity act,
			AdapterView.OnItemClickListener onItemClickListener, String title) {
		super(act, R.style.myDialogTheme);
		mAct = act;
		this.mOnItemClickListener = onItemClickListener;
		this.mTitle = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filter_order_msg_dialog);
		tv_title = (TextView) findViewById(R.id.tv_title);
		hori_divider = findViewById(R.id.hori_divider);
		tv_title.setText(mTitle);
		mList = (ListView) findViewById(R.id.list);
		mAdapter = new FilterOrderMsgAdapter();
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this.mOnItemClickListener);
	}

	public void setDatas(List<String> datas) {
		this.mDatas = datas;
		mAdapter.notifyDataSetChanged();
	}

	public void setTitle(String title) {
		this.mTitle = title;
		tv_title.setText(mTitle);
	}
	
	/**
	 * Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
	 * IllegalArgumentException for text it cannot parse; setDividerColor behaves the same way.
	 */
	public void setTitleColor(String color){
		tv_title.setTextColor(Color.parseColor(color));
	}
	
	public void setDividerColor(String color){
		hori_divider.setBackgroundColor(Color.parseColor(color));
	}

	private class FilterOrderMsgAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the dialog can be shown before any data is set.
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_filter_msg_item;
			// Row views are recycled. The row's TextView is kept as its tag so a reused row skips
			// the findViewById lookup.
			if (null == convertView) {
				convertView = mAct.getLayoutInflater().inflate(
						R.layout.filter_order_msg_adapter, null);
				tv_filter_msg_item = (TextView) convertView
						.findViewById(R.id.tv_filter_msg_item);
				convertView.setTag(tv_filter_msg_item);
			} else {
				tv_filter_msg_item = (TextView) convertView.getTag();
			}
			tv_filter_msg_item.setText(mDatas.get(position));
			// Each row's TextView carries the title that is current when the row is drawn, so the
			// item listener can read which list was tapped from the clicked row's text view.
			tv_filter_msg_item.setTag(mTitle);
			return convertView;
		}
	}
}
