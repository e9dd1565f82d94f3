/*
 * Turns the buckets scanned by the utils-package AlbumHelper into photowall ImageBucket and
 * ImageItem objects and keeps them in one singleton. init only forwards the context to that
 * underlying helper. getImagesBucketList rebuilds on request or on first use, and otherwise copies
 * the cached list.
 */
package com.zennetra.youwo.photowall.utils;

import android.content.Context;

import com.zennetra.youwo.bean.SendItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册（照片墙版）：照搬 utils.AlbumHelper 读出的分组，换成照片墙的 ImageBucket / ImageItem。
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private final List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
    /**
     * Set after the first build; while it is false, every call to getImagesBucketList scans,
     * whatever refresh says.
     */
    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        com.zennetra.youwo.utils.AlbumHelper.getHelper().init(context);
    }

    /**
     * refresh 为 true 或者还没读过时重新读媒体库，否则返回上次的结果。
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // The copy lets callers add or remove buckets without touching the cache, but the bucket
        // objects themselves are shared.
        return new ArrayList<ImageBucket>(bucketList);
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        // The underlying helper is always asked for a fresh scan (true), even on the very first
        // build.
        for (com.zennetra.youwo.bean.ImageBucket scanned : com.zennetra.youwo.utils.AlbumHelper.getHelper().getImagesBucketList(true)) {
            ImageBucket bucket = new ImageBucket();
            bucket.bucketName = scanned.bucketName;
            // The count is copied as scanned and can differ from imageList's size, which
            // FolderAdapter prefers.
            bucket.count = scanned.count;
            bucket.imageList = new ArrayList<ImageItem>();
            for (SendItem scannedItem : scanned.imageList) {
                ImageItem item = new ImageItem();
                item.imageId = scannedItem.imageId;
                item.imagePath = scannedItem.path;
                item.thumbnailPath = scannedItem.thumbnailPath;
                bucket.imageList.add(item);
            }
            bucketList.add(bucket);
        }
        hasBuildImagesBucketList = true;
    }
}
