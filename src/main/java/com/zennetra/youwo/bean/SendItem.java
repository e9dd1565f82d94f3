/*
 * Describes one cell in a picture, recording or upload list: file and thumbnail paths, an upload
 * id and flag, selection state, recording status and playback progress, tips text, a drawable URI
 * and an optional bitmap. itemType picks the kind of cell from the static codes and starts as the
 * picture type.
 */
package com.zennetra.youwo.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class SendItem implements Serializable {


	public String path;
	public String thumbnailPath;
	public long sendID = 0;
	public boolean isUpload = false;
	public boolean isSelected;
	/**
	 * Item-type and recording-status codes share one numbering from 0 to 9, with no value
	 * repeated.
	 */
	public static int ITEM_TYPE_PIC_TYPE = 0;
	public static int ITEM_TYPE_ADD_PIC_TYPE = 1;
	public static int ITEM_TYPE_RECORD_TYPE = 2;
	public static int ITEM_TYPE_CAMERA_TYPE = 3;
	public static int RECORD_FINISH_STATUS = 4;
	public static int RECORD_PLAY_OVER = 5;
	public static int ITEM_TYPE_GROUP_TYPE = 6;
	public static int ITEM_TYPE_CONTRIBUTE = 7;

	/**
	 * recordStatus starts at 0, not at RECORD_INIT_STATUS (8).
	 */
	public int recordStatus;
	public static int RECORD_INIT_STATUS = 8;
	public static int PLAYING = 9;
	public int max;
	public int progress;
	private Bitmap bitmap;
	public int itemType = ITEM_TYPE_PIC_TYPE;
	public int audioLen;

	private String drawableResUri;
	
	private String  tips;
	
	public final String getTips() {
		return tips;
	}

	public final void setTips(String tips) {
		this.tips = tips;
	}

	public final String getImageId() {
		return imageId;
	}

	public final void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String imageId;
	public final String getThumbnailPath() {
		return thumbnailPath;
	}

	public final void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final boolean isSelected() {
		return isSelected;
	}

	public final void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public final void setBitmap(Bitmap bm) {
		bitmap = bm;
	}

	/**
	 * Recycles the bitmap given to setBitmap; it throws NullPointerException if none was set, and
	 * the bitmap cannot be drawn afterwards.
	 */
	public final void destory() {
		bitmap.recycle();
	}

	public String getDrawableResUri() {
		return drawableResUri;
	}

	public void setDrawableResUri(String drawableResUri) {
		this.drawableResUri = drawableResUri;
	}
}
