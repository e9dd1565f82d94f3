/*
 * Shows up to eight visitor avatars in an order list row. Each uid is resolved through
 * UserInfoManager and the user's small head picture is loaded into a recycled SimpleDraweeView. An
 * unknown user leaves the cell with an empty image. refreshData replaces the uid array and
 * triggers a redraw.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

public class OrderListVisitorImageAdapter extends BaseAdapter {
	private Context mContext;

    private int[] mLookUids;

	public OrderListVisitorImageAdapter(Context context, int[] mLookUids) {
		mContext = context;
		this.mLookUids = mLookUids;
	}
	
	/**
	 * Swaps the array reference and calls notifyDataSetChanged so the cells are rebuilt.
	 */
	public void refreshData(int[] mLookUid){
        this.mLookUids = mLookUid;
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives zero cells, and longer arrays are cut to eight, for example ten uids
		// show 8.
		return mLookUids == null ? 0 : (mLookUids.length <= 8 ? mLookUids.length : 8);
	}

	@Override
	public Object getItem(int position) {
		return mLookUids[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int uid = mLookUids[position];

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_visitor_header_image, null);
			viewHolder.civ_head_apply = (SimpleDraweeView) convertView.findViewById(R.id.civ_head_apply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        // The avatar URL is built from the user's uid and icon with the HEAD type.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
		if(userInfo != null){
			String picurl =	UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid,userInfo.icon,UpLoadingUtils.HEAD);
			Tools.setImageLoader(picurl, viewHolder.civ_head_apply);
		} else {
			// Clears the image so a recycled cell does not keep an earlier visitor's avatar.
			viewHolder.civ_head_apply.setImageURI((Uri) null);
		}
		return convertView;
	}
	
	class ViewHolder{
		public SimpleDraweeView civ_head_apply;
	}
}
