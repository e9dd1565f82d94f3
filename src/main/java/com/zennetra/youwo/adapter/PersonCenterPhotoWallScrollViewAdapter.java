/*
 * Binds photo-wall image URLs to gallery tiles with adapter-style methods, without extending an
 * Android adapter class. When the wall belongs to the viewer (isMe), one extra tile after the
 * photos opens the photo wall screen. Every other tile loads its URL through a shared round image
 * loader and opens a preview screen with the whole ID array and the tapped position. Both screens
 * are started by casting the context to ITA, so the context passed in must implement it.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennetra.youwo.R;
import com.ta.ITA;
import com.lorletec.ywtx.hx.chat.utils.ImageDownloader;
import com.lorletec.ywtx.hx.chat.utils.RoundImageLoader;

import java.util.ArrayList;

public class PersonCenterPhotoWallScrollViewAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> mDatas;
	protected static final int Get_IMAGE_URL_SUCCSS = 0;
	
	private RoundImageLoader mImageLoader;
	private long userId;
	private boolean isMe;
	/**
	 * Sent whole to the preview screen together with the tapped position, which is also the index
	 * used for mDatas.
	 */
	private long[] photoWallIDs;
	
	public PersonCenterPhotoWallScrollViewAdapter(Context context, ArrayList<String> datas, long[] ids, long userId, boolean isMe)
	{
		mContext = context;
		this.userId = userId;
		this.isMe = isMe;
		mInflater = LayoutInflater.from(context);
		this.mDatas = datas;
		photoWallIDs = ids;
		mImageLoader = RoundImageLoader.getInstance(3,ImageDownloader.Type.FIFO);
	}

	public int getCount()
	{
		// Example: three URLs with isMe true give a count of four, and the fourth slot is the add
		// tile.
		if (isMe) {
			return mDatas.size()+1;
		}
		return mDatas.size();
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}
	/**
	 * The holder is kept in a field, so it is only valid for the getView call that just set it.
	 */
	private ViewHolder viewHolder = null;
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Positions at or past the count return null instead of a view.
		if (position < getCount()) {
			
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.youwo_fragment_penson_center_main_homepager_photo_wall_item,
						parent, false);
				viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The add tile exists only when isMe and is always the last position; it replaces any
			// image the recycled view was showing.
			if (isMe && position == getCount() - 1) {
				viewHolder.mImg.setImageResource(R.drawable.add_photo_bg);
				// Listeners are set on every bind because a recycled view would otherwise keep the
				// click target of its previous position.
				viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundlePhoto = new Bundle();
						// isMe is sent as true because this tile only appears on the viewer's own
						// wall.
						bundlePhoto.putLong("userId", userId);
						bundlePhoto.putBoolean("isMe", true);
						((ITA) mContext).doActivity(R.string.PhotoWallActivity, bundlePhoto);		
					}
				});
				
			}else {
				mImageLoader.loadImage(mDatas.get(position), viewHolder.mImg, true);
				viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putLongArray("photoWallIDs", photoWallIDs);
						// position is final, so each listener captures the index of the tile it
						// was bound to.
						bundle.putInt("position", position);
						bundle.putLong("uid", userId);
						((ITA) mContext).doActivity(R.string.PhotoPreviewActivity, bundle);	
					}
				});
			}
	
		}else {
			return null;
		}
		
		return convertView;
	}

	private class ViewHolder
	{
		ImageView mImg;
	}

}
