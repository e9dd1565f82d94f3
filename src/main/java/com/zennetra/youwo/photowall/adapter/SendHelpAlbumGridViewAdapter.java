package com.zennetra.youwo.photowall.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.photowall.activity.SendHelpAlbumActivity;
import com.zennetra.youwo.photowall.utils.ImageItem;

import java.util.List;

/**
 * The picture picker of a new order: a camera cell first (ITEM_TYPE_CAMERA_TYPE), then every
 * picture. A picked picture shows its pick number, taken from the activity's positionRecords.
 * Taps go to the OnItemClickListener, which picks, unpicks or starts the camera.
 */
public class SendHelpAlbumGridViewAdapter extends AlbumGridViewAdapter {

	private final SendHelpAlbumActivity mAct;

	public SendHelpAlbumGridViewAdapter(SendHelpAlbumActivity act, List<ImageItem> dataList, List<ImageItem> selectedDataList) {
		super(act, dataList, selectedDataList);
		this.mAct = act;
	}

	@Override
	void bind(int position, ImageItem item, SimpleDraweeView imageView, ToggleButton toggleButton, Button chooseBt) {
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
			super.bind(position, item, imageView, toggleButton, chooseBt);
			Integer order = mAct.positionRecords.get(position);
			chooseBt.setText(toggleButton.isChecked() && order != null ? String.valueOf(order) : "");
			if (!toggleButton.isChecked()) {
				chooseBt.setVisibility(View.INVISIBLE);
			}
		}
	}
}
