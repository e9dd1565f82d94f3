/*
 * Never consumes touches itself, but decides during a drag whether its parent may take the gesture
 * over. A touch-down blocks the parent from intercepting. Each move compares the current x with
 * the touch-down x and frees the parent once the attached ViewPager is at its edge in that
 * direction, or, with no ViewPager attached, when setCanSlide(true) was called. Lifting or
 * cancelling always frees the parent.
 */
package com.zennetra.youwo.custom.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyLayout  extends RelativeLayout{
 
  /**
   * Set on each ACTION_DOWN; moves are compared with it, not with the previous move.
   */
  float startX;
  ViewPager child_viewpager;
  private boolean mCanslide = false ;
	public MyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			int action = ev.getAction();
	          //ev.getAction()方法返回的是一个Int型数据，它包含事件类型与事件发生索引两个部分
			switch (action) {
			case MotionEvent.ACTION_DOWN://手指压下
				startX = ev.getX(); //获取手指落下的X坐标
	            this.getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE://手指移动
				if (startX == ev.getX()) {

					if (child_viewpager != null) {
						// Once a ViewPager is attached it must already have an adapter. With no
						// horizontal change, the first or last page frees the parent.
						if (child_viewpager.getCurrentItem() == 0
								|| child_viewpager.getCurrentItem() == child_viewpager
										.getAdapter().getCount() - 1) {
							this.getParent()
									.requestDisallowInterceptTouchEvent(false);
						}
					}
					else 
					{
						if( mCanslide )
						{
						this.getParent()
						.requestDisallowInterceptTouchEvent(false);}
					}
				} else if (startX > ev.getX()) {

					// Finger moving left: with 5 pages and item 4 showing, the pager cannot
					// advance, so the parent may intercept.
					if (child_viewpager != null) {
						if (child_viewpager.getCurrentItem() == child_viewpager
								.getAdapter().getCount() - 1) {

							this.getParent()
									.requestDisallowInterceptTouchEvent(false);
						}
					}else 
					{
						if( mCanslide )
						{
						this.getParent()
						.requestDisallowInterceptTouchEvent(false);}
					}
				} else if (startX < ev.getX()) {

					if (child_viewpager != null) {
						if (child_viewpager.getCurrentItem() == 0) {
							this.getParent()
									.requestDisallowInterceptTouchEvent(false);
						}
					}
					else 
					{
						if( mCanslide )
						{this.getParent()
						.requestDisallowInterceptTouchEvent(false);}
					}
				} else {

					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_CANCEL://触摸动作取消
			case MotionEvent.ACTION_UP://手指抬起
	            this.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			return false;
		}

	public void setChild_viewpager(ViewPager child_viewpager) {
		this.child_viewpager = child_viewpager;
	}
	
	//没有ViewPager子控件时，设置移动中是否允许父控件拦截滑动事件
	public void setCanSlide( boolean isCan )
	{
		mCanslide = isCan ;
	}
	

	
}
