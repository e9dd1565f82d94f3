package com.zennetra.youwo.photowall.utils;

import java.util.List;

/**
 * 缩略图分组
 */
public class ImageBucket {
    // 文件夹中图片数量
  public   int count = 0;
    // 文件夹名称
    public String bucketName;
  // 所有图片
  public List<ImageItem> imageList;
  // 所有图片数量
   public int allPictureCount;
 }
