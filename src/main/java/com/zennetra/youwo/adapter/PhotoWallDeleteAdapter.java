/*
 * Shows a grid of photo-wall thumbnails, each fetched from a URL built from the user ID and the
 * thumbnail's ID. Each position has a selection flag that shows or hides a mark over its image.
 * The flag array is sized once from the ID list in the constructor. Callers toggle flags through
 * setSelect and read them with isSelect, and getView reads the same array, so a changed flag
 * appears once the row is redrawn.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lorletec.ywtx.hx.chat.utils.ImageDownloader;
import com.lorletec.ywtx.hx.chat.utils.RoundImageLoader;

import java.util.ArrayList;

public class PhotoWallDeleteAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private ArrayList<Long> imageThumIDs = null;
	private RoundImageLoader mImageLoader;
	private long uid;
	/**
	 * One flag per ID, indexed by position; its length is fixed when the adapter is built.
	 */
	private boolean[] isSelected;

	public PhotoWallDeleteAdapter(Context context,  ArrayList<Long> imageThumIDs, long uid)
	{
		this.uid = uid;
		this.imageThumIDs = imageThumIDs;
		this.isSelected = new boolean[imageThumIDs.size()];
		init();
		mInflater = LayoutInflater.from(context);
		mImageLoader = RoundImageLoader.getInstance(3,ImageDownloader.Type.FIFO);
	}
	
	/**
	 * Clears every flag so nothing starts selected.
	 */
	private void init(){
		for (int i = 0; i < isSelected.length; i++) {
			isSelected[i] = false; 
		}
	}
	public void setSelect(int position, boolean ifSelect){
		// Out-of-range positions are ignored; for example, setSelect(5, true) on five items
		// changes nothing.
		if (position >=0 && position < isSelected.length) {
			isSelected[position] = ifSelect;
		}
	}
	public boolean isSelect(int position){
		// Out-of-range positions read as not selected.
		if (position >=0 && position < isSelected.length) {
			return isSelected[position];
		}
		return false;
	
	}

	@Override
	public int getCount()
	{
		return imageThumIDs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return imageThumIDs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	private ViewHolder mHolder = null;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (position < getCount()) {
			
			if (convertView == null)
			{
				mHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.youwo_activity_photowall_gallery_item,
						parent, false);
				mHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_photowall_gallery_item_image);
				mHolder.mflag = (ImageView) convertView.findViewById(R.id.iv_delete_selected);
				convertView.setTag(mHolder);
			} else
			{
				mHolder = (ViewHolder) convertView.getTag();
			}
			
			mImageLoader.loadImage(UpLoadingUtils.getPhotoWallUrl(uid, imageThumIDs.get(position)), mHolder.mImg, true);
			// Both branches set the visibility, so a recycled view does not keep the mark of
			// another position.
			if (isSelected[position]) {
				mHolder.mflag.setVisibility(View.VISIBLE);
			}else {
				mHolder.mflag.setVisibility(View.GONE);
			}
		
			
		}else {
			return null;
		}
		
		return convertView;
	}

	private class ViewHolder
	{
		ImageView mImg;
		ImageView mflag;
	}
}
