/*
 * Binds one order row in a list: setData copies the creator's profile, the description, a voice
 * clip, up to four photo previews, the address, the distance from the viewer and the money and
 * apply button state from a HomeOrderInfo into views the constructor looked up once. The optional
 * blocks set visibility or default colors before their conditional parts, so a second setData call
 * on the same holder does not keep the first order's photos or colors. One click listener is
 * attached to the sound area, head, photos and apply button, and the tags set here carry the data
 * that listener reads. A voice file missing on the device is downloaded in the background to its
 * local path.
 */
package com.zennetra.youwo.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zennetra.youwo.R;
import com.zennetra.youwo.view.RoundedImageView;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.zennetra.youwo.view.utils.Utils;
import com.zennetra.youwo.view.utils.ViewUtil;
import com.zennetra.youwo.view.utils.YouwoLoadImageUtils;
import com.zennetra.youwo.utils.ZgUtil;
import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lorletec.ywtx.hx.chat.constant.Constant;

import domian.GISInfo;
import domian.HomeOrderInfo;
import domian.Macro;

import java.io.File;

public class OrderNormalHolder extends BaseHolder {
	
	//client http util
	private HttpUtils_2 mHttpUtils = new HttpUtils_2();
	
	//name
	public TextView tv_nickname;
	//age
	public TextView tv_age;
	//gender
	public ImageView iv_sex;
	//gender background
	public LinearLayout ll_sex;
	//limited according to man or woman
	public TextView tv_accept;
	//vip level
	public ImageView iv_integrity;
	//headPic
	public RoundedImageView iv_head;
	//time
	public TextView tv_time;
	//particulars
	public TextView particulars;
	
	// sound
	// sound whole
	public RelativeLayout rl_sound;
	// sound switch
	public View v_toggle;
	// sound length
	public TextView tv_sound_length;
	// sound progress bar
	public ProgressBar pb_rate;

	// photos
	//whole photos  layout
	public RelativeLayout rl_photos;
	//singe initialization
	public RoundedImageView iv_all;
	//more photos initialization
	//left
	public RoundedImageView iv_left;
	//left up
	public RoundedImageView iv_left_up;
	//left down
	public RoundedImageView iv_left_down;
	//right
	public RoundedImageView iv_right;
	//right up
	public RoundedImageView iv_right_up;
	//right down
	public RoundedImageView iv_right_down;

	// address
	public TextView tv_address;
	// distance
	public TextView tv_distance;
	// discuss num
	public TextView tv_discuss_num;
	// apply num
	public TextView tv_apply_num;
	// money
	public TextView tv_money;
	// money style text
	public TextView tv_money_style;
	// money style image
	public ImageView iv_money_style;
	// apply
	public TextView tv_apply;
	
