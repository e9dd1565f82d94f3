/*
 * Builds paths under the device's external storage root and does simple file work there. The
 * static methods read the root and its mount state and prepare a "youwo" folder. The instance
 * methods resolve each name against the root captured at construction. writeToSDCard chains them:
 * it makes the directory, names the file and copies the stream into it.
 */
package com.lorletec.ywtx.hx.chat.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件输入输出存储
 */
public class SDCard {
	/**
	 * Root of external storage with a trailing slash, fixed at construction; every instance method
	 * prefixes its name argument with it, so names are relative paths without a leading slash.
	 */
	private String PATH_SDCard;

	public SDCard() {
		PATH_SDCard = Environment.getExternalStorageDirectory() + "/";
	}

	public String getSDCardPath() {
		return PATH_SDCard;
	}

	/**
	 * Unlike getSDCardPath, the result has no trailing separator.
	 */
	public static String getPath() {
		String strPath = Environment.getExternalStorageDirectory() + "";
		return strPath;
	}
	
	/**
	 * 获取youwo目录路径，如果没有SD卡就返回null
	 * @return
	 */
	public static String getYouwoPath() {
		// Stays null when storage is not mounted, so callers must check it before appending a file
		// name.
		String yowoPath = null;
		if (isSdCardExist()) {
			yowoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "youwo" + File.separator;
			File file = new File(yowoPath);
			if (!file.exists()) {
				// The mkdirs result is not checked, so the returned path may name a folder that
				// could not be created.
				file.mkdirs();// 创建文件夹
			}
		}
		return yowoPath;
	}

	/**
	 * 检查是否存在SDCard
	 * 
	 * @return
	 */
	public static boolean isSdCardExist() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 在SD卡上创建文件
	 */
	public File creatSDFile(String fileName) {
		// Only builds the path object; nothing is created on disk here.
		File file = new File(PATH_SDCard + fileName);
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public void createSDDir(String dirName) {
		File file = new File(PATH_SDCard + dirName);
		// mkdir makes only the last path level and its result is ignored, so a missing parent
		// leaves the directory absent without any error.
		file.mkdir();
	}

	/**
	 * 判断SD卡上的文件夹是否存在
	 * 
	 * @param dirName
	 * @return
	 */
	public boolean isDirExist(String dirName) {
		File file = new File(PATH_SDCard + dirName);
		return file.exists();
	}

	/**
	 * 判断SD卡上的文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(PATH_SDCard + fileName);
		return file.exists();
	}

	/**
	 * 删除SD卡中的文件
	 * @param fileName
	 * @return
	 */
	public boolean deleteFile(String fileName) {
		// A file that does not exist counts as deleted, so true is returned without touching
		// anything.
		boolean bRet = true;
		try {
			File file = new File(PATH_SDCard + fileName);
			if (file.exists()) {
				SecurityManager sm = new SecurityManager();
				sm.checkDelete(PATH_SDCard + fileName);
				bRet = file.delete();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			// A SecurityException from the check or the delete gives false.
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 判断文件夹下是否有子文件（不删除任何文件）
	 * 
	 * @param strPath
	 * @return
	 */
	public boolean deletePathFileAll(String strPath) {
		boolean bRet = false;

		// A null path throws NullPointerException here; an empty string returns false before any
		// disk access.
		if (strPath.equals(""))
			return bRet;

		if (isDirExist(strPath)) // 目录存在
		{
			File filePath = new File(PATH_SDCard + strPath);
			// listFiles returns null when the path is a regular file, so true comes only from an
			// existing directory with at least one entry.
			File[] files = filePath.listFiles();
			if (files != null && files.length > 0)
				bRet = true;
		}
		return bRet;
	}

	/** * 写入SD卡 * * @param path * @param fileName * @param input */
	public File writeToSDCard(String path, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			// If createSDDir could not make the directory, opening the stream fails with
			// FileNotFoundException and the catch returns null.
			file = creatSDFile(path + "/" + fileName);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4096];
			while (true) {
				// Copies in 4096-byte chunks; read may return fewer bytes, so only temp bytes are
				// written on each pass.
				int temp = input.read(buffer, 0, buffer.length);
				if (temp == -1)// 一直到-1对应文件尾
					break;
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (IOException e) {
			// On an I/O error null is returned instead of a partial or absent file. The input
			// stream is left for the caller to close.
			e.printStackTrace();
			file = null;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
}
