/*
 * Lists the sign-ups of one order and opens a chat with whoever is tapped. onCreate reads the
 * "orderId" extra, fetches that order's CanInfo, shows how many sign-ups it holds and copies each
 * OrderApplyInfo into mDatas, which backs the list adapter. The activity registers for user-info
 * updates in onCreate and unregisters in onDestroy. Each update is posted through mHander so the
 * adapter is refreshed on the thread that created the activity.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.AppointListAdapter;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.ICanOrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

@ContentView(value = R.layout.activity_appoint_list)
public class AppointListActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack, ICanOrderInfoManager.UpdataOrederInfoCallBack {
    private final static int UPDATE_USERINFO = 1;
    @ViewInject(R.id.tv_appoint_num)
    private TextView tv_appoint_num;
    @ViewInject(R.id.lv_msgs)
    private ListView lv_msgs;
    @ViewInject(R.id.tv_top_title)
    private TextView tv_top_title;

    private CanInfo mCanInfo;
    private long canId;
    private List<OrderApplyInfo> mDatas = new ArrayList<OrderApplyInfo>();
    private AppointListAdapter mAdapter;

    /**
     * The callback runs on the looper of the thread that builds the activity, so
     * notifyDataSetChanged runs there even when onUserInfoUpdate comes from elsewhere. The null
     * check covers orders whose CanInfo was not found, where no adapter is ever made.
     */
    private Handler mHander = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_USERINFO:
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // With no extra the id stays 0, and the lookup below is made with that value.
            canId = intent.getLongExtra("orderId", 0);
        }

        UserInfoManager.instance.addUpdateCallBack(this);
        // When this returns null, the titles, list and click handling are never set up and the
        // screen stays empty.
        mCanInfo = ICanOrderInfoManager.instance.getCanInfoByOrderId(canId, false);
        if (mCanInfo != null) {
            tv_top_title.setText(getString(R.string.appoint_list_title));
            // A null signUp array is shown as a count of 0 rather than dereferenced; for three
            // sign-ups the count is 3.
            tv_appoint_num.setText(String.format(getString(R.string.appoint_num),
                    mCanInfo.signUp == null ? 0 : mCanInfo.signUp.length));
            if (mCanInfo.signUp != null && mCanInfo.signUp.length > 0) {
                for (OrderApplyInfo info : mCanInfo.signUp) {
                    mDatas.add(info);
                }
            }
            mAdapter = new AppointListAdapter(this, mDatas, R.layout.adapter_appoint_list);
            lv_msgs.setAdapter(mAdapter);
            lv_msgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes mDatas, the same list handed to the adapter, so the tapped
                    // row maps to its applicant.
                    OrderApplyInfo orderApplyInfo = mDatas.get(position);
                    Intent intent = new Intent(AppointListActivity.this, ChatActivity.class);
                    intent.putExtra("chatUid", orderApplyInfo.uid);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the manager no longer calls back into a
        // destroyed activity.
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @OnClick(R.id.tv_top_back)
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Only a message is posted here; the list refresh itself happens in the handler.
        mHander.sendEmptyMessage(UPDATE_USERINFO);
    }

    @Override
    public void onCanInfoUpdate(long orderId) {

    }
}
