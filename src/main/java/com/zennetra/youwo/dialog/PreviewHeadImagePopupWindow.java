/*
 * Shows a user's large head image in a full-screen zoomable popup. The constructor inflates the
 * layout, finds the zoom view and loads an image. setUserId stores a new id and loads again, so
 * the shown image follows the latest id. The popup registers itself as the zoom view's preview
 * listener, and showPop wraps the root view in a new animated PopupWindow under the anchor.
 */
package com.zennetra.youwo.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennetra.youwo.R;
import com.zennetra.youwo.view.mylistener.PreviewHeadeImageListener;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lorletec.ywtx.hx.chat.utils.ImageDownloader;
import com.lorletec.ywtx.hx.chat.utils.RoundImageLoader;
import com.lorletec.ywtx.picture.view.ZoomImageView;
import com.zennetra.youwo.utils.T;

/**
 * @Description 预览用户头像PopupWindow
 */
public class PreviewHeadImagePopupWindow implements PreviewHeadeImageListener
{

	private View mBaseView;

	private ViewGroup mRootView;

	private int mAnimType;

	private Context mContext;

	private ZoomImageView previewImageView;
	private RoundImageLoader mImageLoader;

	public PreviewHeadImagePopupWindow(View baseView, int animRes,
			Context context, View.OnClickListener onClickListener)
	{
		// context is used both to inflate the layout and to fetch nothing else here; it is kept as
		// mContext.
		mContext = context;
		mBaseView = baseView;
		mAnimType = animRes;

		mRootView = (ViewGroup) LayoutInflater.from(mContext).inflate(
				R.layout.youwo_activity_photowall_preview_item, null);

		initComponent();
		// The image is requested here with whatever userId holds at construction; setUserId
		// requests the given user's.
		initData();
	}

	private void initData()
	{
		// Each load fetches the shared loader and requests the big head URL for userId into
		// previewImageView, replacing whatever that view showed before.
		mImageLoader = RoundImageLoader.getInstance(3,
				ImageDownloader.Type.FIFO);
		mImageLoader.loadnoPerImage(UpLoadingUtils.getBigHeadUrl(userId),
				previewImageView, true);
		previewImageView.setPreviewHeadeImageListener(this);

	}

	private void initComponent()
	{
		// This must run before initData, which needs the view it finds.
		previewImageView = (ZoomImageView) mRootView.findViewById(R.id.rt_top);

	}

	/**
	 * 
	 * @Title: showPop
	 * @Description:弹出Pop 带动画效果
	 * @return返回类型: PopupWindow
	 */
	public PopupWindow showPop()
	{
		PopupWindow popSupport = new PopupWindow(mRootView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popSupport.setBackgroundDrawable(new BitmapDrawable());

		// 动画效果
		popSupport.setAnimationStyle(mAnimType);
		popSupport.showAsDropDown(mBaseView, 0, 0);
		popSupport.setFocusable(true);
		popSupport.update();

		return popSupport;
	}

	public void clearAllStatus()
	{
		T.showShort(mContext, "我被触发啦!!");
	}

	/**
	 * Holds 0 until setUserId is called, since it is a plain long field.
	 */
	private long userId;

	public synchronized long getUserId()
	{
		return userId;
	}

	/**
	 * Synchronized like the other accessors, so the id write and the reload both happen under this
	 * object's lock.
	 */
	public synchronized void setUserId(long userId)
	{
		this.userId = userId;
		initData();
	}

	@Override
	public void backHomePager()
	{
	}

	public synchronized ZoomImageView getPreviewImageView()
	{
		return previewImageView;
	}

	/**
	 * Replacing the view here neither moves the listener nor reloads; the next setUserId loads
	 * into the new view.
	 */
	public synchronized void setPreviewImageView(
			ZoomImageView previewImageView)
	{
		this.previewImageView = previewImageView;
	}

}
