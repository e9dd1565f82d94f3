/*
 * Turns an accumulated count into tiered icons in the order grey heart, red heart, diamond, blue
 * crown and golden crown. It can do this in two ways: by appending new ImageViews to a
 * LinearLayout, or by setting backgrounds on five fixed ImageViews. Both count methods share the
 * same thresholds, and each non-grey tier has five steps that light one to five icons. The class
 * also shows a ten-step integrity badge, runs a cached shake animation and builds a hint with
 * absolute text size. It tags an order photo preview and loads it through YouwoLoadImageUtils.
 */
package com.zennetra.youwo.view.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lorletec.ywtx.hx.chat.utils.SizeUtils;

/**
 * 展示魅力值 和成就值
 */
public class ViewUtil {
	/** 魅力值 红心 钻石 蓝皇冠 黄皇冠  背景-前景 */
	public static int[] levelImages = { R.drawable.orderlist_sweet_heart_bg,
			R.drawable.orderlist_sweet_heart_fg,
			R.drawable.orderlist_diamond_bg, R.drawable.orderlist_diamond_fg,
			R.drawable.orderlist_crown_bg, R.drawable.orderlist_blue_crown_fg,
			R.drawable.orderlist_crown_bg, R.drawable.orderlist_golden_crown_fg, };
	/**10种**/
	private static int[] integrityImages = {R.drawable.orderlist_user_level_1,R.drawable.orderlist_user_level_2,
		R.drawable.orderlist_user_level_3,R.drawable.orderlist_user_level_4,R.drawable.orderlist_user_level_5,
		R.drawable.orderlist_user_level_6,R.drawable.orderlist_user_level_7,R.drawable.orderlist_user_level_8,
		R.drawable.orderlist_user_level_9,R.drawable.orderlist_user_level_10};
	
