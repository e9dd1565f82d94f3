/*
 * Lets the user pick a photo album and returns the chosen album's name to the calling screen. The
 * list is built from the ImageBucket entries returned by AlbumHelper. A synthetic "all pictures"
 * entry is put first, and its picture count is the sum of every bucket's image count. Tapping any
 * row sets the bucket name as the result under "classify_name" and finishes the screen.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.AlbumClassificationAdapter;
import com.zennetra.youwo.bean.ImageBucket;
import com.zennetra.youwo.utils.AlbumHelper;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.album_classification_act)
public class AlbumClassificationActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.list_album_classify)
    private ListView list_album_classify;

    private AlbumClassificationAdapter mAdapter;
    private List<ImageBucket> imageBucketList;
    private AlbumHelper albumHelper;
    private List<ImageBucket> mDatas;
    @ViewInject(R.id.tv_back)
    private TextView tv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar kk = (Toolbar)findViewById(R.id.in_1);
        setSupportActionBar(kk);
        mTvTopTitle.setText(R.string.album);
        initData();
    }

    private void initData() {
        albumHelper = AlbumHelper.getHelper();
        // The bucket list is read once when the screen is created.
        imageBucketList = albumHelper.getImagesBucketList(false);
        mDatas = new ArrayList<>();

        // Must run before addAll so that the combined entry sits at position 0, above the real
        // buckets.
        addAllPictureItem();
        mDatas.addAll(imageBucketList);

        mAdapter = new AlbumClassificationAdapter(this,mDatas,R.layout.album_classification_adapter);
        list_album_classify.setAdapter(mAdapter);
        list_album_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bucket comes from the adapter, so for row 0 the caller receives the
                // localized all_pictures string rather than a real bucket name.
                ImageBucket bucket = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("classify_name", bucket.bucketName);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Sums the image counts of all buckets; for example, buckets of 3 and 5 images give an entry
     * with allPictureCount 8. Only this combined entry gets a count here.
     */
    private void addAllPictureItem() {
        ImageBucket bucket = new ImageBucket();
        bucket.bucketName = getString(R.string.all_pictures);
        for (ImageBucket imageBucket : imageBucketList) {
            bucket.allPictureCount += imageBucket.imageList.size();
        }

        mDatas.add(bucket);
    }

    @OnClick(R.id.tv_back)
    public void back(View v){
        finish();
    }
}
