package com.zennetra.youwo.photowall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.photowall.utils.AlbumHelper;
import com.zennetra.youwo.photowall.utils.ImageBucket;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

/**
 * The picture folders of the phone: cover (the folder's first picture), name and count.
 */
public class FolderAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ImageBucket> mBuckets;

	public FolderAdapter(Context context) {
		this.mContext = context;
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(context.getApplicationContext());
		this.mBuckets = helper.getImagesBucketList(false);
	}

	@Override
	public int getCount() {
		return mBuckets == null ? 0 : mBuckets.size();
	}

	@Override
	public Object getItem(int position) {
		return mBuckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_folder, parent, false);
		}
		ImageBucket bucket = mBuckets.get(position);
		((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(bucket.bucketName);
		int count = bucket.imageList == null ? bucket.count : bucket.imageList.size();
		((TextView) convertView.findViewById(R.id.tv_folder_count)).setText(count + "张");
		SimpleDraweeView cover = (SimpleDraweeView) convertView.findViewById(R.id.iv_folder_cover);
		if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
			Tools.setImageLoader("file://" + AlbumGridViewAdapter.previewPath(bucket.imageList.get(0)), cover);
		}
		return convertView;
	}
}
