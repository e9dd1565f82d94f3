/*
 * Shows a small dialog with cancel and view-large-photo actions, both sent to one listener
 * supplied by the caller. It also carries a selected position and a photo wall id, which the
 * caller sets before showing and can read back when a click arrives. The dialog itself never reads
 * them.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;

/**
 * @描述：照片墙（显示点击照片dialog的）
 */
public class PhotoWallDialog extends Dialog {

	private TextView tv_cancle_photo = null;// 取消
	private TextView tv_look_big_photo = null;// 查看大图
	private View.OnClickListener mOnClickListener;
	private int selectPosition = 0;
	private long photoWallId = 0;

	public PhotoWallDialog(Context context, View.OnClickListener mOnClickListener) {
		super(context, R.style.myDialogTheme);
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall_dialog);
		tv_cancle_photo = (TextView) findViewById(R.id.tv_cancle_photo);
		tv_look_big_photo = (TextView) findViewById(R.id.tv_look_big_photo);
		// The shared listener has to tell the two actions apart by view id.
		tv_cancle_photo.setOnClickListener(mOnClickListener);
		tv_look_big_photo.setOnClickListener(mOnClickListener);
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public long getPhotoWallId() {
		return photoWallId;
	}

	public void setPhotoWallId(long photoWallId) {
		this.photoWallId = photoWallId;
	}

}
