/*
 * Derives local file paths for chat images from a remote URL or a local path. All of them go in
 * one chat/image directory, which is created on first use.
 */
package com.zennetra.youwo.utils;

import com.zennetra.youwo.application.MyApplication;

import java.io.File;

/**
 * 聊天图片的本地保存位置：应用外部文件目录（没有时用内部目录）下的 chat/image，
 * 文件名取远程地址最后一段；缩略图加前缀 "th"。
 */
public class ImageUtils {

    public static String getImagePath(String remoteUrl) {
        return new File(getImageDir(), fileName(remoteUrl)).getAbsolutePath();
    }

    /**
     * The thumbnail shares the directory with the full image, e.g. "pic.jpg" maps to "thpic.jpg".
     */
    public static String getThumbnailImagePath(String imagePath) {
        return new File(getImageDir(), "th" + fileName(imagePath)).getAbsolutePath();
    }

    private static String fileName(String path) {
        // Keeps what follows the last slash, e.g. "a/b/pic.jpg" gives "pic.jpg". A name without a
        // slash is kept whole, because lastIndexOf returns -1.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    private static File getImageDir() {
        File base = MyApplication.instance.getExternalFilesDir(null);
        if (base == null) {
            base = MyApplication.instance.getFilesDir();
        }
        File dir = new File(base, "chat" + File.separator + "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
