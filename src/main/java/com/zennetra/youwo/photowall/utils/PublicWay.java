/*
 * Holds process-wide static state: a shared activity list and a picture limit of 9.
 */
package com.zennetra.youwo.photowall.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();
	// 可以选择图片的最大数目
	public static int num = 9;
}