	/**
	 * Each id must exist in the inflated row layout; a missing one leaves the field null and
	 * setData then fails on it.
	 */
	public OrderNormalHolder(View view) {
		// name
		this.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		// age
		this.tv_age = (TextView) view.findViewById(R.id.tv_age);
		// gender
		this.iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		// gender background
		this.ll_sex = (LinearLayout) view.findViewById(R.id.ll_sex);
		// limited according to man or woman
		this.tv_accept = (TextView) view.findViewById(R.id.tv_accept);
		// vip level
		this.iv_integrity = (ImageView) view.findViewById(R.id.iv_integrity);
		// headPic
		this.iv_head = (RoundedImageView) view.findViewById(R.id.iv_head);
		// time
		this.tv_time = (TextView) view.findViewById(R.id.tv_time);
		// particulars
		this.particulars = (TextView) view.findViewById(R.id.tv_particulars);
		
		// sound
		// sound whole
		this.rl_sound = (RelativeLayout) view.findViewById(R.id.rl_sound);
		// sound switch
		this.v_toggle = view.findViewById(R.id.v_toggle);
		// sound length
		this.tv_sound_length = (TextView) view.findViewById(R.id.tv_sound_length);
		// sound progress bar
		this.pb_rate = (ProgressBar) view.findViewById(R.id.pb_rate);

		// photos
		// whole photos layout
		this.rl_photos = (RelativeLayout) view.findViewById(R.id.rl_photos);
		// singe initialization
		this.iv_all = (RoundedImageView) view.findViewById(R.id.iv_all);
		// more photos initialization
		// left
		this.iv_left = (RoundedImageView) view.findViewById(R.id.iv_left);
		// left up
		this.iv_left_up = (RoundedImageView) view.findViewById(R.id.iv_left_up);
		// left down
		this.iv_left_down = (RoundedImageView) view
				.findViewById(R.id.iv_left_down);
		// right
		this.iv_right = (RoundedImageView) view.findViewById(R.id.iv_right);
		// right up
		this.iv_right_up = (RoundedImageView) view
				.findViewById(R.id.iv_right_up);
		// right down
		this.iv_right_down = (RoundedImageView) view
				.findViewById(R.id.iv_right_down);

		// address
		this.tv_address = (TextView) view.findViewById(R.id.tv_address);
		// distance
		this.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
		// discuss num
		this.tv_discuss_num = (TextView) view.findViewById(R.id.tv_discuss_num);
		// apply num
		this.tv_apply_num = (TextView) view.findViewById(R.id.tv_apply_num);
		// money
		this.tv_money = (TextView) view.findViewById(R.id.tv_money);
		// money style text
		this.tv_money_style = (TextView) view.findViewById(R.id.tv_money_style);
		// money style image
		this.iv_money_style = (ImageView) view
				.findViewById(R.id.iv_money_style);
		// apply
		this.tv_apply = (TextView) view.findViewById(R.id.tv_apply);
	}

