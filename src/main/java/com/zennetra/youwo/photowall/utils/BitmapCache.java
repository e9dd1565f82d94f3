package com.zennetra.youwo.photowall.utils;

/**
 * 预览页的图片缓存。预览页只创建它，不往里放也不从中取，所以这里没有任何内容。
 */
public class BitmapCache {
}
