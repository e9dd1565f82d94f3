/*
 * Feeds a grid with a user's photo wall, turning each stored picture id into a small-image URL for
 * the shown user and loading it into a drawee cell. On the viewer's own wall with fewer than
 * maxPhotoes photos, or when the list is null, an extra cell with an add icon follows the photos.
 * Cell width and height come from SizeUtils and are set when a cell is first inflated.
 */
package com.zennetra.youwo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.ArrayList;

/**
 * 用户个人中心--照片墙Adapter
 * 
 */
public class PersonCenterPhotoWallGridViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<String> mDatas;
	/**
	 * This is public and static, so changing it changes the photo cap for every instance.
	 */
	public static int maxPhotoes = 9;
	private boolean isMe;
	private int mShowUID;
	private ViewHolder viewHolder = null;
	private Context mContext;



	/**
	 * 照片墙适配器
	 *
	 * @param context
	 * @param mDatas
	 * @param isMe
	 * @param showUID
	 */
	public PersonCenterPhotoWallGridViewAdapter(Context context, ArrayList<String> mDatas, boolean isMe, int showUID) {
		this.isMe = isMe;
		mInflater = LayoutInflater.from(context);
		this.mDatas = mDatas;
		this.mShowUID = showUID;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// For example, the viewer's own wall with 3 photos has 4 cells, the fourth being the add
		// tile. With 9 photos there are 9 cells and no add tile. A null list gives the add tile
		// alone.
		return mDatas == null ? 1 : (isMe && mDatas.size() < maxPhotoes) ? mDatas.size() + 1 : mDatas.size();
	}

	@Override
	public String getItem(int position) {
		// The index just past the last photo, or any index when the list is null, reports "add"
		// instead of a picture id.
		return (mDatas == null || mDatas.size() == position ? "add" : mDatas.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= getCount())
			return null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.youwo_fragment_penson_center_main_homepager_photo_wall_item, parent,false);
			viewHolder.mImg = (SimpleDraweeView) convertView
					.findViewById(R.id.ri_photo_item);
			// The context is cast to Activity here, so the adapter needs an Activity context.
			Point mPoint = SizeUtils.autoGetWidthAndHeight((Activity)mContext, 10, 10, 4, 6, 1.0F);
			ViewGroup.LayoutParams lp = viewHolder.mImg.getLayoutParams();
			lp.width = mPoint.x;
			lp.height = mPoint.y;
			viewHolder.mImg.setLayoutParams(lp);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}



		// This is true only for the trailing add cell on the viewer's own wall while there is room
		// for more photos.
		boolean flag =(isMe & (position == getCount() -1) & (mDatas != null && mDatas.size() < maxPhotoes));
		if (flag||mDatas==null) {
			viewHolder.mImg.setImageResource(R.drawable.add_photo_new);
		} else {
			if (position == mDatas.size()) {
				viewHolder.mImg.setImageResource(R.drawable.add_photo_new);
			} else {
				String url = UpLoadingUtils.getSmallPicUrlFromType(mShowUID, mDatas.get(position) , UpLoadingUtils.PHOTOWALL);
				Tools.setImageLoader(url,viewHolder.mImg);
			}
		}

		return convertView;
	}


	private class ViewHolder {
		SimpleDraweeView mImg;
	}

}
