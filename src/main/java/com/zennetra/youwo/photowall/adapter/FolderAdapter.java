/*
 * Lists the picture folders found by the photowall AlbumHelper. Each bucket is bound to one
 * select-folder row with its name, its picture count and its first picture as the cover.
 */
package com.zennetra.youwo.photowall.adapter;

import android.content.Context;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.YouwoBaseAdapter;
import com.zennetra.youwo.adapter.YouwoViewHolder;
import com.zennetra.youwo.photowall.utils.AlbumHelper;
import com.zennetra.youwo.photowall.utils.ImageBucket;

/**
 * The picture folders of the phone: cover (the folder's first picture), name and count.
 */
public class FolderAdapter extends YouwoBaseAdapter<ImageBucket> {

	public FolderAdapter(Context context) {
		super(context, null, R.layout.plugin_camera_select_folder);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(context.getApplicationContext());
		// With refresh false, the helper's last scan is reused when one exists, so opening the
		// folder list again does not rescan the media library.
		this.mDatas = helper.getImagesBucketList(false);
	}

	@Override
	public void convert(YouwoViewHolder holder, ImageBucket bucket, int position) {
		holder.setText(R.id.tv_folder_name, bucket.bucketName);
		// The loaded list's size wins over the stored count whenever the list exists; for example,
		// count 12 with 10 loaded items shows "10张".
		int count = bucket.imageList == null ? bucket.count : bucket.imageList.size();
		holder.setText(R.id.tv_folder_count, count + "张");
		if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
			holder.setImageURL(R.id.iv_folder_cover, "file://" + AlbumGridViewAdapter.previewPath(bucket.imageList.get(0)));
		}
	}
}
