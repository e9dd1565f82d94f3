/*
 * Copies a database bundled in the app's assets into the package's databases directory so it can
 * be opened as a local file. init must run before getAssetsManager returns anything but null, and
 * later init calls keep the first context. copySchoolsDatabase builds the target path from the
 * package name, creates the directory when needed, and hands the byte copy to
 * copyAssetsToFileSystem.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsDataManager {
	private static final String TAG = "AssetsDataManager";
	/**
	 * Format pattern filled with the package name by getDataBaseFilePath.
	 */
	private static final String databasePath = "/data/data/%s/databases";
	private static AssetsDataManager mInstance = null;
	private Context mContext = null;

	private AssetsDataManager(Context context) {
		this.mContext = context;
	}

	public static void init(Context context) {
		if (mInstance == null) {
			mInstance = new AssetsDataManager(context);
		}
	}

	public static AssetsDataManager getAssetsManager() {
		return mInstance;
	}

	// 学校数据库
	public boolean copySchoolsDatabase(String dbFile) {
		boolean result = false;

		if (mContext != null) {
			Log.d(TAG, String.format("create database %s", dbFile));
			String sPath = getDataBaseFilePath();
			String sFile = getDataFile(dbFile);
			File file = new File(sFile);
			// An existing file is kept as is and counts as success, so a changed asset is never
			// copied over an earlier copy.
			if (!file.exists()) {
				File dir = new File(sPath);
				if (!dir.exists()) {// 不存在创建一个
					if (!dir.mkdirs()) {
						Log.d(TAG, "create" + sPath + "failed!");
						return result;
					}
				}
				// 从assets文件夹复制到/data/data/包名/databases/文件夹中
				if (!copyAssetsToFileSystem(dbFile, sFile)) {
					Log.d(TAG,
							String.format("copy %s to %s failed!", dbFile, sFile));
					return result;
				}
			}
			result = true;
		}
		return result;
	}

	private String getDataBaseFilePath() {
		return String.format(databasePath, mContext.getApplicationInfo().packageName);
	}

	private String getDataFile(String dbFile) {
		return getDataBaseFilePath() + File.separator + dbFile;
	}

	private boolean copyAssetsToFileSystem(String assetsSrc, String dest) {
		Log.d(TAG, "copy" + assetsSrc + "to" + dest);
		InputStream iStream = null;
		OutputStream oStream = null;
		boolean result = false;
		AssetManager assetManager = mContext.getAssets();
		try {
			iStream = assetManager.open(assetsSrc);
			oStream = new FileOutputStream(dest);
			// Copies in 1 KB chunks until read returns no more bytes.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = iStream.read(buffer)) > 0) {
				oStream.write(buffer, 0, length);
			}
			iStream.close();
			oStream.close();
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (iStream != null) {
					iStream.close();
				}
				if (oStream != null) {
					oStream.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			// If the output file had been opened, the partial file is deleted so a later call does
			// not find it and treat it as complete.
			if (oStream != null) {
				new File(dest).delete();
			}
		}
		return result;
	}
}
