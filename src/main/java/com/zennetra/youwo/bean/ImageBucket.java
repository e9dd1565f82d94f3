/*
 * Groups SendItem images under a bucket name, together with two picture counts.
 */
package com.zennetra.youwo.bean;

import java.util.List;

/**
 * 封装相册的实体
 * 
 */
public class ImageBucket {
    public int count = 0;
    public int allPictureCount ;
    public String bucketName;
    public List<SendItem> imageList;
}
