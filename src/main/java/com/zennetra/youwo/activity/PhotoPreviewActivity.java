/*
 * Shows full-screen photos from a list of picture ids in the intent, with an "n/total" title and,
 * when the intent allows it, a delete button. A delete removes the current id from picIDS and
 * sends the shortened photo wall to the server with ProtocolSetAccountInfo. On success, the cached
 * UserInfo's image field is updated and the handler either refreshes the pager and title or closes
 * the screen when no photos are left. On failure, the id is put back and a toast is shown.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.PhotoPreviewAdapter;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

@ContentView(R.layout.youwo_activity_photowall_preview_layout)
public class PhotoPreviewActivity extends TAActivity implements
		SweetAlertDialog.OnDialogDismissListener {
	@ViewInject(R.id.viewpager_photo_preview)
	private ViewPager viewpager_photo_preview;
	// 删除照片按钮
	@ViewInject(R.id.rt_cancle_photo)
	private RelativeLayout ib_cancle_photo;

	@ViewInject(R.id.tv_top_title)
	private TextView mTvTopTitle;

	/**
	 * The index of the photo on screen; onPageSelected keeps it in sync, the success handler
	 * clamps it after a delete, and the delete removes the id at this index.
	 */
	private int position;

	private ArrayList<String> picIDS;
	private int showUid;
	private int type;
	private PhotoPreviewAdapter mAdapter;
	private boolean ifShowDele;

	/**
	 * A new progress dialog is created for each delete; the handler later turns it into the
	 * success state.
	 */
	public SweetAlertDialog sendDialog = null;

	protected static final int DELETE_PHOTO_SUCCESS = 1;
	protected static final int DELETE_PHOTO_FAIL = 2;
	private Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case DELETE_PHOTO_SUCCESS:
				if (sendDialog != null && sendDialog.isShowing()) {
					sendDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
					sendDialog.setTitleText("删除照片成功").dismissDelay(1000);
				}

				// Example: deleting index 2 of 3 photos leaves 2, so position is clamped to 1 and
				// the title reads "2/2". An empty list closes the screen instead.
				if (picIDS.size() == 0) {
					sendDialog.dismiss();
					finish();
				} else {
					mAdapter.notifyDataSetChanged();
					position = Math.min(position, picIDS.size() - 1);
					mTvTopTitle.setText((position + 1) + "/" + picIDS.size());
				}

				break;
			case DELETE_PHOTO_FAIL:
				com.zennetra.youwo.utils.T.showShort(PhotoPreviewActivity.this, "删除图片失败,请重新再试");
				break;
			}
			return false;
		}
	});

	/**
	 * Read only for the GROUP_HEAD type, when the adapter is given the group version.
	 */
	private long groupId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		// initData replaces this title with the "n/total" counter straight away.
		mTvTopTitle.setText(getString(R.string.pick_contacts));

		Bundle extras = getIntent().getExtras();
		picIDS = extras.getStringArrayList("picIDS");
		type = extras.getInt("type");
		position = extras.getInt("position");
		showUid = extras.getInt("uid");
		// 群组相册需要 groupId
		if (type == UpLoadingUtils.GROUP_HEAD) {
			groupId = extras.getLong("groupId");
		}
		ifShowDele = extras.getBoolean("ifShowDele", false);
		if (ifShowDele) {
			ib_cancle_photo.setVisibility(View.VISIBLE);
		} else {
			ib_cancle_photo.setVisibility(View.GONE);
		}

		initData();
	}

	private void initData() {
		// The adapter is built only once; the group album type also needs groupId.
		if (mAdapter == null) {
			if (type == UpLoadingUtils.GROUP_HEAD) {
				mAdapter = new PhotoPreviewAdapter(PhotoPreviewActivity.this,
						showUid, type, picIDS, groupId);
			} else {
				mAdapter = new PhotoPreviewAdapter(PhotoPreviewActivity.this,
						showUid, type, picIDS);
			}
		}
		viewpager_photo_preview.setAdapter(mAdapter);
		viewpager_photo_preview.setCurrentItem(position);
		// Keeps up to 8 pages on each side of the current one alive.
		viewpager_photo_preview.setOffscreenPageLimit(8);
		mTvTopTitle.setText((position + 1) + "/" + picIDS.size());
		viewpager_photo_preview
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						PhotoPreviewActivity.this.position = position;
						mTvTopTitle.setText((position + 1) + "/"
								+ picIDS.size());
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	@OnClick(R.id.iv_back)
	public void BackClick(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@OnClick(R.id.rt_cancle_photo)
	public void canclePhoto(View view) {
		new ActionSheetDialog(PhotoPreviewActivity.this).builder()
				.setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red,
						new ActionSheetDialog.OnSheetItemClickListener() {

					@Override
					public void onClick(int which, String name) {
						deleteOnePhoto();
					}
				}).show();
	}

	private void deleteOnePhoto() {
		sendDialog = new SweetAlertDialog(PhotoPreviewActivity.this,
				SweetAlertDialog.PROGRESS_TYPE, PhotoPreviewActivity.this)
				.setTitleText("删除照片中...");
		// The dialog cannot be cancelled, so the screen stays blocked until the request returns.
		sendDialog.setCancelable(false);
		if (!sendDialog.isShowing()) {
			sendDialog.show();
		}
		sendNewPhotoWallID();
	}

	private void sendNewPhotoWallID() {
		// The id is removed before sending so that the new wall string leaves it out; temp holds
		// it in case the request fails.
		final String temp = picIDS.remove(position);

		// Only the picture-wall argument is given; all the others are null.
		ProtocolSetAccountInfo.Send(null, null, null, null, null, null,
				PictureUtil.getPicwall(picIDS), null, null, null, null, null,
				null, null, null, new PhpHttpBuild.PHPCallBack() {

					@Override
					public <T> void onSuccess(T classvalue) {
						// The cached user for showUid receives the same wall string, and the cache
						// is updated through AddUserInfo.
						UserInfo userInfo = UserInfoManager.instance
								.getUserInfoById(showUid, false);
						userInfo.image = PictureUtil.getPicwall(picIDS);
						UserInfoManager.instance.AddUserInfo(userInfo, true);

						// The dialog stays open; the handler shows the result and dismisses it.
						handler.sendEmptyMessage(DELETE_PHOTO_SUCCESS);

					}

					@Override
					public void onFailure(int errocode, String msg) {
						// The dialog is closed before the failure toast is posted.
						if (sendDialog.isShowing()) {
							sendDialog.dismiss();
						}
						// add appends the id at the end of the list, not at its old index.
						picIDS.add(temp);
						handler.sendEmptyMessage(DELETE_PHOTO_FAIL);
					}
				});
	}

	@Override
	public void onDialogDismiss() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
