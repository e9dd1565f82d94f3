/*
 * Lets the user write a text post, attach at most one picture, and submit it. Pictures are chosen
 * in other screens, which fill the shared Bimp.tempSelectBitmap list and send a refresh broadcast
 * that rebuilds the horizontal picture strip here. On submit, an attached picture is uploaded
 * first and the returned id goes to sendContribute; without a picture the post is sent directly.
 * Network and location callbacks only post message codes to mHandler, so the dialog, toasts and
 * list changes all run on the thread that created the activity.
 */
package com.zennetra.youwo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SendHelpRecyclerViewAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.dialog.LoadingDialog;
import com.zennetra.youwo.interfaces.CommandListener;
import com.zennetra.youwo.photowall.utils.Bimp;
import com.zennetra.youwo.photowall.utils.ImageItem;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.BDUtil;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.view.utils.Utils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;
import com.zennetra.youwo.utils.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.submission_layout)
public class SubMissionActivity extends TAActivity implements
		SendHelpRecyclerViewAdapter.OnRecyclerViewItemClickListener {

	@ViewInject(R.id.recycler_view)
	private RecyclerView mRecyclerView;
	private SendHelpRecyclerViewAdapter mAdapter;
	@ViewInject(R.id.et_say_what)
	private EditText et_say_what;
	private Configuration mconfig = new Configuration();
	/**
	 * Backing list for the strip: index 0 is always the add-picture tile from addPicItem, followed
	 * by one entry per selected picture.
	 */
	private List<SendItem> mImageList = new ArrayList<SendItem>();

	public static final int CONTRIBUTE_SUC = 1;
	public static final int CONTRIBUTE_FAIL = 2;
	public static final int GET_PICTURES_SUCCESS = 3;
	public static final int GET_PICTURES_FAIL = 4;
	public static final int UPLOADING_RETURN_VALUE = 12;

	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case CONTRIBUTE_SUC:
				if (mLoaddingDialog != null && mLoaddingDialog.isShowing()) {
					mLoaddingDialog.dismiss();
				}
				T.showShort(SubMissionActivity.this, "投稿成功");
				// Clearing the shared selection here keeps this post's picture out of the next
				// post screen.
				Bimp.tempSelectBitmap.clear();
				back();
				break;
			case CONTRIBUTE_FAIL:
				if (mLoaddingDialog != null && mLoaddingDialog.isShowing()) {
					mLoaddingDialog.dismiss();
				}
				T.showShort(SubMissionActivity.this, "投稿失败");
				break;
			case GET_PICTURES_SUCCESS:
				// The list is rebuilt from scratch so it mirrors the shared selection: with two
				// selected pictures it becomes add tile, picture, picture.
				mImageList.clear();
				addPicItem();
				for (ImageItem item : Bimp.tempSelectBitmap) {
					SendItem picture = new SendItem();
					picture.path = item.getImagePath();
					mImageList.add(picture);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case UPLOADING_RETURN_VALUE:
				long id = (Long) msg.obj;
				// An id of -1 is treated as a failed upload, so the post is dropped and the dialog
				// closed.
				if (id == -1) {
					if (mLoaddingDialog != null && mLoaddingDialog.isShowing()) {
						mLoaddingDialog.dismiss();
					}
					T.showShort(SubMissionActivity.this, "图片上传失败");
					return;
				}
				sendContribute(id);
				break;

			// Sent when a location fix has neither a city code nor a city name, so the post
			// carries an empty position string.
			case 246:
				posInfo = "";
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Location is requested up front; until MylocationListener fills posInfo, a submission
		// carries an empty position.
		BDUtil.requestLocation(MylocationListener);
		IntentFilter updatePhotoFilter = new IntentFilter(
				"com.you.refresh.order.photo");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(updatePhotoReceiver, updatePhotoFilter);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
		addPicItem();
		mAdapter = new SendHelpRecyclerViewAdapter(this, mImageList, mHandler, 2);
		mAdapter.setOnItemClickListener(this);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(View view, int position) {

		SendItem clickItem = mImageList.get(position);
		Bundle bundle = null;
		// The add tile opens the album picker with a limit of one picture and the number already
		// chosen.
		if (clickItem.itemType == ImageItem.ITEM_TYPE_ADD_PIC_TYPE) {
			bundle = new Bundle();
			bundle.putInt("imagecount", Bimp.tempSelectBitmap.size());
			bundle.putInt("maxcount", 1);
			doActivity(R.string.SendHelpAlbumActivity, bundle);
		} else if (clickItem.itemType == ImageItem.ITEM_TYPE_PIC_TYPE) {
			bundle = new Bundle();
			// The preview takes an index into the selection, so the add tile at index 0 is
			// subtracted: with one picture chosen, tapping position 1 previews index 0. With four
			// or more chosen, the position is passed unchanged.
			if (Bimp.tempSelectBitmap.size() >= 4) {
				bundle.putInt("position", position);
			} else {
				bundle.putInt("position", position - 1);
			}
			doActivity(R.string.AlbumPreviewActivity, bundle);
		}

	}

	@Override
	public void onItemLongClick(View view, int position) {
	}

	private void addPicItem() {
		SendItem addImageItem = new SendItem();
		addImageItem
				.setDrawableResUri("res:///" + R.drawable.add_writing_photo);
		addImageItem.setTips("添加图片");
		addImageItem.itemType = ImageItem.ITEM_TYPE_ADD_PIC_TYPE;
		mImageList.add(addImageItem);
	}

	@OnClick(R.id.tv_submission)
	public void contributeClick(View v) {
		// Only the trimmed text is checked for emptiness; sendContribute reads the field again
		// without trimming.
		content = et_say_what.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {

			T.showShort(this, "投稿内容不能为空");
			return;
		}
		mLoaddingDialog = new LoadingDialog(this, "投稿中...");
		mLoaddingDialog.show();
		// A size of exactly 2 means the add tile plus one picture, the only case that uploads
		// first; index 1 holds that picture.
		if (mImageList != null && mImageList.size() == 2) {
			String filePath = mImageList.get(1).path;
			if (!TextUtils.isEmpty(filePath)) {

				TARequest request = new TARequest();
				Bundle data = new Bundle();
				data.putString("filePath", filePath);
				data.putInt("type", 1);
				// The current time in milliseconds is passed as the request id.
				data.putLong("id", System.currentTimeMillis());
				request.setData(data);
				doCommand(R.string.UpLoadAllCommand, request,
						new CommandListener() {
							@Override
							public void onSuccess(TAResponse response) {
								long id = (Long) response.getData();
								Message msg = Message.obtain();
								msg.what = UPLOADING_RETURN_VALUE;
								msg.obj = id;
								mHandler.sendMessage(msg);
							}
						});
			}
		} else {
			// -1 tells sendContribute there is no image id to attach.
			sendContribute(-1);
		}

	}

	@Override
	public void onBackPressed() {
		// Back discards the shared selection, while backClick calls back() without clearing it.
		Bimp.tempSelectBitmap.clear();
		justFinishCurrent();
	}

	private BroadcastReceiver updatePhotoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mHandler.sendEmptyMessage(GET_PICTURES_SUCCESS);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updatePhotoReceiver);
	}

	@OnClick(R.integer.sub_mission_back)
	public void backClick(View v) {
		back();
	}

	private String posInfo = "";
	private String content = "";

	BDLocationListener MylocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(final BDLocation location) {

			String cityCode = location.getCityCode();
			String cityName = location.getCity();
			if (TextUtils.isEmpty(cityCode) && TextUtils.isEmpty(cityName)) {
				mHandler.sendEmptyMessage(246);
			} else {
				// A coordinate whose magnitude is under 0.1, such as a latitude of 0.05, is
				// replaced on the location object by fixed values; posInfo is built only from
				// city, district and street.
				if (Math.abs(location.getLatitude()) < 0.1f
						|| Math.abs(location.getLongitude()) < 0.1f) {
					location.setLatitude(22.501272);
					location.setLongitude(113.924282);
				}

				// A null city becomes the text "null" through String.valueOf, and StringBuilder
				// appends a null district or street the same way.
				posInfo = new StringBuilder(String.valueOf(location.getCity()))
						.append(location.getDistrict())
						.append(location.getStreet())
						.toString();
			}
		}
	};

	private void sendContribute(long id) {
		content = et_say_what.getText().toString();
		// The poster's name, id, gender and birthday come from LoginCommand.loginUserBaseInfo,
		// which must be set before a submission.
		String userName = new String(
				LoginCommand.loginUserBaseInfo.nickName);
		long uid = LoginCommand.loginUserBaseInfo.uid;
		int sex = LoginCommand.loginUserBaseInfo.gender;
		int age = Utils
				.getAge(LoginCommand.loginUserBaseInfo.birthday+"");
		String strImgIds = "";
		// Image ids are attached only after a successful upload; otherwise an empty string is
		// sent.
		if (id != -1) {
			strImgIds = UpLoadingUtils.getContributeStr(id);
		}
		// The phone value is the saved login name from the app config, or empty if none is stored.
		String phone = MyApplication.instance.getCurrentConfig().getString(
				R.string.username, "");
		BDUtil.contributeWrite(content, userName, uid, sex, age, strImgIds,
				posInfo, phone, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							JSONObject result = new JSONObject(
									responseInfo.result);
							// A ret of 1 means success; any other value, or a body that is not
							// JSON with an int ret, counts as failure.
							int ret = result.getInt("ret");
							if (ret == 1) {
								mHandler.sendEmptyMessage(CONTRIBUTE_SUC);

							} else {
								mHandler.sendEmptyMessage(CONTRIBUTE_FAIL);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(CONTRIBUTE_FAIL);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mHandler.sendEmptyMessage(CONTRIBUTE_FAIL);
					}
				});

	}

	private LoadingDialog mLoaddingDialog = null;

}
