/*
 * Singleton front that hands every load to the shared RoundImageLoader, asking for three workers
 * taking the newest task first; those settings only apply if this call is what creates that
 * loader.
 */
package com.lorletec.ywtx.hx.chat.utils;

import android.widget.ImageView;

/**
 * Plain (not placeholder-aware) picture loading, handed to the shared RoundImageLoader.
 */
public class ImageLoader {

	private static ImageLoader mInstance;

	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	private ImageLoader() {
	}

	public void loadImage(String url, ImageView imageView, boolean isFromNet) {
		RoundImageLoader.getInstance(3, ImageDownloader.Type.LIFO).loadImage(url, imageView, isFromNet);
	}
}
