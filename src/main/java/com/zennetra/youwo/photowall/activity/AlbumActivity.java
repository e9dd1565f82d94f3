/*
 * Lets the user pick device images to add to a photo wall, capped at 8 photos including the ones
 * already there. processData supplies the uid and existing wall IDs. onCreate flattens every album
 * bucket into one grid whose selection lives in the shared static Bimp.tempSelectBitmap. Pressing
 * OK builds the new ID list, sends it through doCommand, and the handler reports the outcome,
 * broadcasts a refresh, clears the selection and closes. oldPic must be set by processData before
 * the grid listener or isShowOkBt read it.
 */
package com.zennetra.youwo.photowall.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.UpdatePhotoWallBean;
import com.zennetra.youwo.photowall.adapter.AlbumGridViewAdapter;
import com.zennetra.youwo.photowall.utils.AlbumHelper;
import com.zennetra.youwo.photowall.utils.Bimp;
import com.zennetra.youwo.photowall.utils.ImageBucket;
import com.zennetra.youwo.photowall.utils.ImageItem;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.myviews.WDProgressDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.plugin_camera_album)
public class AlbumActivity extends TAActivity {
	@ViewInject(R.id.myGrid)
	private GridView gridView;
	@ViewInject(R.id.ll_back)
	private LinearLayout ll_back;

	/**
	 * Album buckets from AlbumHelper, held in a public static field.
	 */
	public static List<ImageBucket> contentList;
	private AlbumHelper helper;
	private ArrayList<ImageItem> dataList;
	private AlbumGridViewAdapter gridImageAdapter;
	@ViewInject(R.id.ok_button)
	private Button okButton;

	private long[] oldPic; // 原照片墙id
	/**
	 * Existing IDs first, then the newly generated ones.
	 */
	private long[] newPic; // 新照片墙id
	private long uid;
	/**
	 * Last generated photo ID, seeded from the current time at upload.
	 */
	private long maxid = 0;
	private static final int UPDATA_PHOTO_SUCCESS = 2;
	private static final int UPDATA_PHOTO_FAIL = 3;
	/**
	 * Index of the last filled slot in newPic.
	 */
	private int cus;

	public WDProgressDialog sendDialog = null;
	/**
	 * On success, shows the message for 1000 ms, broadcasts, clears the selection and closes after
	 * 1 s so the dialog can finish.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_PHOTO_SUCCESS:
				if (sendDialog != null && sendDialog.isShowing()) {
					sendDialog.dismissWithSuccess("上传成功", 1000);
				}
				sendBroadcast();
				Bimp.tempSelectBitmap.clear();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AlbumActivity.this.back();
					}
				}, 1000);
				break;
			case UPDATA_PHOTO_FAIL:
				// On failure the activity stays open with the selection already cleared.
				sendDialog.dismissWithError("上传失败", 1000);
				break;
			}
		}
	};

	/**
	 * Tells any receiver registered for this action to refresh the photo wall.
	 */
	private void sendBroadcast() {
		Intent intent = new Intent("com.youwo.refresh.my.photo");
		sendBroadcast(intent);
	}

