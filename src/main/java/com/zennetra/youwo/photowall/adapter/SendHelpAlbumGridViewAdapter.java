package com.zennetra.youwo.photowall.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.photowall.activity.SendHelpAlbumActivity;
import com.zennetra.youwo.photowall.utils.ImageItem;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

/**
 * The picture picker of a new order: a camera cell first (ITEM_TYPE_CAMERA_TYPE), then every
 * picture. A picked picture shows its pick number, taken from the activity's positionRecords.
 * Taps go to the OnItemClickListener, which picks, unpicks or starts the camera.
 */
public class SendHelpAlbumGridViewAdapter extends BaseAdapter {

	public interface OnItemClickListener {
		void onItemClick(ToggleButton view, int position, boolean isChecked, Button chooseBt);
	}

	private final SendHelpAlbumActivity mAct;
	private final List<ImageItem> mDataList;
	private final List<ImageItem> mSelectedDataList;
	private OnItemClickListener mOnItemClickListener;

	public SendHelpAlbumGridViewAdapter(SendHelpAlbumActivity act, List<ImageItem> dataList, List<ImageItem> selectedDataList) {
		this.mAct = act;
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
			convertView = LayoutInflater.from(mAct).inflate(R.layout.plugin_camera_select_imageview, parent, false);
		}
		SimpleDraweeView imageView = (SimpleDraweeView) convertView.findViewById(R.id.image_view);
		final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);
		final Button chooseBt = (Button) convertView.findViewById(R.id.choosedbt);
		ImageItem item = mDataList.get(position);
		if (item.itemType == ImageItem.ITEM_TYPE_CAMERA_TYPE) {
			// The camera icon is a drawable resource, which Fresco cannot load as a picture, so
			// it is shown as the placeholder of an emptied view.
			imageView.setTag(R.id.fresco_tag_id, null);
			imageView.setController(null);
			imageView.getHierarchy().setPlaceholderImage(R.drawable.chat_takepic_selector);
			toggleButton.setChecked(false);
			chooseBt.setVisibility(View.INVISIBLE);
		} else {
			imageView.getHierarchy().setPlaceholderImage(null);
			Tools.setImageLoader("file://" + AlbumGridViewAdapter.previewPath(item), imageView);
			boolean selected = mSelectedDataList.contains(item);
			toggleButton.setChecked(selected);
			Integer order = mAct.positionRecords.get(position);
			chooseBt.setText(selected && order != null ? String.valueOf(order) : "");
			chooseBt.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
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
}