	/**
	 * 列表上关于累计显局数的(行方法)
	 * @param llayout
	 * @param totalGround
	 * @param context
	 * @return
	 */
	public static LinearLayout showGroundNum(LinearLayout llayout,int totalGround,
			Context context) {
		// Icons are only appended and existing children are never removed, so a reused layout
		// keeps what it already held. Any count below 4, negatives included, adds one grey heart.
		// For example, 45 falls in 41..90, so three red hearts are appended and the same layout is
		// returned.
		if (totalGround < 4) {						//灰心 小：类型-1
			llayout=showPensonGround(llayout, -1, context);
		} else if (totalGround >= 4 && totalGround <= 10) {//红心 小：类型0
			llayout = showPensonGround(llayout, 0, context);
		} else if (totalGround >= 11 && totalGround <= 40) {//红心 2个 小：0
			for (int i = 0; i < 2; i++) {
				llayout = showPensonGround(llayout, 0, context);
			}
		} else if (totalGround >= 41 && totalGround <= 90) {//红心3
			for (int i = 0; i < 3; i++) {
				llayout = showPensonGround(llayout, 0, context);
			}
		} else if (totalGround >= 91 && totalGround <= 150) {
			for (int i = 0; i < 4; i++) {
				llayout = showPensonGround(llayout, 0, context);
			}
		} else if (totalGround >= 151 && totalGround <= 250) {
			for (int i = 0; i < 5; i++) {
				llayout = showPensonGround(llayout, 0, context);
			}
		} else if (totalGround >= 251 && totalGround <= 500) {//钻石
			llayout = showPensonGround(llayout, 1, context);
		} else if (totalGround >= 501 && totalGround <= 1000) {
			for (int i = 0; i < 2; i++) {
				llayout = showPensonGround(llayout, 1, context);
			}
		} else if (totalGround >= 1001 && totalGround <= 2000) {
			for (int i = 0; i < 3; i++) {
				llayout = showPensonGround(llayout, 1, context);
			}
		} else if (totalGround >= 2001 && totalGround <= 5000) {
			for (int i = 0; i < 4; i++) {
				llayout = showPensonGround(llayout, 1, context);
			}
		} else if (totalGround >= 5001 && totalGround <= 10000) {
			for (int i = 0; i < 5; i++) {
				llayout = showPensonGround(llayout, 1, context);
			}
		} else if (totalGround >= 10001 && totalGround <=20000) {//蓝皇冠
			llayout = showPensonGround(llayout, 2, context);
		} else if (totalGround >= 20001 && totalGround <= 50000) {
			for (int i = 0; i < 2; i++) {
				llayout = showPensonGround(llayout, 2, context);
			}
		} else if (totalGround >= 50001 && totalGround <= 100000) {
			for (int i = 0; i < 3; i++) {
				llayout = showPensonGround(llayout, 2, context);
			}
		} else if (totalGround >= 100001 && totalGround <= 200000) {
			for (int i = 0; i < 4; i++) {
				llayout = showPensonGround(llayout, 2, context);
			}
		} else if (totalGround >= 200001 && totalGround <= 500000) {
			for (int i = 0; i < 5; i++) {
				llayout = showPensonGround(llayout, 2, context);
			}
		} else if (totalGround >= 500001 && totalGround <= 1000000) {//黄皇冠
			llayout = showPensonGround(llayout, 3, context);
		} else if (totalGround >= 1000001 && totalGround <= 2000000) {
			for (int i = 0; i < 2; i++) {
				llayout = showPensonGround(llayout, 3, context);
			}
		} else if (totalGround >= 2000001 && totalGround <= 5000000) {
			for (int i = 0; i < 3; i++) {
				llayout = showPensonGround(llayout, 3, context);
			}
		} else if (totalGround >= 5000001 && totalGround <= 10000000) {
			for (int i = 0; i < 4; i++) {
				llayout = showPensonGround(llayout, 3, context);
			}
		} else if (totalGround >= 10000001) {
			for (int i = 0; i < 5; i++) {
				llayout = showPensonGround(llayout, 3, context);
			}
		}
		return llayout;
	}
	/**
	 * 动态添加小爱心钻石皇冠
	 * @param llayout
	 * @param type
	 * @param context
	 * @return
	 */
	private static LinearLayout showPensonGround(LinearLayout llayout,
			int type, Context context) {
		// Each case builds a fresh wrap_content ImageView with a 5-pixel left margin (LayoutParams
		// margins are in pixels) and appends it. A type outside -1..3 matches no case, so the
		// layout comes back unchanged.
		switch (type) {
		case -1://灰心
		{
			ImageView addGreyImage = new ImageView(context);
			LinearLayout.LayoutParams gLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			gLayoutParams.leftMargin = 5;
			addGreyImage.setLayoutParams(gLayoutParams);
			// The grey heart is the same background drawable that setLevel uses for an unlit heart
			// slot (levelImages[0]).
			addGreyImage.setBackgroundResource(R.drawable.orderlist_sweet_heart_bg);
			llayout.addView(addGreyImage);
		}
			break;
		case 0:// 小爱心
		{
			ImageView addCharmImage = new ImageView(context);
			LinearLayout.LayoutParams CLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			CLayoutParams.leftMargin = 5;
			addCharmImage.setLayoutParams(CLayoutParams);
			addCharmImage.setBackgroundResource(R.drawable.orderlist_sweet_heart_fg);
			llayout.addView(addCharmImage);
		}
			break;
		case 1:// 钻石
		{
			ImageView addDiamondImage = new ImageView(context);
			LinearLayout.LayoutParams dLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			dLayoutParams.leftMargin = 5;
			addDiamondImage.setLayoutParams(dLayoutParams);
			addDiamondImage.setBackgroundResource(R.drawable.orderlist_diamond_fg);
			llayout.addView(addDiamondImage);
		}
			break;
		case 2:// 蓝皇冠
		{
			ImageView addBuleCrownImage = new ImageView(context);
			LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			pLayoutParams.leftMargin = 5;
			addBuleCrownImage.setLayoutParams(pLayoutParams);
			addBuleCrownImage.setBackgroundResource(R.drawable.orderlist_blue_crown_fg);
			llayout.addView(addBuleCrownImage);
		}
			break;
		case 3:// 黄皇冠
		{
			ImageView addYellowCrownImage = new ImageView(context);
			LinearLayout.LayoutParams yLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			yLayoutParams.leftMargin = 5;
			addYellowCrownImage.setLayoutParams(yLayoutParams);
			addYellowCrownImage.setBackgroundResource(R.drawable.orderlist_golden_crown_fg);
			llayout.addView(addYellowCrownImage);
		}
			break;
		}
		return llayout;

	}
	/**
	 * 展示5个图标
	 * 
	 * @param iv1
	 * @param iv2
	 * @param iv3
	 * @param iv4
	 * @param iv5
	 * @param groundNum
	 */
	public static void showSincerityLevel(ImageView iv1, ImageView iv2,
			ImageView iv3, ImageView iv4, ImageView iv5, int groundNum) {
		// Uses the same thresholds as showGroundNum, but here the third argument picks the tier
		// pair and the fourth gives how many of the five slots are lit. Below 4 passes num 0,
		// which paints all five slots with the unlit heart. For example, 1500 falls in 1001..2000
		// and calls setLevel with type 1 and num 3.
		if (groundNum < 4) {//灰小心： 类型0
			setLevel(iv1, iv2, iv3, iv4, iv5, 0, 0);
		} else if (groundNum >= 4 && groundNum <= 10) {//红小心 类型1
			setLevel(iv1, iv2, iv3, iv4, iv5, 0, 1);
		} else if (groundNum >= 11 && groundNum <= 40) {//红小心 2个
			setLevel(iv1, iv2, iv3, iv4, iv5, 0, 2);
		} else if (groundNum >= 41 && groundNum <= 90) {//红小心3个
			setLevel(iv1, iv2, iv3, iv4, iv5, 0, 3);
		} else if (groundNum >= 91 && groundNum <= 150) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 0, 4);
		} else if (groundNum >= 151 && groundNum <= 250) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 0, 5);
		} else if (groundNum >= 251 && groundNum <= 500) {//小钻
			setLevel(iv1, iv2, iv3, iv4, iv5, 1, 1);
		} else if (groundNum >= 501 && groundNum <= 1000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 1, 2);
		} else if (groundNum >= 1001 && groundNum <= 2000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 1, 3);
		} else if (groundNum >= 2001 && groundNum <= 5000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 1, 4);
		} else if (groundNum >= 5001 && groundNum <= 10000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 1, 5);
		} else if (groundNum >= 10001 && groundNum <= 20000) {//蓝皇冠
			setLevel(iv1, iv2, iv3, iv4, iv5, 2, 1);
		} else if (groundNum >= 20001 && groundNum <= 50000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 2, 2);
		} else if (groundNum >= 50001 && groundNum <= 100000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 2, 3);
		} else if (groundNum >= 100001 && groundNum <= 200000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 2, 4);
		} else if (groundNum >= 200001 && groundNum <= 500000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 2, 5);
		} else if (groundNum >= 500001 && groundNum <= 1000000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 3, 1);
		} else if (groundNum >= 1000001 && groundNum <= 2000000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 3, 2);
		} else if (groundNum >= 2000001 && groundNum <= 5000000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 3, 3);
		} else if (groundNum >= 5000001 && groundNum <= 10000000) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 3, 4);
		} else if (groundNum >= 10000001) {
			setLevel(iv1, iv2, iv3, iv4, iv5, 3, 5);
		}
	}
	
	
	/**
	 * levelImages stores one pair per tier: index type*2 is the unlit background and type*2+1 is
	 * the lit foreground. The first num views get the lit drawable and the rest get the unlit one.
	 * With type 1 and num 3, iv1..iv3 read index 3 (diamond foreground) and iv4, iv5 read index 2
	 * (diamond background). A num outside 0..5 leaves every view as it was. For num 0..5, a type
	 * outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	public static void setLevel(ImageView iv1, ImageView iv2, ImageView iv3,
			ImageView iv4, ImageView iv5, int type, int num) {
		switch (num) {
		case 0:
			iv1.setBackgroundResource(levelImages[type * 2]);
			iv2.setBackgroundResource(levelImages[type * 2]);
			iv3.setBackgroundResource(levelImages[type * 2]);
			iv4.setBackgroundResource(levelImages[type * 2]);
			iv5.setBackgroundResource(levelImages[type * 2]);
			break;
		case 1:
			iv1.setBackgroundResource(levelImages[type * 2 + 1]);
			iv2.setBackgroundResource(levelImages[type * 2]);
			iv3.setBackgroundResource(levelImages[type * 2]);
			iv4.setBackgroundResource(levelImages[type * 2]);
			iv5.setBackgroundResource(levelImages[type * 2]);
			break;
		case 2:
			iv1.setBackgroundResource(levelImages[type * 2 + 1]);
			iv2.setBackgroundResource(levelImages[type * 2 + 1]);
			iv3.setBackgroundResource(levelImages[type * 2]);
			iv4.setBackgroundResource(levelImages[type * 2]);
			iv5.setBackgroundResource(levelImages[type * 2]);
			break;
		case 3:
			iv1.setBackgroundResource(levelImages[type * 2 + 1]);
			iv2.setBackgroundResource(levelImages[type * 2 + 1]);
			iv3.setBackgroundResource(levelImages[type * 2 + 1]);
			iv4.setBackgroundResource(levelImages[type * 2]);
			iv5.setBackgroundResource(levelImages[type * 2]);
			break;
		case 4:
			iv1.setBackgroundResource(levelImages[type * 2 + 1]);
			iv2.setBackgroundResource(levelImages[type * 2 + 1]);
			iv3.setBackgroundResource(levelImages[type * 2 + 1]);
			iv4.setBackgroundResource(levelImages[type * 2 + 1]);
			iv5.setBackgroundResource(levelImages[type * 2]);
			break;
		case 5:
			iv1.setBackgroundResource(levelImages[type * 2 + 1]);
			iv2.setBackgroundResource(levelImages[type * 2 + 1]);
			iv3.setBackgroundResource(levelImages[type * 2 + 1]);
			iv4.setBackgroundResource(levelImages[type * 2 + 1]);
			iv5.setBackgroundResource(levelImages[type * 2 + 1]);
			break;
		default:
			break;
		}
	
	}
	
	/**
	 * 设置相册信用等级图片
	 */
	public static void setIntegrityLevel(int Integrity_level,ImageView iv_Integrity_level,TextView tv_grity_bg)
	{
		//等级大于0  
		if(Integrity_level>0&&Integrity_level<=integrityImages.length)
		{
			tv_grity_bg.setVisibility(View.VISIBLE);
			iv_Integrity_level.setVisibility(View.VISIBLE);
			// Levels are 1-based against a ten-entry array: level 3 reads integrityImages[2], and
			// the guard above keeps the index within 0..9.
			iv_Integrity_level.setImageResource(integrityImages[Integrity_level-1]);
		}
		//等级不存在或等级为0
		else
		{
			// Both views also give up their layout space. This branch runs for
			// 0, for negative levels and for anything above 10.
			tv_grity_bg.setVisibility(View.GONE);
			iv_Integrity_level.setVisibility(View.GONE);
		}
	}
	//摇晃动画
		private static Animation shake_horizontal = null;
		/**
		 * 水平摇晃动画
		 * @param context
		 * @param view
		 */
		public static void shakeHorAnimation(Context context,View view){
			// The Animation is static and is loaded only on the first call, using that call's
			// context. Every later call, from any view, restarts the same instance.
			if (shake_horizontal==null) {//只加载一次
				shake_horizontal = AnimationUtils.loadAnimation(context,R.anim.shake_horizontal);
			}
			view.startAnimation(shake_horizontal);
			// Each call replaces the listener on the shared instance, and all three callbacks take
			// no action.
			shake_horizontal.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {}
			});
		}
		
		/**
		 * 设置aa单输入框样式
		 * @param str 输入框内容提示
		 */
		public static SpannedString setMyHint(String str,int proportion) {
			// The span covers the whole string. Because the second AbsoluteSizeSpan argument is
			// true, proportion is read as dip, so ("hint", 14) renders at 14dp. An empty string
			// gets a zero-length span.
			SpannableString ss=new SpannableString(str);
			AbsoluteSizeSpan ass=new AbsoluteSizeSpan(proportion,true);
			ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);		
			// Wrapping the text in SpannedString gives the caller an immutable copy of the text
			// and its span.
			return new SpannedString(ss);
		}
		
		/**
		 * 设置相册预览图
		 * @param imageView
		 * @param orderCreateUid
		 * @param position
		 * @param photoIdArrays
		 * @param width 网络图片宽
		 * @param height
		 * @param mClickListener 点击事件
		 */
		public static void setPhotoPreview(ImageView imageView,long orderCreateUid,
				int position,long[] photoIdArrays,int width,int height,View.OnClickListener mClickListener) {
			// onClick receives only the View, so these three tags are where a listener can find
			// the creator uid, the index and the full photo id array.
			imageView.setVisibility(View.VISIBLE);
			imageView.setTag(R.id.order_creater_uid, orderCreateUid);
			imageView.setTag(R.id.order_photo_position, position);
			imageView.setTag(R.id.order_photo_content, photoIdArrays);
			// position must be a valid index into photoIdArrays, or the URL build below throws.
			// width and height are taken as dp and converted to pixels before they go into the
			// small-picture URL, and the image is then loaded from the network with type -1.
			imageView.setOnClickListener(mClickListener);
			//加载背景
			YouwoLoadImageUtils.loadImage(
					UpLoadingUtils.getSmallOrderPicUrl(orderCreateUid, photoIdArrays[position], SizeUtils.dip2px(MyApplication.instance, width), SizeUtils.dip2px(MyApplication.instance, height)),
					imageView, true, -1);
		}
		
		
}
