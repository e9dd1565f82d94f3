/*
 * Holds the current picture selection in one static list.
 */
package com.zennetra.youwo.photowall.utils;

import java.util.ArrayList;

/**
 * 当前选中的图片，相册、预览和发布页共用（全进程一份）。
 */
public class Bimp {
    public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
