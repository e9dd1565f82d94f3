/*
 * Binds each applicant row with a nickname, a round head image built from the uid, and a pass
 * button tagged with the row position. The adapter's context is cast to View.OnClickListener and
 * set as that button's listener, so it must implement that interface, or binding any row throws.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.ApplyManageBean;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class ApplysAdapter extends YouwoBaseAdapter<ApplyManageBean> {
	public ApplysAdapter(Context ctx, List<ApplyManageBean> mDatas, int layoutId) {
		super(ctx, mDatas, layoutId);
	}

	@Override
	public void convert(YouwoViewHolder holder, final ApplyManageBean applyBean, int position) {
		String URL = UpLoadingUtils.getRoundHeadUrl(applyBean.uid, 12);
		holder.setText(R.id.tv_nickname, applyBean.nickName).setImageURL(R.id.civ_head, URL, applyBean.gender);
		holder.setOnClick(R.id.bt_pass, (View.OnClickListener) mContext).getView(R.id.bt_pass).setTag(position);
	}
}
