/*
 * Binds each interest row to its name and to a checked or unchecked icon, chosen by the bean's
 * isChecked flag, through YouwoBaseAdapter's holder.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.InterestBean;

import java.util.List;

public class InterestAdapter extends YouwoBaseAdapter<InterestBean> {

	public InterestAdapter(Context context, List<InterestBean> datas,
			int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(YouwoViewHolder holder, InterestBean t, int position) {
		holder.setText(R.id.tv_interest, t.interest);
		holder.setCheck(R.id.iv_interest, t.isChecked, R.drawable.interest_checked, R.drawable.interest_uncheck);
	}

}