	/**
	 * orderInfo and gISInfo must be non-null, and audioInfo must hold at least one entry whenever
	 * audioNum is above zero.
	 */
	public void setData(HomeOrderInfo orderInfo, View.OnClickListener listener, Context context, GISInfo gISInfo) {
		//info from server
		//name
		this.tv_nickname.setText(new String(orderInfo.createrNickname));
		//age
		String birthDay = ""+orderInfo.createrBirth;
		// The birth value is turned into a string first because parseAgeFromServer takes a string;
		// the computed age is shown as plain text.
		long age = UpdatePersonInfoUtils.parseAgeFromServer(birthDay);
		this.tv_age.setText(""+age);
		//gender
		int tempSex = orderInfo.createrGender;
		// Gender 2 selects the female drawables; any other value, including 0, falls back to the
		// male ones.
		if (tempSex == 2) {
			this.ll_sex.setBackgroundResource(R.drawable.orderlist_female_bg);
			this.iv_sex.setBackgroundResource(R.drawable.orderlist_female);
		} else {
			this.ll_sex.setBackgroundResource(R.drawable.orderlist_male_bg);
			this.iv_sex.setBackgroundResource(R.drawable.orderlist_male);
		}
		//limited according to gender
		String acceptGender;
		// Gender 2 limits applicants to women and 1 to men; any other value shows the unrestricted
		// label.
		if (orderInfo.gender == 2) {
			acceptGender = "限女生";
		} else if (orderInfo.gender == 1) {
			acceptGender = "限男生";
		} else {
			acceptGender = "不限";
		}
		tv_accept.setText(acceptGender);
		//headPic
		String imageUrl = UpLoadingUtils.getHeadUrl(orderInfo.createrUid);
		// The head URL comes from the creator's uid, and the creator's gender is passed to the
		// image loader along with it.
		YouwoLoadImageUtils.loadImage(imageUrl,this.iv_head,true,orderInfo.get_createrGender());
		//vip level
		if (orderInfo.createrIntegrity_level != 0
				&& orderInfo.createrIntegrity_level < Constant.vipIcon.length) {
			// The badge appears only for a nonzero level below the length of Constant.vipIcon,
			// which is indexed directly by the level.
			this.iv_integrity.setVisibility(View.VISIBLE);
			this.iv_integrity
					.setImageResource(Constant.vipIcon[orderInfo.createrIntegrity_level]);
		} else {
			this.iv_integrity.setVisibility(View.GONE);
		}
		//particulars
		this.particulars.setText(new String(orderInfo.particulars).replaceAll("\n|\r", ""));
		//time
		this.tv_time.setText(Tools.getYouwoOrderTime(orderInfo.createTime));
		// ---------------------sound-----------------
		if (orderInfo.audioNum > 0) {
			// Only the first clip is shown, even when audioNum is larger than one.
			this.rl_sound.setVisibility(View.VISIBLE);
			this.v_toggle.setBackgroundResource(R.drawable.sound_open);
			// Seconds are followed by a double quote, e.g. 12 shows as 12".
			this.tv_sound_length.setText(orderInfo.audioInfo[0].seconds+"\"");
			//width grows with the sound length
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ZgUtil.dip2px(context, 60 + orderInfo.audioInfo[0].seconds * 2),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The label width above grows by 2 dip per second from 60 dip, so a 10 second clip
			// gets 80 dip, converted to pixels with dip2px; the label sits right of the toggle.
			params.addRule(RelativeLayout.RIGHT_OF,R.id.v_toggle);
			this.tv_sound_length.setLayoutParams(params);
			this.tv_sound_length.setLayoutParams(params);
			// for show progress bar
			params = new RelativeLayout.LayoutParams(
					ZgUtil.dip2px(context, 60 + orderInfo.audioInfo[0].seconds
							* 2 + 34),
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The progress bar is 34 dip wider than the label (114 dip for 10 seconds) and starts
			// hidden on each bind.
			this.pb_rate.setVisibility(View.GONE);
			this.pb_rate.setLayoutParams(params);
			
			//set listener to sound
			this.rl_sound.setTag(R.id.order_sound_lenght, orderInfo.audioInfo[0].seconds);
			// Tags are keyed by resource ids so the shared listener can read the clip length,
			// audio id and creator uid from the clicked view.
			this.rl_sound.setTag(R.id.order_sound_resource, orderInfo.audioInfo[0].audioId);
			this.rl_sound.setTag(R.id.order_creater_uid, orderInfo.createrUid);
			this.tv_sound_length.setTag(R.id.order_sound_lenght, orderInfo.audioInfo[0].seconds);
			this.tv_sound_length.setTag(R.id.order_sound_resource, orderInfo.audioInfo[0].audioId);
			this.rl_sound.setOnClickListener(listener);
			
			//auto load sound according to server
			String downLoadUrl =UpLoadingUtils.getDownLoadOrderRecordURL(orderInfo.createrUid, orderInfo.audioInfo[0].audioId);
			// The local path is derived from the download URL, so the same clip always maps to the
			// same file.
			String localPath = UpLoadingUtils.getLocalRecordPath(downLoadUrl);
			// The download starts only when that file is absent; a file already on the device
			// skips the network.
			if(!UpLoadingUtils.isLocalFileExist(localPath)){
				//auto down load sound
				HttpUtils_2 downloader = this.mHttpUtils;
				// Uses this holder's own HttpUtils_2 instance; the callbacks below only log and
				// never touch the views.
				downloader.download(downLoadUrl, localPath, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
						Log.v("onStart","开始下载");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// On success the file lies at localPath, where the existence check above
						// finds it on the next bind.
						Log.v("onSuccess","下载完成");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.v("onFailure","下载失败");
					}
				});
			}
		} else {
			this.rl_sound.setVisibility(View.GONE);
		}

