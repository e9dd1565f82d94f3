/*
 * Displays a list of PraiseArr entries under the black-list title, each row showing the user's
 * avatar, nickname and the time it was recorded. Tapping a row opens PersonInfoActivity for that
 * entry's uid.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.PraiseArr;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 */
@ContentView(R.layout.normal_list_layout)
public class MyLikePeopleActivity extends TAActivity {

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.list)
    private ListView mListView;

    private LikeAdapter mAdapter = null;

    /**
     * The adapter holds this list by reference, so entries added to it appear after
     * notifyDataSetChanged.
     */
    private List<PraiseArr> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(mToolbar);

        mTopTitleTextView.setText(R.string.black_list);

        mAdapter = new LikeAdapter(this, R.layout.near_by_group_item_layout, R.id.tv_group_name, mData);

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The uid is read from the backing list at the clicked position; no header rows
                // are added to this list view, so positions match indices.
                int uid = mData.get(position).uid;

                Intent intent = new Intent(MyLikePeopleActivity.this, PersonInfoActivity.class);
                intent.putExtra("showUID", uid);
                startActivity(intent);
            }
        });
    }

    /**
     * ArrayAdapter inflates near_by_group_item_layout and writes the item's toString into
     * tv_group_name before getView replaces it with the nickname.
     */
    class LikeAdapter extends ArrayAdapter<PraiseArr> {
        public LikeAdapter(Context context, int resource, int textViewResourceId, List<PraiseArr> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            SimpleDraweeView iv_group_icon = (SimpleDraweeView) view.findViewById(R.id.iv_group_icon);
            TextView tvNickname = (TextView) view.findViewById(R.id.tv_group_name);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_group_desc);
            PraiseArr praiseArr = getItem(position);

            // Looks the user up without waiting for a callback. When no user comes back, the
            // nickname is blanked and the avatar is left as the view already had it.
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(praiseArr.uid, false);
            if (userInfo != null) {
                // Builds a small head-image URL from the uid and the icon value, then loads it
                // into the drawee view.
                String headUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                Tools.setImageLoader(headUrl, iv_group_icon);
                tvNickname.setText(userInfo.nickname);
            } else {
                tvNickname.setText("");
            }
            // The time is shown as the raw value of praiseArr.time after a fixed label.
            tvDesc.setText("拉黑时间 " + praiseArr.time);
            return view;
        }
    }

    @OnClick(R.id.iv_top_back)
    public void backClick(View view) {
        onBackPressed();
    }
}
