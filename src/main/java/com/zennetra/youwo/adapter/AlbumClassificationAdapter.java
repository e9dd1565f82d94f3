/*
 * Binds each image bucket to a list row, showing its name, a picture count and a cover thumbnail
 * loaded from a local file path through Tools.setImageLoader.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.ImageBucket;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

public class AlbumClassificationAdapter extends YouwoBaseAdapter<ImageBucket> {

	public static final String TAG = "AlbumClassificationAdapter";
	private Context activity;

	public AlbumClassificationAdapter(Context context, List<ImageBucket> datas, int layoutId) {
		super(context, datas, layoutId);
		this.activity = context;
	}

	@Override
	public void convert(YouwoViewHolder holder, ImageBucket t, int position) {
		holder.setText(R.id.tv_title, t.bucketName);
		SendItem item = null;
		// Row 0 shows the bucket's allPictureCount instead of its list size, and borrows its cover
		// from the first image of the bucket at index 1; if only one bucket exists, no cover is
		// set.
		if (position == 0) {
			holder.setText(R.id.tv_count,""+ t.allPictureCount);
			if (mDatas.size() > 1) {
				item = mDatas.get(1).imageList.get(0);
			}
		}else{
			holder.setText(R.id.tv_count,""+t.imageList.size());
			item = t.imageList.get(0);
		}
        if (item != null) {
            SimpleDraweeView ivImage = holder.getView(R.id.iv_image);
            ivImage.setTag(item.path);
            Tools.setImageLoader("file://"+item.thumbnailPath,ivImage);
        }
	}

}