		// -----------------photo----------------------
		if (orderInfo.pictureNum > 0) {
			this.rl_photos.setVisibility(View.VISIBLE);
			// rectangle length
			int rectangleLength = 181;
			int rectangleWidth = 88;
			int rectangleSingleWidth = 284;
			// All seven image views are hidden first so that a layout with fewer photos does not
			// keep images from an earlier bind.
			this.iv_all.setVisibility(View.GONE);
			this.iv_left.setVisibility(View.GONE);
			this.iv_left_up.setVisibility(View.GONE);
			this.iv_left_down.setVisibility(View.GONE);
			this.iv_right.setVisibility(View.GONE);
			this.iv_right_up.setVisibility(View.GONE);
			this.iv_right_down.setVisibility(View.GONE);
			// One photo fills a single wide slot; two share the tall size side by side; three put
			// one tall image left and two short ones stacked right.
			switch (orderInfo.pictureNum) {
			case 1:
				ViewUtil
						.setPhotoPreview(iv_all, orderInfo.createrUid, 0,
								orderInfo.pictureidList, rectangleSingleWidth,
								rectangleLength, listener);
				break;
			case 2:
				ViewUtil.setPhotoPreview(iv_left, orderInfo.createrUid, 0,
						orderInfo.pictureidList, 140, rectangleLength, listener);
				ViewUtil.setPhotoPreview(iv_right, orderInfo.createrUid, 1,
						orderInfo.pictureidList, 140, rectangleLength, listener);
				break;
			case 3:
				ViewUtil.setPhotoPreview(iv_left, orderInfo.createrUid, 0,
						orderInfo.pictureidList, 140, rectangleLength, listener);
				ViewUtil
						.setPhotoPreview(iv_right_up, orderInfo.createrUid, 1,
								orderInfo.pictureidList,
								140, rectangleWidth,
								listener);
				ViewUtil.setPhotoPreview(iv_right_down, orderInfo.createrUid,
						2, orderInfo.pictureidList, 140, rectangleWidth, listener);
				break;
			// Four or more photos use the four short tiles, so only picture indexes 0 to 3 are
			// shown.
			default:
				ViewUtil.setPhotoPreview(iv_left_up, orderInfo.createrUid, 0,
						orderInfo.pictureidList, 140, rectangleWidth, listener);
				ViewUtil.setPhotoPreview(iv_left_down, orderInfo.createrUid, 1,
						orderInfo.pictureidList, 140, rectangleWidth, listener);
				ViewUtil
						.setPhotoPreview(iv_right_up, orderInfo.createrUid, 2,
								orderInfo.pictureidList,
								140, rectangleWidth,
								listener);
				ViewUtil.setPhotoPreview(iv_right_down, orderInfo.createrUid,
						3, orderInfo.pictureidList, 140, rectangleWidth, listener);
				break;
			}
		} else {
			// With no pictures the whole photo area is hidden.
			this.rl_photos.setVisibility(View.GONE);
		}

