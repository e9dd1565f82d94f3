/*
 * Lets the user pick gallery photos up to a limit, or take one with the camera, and hands the
 * result back by appending to Bimp.tempSelectBitmap, sending a refresh broadcast and finishing.
 * The grid lists every bucket from AlbumHelper flattened into dataList, with a camera tile first.
 * dataList and picList are handed to the adapter once and later changed in place, each change
 * followed by notifyDataSetChanged. The limit is maxcount minus oldPicCount, and processData can
 * replace both from the response bundle.
 */
package com.zennetra.youwo.photowall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.AlbumClassificationActivity;
import com.zennetra.youwo.command.LoginCommand;
import com.zennetra.youwo.photowall.adapter.SendHelpAlbumGridViewAdapter;
import com.zennetra.youwo.photowall.utils.AlbumHelper;
import com.zennetra.youwo.photowall.utils.Bimp;
import com.zennetra.youwo.photowall.utils.ImageBucket;
import com.zennetra.youwo.photowall.utils.ImageItem;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;
import com.ta.mvc.common.TAResponse;
import com.lorletec.ywtx.hx.chat.utils.SizeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@ContentView(R.layout.send_help_plugin_camera_album)
public class SendHelpAlbumActivity extends TAActivity {

    /**
     * onActivityResult routes this code to classifyAlbum with the returned "classify_name" extra.
     */
    public static final int REQEST_ALBUM_CLASSIFY = 100; // 请求分类专辑
    /**
     * The message code that mHanlder answers by refreshing the grid.
     */
    public static final int UPDATE_ALBUM_CLASSIFY_LIST = 101; // 更新分类专辑

    @ViewInject(R.id.myGrid)
    private GridView gridView;

    private SendHelpAlbumGridViewAdapter gridImageAdapter;
    private AlbumHelper helper;
    private List<ImageItem> dataList;
    private List<ImageItem> picList;
    private List<ImageBucket> contentList;

    private int selectIndex;

    private String tmpFilePath;//拍照获取照片返回照片路径

    private UpdatePersonInfoUtils mUpdatePersonInfoUtils;//拍照获取照片
    private long uid;//用户id

    private TAActivity mAct;

    /**
     * processData replaces this default. Because Bundle.getInt returns 0 for a missing key, a
     * bundle without "maxcount" sets the limit to 0.
     */
    private int maxcount = 4;//可选最大照片数量
    private int oldPicCount = 0;//已有图片数量

    @Override
    public void processData(TAResponse response) {
        super.processData(response);
        Bundle bundle = (Bundle) response.getData();
        if (bundle != null) {
            oldPicCount = bundle.getInt("imagecount");
            maxcount = bundle.getInt("maxcount");

        }
    }
    /**
     * Maps a grid position in dataList to its 1-based selection number. For example, selecting
     * positions 3, 7 and 5 gives {3:1, 7:2, 5:3}, and deselecting 7 turns it into {3:1, 5:2}.
     */
    public HashMap<Integer, Integer> positionRecords = new LinkedHashMap<Integer, Integer>();

    /**
     * Created during construction on the main thread, so handleMessage runs there and can touch
     * the adapter.
     */
    private Handler mHanlder = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ALBUM_CLASSIFY_LIST:
                    gridImageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sent after Bimp.tempSelectBitmap changes, so that components listening for this action can
     * refresh.
     */
    private void sendBroadcast() {
        Intent intent = new Intent("com.you.refresh.order.photo");
        sendBroadcast(intent);
    }

