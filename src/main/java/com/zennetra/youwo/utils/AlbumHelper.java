/*
 * Reads every image row from the external media store through a ContentResolver and groups the
 * rows into ImageBucket objects keyed by folder display name, each holding SendItem entries. One
 * shared instance caches the grouping in bucketList. init must supply the resolver before the
 * first getImagesBucketList call, and later calls reuse the cache unless refresh is true. Rows
 * arrive sorted newest-modified first, so both the bucket order (by first appearance) and the item
 * order inside each bucket follow that sort.
 */
package com.zennetra.youwo.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zennetra.youwo.bean.ImageBucket;
import com.zennetra.youwo.bean.SendItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册：从系统媒体库读出全部图片，按所在文件夹（bucket）分组，每组内最新的在前。
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver cr;
    /**
     * Insertion order is kept, so the folder whose image was modified most recently comes first in
     * the returned list.
     */
    private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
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
        cr = context.getContentResolver();
    }

    /**
     * refresh 为 true 或者还没读过时重新读媒体库，否则返回上次的结果。
     */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // A new list is built on each call, so callers can reorder it without changing the cache;
        // the ImageBucket objects themselves are shared.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cur != null) {
            while (cur.moveToNext()) {
                String id = cur.getString(0);
                String path = cur.getString(1);
                String bucketName = cur.getString(2);
                // Rows without a file path are dropped. Images with no folder name all share one
                // bucket.
                if (path == null) {
                    continue;
                }
                if (bucketName == null) {
                    bucketName = "";
                }
                ImageBucket bucket = bucketList.get(bucketName);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = bucketName;
                    bucket.imageList = new ArrayList<SendItem>();
                    bucketList.put(bucketName, bucket);
                }
                SendItem item = new SendItem();
                item.imageId = id;
                item.path = path;
                item.thumbnailPath = path;
                bucket.imageList.add(item);
                // count is kept equal to imageList.size(), because each added item increments it
                // exactly once.
                bucket.count++;
            }
            cur.close();
        }
        // This is set even when the query returns null, so an unavailable media store gives an
        // empty cached result until refresh is requested.
        hasBuildImagesBucketList = true;
    }
}
