/*
 * Shows the profile of the user whose id comes in the showUID extra as a list of labelled rows,
 * lets each row be edited, and sends every field to the server in one save. Rows come from the
 * myInfoItems string array. The click listener and PeronItemAdapter both choose a row's behaviour
 * by comparing its label with string resources. Edits only change the shared mUserInfo object and
 * refresh the list, either through dialogs or through child activities whose results arrive in
 * onActivityResult. Save first uploads a newly cropped head image if there is one; mHadler then
 * sends all fields and closes the screen on success.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.CityBean;
import com.zennetra.youwo.dialog.OneCommonSelectDialog;
import com.zennetra.youwo.dialog.SelectBirthDayDialog;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSetAccountInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.CityConstants;
import com.zennetra.youwo.utils.ClickUtil;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 编辑详细资料
 */
@ContentView(R.layout.normal_list_layout)
public class EditPersonInfoActivity extends TAActivity {

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;


    /**
     * Id of the user being edited; 0 when the caller passes no showUID extra.
     */
    private int mShowUID = 0;
    /**
     * The one record that every row displays and every edit writes to; only the save path in
     * mHadler sends it to the server.
     */
    private UserInfo mUserInfo;


    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.tv_top_right)
    private TextView mTopRightTextView;


    @ViewInject(R.id.list)
    private ListView mListView;

    private PeronItemAdapter mAdapter;

    /**
     * Row labels, fixed after onCreate; their order is the order of the myInfoItems array, and the
     * adapter shares this list.
     */
    private List<String> mData = new ArrayList<>();


    /**
     * Request codes for the child activities. They share one switch with PictureUtil's request
     * codes in onActivityResult, so they must stay distinct from those or the switch will not
     * compile.
     */
    private final int REQUEST_NICKNAME = 1;
    private final int REQUEST_SIGNTRUE = 2;
    private final int REQUEST_DISTRICT = 3;
    private final int REQUEST_SCHOOL = 4;


    private OneCommonSelectDialog mSelectDialog = null;
    /**
     * Has to be a field because the click listener passed into its own constructor calls
     * getBirthday and dismiss on it.
     */
    private SelectBirthDayDialog birthDayDialog = null;


    /**
     * Progress dialog of the save path, reused for the upload and the server update; mHadler
     * dismisses it at the start of every message.
     */
    private SweetAlertDialog sendDialog = null;



    /**
     * Cropped head image not yet uploaded; when non-null the header row shows it and Save uploads
     * it before the server update.
     */
    private Bitmap bitmapHead = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);

        // Falls back to 0 when the extra is absent.
        mShowUID = getIntent().getIntExtra("showUID", 0);
        // The record fetched here is what all rows show and what all edits change until save.
        mUserInfo = UserInfoManager.instance.getUserInfoById(mShowUID, false);

        mTopTitleTextView.setText(R.string.person_info);
        mTopRightTextView.setText(R.string.save);
        mTopRightTextView.setVisibility(View.VISIBLE);


        // The labels set both the order and the kind of each row; a label has to equal one of the
        // resource strings compared below to get a display or an action.
        String[] items = getResources().getStringArray(R.array.myInfoItems);

        for (String item : items) {
            mData.add(item);
        }
        mAdapter = new PeronItemAdapter(this, R.layout.person_item_layout, R.id.tv_normal_item, mData);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch goes by label text, so each label in myInfoItems must match its
                // resource string exactly.
                final String itemName = mData.get(position);
                //点击“头像”
                if (itemName.equals(getString(R.string.header))) {

                    // Opens the photo source chooser; the camera, album and crop results come back
                    // to onActivityResult.
                    PictureUtil.uploadPic("您希望如何设置你的照片展示？",EditPersonInfoActivity.this);
                } else if (itemName.equals(getString(R.string.nickname))) {
                    // Nickname and signature share InputInfoActivity: fromType carries the enum
                    // ordinal that picks the field, content carries the current value, and the
                    // edited text returns as editContent.
                    Intent intent = new Intent(EditPersonInfoActivity.this, InputInfoActivity.class);
                    intent.putExtra("content", mUserInfo.nickname);
                    intent.putExtra("fromType", InputInfoActivity.FromType.NICKNAME.ordinal());
                    startActivityForResult(intent, REQUEST_NICKNAME);
                } else if (itemName.equals(getString(R.string.emotional_state))) {
                    // Preselects the stored relationshipStatus, an index into the emotional_states
                    // array.
                    mSelectDialog = new OneCommonSelectDialog(EditPersonInfoActivity.this, mUserInfo.relationshipStatus, Arrays.asList(getResources().getStringArray(R.array.emotional_states)));
                    mSelectDialog.setTitleText("感情状态");
                    mSelectDialog.show();
                    mSelectDialog.addOnConfirmListener(new OneCommonSelectDialog.OnSelectListener() {
                        @Override
                        public void onSelectItem(int selectItem) {
                            // Applies as soon as an item is selected; the confirm button only
                            // dismisses the dialog.
                            mUserInfo.relationshipStatus = selectItem;
                            mAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onClick(OneCommonSelectDialog selectDialog) {
                            selectDialog.dismiss();
                        }
                    });
                } else if (itemName.equals(getString(R.string.age))) {
                    // Confirm copies the chosen date into birthday. The age and constellation rows
                    // are both derived from birthday, so the one notify refreshes both; the
                    // constellation row has no click action of its own.
                    birthDayDialog = new SelectBirthDayDialog(EditPersonInfoActivity.this, mUserInfo.birthday, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.bt_select_birthday_confirm:
                                    String date = birthDayDialog.getBirthday();
                                    mUserInfo.birthday = date;
                                    mAdapter.notifyDataSetChanged();
                                    birthDayDialog.dismiss();
                                    break;
                                case R.id.bt_select_birthday_cancel:
                                    birthDayDialog.dismiss();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    birthDayDialog.show();
                } else if (itemName.equals(getString(R.string.constellation))) {
                } else if (itemName.equals(getString(R.string.district))) {
                    // SelectCityActivity returns the chosen id as the city_id extra.
                    Intent intent = new Intent(EditPersonInfoActivity.this, SelectCityActivity.class);
                    startActivityForResult(intent, REQUEST_DISTRICT);
                } else if (itemName.equals(getString(R.string.school))) {
                    Intent intent = new Intent(EditPersonInfoActivity.this, EditSchoolActivity.class);

                    // isEmpty is also true for null, so EditSchoolActivity always receives a
                    // non-null schoolName.
                    if(TextUtils.isEmpty(mUserInfo.college)){
                        mUserInfo.college = "";
                    }

                    intent.putExtra("schoolName", mUserInfo.college);
                    startActivityForResult(intent, REQUEST_SCHOOL);
                } else if (itemName.equals(getString(R.string.personality_signature))) {
                    Intent intent = new Intent(EditPersonInfoActivity.this, InputInfoActivity.class);
                    intent.putExtra("content", mUserInfo.signature);
                    intent.putExtra("fromType", InputInfoActivity.FromType.SIGNATURE.ordinal());
                    startActivityForResult(intent, REQUEST_SIGNTRUE);
                }
            }
        });
    }

    @OnClick(R.id.iv_top_back)
    public void backClick(View v) {
        // Leaves without sending anything to the server.
        onBackPressed();
    }


    @OnClick(R.id.tv_top_right)
    public void saveInfoClick(View v){
        // Does nothing when ClickUtil.isFastDoubleClick(1000) returns true.
        if(!ClickUtil.isFastDoubleClick(1000)) {
            if (bitmapHead != null) {
                sendDialog = new SweetAlertDialog(EditPersonInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE, null)
                        .setTitleText("头像上传中...");
                sendDialog.setCancelable(true);
                sendDialog.show();
                byte[] data = PictureUtil.compressImage(bitmapHead,true);
                // upload returns the id that is kept in mIcon, and onSuccess copies it into
                // mUserInfo.icon so that the update sends the new image. Both outcomes go through
                // mHadler: message 1 continues with the update, message 2 stops.
                mIcon = UpLoadingUtils.upload(data, UpLoadingUtils.HEAD, new UpLoadingUtils.SaveCallback() {
                    @Override
                    public void onProgress(long total, long current) {

                    }

                    @Override
                    public void onSuccess() {
                        mUserInfo.icon = mIcon;
                        mHadler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailure(String error) {
                        mHadler.sendEmptyMessage(2);
                    }
                });
            }else{
                // No new image, so the update goes straight out with the current icon.
                mHadler.sendEmptyMessage(1);
            }
        }
    }



    /**
     * Builds each row from the base ArrayAdapter view, then by label shows either the head image
     * or a content text filled from mUserInfo. Every branch sets all three of view_line, iv_header
     * and tv_normal_content, because a recycled row view keeps the visibility it had for its
     * previous label.
     */
    class PeronItemAdapter extends ArrayAdapter<String> {

        public PeronItemAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv_normal_item = (TextView) view.findViewById(R.id.tv_normal_item);
            TextView tv_normal_content = (TextView) view.findViewById(R.id.tv_normal_content);
            SimpleDraweeView iv_header = (SimpleDraweeView) view.findViewById(R.id.iv_header);
            View view_line = view.findViewById(R.id.view_line);

            String itemName = getItem(position);

            tv_normal_item.setText(itemName);
            if (itemName.equals(getString(R.string.header))) {
                view_line.setVisibility(View.VISIBLE);
                iv_header.setVisibility(View.VISIBLE);
                tv_normal_content.setVisibility(View.GONE);
                if (mUserInfo != null) {

                    // A pending cropped image takes priority over the stored icon, so the user
                    // sees the change before saving.
                    if(bitmapHead != null) {
                        iv_header.setImageBitmap(bitmapHead);
                    }else{
                        String headUrl = UpLoadingUtils.getSmallPicUrlFromType(mShowUID, mUserInfo.icon, UpLoadingUtils.HEAD);
                        Tools.setImageLoader(headUrl,iv_header);
                    }
                }
            } else if (itemName.equals(getString(R.string.nickname))) {
                view_line.setVisibility(View.GONE);
                iv_header.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
                if (mUserInfo != null) {
                    tv_normal_content.setText(mUserInfo.nickname);
                }
            } else if (itemName.equals(getString(R.string.emotional_state))) {
                view_line.setVisibility(View.GONE);
                iv_header.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
                if (mUserInfo != null) {
                    String[] emotionalStatuses = getResources().getStringArray(R.array.emotional_states);
                    // An index past the array's end is reset to 0; with four states, a stored 4 or
                    // higher becomes 0. The reset writes back into mUserInfo, so a later save
                    // sends 0.
                    if (mUserInfo.relationshipStatus > emotionalStatuses.length - 1) {
                        mUserInfo.relationshipStatus = 0;
                    }
                    tv_normal_content.setText(getResources().getStringArray(R.array.emotional_states)[mUserInfo.relationshipStatus]);
                }
            } else if (itemName.equals(getString(R.string.age))) {
                view_line.setVisibility(View.GONE);
                iv_header.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
                if (mUserInfo != null) {
                    // Age is not stored; it is derived from birthday each time the row is drawn.
                    tv_normal_content.setText(UpdatePersonInfoUtils.parseAgeFromServer(mUserInfo.birthday) + "");
                }
            } else if (itemName.equals(getString(R.string.constellation))) {
                view_line.setVisibility(View.GONE);
                iv_header.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
                if (mUserInfo != null) {
                    // Constellation is also derived from birthday rather than stored.
                    tv_normal_content.setText(UpdatePersonInfoUtils.initBirthdate(mUserInfo.birthday));
                }
            } else if (itemName.equals(getString(R.string.district))) {
                view_line.setVisibility(View.GONE);
                iv_header.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
                if (mUserInfo != null) {
                    // address holds a city id, looked up in the map built from CityConstants.city.
                    // An id with no entry clears the text.
                    CityBean cityBean = SelectCityActivity.getFilledDataMap(CityConstants.city).get(mUserInfo.address);

                    if(cityBean != null){
                        tv_normal_content.setText(cityBean.cityName);
                    }else{
                        tv_normal_content.setText("");
                    }
                }
            } else if (itemName.equals(getString(R.string.school))) {
                view_line.setVisibility(View.GONE);
                iv_header.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
                if (mUserInfo != null) {
                    // An empty college clears the content text.
                    if (!TextUtils.isEmpty(mUserInfo.college))
                        tv_normal_content.setText(mUserInfo.college);
                    else
                        tv_normal_content.setText("");
                }
            } else if (itemName.equals(getString(R.string.personality_signature))) {
                // Along with the header row, this is the only row that shows the divider line.
                view_line.setVisibility(View.VISIBLE);
                iv_header.setVisibility(View.GONE);
                tv_normal_content.setVisibility(View.VISIBLE);
                if (mUserInfo != null) {
                    tv_normal_content.setText(mUserInfo.signature);
                }
            }
            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled child activity leaves every field unchanged.
        if (resultCode == RESULT_OK) {
            // Stays empty when no data Intent comes back.
            String editContent = "";
            if (data != null) {
                editContent = data.getStringExtra("editContent");
            }

            switch (requestCode) {
                case REQUEST_NICKNAME:
                    mUserInfo.nickname = editContent;
                    mAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_SIGNTRUE:
                    mUserInfo.signature = editContent;
                    mAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_DISTRICT:
                    // A result without city_id sets address to 0.
                    int cityId = data.getIntExtra("city_id", 0);
                    mUserInfo.address = cityId;
                    mAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_SCHOOL:
                    mUserInfo.college = data.getStringExtra("schoolName");
                    mAdapter.notifyDataSetChanged();
                    break;
                // REQUEST_CAMERA and REQUEST_ALBUM both lead to PictureUtil.crop. REQUEST_CROP
                // yields the cropped bitmap, which is held in bitmapHead and shown until Save
                // uploads it.
                case PictureUtil.REQUEST_CAMERA:// 当选择拍照时调用
                    PictureUtil.crop(EditPersonInfoActivity.this);
                    break;
                case PictureUtil.REQUEST_ALBUM:// 当选择从本地获取图片时
                    // The album result carries the picked image's Uri, which is handed to the crop
                    // step.
                    Uri uri = data.getData();
                    PictureUtil.crop(EditPersonInfoActivity.this,uri);
                    break;
                case PictureUtil.REQUEST_CROP:
                    bitmapHead = PictureUtil.getCropBitmap(data.getExtras());
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Fetches the record for mShowUID again and stores it back through AddUserInfo with true,
        // the same call a successful save makes.
        mUserInfo = UserInfoManager.instance.getUserInfoById(mShowUID, false);
        UserInfoManager.instance.AddUserInfo(mUserInfo, true);
    }


    /**
     * Set from the return value of upload and read in that upload's onSuccess.
     */
    private long mIcon = 0;

    /**
     * Message codes for mHadler; they equal the literals 1 and 2 that saveInfoClick and the upload
     * callbacks send.
     */
    private final int UPDATE_HEAD_SUC = 1;
    private final int UPDATE_HEAD_FAIL = 2;

    /**
     * Created on the main thread with no Looper argument, so its messages run there; the upload
     * callbacks reach the UI only through it. Returning false also lets the Handler's own
     * handleMessage run.
     */
    private Handler mHadler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // The upload progress dialog is closed first, whichever message arrived.
            if (sendDialog != null) sendDialog.dismiss();
            switch (message.what) {
                case UPDATE_HEAD_SUC: {
                    sendDialog = new SweetAlertDialog(EditPersonInfoActivity.this, SweetAlertDialog.PROGRESS_TYPE, null)
                            .setTitleText("更新资料中....");
                    sendDialog.setCancelable(true);
                    sendDialog.show();
                    // Sends every editable field in one request and passes null in the other
                    // positions; the icon is either the new upload id or the unchanged one.
                    ProtocolSetAccountInfo.Send(mUserInfo.nickname, mUserInfo.birthday, mUserInfo.address, null, null, null, null, mUserInfo.icon, mUserInfo.college, null, mUserInfo.relationshipStatus, null, mUserInfo.signature, null, null, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            sendDialog.dismiss();
                            // On success the record is cached, the com.youwo.refresh.my.info
                            // broadcast goes out, and the screen closes.
                            UserInfoManager.instance.AddUserInfo(mUserInfo, true);
                            sendBroadcast(new Intent("com.youwo.refresh.my.info"));
                            onBackPressed();
                        }
                        @Override
                        public void onFailure(int errocode, String msg) {
                            // The same dialog turns into an error and closes itself after 1500 ms;
                            // the screen stays open and keeps the edits.
                            sendDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sendDialog.setTitleText("更新失败");
                            sendDialog.dismissDelay(1500);
                        }
                    });
                    break;
                }
                // Upload failed: the dialog is already gone and nothing is sent. bitmapHead is
                // kept, so pressing Save again retries the upload.
                case UPDATE_HEAD_FAIL:
                    break;
            }
            return false;
        }
    });
}
