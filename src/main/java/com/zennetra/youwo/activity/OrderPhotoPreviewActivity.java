/*
 * Pages through a set of photos by id in a ViewPager and, when they belong to the current user,
 * lets one be removed. processData stores the ids, the starting page and the owner uid. onCreate
 * then builds one page view per id, held through a SoftReference so memory pressure may clear it;
 * both loadImage and the adapter inflate a fresh page whenever a reference is found cleared.
 * Deletion is confirmed through an action sheet, shrinks the id array and shows a progress dialog.
 * The page list and title are updated in onDialogDismiss, which ends by broadcasting a refresh.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.view.ActionSheetDialog;
import com.zennetra.youwo.view.mylistener.PreviewHeadeImageListener;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;
import com.lorletec.ywtx.picture.view.ZoomImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 照片预览
 *
 */
@ContentView(R.layout.youwo_activity_photowall_preview_layout)
public class OrderPhotoPreviewActivity extends TAActivity implements WDProgressDialog.OnDialogDismissListener, PreviewHeadeImageListener{
	

	@ViewInject(R.id.tv_title)
	private TextView tv_title; // 标题
	@ViewInject(R.id.viewpager_photo_preview)
	private ViewPager viewpager_photo_preview; //滑动的view控件
	@ViewInject(R.id.rt_cancle_photo)//删除图标
	private RelativeLayout ib_cancle_photo;
	
	private ZoomImageView photoIv;
	
	private long uid; //主页uid
	private long[] imageIDs; //照片数组ID
	/**
	 * Holds one entry per photo, in the same order as imageIDs, so a page index is also the index
	 * of its id.
	 */
	private List<SoftReference<View>> allViews;//整个ViewPager源
	/**
	 * Index of the page on screen; page changes, deletion and onDialogDismiss keep it in step with
	 * the pager.
	 */
	private int position; //点击的位置
	private MyViewPagerAdapter mAdapter;
	
	private long[] oldPic; //原图片展示
	protected static final int LOAD_BIG_IMAGEW_SUC = 0x222;
	
	protected static final int DELETE_PHOTO_SUCCESS = 1;
	protected static final int DELETE_PHOTO_FAIL = 2;
	private long[] newPic; //删除照片时返回的照片ids
	public WDProgressDialog sendDialog = null; //删除
	