	@Override
	public void processData(TAResponse response) {
		super.processData(response);
		// A null bundle leaves uid and oldPic unset.
		Bundle bundle = (Bundle) response.getData();
		if (bundle != null) {
			uid = bundle.getLong("uid");
			long[] temp = bundle.getLongArray("photoWallIDs");
			oldPic = new long[temp.length];
			for (int i = 0; i < oldPic.length; i++) {
				oldPic[i] = temp[i];
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first so the adapter exists before initListener attaches to it.
		init();
		initListener();
		isShowOkBt();
	}

	@OnClick(R.id.ok_button)
	public void onClickOk(View v) {
		upLoadPic();

	}

	@OnClick(R.id.ll_back)
	public void onClickBack(View v) {
		back();
	}

	/**
	 * Concatenates every bucket's image list into dataList. The adapter gets the shared selection
	 * list, which is then emptied so the grid starts unselected.
	 */
	private void init() {
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		contentList = helper.getImagesBucketList(false);
		dataList = new ArrayList<ImageItem>();
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		gridImageAdapter = new AlbumGridViewAdapter(AlbumActivity.this,
				dataList, Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
		Bimp.tempSelectBitmap.clear();
	}

	private void initListener() {
		gridImageAdapter
				.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(ToggleButton toggleButton,
							int position, boolean isChecked, Button chooseBt) {
						// Limit is 8 minus existing photos; with 3 existing, 5 may be chosen. At
						// the limit, any tap unchecks. A tap on a selected item removes it, and
						// only a tap on an unselected one shows the toast.
						if (Bimp.tempSelectBitmap.size() >= 8 - oldPic.length) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(
										AlbumActivity.this,
										"您现在最多只可上传"
												+ (8 - oldPic.length) + "张照片",
										200).show();
							}
							isShowOkBt();
							return;
						}
						// Below the limit, the toggle state decides whether the item joins or
						// leaves the selection.
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap.add(dataList.get(position));
						} else {
							Bimp.tempSelectBitmap.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
						}
						isShowOkBt();

					}
				});

	}

	/**
	 * Returns whether the item was selected.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			return true;
		}
		return false;
	}

	/**
	 * Label reads selected count over allowed count; the button is clickable only with at least
	 * one selection and greyed otherwise.
	 */
	public void isShowOkBt() {
		okButton.setText("完成" + "(" + Bimp.tempSelectBitmap.size() + "/"
				+ (8 - oldPic.length) + ")");
		if (Bimp.tempSelectBitmap.size() > 0) {
			okButton.setPressed(true);
			okButton.setClickable(true);
			okButton.setTextColor(Color.BLACK);
		} else {
			okButton.setPressed(false);
			okButton.setClickable(false);
			okButton.setTextColor(Color.parseColor("#E1E0DE"));
		}
	}

	@Override
	protected void onRestart() {
		// Re-reads the shared selection when the activity comes back.
		isShowOkBt();
		super.onRestart();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the upload dialog is showing.
		if (sendDialog != null && sendDialog.isShowing()) {
		} else {
			back();
		}
	}

	private void upLoadPic() {
		sendDialog = WDProgressDialog.getProgress(this, "上传图片中...", null);
		// The dialog cannot be closed with back during the upload.
		sendDialog.setBackDismiss(false);
		if (!sendDialog.isShowing()) {
			sendDialog.show();
		}

		// Example: oldPic [a,b], 3 selected, time T gives cus starting at 1, newPic
		// [a,b,T+1,T+2,T+3] and upLoadIds [T+1,T+2,T+3].
		newPic = new long[oldPic.length + Bimp.tempSelectBitmap.size()];
		maxid = System.currentTimeMillis();
		cus = oldPic.length - 1; // 新照片id接在原照片id之后
		for (int i = 0; i < oldPic.length; i++) {
			newPic[i] = oldPic[i];
		}
		long[] upLoadIds = new long[Bimp.tempSelectBitmap.size()];//记录要上传的photoID
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			maxid += 1;
			cus += 1;
			newPic[cus] = maxid;
			upLoadIds[i] = maxid;
		}

		TARequest request = new TARequest();
		// The bean holds the shared selection list itself, which the callbacks clear afterwards.
		UpdatePhotoWallBean updatePhotoWallBean = new UpdatePhotoWallBean(uid,
				newPic, upLoadIds ,Bimp.tempSelectBitmap);
		request.setData(updatePhotoWallBean);

		// The command name comes from a string resource.
		doCommand(getString(R.string.GetPhotoWallInfoCommand), request,
				new TAIResponseListener() {

					@Override
					public void onSuccess(TAResponse response) {

						// The selection is cleared here and again when the handler processes
						// success.
						handler.sendEmptyMessage(UPDATA_PHOTO_SUCCESS);
						Bimp.tempSelectBitmap.clear();
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onRuning(TAResponse response) {

					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(TAResponse response) {
						// Failure is reported through the handler and the selection is discarded.
						handler.sendEmptyMessage(UPDATA_PHOTO_FAIL);
						Bimp.tempSelectBitmap.clear();
					}
				});
	}
}
