/*
 * Measures a file or directory tree in a chosen unit, turns byte counts into short text, and
 * deletes directory contents; both the size count and the delete walk the tree recursively through
 * listFiles.
 */
package com.zennetra.youwo.manager;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小统计和清理。
 */
public class DataCleanManager {
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * 文件或目录（含子目录）的大小，sizeType 为单位：1 字节、2 KB、3 MB、4 GB。不存在时为 0。
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = getSize(new File(filePath));
        switch (sizeType) {
            case SIZETYPE_KB:
                return size / 1024.0;
            case SIZETYPE_MB:
                return size / 1048576.0;
            case SIZETYPE_GB:
                return size / 1073741824.0;
            // SIZETYPE_B and any unknown type give plain bytes, e.g. 2048 with type 2 gives 2.0,
            // and with type 7 gives 2048.
            default:
                return size;
        }
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles is null for unreadable directories, which then count as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数的显示文字，保留两位小数，例如 0 为 "0B"，1536 为 "1.50KB"。
     */
    public static String FormetFileSize(double fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS == 0) {
            return "0B";
        } else if (fileS < 1024) {
            return df.format(fileS) + "B";
        } else if (fileS < 1048576) {
            return df.format(fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format(fileS / 1048576) + "MB";
        }
        return df.format(fileS / 1073741824) + "GB";
    }

    /**
     * 删除目录里的全部内容（目录本身保留）；传入的是文件时删除该文件。
     */
    public static void deleteFolder(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are deleted depth first, so each child directory is already empty when its own
        // delete runs; File.delete does not remove a non-empty directory.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child);
                child.delete();
            }
        } else {
            // listFiles is null for a plain file, which is then deleted itself.
            file.delete();
        }
    }

    /**
     * 删除应用的全部数据库文件（/data/data/包名/databases 下的内容）。
     */
    public static void cleanDatabases(Context context) {
        // The database file only serves to locate the databases directory; it need not exist, and
        // every file in that directory is removed.
        deleteFolder(context.getDatabasePath("youwo.db").getParentFile());
    }
}