	/**
	 * 
	 * @Description: 发送广播
	 *
	 */
	private void sendBroadcast(){
		// Calls the Context overload with an Intent; this no-argument helper only builds the
		// refresh intent.
		Intent intent = new Intent("com.youwo.refresh.my.photo");
		sendBroadcast(intent);
	}
	
	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		Bundle bundle = (Bundle) response.getData();
		// imageIDs and oldPic point at the same array, and deleteOnePhoto later reassigns both
		// together.
		imageIDs = oldPic = bundle.getLongArray("photoWallIDs");
		position = bundle.getInt("position");
		uid = bundle.getLong("uid");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initData();
		isShowDeleteIcon();
	}
	
	/**
	 * 
	 * 不是当前用户的照片时隐藏删除图标
	 *
	 */
	private void isShowDeleteIcon(){
		
		if(uid != MyApplication.instance.getHXUsername()){
			ib_cancle_photo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 
	 * @Description: 初始化图片
	 * 
	 * @param position
	 * 
	 * @return void
	 *
	 */
	private void loadImage(final int position){
			// Returns without effect for an index past the end of oldPic, which can happen once a
			// deletion has shrunk the array.
			if(oldPic == null || oldPic.length <= position){
				
				return;
			}
			View pageView = null;
            // A cleared soft reference means the page view was reclaimed, so a new one is inflated
            // and the adapter is told to rebuild its pages.
            if(allViews.get(position).get() == null) {
                pageView = LayoutInflater.from(this).inflate(
                        R.layout.youwo_activity_photowall_preview_item, null);
                SoftReference<View> softPageView = new SoftReference<View>(pageView);
                allViews.set(position, softPageView);
                mAdapter.notifyDataSetChanged();
            }
            
            // Only wires the zoom view's listener to this activity so backHomePager can be
            // reached; no picture is loaded here.
            photoIv = (ZoomImageView) allViews.get(position).get().findViewById(R.id.id_index_photowall_gallery_item_image_zoom);
            photoIv.setPreviewHeadeImageListener(this);
		
	}
	/**
	 * 初始化数据
	 *
	 */
	private void initData(){

		// With no ids nothing is set up: allViews stays null and the pager gets no adapter.
		if(imageIDs.length > 0) {
	        allViews = new ArrayList<SoftReference<View>>();

			for(int i = 0; i < imageIDs.length; i++) {
				
				View pageView = LayoutInflater.from(this).inflate(
						R.layout.youwo_activity_photowall_preview_item, null);
				SoftReference<View> softPageView = new SoftReference<View>(
						pageView);
				
				allViews.add(softPageView);
			}
			mAdapter = new MyViewPagerAdapter(allViews);
			viewpager_photo_preview.setAdapter(mAdapter);
			//当前的position
			viewpager_photo_preview.setCurrentItem(position);
			loadImage(position);
			// Shown as the one-based position over the total; for example, position 2 of 5 pages
			// gives "3/5".
			tv_title.setText(((position + 1) + "/" + allViews.size()));
			
			// 滑动ViewPager监听器
			viewpager_photo_preview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int index) {
					position = index;
					loadImage(index);
					tv_title.setText(((index + 1) + "/" + allViews.size()));
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		}
	}
	@OnClick(R.id.ib_back)
	public void BackClick(View view){
		back();
	}
	/**
	 * 
	 * 点击删除照片
	 * @param view
	 *
	 */
	@OnClick(R.id.rt_cancle_photo)
	public void canclePhoto(View view){
		deletePhoto();
	}
	
	private void  deletePhoto(){
		new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				deleteOnePhoto();
			}
		}).show();
		
	}
	
	private void deleteOnePhoto(){
		sendDialog = WDProgressDialog.getProgress(this,"删除照片中...", this);
		// The back key cannot dismiss the dialog while the deletion is in progress.
		sendDialog.setBackDismiss(false);
		if(!sendDialog.isShowing()) {
			sendDialog.show();
		}
		
		// 更新新数组
		newPic = new long[oldPic.length - 1];
		if(newPic.length == 0){
			return;
		}
		int temp = 0;
		for(int i = 0; i < oldPic.length; i++) {
			// 如果不是删除的图片
			if(oldPic[i] != oldPic[position]) {
				newPic[temp] = oldPic[i];
				temp++;
			}
		}
		imageIDs = oldPic = newPic;
		
	}
	@Override
	public void onDialogDismiss() {
		// 更新视图
		if(allViews != null && allViews.size() == position && position == 1){
			// With one view left and position 1, index 1 is out of range, so the only view, at
			// index 0, is removed instead.
			allViews.remove(position-1); // 移除视图
		}else{
			allViews.remove(position); // 移除视图
		}
		
		if(allViews.size() == 0 && allViews == null){
			back();
		}else if(allViews.size() == 0){
			// Removing the last page leaves nothing to show, so the title is hidden and back is
			// called.
			tv_title.setVisibility(View.INVISIBLE);
			back();
		}else{
			// A new adapter over the shortened list makes the pager rebuild every page.
			mAdapter = new MyViewPagerAdapter(allViews);
			viewpager_photo_preview.setAdapter(mAdapter);
			// 当前的view显示哪张
			// 判断是否是第一张 第一张则显示下一张
			if(position == 0){
				viewpager_photo_preview.setCurrentItem(position);
			}// 判断是否是最后一张
			else if(position == allViews.size()){
				viewpager_photo_preview.setCurrentItem(position -1);
			}else{
				viewpager_photo_preview.setCurrentItem(position);
			}
			// Reads the index back from the pager so position matches what setCurrentItem actually
			// selected.
			position = viewpager_photo_preview.getCurrentItem();
			loadImage(viewpager_photo_preview.getCurrentItem());
			tv_title.setText(((viewpager_photo_preview.getCurrentItem()+1) + "/" + allViews.size()));
		}
		sendBroadcast();
		
	}
	
	// ViewPager适配器
		public class MyViewPagerAdapter extends PagerAdapter {  
			private List<SoftReference<View>> mListViews;//页卡列表
			
			public MyViewPagerAdapter (List<SoftReference<View>> mListViews){  
		        	 this.mListViews = mListViews;  
		     }     
		    
		     @Override  
		     public void destroyItem(ViewGroup container, int position, Object object) {     
		    	 ViewPager vp = (ViewPager)container;
		    	 View view = (View) object;
		    	 // Only detaches the view; its soft reference stays in the list for reuse when the
		    	 // page is instantiated again.
		    	 vp.removeView(view); 
		     }  
		    
		     @Override  
		     public Object instantiateItem(ViewGroup container, int position) { 
		    	 // A cleared reference is re-inflated and stored before the view is added to the
		    	 // container.
		    	 if (mListViews.get(position).get() == null) {
					View pageView = LayoutInflater.from(OrderPhotoPreviewActivity.this).inflate(R.layout.youwo_activity_photowall_preview_item, null);
					SoftReference<View> softPageView = new SoftReference<View>(pageView);
					mListViews.set(position, softPageView);
				}
		    	 container.addView(mListViews.get(position).get(), 0);
		    	 return mListViews.get(position).get(); 
		     }  
		    
		     @Override  
		     public int getItemPosition (Object object) {
		    	 // POSITION_NONE makes the pager treat every page as changed, so
		    	 // notifyDataSetChanged recreates them all.
		    	 return POSITION_NONE; 
		     }  
		    
		     @Override  
		     public int getCount() {     
		       return mListViews.size();     
		     }  
		    
		     @Override  
		     public boolean isViewFromObject(View arg0, Object arg1) {     
		       // Pages serve as their own keys, since instantiateItem returns the view itself.
		       return arg0==arg1;     
		     }  
		 }


	@Override
	public void backHomePager() {
		// Invoked through the PreviewHeadeImageListener that loadImage sets on the zoom view.
		back();
	}
}
