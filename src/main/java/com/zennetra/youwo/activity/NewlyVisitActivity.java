/*
 * Shows the recent visitors returned by ProtocolGetUserVisit, optionally filtered by sex through
 * an action sheet in the top bar. Users who are not logged in are sent to LoginActivity and this
 * screen is closed, so callback registration and loading happen only for logged-in users. Each
 * request is tagged with a sequence number, so the reply to an older filter is dropped. Successful
 * replies rebuild mDatas and post a Handler message that redraws the list, while failures post a
 * toast. Tapping a row opens PersonInfoActivity with that visitor's uid.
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

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.NewlyVisitorAdapter;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetUserVisit;
import com.zennetra.youwo.php.bean.PraiseArr;
import com.zennetra.youwo.php.bean.PraiseArrs;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.T;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;

/**
 * 最近来访
 */
@ContentView(R.layout.newly_visit_layout)
public class NewlyVisitActivity extends TAActivity implements AdapterView.OnItemClickListener,
        UserInfoManager.UpdataUserInfoCallBack, View.OnClickListener {

    @ViewInject(R.id.lv_group_list)
    private ListView lv_group_list;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.iv_top_right_1)
    private ImageView mIvSelect;
    @ViewInject(R.id.ll_progress)
    private LinearLayout ll_progress;

    private ArrayList<NewVisitorBean> mDatas = new ArrayList<NewVisitorBean>();
    private NewlyVisitorAdapter mAdapter;

    private UserInfo mUserInfo;

    private int sex = 0;// 0全部,1男,2女

    /**
     * Number of the latest request; only its response is shown.
     */
    private volatile int mRequestSeq = 0;

    /**
     * Message codes handled by mHanler; SHOW_LIST is also sent when user info changes.
     */
    private static final int SHOW_LIST = 0; // 显示列表调用
    private static final int ERROR = 1; // 查询失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar topbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(topbar);
        mTvTopTitle.setText(getString(R.string.who_visit_me));
        mIvSelect.setVisibility(View.VISIBLE);
        // When there is no login, the update callback is never registered and no request is sent
        // before the screen closes.
        if (!UserInfoManager.ifLogin()) {
            Intent intent = new Intent(NewlyVisitActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            onBackPressed();
        } else {
            UserInfoManager.instance.addUpdateCallBack(this);
            initData();
        }
    }

    @OnClick(R.id.iv_top_right_1)
    private void onSelectSex(View v) {
        // Each option sets sex before calling getData, so the request carries the new choice;
        // picking an option while an earlier request is in flight makes that earlier reply stale.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("只看女生", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which, String name) {
                                sex = 2;
                                getData();
                            }
                        }).addSheetItem("只看男生", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which, String name) {
                                sex = 1;
                                getData();
                            }
                        }).addSheetItem("查看全部", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which, String name) {
                                sex = 0;
                                getData();
                            }
                        });
        dialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    private void initData() {
        // A fresh list is created here and given to the adapter; getData only clears and refills
        // this same instance and never reassigns it.
        mDatas = new ArrayList<NewVisitorBean>();
        mAdapter = new NewlyVisitorAdapter(this, mDatas,
                R.layout.visiter_member_list_item, this);
        lv_group_list.setAdapter(mAdapter);
        lv_group_list.setOnItemClickListener(this);
        mUserInfo = UserInfoManager.instance.getMyUserInfo();

        getData();
    }

    private void getData() {
        // Pre-increment gives each call its own number. For example, picking female sends seq 2,
        // then picking male sends seq 3; if seq 2's reply arrives last, 2 != 3 and it is dropped.
        final int seq = ++mRequestSeq;
        ProtocolGetUserVisit.Send(sex, new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                if (seq != mRequestSeq) {
                    return;
                }
                // Each accepted reply replaces the whole list; every visitor becomes a bean with
                // distance 0 and the time value from the server.
                mDatas.clear();
                PraiseArrs praise = (PraiseArrs) classvalue;
                PraiseArr[] mPraiseArrs = praise.praiseArrs;
                for (int i = 0; i < mPraiseArrs.length; i++) {
                    NewVisitorBean item = new NewVisitorBean();
                    item.uid = mPraiseArrs[i].uid;
                    item.distance = 0;
                    item.lastLoginTime = mPraiseArrs[i].time;
                    mDatas.add(item);
                }
                // If no visitor has uid 2, an entry with uid 2 and a fixed time text is inserted
                // at index 0; otherwise it keeps its server position. For example, uids [5, 9]
                // become [2, 5, 9], while [5, 2] stays as it is.
                boolean hasZennetra = false;
                for (int i = 0; i < mPraiseArrs.length; i++) {
                    if (mPraiseArrs[i].uid == 2) {
                        hasZennetra = true;
                        break;
                    }
                }
                if (!hasZennetra) {
                    NewVisitorBean item = new NewVisitorBean();
                    item.uid = 2;
                    item.distance = 0;
                    item.lastLoginTime = "两分钟前";
                    mDatas.add(0, item);
                }
                // The redraw goes through the Handler rather than being done here.
                mHanler.sendEmptyMessage(SHOW_LIST);

            }

            @Override
            public void onFailure(int errocode, String msg) {
                // Failure is not checked against the sequence number; it leaves the current rows
                // unchanged and only shows a toast.
                mHanler.sendEmptyMessage(ERROR);
            }

        });
    }

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity, and messages sent from network callbacks are handled there.
     */
    private Handler mHanler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_LIST: // 显示最近来访列表
                    mAdapter.notifyDataSetChanged();
                    break;
                case ERROR:
                    T.showLong(NewlyVisitActivity.this, "查询失败");
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent userintent = new Intent(NewlyVisitActivity.this,
                PersonInfoActivity.class);
        // The position indexes mDatas directly, including any uid 2 row inserted at index 0.
        userintent.putExtra("showUID", mDatas.get(position).uid);
        startActivity(userintent);
    }

    @OnClick(R.id.iv_top_left)
    public void BackLick(View ivew) {
        onBackPressed();
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        // Uses the same SHOW_LIST message as a finished request, so the redraw also runs on the
        // Handler's thread.
        mHanler.sendEmptyMessage(SHOW_LIST);
    }

    @Override
    public void onClick(View v) {

    }

}
