/*
 * Holds a local video's id, duration, path, title and size.
 */
package com.zennetra.youwo.im.domain;

/**
 * 视频本地实体类
 */
public class VideoEntity {
	public int ID;
	public int duration;
	public String filePath;
	public String title;
	public int size;// 视频文件大小
}
