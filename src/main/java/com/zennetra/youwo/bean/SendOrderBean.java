/*
 * Groups what is gathered for sending an order into public fields, including selected images,
 * audio, location and an Android Handler; with no constructor, unset numbers stay 0 and objects
 * null.
 */
package com.zennetra.youwo.bean;

import android.os.Handler;

import com.zennetra.youwo.photowall.utils.ImageItem;

import domian.AudioInfo;
import domian.GISInfo;

import java.util.ArrayList;

public class SendOrderBean {
	public String topic;
	public int type;
	public String posInfo;
	public int posID;
	public int moneyType;
	public int moneyNum;
	public int receiverGender;
	public int payType;
	public int gratuity;
	public int pictureNum;
	public int audioNum;
	public int officialNum;
	public GISInfo gISInfo;
	public ArrayList<ImageItem> tempSelectBitmap;
	public String particulars;
	public AudioItem audioItem;
	public AudioInfo[] audioInfo;
	//传送的是发送的图片的文件的Id
	public long[] uploadIds;
	//传送上传成功的照片领取到的ID值
	public long[] pictureidList;
	public Handler handler;
	public int overTime;

}
