/*
 * Shows the images in Bimp.tempSelectBitmap in a swipeable pager, one page per image, with a
 * "current/total" title, and lets the user delete the shown image. Pages are held as soft
 * references in allViews, a list the adapter shares, and both re-inflate a page whose reference
 * has been cleared. An image is loaded into its page when the activity starts and each time a page
 * is selected. A deletion removes the same index from allViews and Bimp.tempSelectBitmap, moves to
 * the previous page and broadcasts a refresh intent.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.photowall.utils.Bimp;
import com.zennetra.youwo.photowall.utils.BitmapCache;
import com.zennetra.youwo.view.ActionSheetDialog;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.picture.view.ZoomImageView;
import com.zennetra.youwo.utils.T;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.album_preview_act)
public class AlbumPreviewActivity extends TAActivity {

	private BitmapCache cache;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.rt_cancle_photo)
	private RelativeLayout ib_cancle_photo;
	private static final String  TAG = AlbumPreviewActivity.class.getSimpleName();
	private ZoomImageView photoIv;
	private MyViewPagerAdapter mAdapter;
	/**
	 * Index of the shown page. initData opens the pager on it, so it must be set by processData
	 * before initData runs; otherwise it stays 0. onPageSelected also updates it.
	 */
	private int position;
	/**
	 * The adapter holds this same list, so removing an entry in deleteOnePhoto also lowers the
	 * adapter's page count.
	 */
	private List<SoftReference<View>> allViews;
	@ViewInject(R.id.viewpager_photo_preview)
	private ViewPager mViewPager;
	private long uid;
	protected static final int DELETE_PHOTO_SUCCESS = 1;
	protected static final int DELETE_PHOTO_FAIL = 2;
	protected static final int LOAD_BIG_IMAGEW_SUC = 546;
	
	private AlbumPreviewActivity mAct;

	/**
	 * Sends the refresh action so listeners can update after a photo is deleted.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent("com.you.refresh.order.photo");
		sendBroadcast(intent);
	}
	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle b = (Bundle) response.getData();

		if (b != null) {
			position = b.getInt("position");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = this;
		initData();
	}

	private void isShowDeleteIcon() {
		// The delete button is hidden when uid differs from the value returned by getHXUsername.
		if(uid != MyApplication.instance.getHXUsername()){
			ib_cancle_photo.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		cache = new BitmapCache();

		// With no selected images nothing is built: allViews stays null and the pager gets no
		// adapter.
		if (Bimp.tempSelectBitmap.size() > 0) {
			allViews = new ArrayList<SoftReference<View>>();
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				View pageView = LayoutInflater.from(AlbumPreviewActivity.this)
						.inflate(R.layout.youwo_activity_photowall_preview_item, null);
				SoftReference<View> softPageView = new SoftReference<View>(pageView);
				allViews.add(softPageView);
			}
			mAdapter = new MyViewPagerAdapter(allViews);
			mViewPager.setAdapter(mAdapter);
			mViewPager.setCurrentItem(position);
			loadImage(position);
			// For example, opening on index 2 of 5 images shows "3/5".
			tv_title.setText((position + 1) + "/" + allViews.size());

			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					AlbumPreviewActivity.this.position = position;
					loadImage(position);
					tv_title.setText((position + 1) + "/" + allViews.size());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}

	}

	/**
	 * 加载图片
	 */
	private void loadImage(int position) {
		// Returns early when the list is null or too short for the index, such as after the last
		// image is deleted.
		if (Bimp.tempSelectBitmap == null || Bimp.tempSelectBitmap.size() <= position) {
			return;
		}
		// The page view may have been garbage collected, so a new one is inflated and stored in
		// its place.
		if (allViews.get(position).get() == null) {
			View pageView = LayoutInflater.from(AlbumPreviewActivity.this).inflate(R.layout.youwo_activity_photowall_preview_item, null);
			SoftReference<View> softPageView = new SoftReference<View>(pageView);
			allViews.set(position, softPageView);
		}

		photoIv = (ZoomImageView) allViews.get(position).get().findViewById(R.id.id_index_photowall_gallery_item_image_zoom);
		photoIv.setVisibility(View.VISIBLE);
		photoIv.setAdjustViewBounds(false);
		photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		YouwoLoadImageUtils.loadImage(Bimp.tempSelectBitmap.get(position).imagePath, photoIv, false, 0);
	}


	@OnClick(R.id.back_img)
	public void BackClick(View view) {
		this.back();
	}

	/**
	 * 删除照片
	 * */
	@OnClick(R.id.rt_cancle_photo)
	public void canclePhoto(View view) {
		deletePhoto();
	}

	/**
	 * 删除照片
	 * */
	private void deletePhoto() {
		// 删除照片
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						deleteOnePhoto();
					}
				}).show();
	}

	/**
	 * 删除一张图片并更新页面
	 * */
	private void deleteOnePhoto() {

		// The current index is read before anything is removed, so it names the page being
		// deleted.
		int position = mViewPager.getCurrentItem();
		if(mViewPager != null){
			if(allViews.size()>0){
				allViews.remove(position);
			}
		}
		// The same index is removed from the image list so it stays aligned with allViews.
		Bimp.tempSelectBitmap.remove(position);

		if (allViews.size() == 0) {
			justFinishCurrent();
		}

		// Moves to the previous page. For example, deleting index 2 of 5 shows index 1 titled
		// "2/4", and deleting index 0 stays at 0, which now holds the next image.
		position--;
		if (position < 0) {
			position = 0;
		}
		loadImage(position);
		// Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every page
		// for the shifted indices.
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(position);
		tv_title.setText((position + 1) + "/" + allViews.size());
		
		sendBroadcast();
	}

	public class MyViewPagerAdapter extends PagerAdapter {

		private List<SoftReference<View>> mListViews;

		public MyViewPagerAdapter(List<SoftReference<View>> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Re-inflates a cleared page, adds it to the container and returns the view itself as
			// the key, so isViewFromObject can match it by identity.
			if (mListViews.get(position).get() == null) {
				View pageView = LayoutInflater.from(mAct).inflate(R.layout.youwo_activity_photowall_preview_item, null);
				SoftReference<View> softPageView = new SoftReference<View>(pageView);
				mListViews.set(position, softPageView);
			}
			container.addView(mListViews.get(position).get(), 0);
			return mListViews.get(position).get();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager vp = (ViewPager) container;
			View view = (View) object;
			// Only detaches the view; its soft reference stays in the list so the page can be
			// reused if it has not been collected.
			vp.removeView(view);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {

			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so after a deletion no page keeps a stale index.
			return POSITION_NONE;
		}
	}

	/**
	 * DELETE_PHOTO_FAIL shows a toast asking the user to try again, and LOAD_BIG_IMAGEW_SUC makes
	 * the current photo view visible. DELETE_PHOTO_SUCCESS has no case here.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			

			case DELETE_PHOTO_FAIL:
				T.showShort(mAct, "删除图片失败,请重新再试");

				break;
			case LOAD_BIG_IMAGEW_SUC:
				photoIv.setVisibility(View.VISIBLE);
				break;
			}	
		};
	};

	@Override
	public void onBackPressed() {
		// The system back key takes the same back() path as the back image.
		back();
	};

}