		// --------------------address-----------------------------
		this.tv_address.setText(new String(orderInfo.posInfo));
		// ----------------------destance-------------------------------
		LatLng tempLatLng = new LatLng((orderInfo.latitude+0.0)/1000000,(orderInfo.longitude+0.0)/1000000);//baidu地图工具
		// Coordinates are stored as integers scaled by 1,000,000, e.g. 31230000 becomes 31.23;
		// gISInfo.dimension is passed as the viewer's latitude.
		LatLng mLatLng = new LatLng((gISInfo.dimension+0.0)/1000000,(gISInfo.longitude+0.0)/1000000);//baidu地图工具
		// The distance between the viewer and the order is turned into display text by
		// Utils.distanceFormat.
		this.tv_distance.setText(Utils.distanceFormat(DistanceUtil.getDistance(mLatLng, tempLatLng)));
		// ---------------------discuss num-----------------
		this.tv_discuss_num.setText(orderInfo.discussNum + "");
		// ---------------------apply num-----------------
		this.tv_apply_num.setText(orderInfo.applyNum + "");
		//add the orderid && creater uid for the icon
		this.iv_head.setTag(R.id.order_creater_uid, orderInfo.createrUid);
		// The head tags give the listener the creator uid and order id for this row.
		this.iv_head.setTag(R.id.order_order_uid, orderInfo.orderid);
		this.iv_head.setOnClickListener(listener);
		// -----------------money status && apply-----------------
		int status = orderInfo.status;
		// Defaults for a closed-off order: visible, disabled, applied background and grey money
		// colors; only the wait-apply branch below changes them.
		this.tv_apply.setVisibility(View.VISIBLE);
		this.tv_apply.setEnabled(false);
		this.tv_apply.setBackgroundResource(R.drawable.order_applyed_button_bg);
		this.tv_money.setTextColor(0xff969696);
		this.tv_money_style.setTextColor(0xff969696);
		// money
		if (orderInfo.moneyType == Macro.MONEY_TYPE_TOUCH_STONE) {
			this.iv_money_style
					.setBackgroundResource(R.drawable.money_type2_grey);
			// For MONEY_TYPE_TOUCH_STONE the amount is shown unchanged.
			this.tv_money.setText(orderInfo.moneyNum + "");
		} else {
			this.iv_money_style
					.setBackgroundResource(R.drawable.money_type1_grey);
			// Other money types divide by 100 with integer division, so 1250 shows "12" and 99
			// shows "0".
			this.tv_money.setText((orderInfo.moneyNum / 100) + "");
		}
		// status
		if (status == Macro.ORDER_STATUS_WAIT_APPLY) {
			// Only an order still waiting for applicants gets colored money: blue for touch stone,
			// red for other types.
			int applyStatus = orderInfo.applyStata;
			if (orderInfo.moneyType == Macro.MONEY_TYPE_TOUCH_STONE) {
				this.tv_money.setTextColor(0xff71b7f0);
				this.tv_money_style.setTextColor(0xff71b7f0);
				this.iv_money_style
						.setBackgroundResource(R.drawable.money_type2_blue);
			}else{
				this.tv_money.setTextColor(0xffc24235);
				this.tv_money_style.setTextColor(0xffc24235);
				this.iv_money_style
						.setBackgroundResource(R.drawable.money_type1_red);
			}
			// Only this apply state enables the button, with a background matching the money type.
			if (applyStatus == Macro.APPLY_STATUS_2_CLIENT_NOR) {
				this.tv_apply.setText("报名");
				this.tv_apply.setEnabled(true);
				if (orderInfo.moneyType == Macro.MONEY_TYPE_TOUCH_STONE) {
					this.tv_apply
							.setBackgroundResource(R.drawable.order_apply_blue_button_bg);
				} else {
					this.tv_apply
							.setBackgroundResource(R.drawable.order_apply_red_button_bg);
				}
			} else if (applyStatus == Macro.APPLY_STATUS_2_CLIENT_APPLYED) {
				this.tv_apply.setText("已报名");
			} else if (applyStatus == Macro.APPLY_STATUS_2_CLIENT_SELF) {
				// APPLY_STATUS_2_CLIENT_SELF hides the apply button entirely.
				this.tv_apply.setVisibility(View.GONE);
			}
		} else if (status == Macro.ORDER_STATUS_OVER) {
			// Finished and closed orders keep the disabled grey defaults and only change the
			// label.
			this.tv_apply.setText("已完成");
		} else if (status == Macro.ORDER_STATUS_CLOSEDOWN) {
			this.tv_apply.setText("已关闭");
		} else {
			// Any other order status is labeled as in progress.
			this.tv_apply.setText("进行中");
		}
		// The whole order object is stored under the button's own id so the listener can read it
		// on click.
		this.tv_apply.setTag(R.id.tv_apply, orderInfo);
		this.tv_apply.setOnClickListener(listener);
		
	}

}
