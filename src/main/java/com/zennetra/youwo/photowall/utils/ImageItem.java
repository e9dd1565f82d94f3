/*
 * Represents one grid cell, which is either a picture known by id and paths or a function cell
 * chosen by itemType.
 */
package com.zennetra.youwo.photowall.utils;

import java.io.Serializable;

/**
 * 相册 / 照片墙里的一格：一张图片，或者 "拍照"、"添加图片" 这样的功能格（itemType）。
 */
public class ImageItem implements Serializable {
    /**
     * Cell kinds for itemType; a new item is a picture cell until it is set otherwise.
     */
    public static final int ITEM_TYPE_PIC_TYPE = 0;
    public static final int ITEM_TYPE_ADD_PIC_TYPE = 1;
    public static final int ITEM_TYPE_CAMERA_TYPE = 3;

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    /**
     * Starts false and is never changed by this class itself.
     */
    public boolean isSelected = false;
    public int itemType = ITEM_TYPE_PIC_TYPE;
    /** 功能格显示的图片资源 id */
    private int drawableResId;
    private String tips;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setDrawableResId(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