    /**
     * picList must exist before init hands it to the adapter, and init must create the adapter
     * before initListener and isShowOkBt use it.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAct = this;
        uid = LoginCommand.userDetailBean.getUid();
        picList = new ArrayList<ImageItem>();
        init();
        initListener();
        isShowOkBt();
    }

    @ViewInject(R.id.ll_back)
    private LinearLayout ll_back;
    @ViewInject(R.id.ok_button)
    private Button okButton;

    @OnClick(R.id.ok_button) public void onClickOk(View v) {
        // Appends the picks in the order they were selected, which is the order picList keeps.
        Bimp.tempSelectBitmap.addAll(picList);
        sendBroadcast();
        justFinishCurrent();
    }

    @OnClick(R.id.ll_back) public void onClickBack(View v) {
        justFinishCurrent();
    }

    // 初始化，给的数据
    private void init() {
        mUpdatePersonInfoUtils = new UpdatePersonInfoUtils(this);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        // The camera tile is index 0, so in the full list every gallery image sits one position
        // after its place in the bucket lists.
        addCameraItem();
        for (int i = 0; i < contentList.size(); i++) {
            dataList.addAll(contentList.get(i).imageList);
        }

        gridImageAdapter = new SendHelpAlbumGridViewAdapter(this, dataList, picList);
        gridView.setAdapter(gridImageAdapter);
    }

    // 添加拍照项
    private void addCameraItem() {
        ImageItem cameraItem = new ImageItem();
        cameraItem.itemType = ImageItem.ITEM_TYPE_CAMERA_TYPE;
        dataList.add(cameraItem);
    }

    private void initListener() {
        gridImageAdapter.setOnItemClickListener(new SendHelpAlbumGridViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final ToggleButton toggleButton, int positio, boolean isChecked, Button chooseBt) {
                final int position = positio;
                ImageItem dataItem = (ImageItem) gridImageAdapter.getItem(position);

                // At the limit, any tap unchecks the toggle. Tapping an already selected item
                // deselects it and compacts the numbers. Tapping anything else, the camera tile
                // included, only shows the toast. For example, with maxcount 4 and oldPicCount 1
                // the limit is 3, so a fourth pick is refused.
                if (picList.size() >= maxcount - oldPicCount) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.INVISIBLE);
                    if (!removeOneData(dataList.get(position))) {
                        //提示选择照片数量上限
                        Toast.makeText(SendHelpAlbumActivity.this, "您现在最多只可上传" + (maxcount - oldPicCount) + "张照片", 200).show();
                    } else {
                        --selectIndex;
                        modifyIndex(position);
                        gridImageAdapter.notifyDataSetChanged();
                        isShowOkBt();
                    }
                    return;
                }

                // Tapping the camera tile starts a capture and returns without touching the
                // selection, so the camera item is never added to picList.
                if (dataItem.itemType == ImageItem.ITEM_TYPE_CAMERA_TYPE) {//相机图片
                    // onActivityResult treats request code 9 as the capture result and builds the
                    // new item from this path.
                    tmpFilePath = mUpdatePersonInfoUtils.photo();
                    isChecked = false;
                    chooseBt.setVisibility(View.INVISIBLE);
                    return;
                }

                if (isChecked) {
                    // picList stays in selection order, and rebuildPositionRecords relies on that
                    // order to restore the numbers.
                    picList.add(dataList.get(position));
                    chooseBt.setVisibility(View.VISIBLE);
                    // 选择后产生索引
                    positionRecords.put(position, ++selectIndex);
                } else {
                    // 选择中移除
                    picList.remove(dataList.get(position));
                    chooseBt.setVisibility(View.INVISIBLE);
                    // 取消选择后更新索引
                    --selectIndex;
                    // Passes the old number so that later picks each move down by one.
                    modifyIndex(position);
                }

                isShowOkBt();
            }
        });
    }

    // 移除该位置的选择序号，并将其后的序号依次前移
    private void modifyIndex(int position) {
        // The camera tile never receives a selection number.
        if (dataList.get(position).itemType == ImageItem.ITEM_TYPE_CAMERA_TYPE)
            return;

        int curValue = positionRecords.get(position);
        positionRecords.remove(position);
        // 全部移动
        Set<Integer> keys = positionRecords.keySet();
        for (int key : keys) {
            int value = positionRecords.get(key);
            if (value > curValue) {
                value--;
                // put on an existing key only replaces its value, so iterating the key set is not
                // disturbed.
                positionRecords.put(key, value);
            }
        }
    }

    /**
     * Returns whether the item had been selected, so the caller knows whether a deselection
     * happened and the numbers need adjusting.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (picList.contains(imageItem)) {
            picList.remove(imageItem);
            return true;
        }
        return false;
    }

    // 确定是否显示OK按钮
    public void isShowOkBt() {
        // With no earlier pictures and nothing picked, the button is a narrow 70dp "完成" that
        // cannot be clicked. Otherwise it widens to 90dp to fit a counter such as "完成(2/3)".
        if (oldPicCount <= 0 && picList.size() <= 0) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.dip2px(mAct, 70), SizeUtils.dip2px(mAct, 39));
            params.setMargins(0, 0, SizeUtils.dip2px(mAct, 10), 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            okButton.setLayoutParams(params);
            okButton.setText("完成");
            okButton.setClickable(false);
        } else {
            okButton.setText("完成" + "(" + picList.size() + "/" + (maxcount - oldPicCount) + ")");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.dip2px(mAct, 90), SizeUtils.dip2px(mAct, 39));
            params.setMargins(0, 0, SizeUtils.dip2px(mAct, 10), 0);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            okButton.setLayoutParams(params);
            // Earlier pictures alone still show the counter, but the button only becomes clickable
            // once something new is picked.
            if (picList.size() > 0) {
                okButton.setClickable(true);
                okButton.setTextColor(Color.WHITE);
            } else {
                okButton.setLayoutParams(params);
                okButton.setClickable(false);
                okButton.setTextColor(getResources().getColor(R.color.album_confirm_disable_color));
            }
        }
        // Each call also refreshes the grid, so callers get the redraw without calling
        // notifyDataSetChanged themselves.
        gridImageAdapter.notifyDataSetChanged();
    }

    @Override protected void onRestart() {
        // Brings the button back in line with the current state after returning from another
        // activity.
        isShowOkBt();
        super.onRestart();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled captures or classifications leave the screen as
        // it is.
        if((requestCode == 9 && resultCode == Activity.RESULT_OK) ||
                (requestCode == REQEST_ALBUM_CLASSIFY && resultCode == Activity.RESULT_OK)) {
            switch (requestCode) {
                case 9:
                    // 拍照回传保存图片
                    ImageItem takePictureItem = new ImageItem();
                    takePictureItem.setImagePath(tmpFilePath);
                    // The captured photo bypasses picList: any unconfirmed grid picks are dropped
                    // and only this photo is added before finishing.
                    Bimp.tempSelectBitmap.add(takePictureItem);
                    sendBroadcast();
                    justFinishCurrent();
                    break;
                case REQEST_ALBUM_CLASSIFY:
                    // 传回专辑名称
                    String classify_name = data.getStringExtra("classify_name");
                    classifyAlbum(classify_name);
                    break;
            }
        }
    }

    // 这里，用户选择专辑分类后，分类名称传回来是指在这里更新
    private void classifyAlbum(String classify_name) {
        // Choosing "all pictures" restores the full list with the camera tile. A matching bucket
        // replaces the list in place, without the camera tile, so the adapter sees the change
        // through the same reference.
        if (!classify_name.equals(getString(R.string.all_pictures))) {
            for (ImageBucket imageBucket : contentList) {
                if (imageBucket.bucketName.equals(classify_name)) {
                    // When no bucket has this name, dataList is left as it was.
                    dataList.clear();
                    dataList.addAll(imageBucket.imageList);
                }
            }
        } else {
            dataList.clear();
            addCameraItem();
            for (ImageBucket imageBucket : contentList) {
                dataList.addAll(imageBucket.imageList);
            }
        }
        // Positions shift whenever the list changes, so old keys would number the wrong tiles.
        // Picks missing from the new list stay in picList but get no number.
        rebuildPositionRecords();
        // Redraws through a queued message instead of calling the adapter directly.
        mHanlder.sendEmptyMessage(UPDATE_ALBUM_CLASSIFY_LIST);
    }

    // 按新列表重建选择序号：picList 按选择先后排列，第 i 个的序号为 i + 1
    private void rebuildPositionRecords() {
        positionRecords.clear();
        // For example, if picList is [a, b], b now sits at position 4 and a is absent, the result
        // is {4:2}: b keeps its number and is not renumbered.
        for (int i = 0; i < picList.size(); i++) {
            int position = dataList.indexOf(picList.get(i));
            if (position >= 0) {
                positionRecords.put(position, i + 1);
            }
        }
    }

    // 进入专辑分类
    @OnClick(R.id.my_picture_classification) public void startAlbumClassifyActivity(View v) {
        Intent intent = new Intent(this, AlbumClassificationActivity.class);
        // The chosen name comes back through onActivityResult under REQEST_ALBUM_CLASSIFY.
        startActivityForResult(intent, REQEST_ALBUM_CLASSIFY);
    }

    @Override public void onBackPressed() {
        // Leaves without adding anything to Bimp.tempSelectBitmap, the same as the ll_back button.
        justFinishCurrent();
    }

}
