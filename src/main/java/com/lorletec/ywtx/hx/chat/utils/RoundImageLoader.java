package com.lorletec.ywtx.hx.chat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.interfaces.ILoadFinishedListener;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Loads pictures into ImageViews off the UI thread. Decoded bitmaps stay in a memory cache keyed
 * by their URL or path; misses go to worker threads that take waiting tasks in the order the
 * Type says. Each view remembers the key it asked for last, so a recycled row never shows a
 * picture that arrives late for an earlier row.
 */
public class RoundImageLoader {

	private static RoundImageLoader mInstance;

	private final LruCache<String, Bitmap> mCache;
	private final LinkedBlockingDeque<Runnable> mTasks = new LinkedBlockingDeque<Runnable>();
	private final ImageDownloader.Type mType;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private final Map<ImageView, String> mViewKeys = new WeakHashMap<ImageView, String>();

	/**
	 * One loader serves the whole app; the first caller's thread count and order are kept.
	 */
	public static synchronized RoundImageLoader getInstance(int threadCount, ImageDownloader.Type type) {
		if (mInstance == null) {
			mInstance = new RoundImageLoader(threadCount, type);
		}
		return mInstance;
	}

	private RoundImageLoader(int threadCount, ImageDownloader.Type type) {
		mType = type;
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
		for (int i = 0; i < Math.max(1, threadCount); i++) {
			Thread worker = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							Runnable task = mType == ImageDownloader.Type.LIFO ? mTasks.takeLast() : mTasks.takeFirst();
							task.run();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}, "RoundImageLoader-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public void loadImage(String url, ImageView imageView, boolean isFromNet) {
		load(url, imageView, 0, true, false, null);
	}

	/**
	 * type picks the picture shown until the load ends: 1 a male head, 2 a female head, 0 the
	 * plain default picture, anything else nothing.
	 */
	public void loadImage(String url, ImageView imageView, boolean isFromNet, int type) {
		load(url, imageView, defaultRes(type), true, false, null);
	}

	/**
	 * Always fetches again, without a placeholder, and replaces the cached copy.
	 */
	public void loadnoPerImage(String url, ImageView imageView, boolean isFromNet) {
		load(url, imageView, 0, false, true, null);
	}

	/**
	 * Drops the cached copy and loads it again, showing defaultRes meanwhile.
	 */
	public void refreshBitmap(Context context, String url, ImageView imageView, boolean isFromNet, int defaultRes) {
		mCache.remove(url);
		load(url, imageView, defaultRes, false, false, null);
	}

	public Bitmap getBitmap(String key) {
		return key == null ? null : mCache.get(key);
	}

	public boolean isExitBitmap(String key) {
		return getBitmap(key) != null;
	}

	/**
	 * Decodes on the calling thread, at most screen size, and shows the result at once.
	 */
	public Bitmap loadImageFromLocal(String path, ImageView imageView) {
		Bitmap bitmap = mCache.get(path);
		if (bitmap == null) {
			DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
			bitmap = ImageDownloader.decodeFile(stripFileScheme(path), screen.widthPixels, screen.heightPixels);
			if (bitmap != null) {
				mCache.put(path, bitmap);
			}
		}
		if (bitmap != null && imageView != null) {
			synchronized (mViewKeys) {
				mViewKeys.put(imageView, path);
			}
			imageView.setImageBitmap(bitmap);
		}
		return bitmap;
	}

	/**
	 * Loads at screen size rather than the view's size; the listener hears when it is done,
	 * whether or not a picture came.
	 */
	public void loadBigBitmap(String url, ImageView imageView, boolean isFromNet, ILoadFinishedListener listener) {
		load(url, imageView, 0, false, true, listener);
	}

	private int defaultRes(int type) {
		switch (type) {
			case 0:
				return R.drawable.youwo_normalpic;
			case 1:
				return R.drawable.person_male;
			case 2:
				return R.drawable.person_female;
			default:
				return 0;
		}
	}

	private void load(final String key, final ImageView imageView, int defaultRes, boolean useCache,
					  boolean big, final ILoadFinishedListener listener) {
		if (imageView == null) {
			return;
		}
		if (TextUtils.isEmpty(key)) {
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
			finished(listener);
			return;
		}
		synchronized (mViewKeys) {
			mViewKeys.put(imageView, key);
		}
		Bitmap cached = useCache ? mCache.get(key) : null;
		if (cached != null) {
			imageView.setImageBitmap(cached);
			finished(listener);
			return;
		}
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		final int width;
		final int height;
		Context context = imageView.getContext();
		if (big) {
			width = SizeUtils.getSreenWidthPx(context);
			height = SizeUtils.getSreenHeightPx(context);
		} else {
			width = targetSize(imageView, true, SizeUtils.getSreenWidthPx(context) / 2);
			height = targetSize(imageView, false, SizeUtils.getSreenHeightPx(context) / 2);
		}
		mTasks.add(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				if (key.startsWith("http://") || key.startsWith("https://")) {
					bitmap = ImageDownloader.decode(ImageDownloader.download(key), width, height);
				} else {
					bitmap = ImageDownloader.decodeFile(stripFileScheme(key), width, height);
				}
				if (bitmap != null) {
					mCache.put(key, bitmap);
				}
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						String wanted;
						synchronized (mViewKeys) {
							wanted = mViewKeys.get(imageView);
						}
						if (bitmap != null && key.equals(wanted)) {
							imageView.setImageBitmap(bitmap);
						}
						finished(listener);
					}
				});
			}
		});
	}

	private static int targetSize(ImageView view, boolean horizontal, int fallback) {
		int size = horizontal ? view.getWidth() : view.getHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (size <= 0 && params != null) {
			size = horizontal ? params.width : params.height;
		}
		return size > 0 ? size : fallback;
	}

	private static String stripFileScheme(String path) {
		return path.startsWith("file://") ? path.substring("file://".length()) : path;
	}

	private void finished(final ILoadFinishedListener listener) {
		if (listener != null) {
			listener.onFinish();
		}
	}
}
