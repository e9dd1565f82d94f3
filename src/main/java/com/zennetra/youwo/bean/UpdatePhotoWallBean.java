/*
 * Bundles a user id with photo-wall id arrays and a list of selected image items. The two-argument
 * constructor leaves newids and tempSelectBitmap null.
 */
package com.zennetra.youwo.bean;

import com.zennetra.youwo.photowall.utils.ImageItem;

import java.util.ArrayList;

public class UpdatePhotoWallBean {

	public UpdatePhotoWallBean(long uid,long[] ids){
		this.uid = uid;
		this.ids = ids;
	}
	
	public UpdatePhotoWallBean(long uid, long[] ids, long[] newids,
			ArrayList<ImageItem> tempSelectBitmap) {
		this.uid = uid;
		this.ids = ids;
		this.newids = newids;
		this.tempSelectBitmap = tempSelectBitmap;
	}

	public long uid;
	public long[] ids;
	public long[] newids;
	public ArrayList<ImageItem> tempSelectBitmap;
}
