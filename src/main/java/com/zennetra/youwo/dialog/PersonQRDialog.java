/*
 * Shows the current user's card: a QR code built from PERSON_QR_SIGN followed by the user's uid,
 * and the user's small avatar loaded into iv_header. QRBitmapTool makes the QR bitmap from that
 * text and the launcher icon bitmap.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.WriterException;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.QRBitmapTool;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

/**
 * 个人名片对话框
 * 
 */
public class PersonQRDialog extends Dialog {
	/** 个人二维码内容前缀 **/
	public static String PERSON_QR_SIGN = "personyouwo==";
	private SimpleDraweeView iv_qr;
	private SimpleDraweeView iv_header;

	public PersonQRDialog(Context context) {
		super(context, R.style.myDialogTheme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_qr_layout);
		iv_qr = (SimpleDraweeView) findViewById(R.id.iv_qr);
		iv_header = (SimpleDraweeView) findViewById(R.id.iv_header);
		// The uid and icon from this profile feed both the avatar URL and the QR text.
		UserInfo userinfo = UserInfoManager.instance.getMyUserInfo();
		// 这里直接使用小张图片 加载出来 而不是采用模糊方式加载
		String mheadImageUrl = UpLoadingUtils.getSmallPicUrlFromType(
				userinfo.uid, userinfo.icon, UpLoadingUtils.HEAD);
		Bitmap mlogoBitmap = ((BitmapDrawable) (getContext().getResources()
				.getDrawable(R.drawable.ic_launcher))).getBitmap();
		try {
			// The content is the prefix plus the uid, so uid 42 encodes personyouwo==42. On
			// WriterException, mlogoBitmap still holds the launcher icon, and that icon is shown
			// in place of the code.
			mlogoBitmap = QRBitmapTool.cretaeBitmap(PERSON_QR_SIGN
					+ userinfo.uid, mlogoBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// A null result from the generator leaves the view's default image.
		if (mlogoBitmap != null)
			iv_qr.setImageBitmap(mlogoBitmap);
		Tools.setImageLoader(mheadImageUrl, iv_header);
	}
}
