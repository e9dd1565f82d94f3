package com.zennetra.youwo.photowall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.photowall.utils.ImageItem;
import com.zennetra.youwo.utils.Tools;

import java.io.File;
import java.util.List;

/**
 * The photo-wall picker grid: every picture on the phone, a selected one marked by its check
 * button. Taps go to the OnItemClickListener, which decides whether the pick is allowed; the
 * selection list is read again whenever a cell is drawn.
 */
public class AlbumGridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	private final Context mContext;
	private final List<ImageItem> mDataList;
	private final List<ImageItem> mSelectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public AlbumGridViewAdapter(Context context, List<ImageItem> dataList, List<ImageItem> selectedDataList) {
		this.mContext = context;
		this.mDataList = dataList;
		this.mSelectedDataList = selectedDataList;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plugin_camera_select_imageview, parent, false);
		}
		SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
		bind(position, mDataList.get(position), imageView, toggleButton, chooseBt);
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null && position < mDataList.size()) {
					mOnItemClickListener.onItemClick(toggleButton, position, toggleButton.isChecked(), chooseBt);
				}
			}
		});
		return convertView;
	}

	/**
	 * Shows the picture and whether it is picked.
	 */
	void bind(int position, ImageItem item, SimpleDraweeView imageView, ToggleButton toggleButton, Button chooseBt) {
		Tools.setImageLoader("file://" + previewPath(item), imageView);
		boolean selected = mSelectedDataList.contains(item);
		toggleButton.setChecked(selected);
		chooseBt.setVisibility(selected ? View.VISIBLE : View.GONE);
	}

	/**
	 * The thumbnail when it is on disk, else the picture itself.
	 */
	static String previewPath(ImageItem item) {
		if (!TextUtils.isEmpty(item.thumbnailPath) && new File(item.thumbnailPath).exists()) {
			return item.thumbnailPath;
		}
		return item.getImagePath();
	}
}
