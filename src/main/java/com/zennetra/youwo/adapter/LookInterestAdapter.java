/*
 * Shows a read-only list of interest names with one TextView per row, reusing inflated rows
 * through a holder stored in each view's tag.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zennetra.youwo.R;

import java.util.ArrayList;

public class LookInterestAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> mInterestNames;
	LayoutInflater inflater;

	public LookInterestAdapter(Context context, ArrayList<String> interestNames) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// The list is held by reference and must not be null, because getCount calls size() on it
		// directly.
		mInterestNames = interestNames;
	}

	@Override
	public int getCount() {
		return mInterestNames.size();
	}

	@Override
	public String getItem(int position) {
		return mInterestNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		InterestHolder holder = null;
		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the list's layout params to
			// the row without adding it to the parent; the list adds it itself.
			convertView = inflater.inflate(R.layout.look_interest_item, parent,
					false);
			holder = new InterestHolder();
			holder.tv_look_interest = (TextView) convertView
					.findViewById(R.id.tv_look_interest);
			convertView.setTag(holder);
		} else {
			holder = (InterestHolder) convertView.getTag();
		}

		holder.tv_look_interest.setText(mInterestNames.get(position));

		return convertView;
	}

	class InterestHolder {
		public TextView tv_look_interest;

	}
}
