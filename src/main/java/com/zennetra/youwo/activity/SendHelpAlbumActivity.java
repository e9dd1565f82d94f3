package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SendHelpAlbumGridViewAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.ImageBucket;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.AlbumHelper;
import com.zennetra.youwo.utils.PictureUtil;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@ContentView(R.layout.send_help_plugin_camera_album)
public class SendHelpAlbumActivity extends TAActivity {


    /**
     * Message code that classifyAlbum posts to mHandler so the grid refreshes after dataList has
     * been replaced.
     */
    public static final int UPDATE_ALBUM_CLASSIFY_LIST = 101;

    /**
     * Request code for AlbumClassificationActivity; its result carries the chosen bucket in
     * "classify_name".
     */
    public static final int REQEST_ALBUM_CLASSIFY = 100;

    @ViewInject(R.id.myGrid)
    private GridView gridView;

    @ViewInject(R.id.tv_top_right)
    private TextView mTvRightTitle;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.ok_button)
    private Button okButton;

    private SendHelpAlbumGridViewAdapter gridImageAdapter;
    /**
     * Grid contents; after init and after every classifyAlbum, index 0 holds the camera tile.
     */
    private List<SendItem> dataList;
    /**
     * The same list instance is handed to the adapter, so adds and removes here are visible to it
     * without copying.
     */
    private List<SendItem> picList;
    private AlbumHelper helper;
    private List<ImageBucket> contentList;

    /**
     * The default of 4 never applies, because onCreate replaces it with the "maxcount" extra,
     * which defaults to 0.
     */
    private int maxcount = 4;
    private int oldPicCount = 0;

    private int selectIndex;
    /**
     * A LinkedHashMap keeps records in insertion order, although the declared type is HashMap.
     */
    public HashMap<Integer, Integer> positionRecords = new LinkedHashMap<>();

    /**
     * Created as a field of the activity, so it binds to the main looper and notifyDataSetChanged
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ALBUM_CLASSIFY_LIST:
                    gridImageAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(R.string.camera_film);
        mTvRightTitle.setText(R.string.album);
        mTvRightTitle.setVisibility(View.VISIBLE);
        // Example: imagecount 1 and maxcount 4 allow 3 new picks. If "maxcount" is missing it is
        // 0, the limit is 0 or less, and every tap takes the limit branch.
        oldPicCount = getIntent().getIntExtra("imagecount", 0);
        maxcount = getIntent().getIntExtra("maxcount", 0);
        picList = new ArrayList<>();
        // Order matters: init creates gridImageAdapter, and both initListener and isShowOkBt use
        // it.
        init();
        initListener();
        isShowOkBt();
    }

    @OnClick(R.id.ok_button)
    public void onClickOk(View v) {
        ArrayList<String> paths = new ArrayList<>();
        for (SendItem item : picList) {
            paths.add("file://" + item.path);
        }
        // Reuses the launching intent, so the original extras go back together with "paths".
        Intent intent = getIntent();
        intent.putExtra("paths", paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.btn_back)
    public void onClickBack(View v) {
        finish();
    }

    private void init() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        contentList = helper.getImagesBucketList(true);
        dataList = new ArrayList<>();
        // Buckets are added first, then the camera tile is inserted in front of them at index 0.
        addAllBuckets();
        addCameraItem();
        gridImageAdapter = new SendHelpAlbumGridViewAdapter(SendHelpAlbumActivity.this, dataList, picList, maxcount);
        gridView.setAdapter(gridImageAdapter);
    }

    private void addCameraItem() {
        SendItem item = new SendItem();
        item.itemType = SendItem.ITEM_TYPE_CAMERA_TYPE;
        // Inserting at 0 shifts every image one position to the right.
        dataList.add(0, item);
    }

    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new SendHelpAlbumGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final ToggleButton toggleButton, final int position,
                                    boolean isChecked, TextView chooseBt) {
                SendItem item = (SendItem) gridImageAdapter.getItem(position);
                // The limit is checked before the tile type. Once full, every tap unchecks the
                // toggle: a tap on a chosen item removes it, and any other tap, including the
                // camera tile, shows a toast. Example: limit 3 with 3 chosen, a new tap reports 3.
                if ((picList.size() >= maxcount - oldPicCount)) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.INVISIBLE);
                    if (!removeOneData(dataList.get(position))) {
                        T.showLong(SendHelpAlbumActivity.this, "您现在最多只可上传" + (maxcount - oldPicCount) + "张照片");
                    } else {
                        selectIndex--;

                        modifyIndex(position);

                        isShowOkBt();
                    }
                } else {
                    // The camera tile never becomes selected: it is forced into the deselect path
                    // and starts a capture whose file path is kept for onActivityResult.
                    if (item.itemType == SendItem.ITEM_TYPE_CAMERA_TYPE) {
                        isChecked = false;
                        tmpFilePath = PictureUtil.camera(SendHelpAlbumActivity.this);
                    }
                    if (isChecked) {
                        /*被选择添加到arrays*/
                        picList.add(dataList.get(position));
                        chooseBt.setVisibility(View.VISIBLE);
                        selectIndex++;
                        // Records this grid position with the new selection number, e.g. the third
                        // pick gets 3.
                        positionRecords.put(position, selectIndex);
                    } else {
                        /*取消选择*/
                        picList.remove(dataList.get(position));
                        chooseBt.setVisibility(View.INVISIBLE);
                        // The camera tile was never counted, so selectIndex drops only for real
                        // images.
                        if (item.itemType != SendItem.ITEM_TYPE_CAMERA_TYPE) {
                            selectIndex--;
                        }

                        // For the camera tile position is 0, and modifyIndex does nothing for it.
                        modifyIndex(position);

                    }
                    isShowOkBt();
                }
            }
        });
    }

    /**
     * Closes the gap left by a deselection. Example: records {5:1, 9:2, 12:3}; deselecting
     * position 9 (number 2) removes it and renumbers 12 to 2, so the map becomes {5:1, 12:2}.
     * Position 0 is skipped because the camera tile is never recorded. Calling put on an existing
     * key only replaces a value, so it does not break the keySet iteration.
     */
    private void modifyIndex(int position) {
      /*取消选择 记录操作*/
        if (position != 0) {

            int curValue = positionRecords.get(position);

            positionRecords.remove(position);

            Set<Integer> keys = positionRecords.keySet();
            for (int key : keys) {
                int value = positionRecords.get(key);
                if (value > curValue) {
                    value--;
                    positionRecords.put(key, value);
                }
            }
        }
    }

    /**
     * Returns true only when the item was in picList; the lookup uses equals.
     */
    private boolean removeOneData(SendItem imageItem) {
        boolean isDeleted = false;
        if (picList.contains(imageItem)) {
            picList.remove(imageItem);
            isDeleted = true;
        }
        return isDeleted;
    }

    /**
     * Two layouts. When there are earlier images or new picks, the button reads "完成(picked/limit)"
     * at 90dp and is clickable only with at least one pick; e.g. old 1, max 4, 2 picked gives
     * "完成(2/3)". Otherwise it reads "完成" at 70dp and cannot be clicked. The final refresh redraws
     * the grid after every selection change.
     */
    public void isShowOkBt() {
        if ((oldPicCount > 0) || picList.size() > 0) {
            okButton.setText("完成(" + picList.size() + "/" + (maxcount - oldPicCount) + ")");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SizeUtils.dip2px(this, 90.0f), SizeUtils.dip2px(this, 39.0f));// 定义一个LayoutParams
            layoutParams.setMargins(0, 0, SizeUtils.dip2px(this, 10.0f), 0); // 控制位置,拿setMargins()方法来定位
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            okButton.setLayoutParams(layoutParams);
            if (picList.size() > 0) {
                okButton.setClickable(true);
                okButton.setTextColor(Color.WHITE);
            } else {
                okButton.setLayoutParams(layoutParams);
                okButton.setClickable(false);
                okButton.setTextColor(getResources().getColor(R.color.third_text_color_value_1));
            }
        } else {
            okButton.setText("完成");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SizeUtils.dip2px(this, 70.0f), SizeUtils.dip2px(this, 39.0f));// 定义一个LayoutParams
            layoutParams.setMargins(0, 0, SizeUtils.dip2px(this, 10.0f), 0); // 控制位置,拿setMargins()方法来定位
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            okButton.setLayoutParams(layoutParams);
            okButton.setClickable(false);
        }
        gridImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        // Refreshes the button when returning from another screen, such as the camera or the
        // bucket picker.
        isShowOkBt();
        super.onRestart();
    }

    /**
     * Set when the camera tile starts a capture, and read when that capture's result arrives.
     */
    private String tmpFilePath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_CAMERA: result of the camera capture started by PictureUtil.camera
        if ((requestCode == PictureUtil.REQUEST_CAMERA && resultCode == RESULT_OK) || requestCode == REQEST_ALBUM_CLASSIFY && resultCode == RESULT_OK) {
            // Reached only with RESULT_OK, so a cancelled capture or bucket choice leaves the
            // state unchanged.
            switch (requestCode) {
                case REQEST_ALBUM_CLASSIFY:
                    String bucketName = data.getStringExtra("classify_name");
                    classifyAlbum(bucketName);
                    break;
                case PictureUtil.REQUEST_CAMERA:
                    // The camera starts only below the limit, so adding the captured image keeps
                    // picList within it. onClickOk then returns the whole selection at once.
                    SendItem imageItem = new SendItem();
                    imageItem.setPath(tmpFilePath);
                    picList.add(imageItem);
                    onClickOk(null);
                    break;
            }
        }
    }

    private void classifyAlbum(String bucketName) {
        // "All pictures" restores the images of every bucket. Any other name replaces the grid
        // contents with that bucket's images only.
        if (!bucketName.equals(getString(R.string.all_pictures))) {
            // If no bucket name matches, dataList stays as it was and only the records are
            // rebuilt.
            for (ImageBucket bucket : contentList) {
                if (bucket.bucketName.equals(bucketName)) {
                    dataList.clear();
                    dataList.addAll(bucket.imageList);
                    addCameraItem();
                }
            }
        } else {
            dataList.clear();
            addAllBuckets();
            addCameraItem();
        }
        // Grid positions have changed, so the records are rebuilt. Chosen images missing from the
        // new bucket stay in picList but get no position.
        rebuildPositionRecords();
        mHandler.sendEmptyMessage(UPDATE_ALBUM_CLASSIFY_LIST);
    }

    /**
     * A bucket whose name equals the app's package name is inserted at the front; all others are
     * appended in contentList order.
     */
    private void addAllBuckets() {
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).bucketName.equals(MyApplication.instance.getPackageName())) {
                dataList.addAll(0, contentList.get(i).imageList);
            } else {
                dataList.addAll(contentList.get(i).imageList);
            }
        }
    }

    /**
     * Numbers follow picList order starting at 1. position > 0 drops both -1 (an item not in the
     * grid) and index 0 (the camera tile).
     */
    private void rebuildPositionRecords() {
        positionRecords.clear();
        for (int i = 0; i < picList.size(); i++) {
            int position = dataList.indexOf(picList.get(i));
            if (position > 0) {
                positionRecords.put(position, i + 1);
            }
        }
    }

    @OnClick(R.id.tv_top_right)
    public void startAlbumClassifyActivity(View v) {
        // The chosen bucket comes back through onActivityResult under REQEST_ALBUM_CLASSIFY.
        Intent intent = new Intent(this, AlbumClassificationActivity.class);
        startActivityForResult(intent, REQEST_ALBUM_CLASSIFY);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller gets RESULT_CANCELED and no paths.
        finish();
    }
}
