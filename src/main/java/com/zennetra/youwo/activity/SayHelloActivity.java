/*
 * Lists the uids held in SayHelloManager's pool, but only for a signed-in user; anyone else is
 * sent to LoginActivity and this screen closes. Tapping a row opens a single chat with that uid.
 * The adapter gets this activity as its click listener, so tapping a row's image opens that user's
 * profile, using the uid stored in the image's tag. User-info updates pass through a Handler to
 * rebind the list, and the callback is removed in onDestroy.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SayHelloAdapter;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.SayHelloManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.List;

@ContentView(R.layout.newly_visit_layout)
public class SayHelloActivity extends TAActivity implements AdapterView.OnItemClickListener, UserInfoManager.UpdataUserInfoCallBack, View.OnClickListener {

    @ViewInject(R.id.lv_group_list)
    private ListView lv_group_list;
    private SayHelloAdapter mAdapter;
    private EMConversation conversation;

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;

    //刪除
    @ViewInject(R.id.iv_top_right_1)
    private ImageView mIvDelete;

    private UserInfo mUserInfo;

    private List<Integer> mDatas;

    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;

    private static final int SHOW_LIST = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar in_1 = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(in_1);
        mTvTopTitle.setText(getString(R.string.say_hi_to_stranger));
        // The settings entry is set up but kept invisible, and the delete icon is hidden.
        mTvTopRight.setVisibility(View.INVISIBLE);
        mTvTopRight.setText(getString(R.string.setting));
        mIvDelete.setVisibility(View.GONE);

        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            onBackPressed();
        } else {
            // Registered only when signed in, before the list is built.
            UserInfoManager.instance.addUpdateCallBack(this);
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds on return, so changes made while another screen was showing appear.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    private void initData() {
        // The pool list is handed to the adapter and kept in mDatas, so onItemClick can map a
        // position to its uid.
        mDatas = SayHelloManager.instance.getPool();
        mAdapter = new SayHelloAdapter(MyApplication.instance, mDatas, R.layout.say_hello_list_item, this);
        lv_group_list.setAdapter(mAdapter);
        lv_group_list.setOnItemClickListener(this);
        mUserInfo = UserInfoManager.instance.getMyUserInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        Intent intent = new Intent(this, ChatActivity.class);
        // The row's uid is sent as chatUid with the single-chat type.
        intent.putExtra("chatUid", mDatas.get(position));
        intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
        startActivity(intent);
    }

    @OnClick({R.id.iv_top_left})
    public void BackLick(View ivew) {
        onBackPressed();
    }

    /**
     * Created on the main thread while the activity is constructed, so it posts to the main
     * looper, and notifyDataSetChanged runs there whichever thread calls onUserInfoUpdate.
     */
    private Handler mHanlder = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LIST:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onUserInfoUpdate(int uid) {
        mHanlder.sendEmptyMessage(SHOW_LIST);
    }

    @OnClick(R.id.tv_top_right)
    public void sayHello(View ivew) {
        Intent intent = new Intent(this, SayHelloSettingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_say_hello_item_image:
                // The uid is read from the tag stored under the image id and unboxed to int.
                int uid = (int) v.getTag(R.id.id_say_hello_item_image);
                Intent intent = new Intent(SayHelloActivity.this, PersonInfoActivity.class);
                intent.putExtra("showUID", uid);
                startActivity(intent);
                break;
        }
    }
}
