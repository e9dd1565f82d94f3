/*
 * Acts as a static front for one shared RoundImageLoader created with a FIFO queue type; it loads,
 * refreshes and looks up cached bitmaps by URL or path key. A local load checks that the file
 * exists before involving the loader. The instance method getChatImageSuitablePoint sizes a chat
 * image against bounds of one quarter and one third of the screen and returns the result in the
 * inner Point holder.
 */
package com.zennetra.youwo.view.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.interfaces.ILoadFinishedListener;
import com.lorletec.ywtx.hx.chat.myview.ninepic.CircularImageView;
import com.lorletec.ywtx.hx.chat.utils.ImageDownloader;
import com.lorletec.ywtx.hx.chat.utils.RoundImageLoader;
import com.lorletec.ywtx.hx.chat.utils.SizeUtils;

import java.io.File;

public class YouwoLoadImageUtils {
	/**
	 * Created once when the class initializes, and shared by every method here, so all requests go
	 * through one queue.
	 */
	private static RoundImageLoader mImageLoader = RoundImageLoader
			.getInstance(3, ImageDownloader.Type.FIFO);

	public static final float[] BT_SELECTED = new float[] { 1, 0, 0, 0, -255,
			1, 0, 0, 0, -255, 1, 0, 0, 0, -255, 0, 0, 0, 1, 0 };
	public static final float[] BT_NOT_SELECTED = new float[] { 1, 0, 0, 0, 0,
			0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	/**
	 * 加载bitmap
	 * @param url
	 * @param imageView
	 * @param isFromNet
	 * @param type
	 */
	public static void loadImage(String url, ImageView imageView,
			boolean isFromNet, int type) {
		// A null ImageView is skipped silently, whereas loadRoundImage below passes its view
		// straight to the loader.
		if (imageView != null) {
			mImageLoader.loadImage(url, imageView, isFromNet,type);
		}
	}
	/**
	 * 加载圆角bitmap--有待实现
	 * @param url
	 * @param iamgeView
	 * @param isFromNet
	 * @param type
	 */
	public static void loadRoundImage(String url, CircularImageView iamgeView,
			boolean isFromNet, int type) {
		mImageLoader.loadImage(url, iamgeView, isFromNet, type);
	}

	/**
	 * 刷新
	 * @param url
	 * @param imageView
	 * @param isFromNet
	 * @param defaultRes
	 */
	public static void refreshImage(String url, ImageView imageView,
			boolean isFromNet, int defaultRes) {
		// TextUtils.isEmpty is true for both null and "", so either one skips the refresh.
		if (!TextUtils.isEmpty(url)) {
			mImageLoader.refreshBitmap(MyApplication.instance, url, imageView,
					isFromNet, defaultRes);
		}
	}

	/**
	 * 本地加载图片，不用于通过网络加载图片，此方法会直接加载缓存图片
	 * @param key url地址
	 * @return
	 */
	public static Bitmap getStorageImage(String key) {
		return mImageLoader.getBitmap(key);
	}

	/**
	 *  数据类 ////封装最适合图片尺寸的bean类
	 *  */
  public class Point {
		private int width,height;
		/**
		 * The casts truncate toward zero, so 99.9f becomes 99.
		 */
		public Point(float w,float h){
			width =(int) w;
			height = (int) h;
		}
		public Point(int w,int h){
			width =w;
			height = h;
			
		}
		public int getWidth() {
			return width;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public int getHeight() {
			return height;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		@Override
		public String toString() {
			return "Point [width=" + width + ", height=" + height + "]";
		}
		
		
		
	}

	/**获取最合适的聊天图片尺寸*/
	public Point getChatImageSuitablePoint(int w,int h){
		// Screen size is read in pixels on every call. On a 1080x1920 screen the quarter bounds
		// are 270x480 and the third bounds are 360x640.
		int sreenHeight = SizeUtils.getSreenHeightPx(MyApplication.instance);
		int sreenWith = SizeUtils.getSreenWidthPx(MyApplication.instance);
		int tempX = sreenWith/4;
		int tempY = sreenHeight/4;
		int maxTempX = sreenWith/3;
		int maxTempY = sreenHeight/3;
		// Stays null when no branch matches. For example, 100x1000 on that screen fails all three
		// branches.
		Point mPointR = null;
		//图片宽高都不大于屏幕的1/4
		if(tempX>=w&&tempY>h){
			// Keeps the quarter-screen aspect ratio rather than the image's own. For example,
			// 100x200 gives a ratio of min(0.370, 0.417) = 0.370, so the result is about 100x177.
			float minRatio= Math.min(w*1.0f/tempX, h*1.0f/tempY);
			mPointR = new Point(tempX*minRatio, tempY*minRatio);
		}
		//图片宽高都不小于屏幕的1/3
		else if(maxTempX<=w&&maxTempY<=h){
			// Shrinks the image so that its tighter side meets one third of the screen: 720x1280
			// gives min(0.5, 0.5), so 360x640.
			float minRatio= Math.min(maxTempX*1.0f/w, maxTempY*1.0f/h);
			mPointR = new Point(w*minRatio, h*minRatio);	
		}
		//介于两者之间
		else if(w>tempX&&w<maxTempX&&h>tempY&&h<=maxTempY){
			// Enlarges the image by the same rule: 300x500 gives min(1.2, 1.28) = 1.2, so 360x600.
			float minRatio= Math.min(maxTempX*1.0f/w, maxTempY*1.0f/h);
			mPointR = new Point(w*minRatio, h*minRatio);
		}
		return mPointR;
	}
	
	
	
	/**
	 * 加载本地图片
	 * @param imageView
	 * @param mImagePath
	 */
	public static Bitmap loadLocalImage(ImageView imageView, String mImagePath){
		//防止被删除
		File file = new File(mImagePath);
        // A missing file returns null without calling the loader or touching the view.
        if (!file.exists()) {
            return null;
        }
		return mImageLoader.loadImageFromLocal(mImagePath,imageView);
	}

	
	/**
	 * 加载大图
	 * @param iamgeView
	 * @param mImagePath
	 */
	public static void loadBigImage(ImageView iamgeView, String mImagePath,ILoadFinishedListener finishedListener) {
		// Always passes true as the loader's third argument and hands finishedListener through
		// unchanged.
		mImageLoader.loadBigBitmap(mImagePath, iamgeView, true, finishedListener);
	}
	
	
	/**
	 * 查看bitmap是否存在缓存
	 * @param imagePath
	 */
	public static boolean isExitBitmap(String imagePath) {
		//参数imagePath， 就是图片用来查找的key
	   return	mImageLoader.isExitBitmap(imagePath);
	}

}
