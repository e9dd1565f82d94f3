/*
 * Lists the achievements loaded from the server and lets the user open a claim dialog on one of
 * them. loadData appends the server's list to mData and stops the list widget's load-more state
 * whether the request succeeds or fails. Clicks on an item's status view reach onClick, which
 * opens MyAchieveDialog and passes it mHandler. A message carrying the handled code clears the
 * achievement's red-point mark, reloads the whole list and closes the dialog. The toolbar's
 * right-side text opens the statistics screen for mShowUid.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.MyAchievementAdapter;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.dialog.MyAchieveDialog;
import com.zennetra.youwo.manager.MyRedPointManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetAchievementInfos;
import com.zennetra.youwo.php.bean.AchievementInfo;
import com.zennetra.youwo.php.bean.AchievementInfos;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我的成就
 */
@ContentView(R.layout.normal_load_more_listview_layout)
public class MyAchievementActivity extends TAActivity implements View.OnClickListener {

    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.tv_top_right)
    private TextView mTopRightTextView;

    @ViewInject(R.id.list_more)
    private ZrcListView mListView;
    private MyAchievementAdapter mAdapter;
    private MyAchieveDialog mLoginSendDialog;
    private int position;
    private List<AchievementInfo> mData = new ArrayList<>();
    private int mShowUid = 0;
    private boolean isStaticAchieve = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSupportActionBar(mToolbar);

        // Without a showUid extra, the logged-in user's uid is used, and that value is later
        // forwarded to the statistics screen.
        mShowUid = getIntent().getIntExtra("showUid", UserInfoManager.instance.getMyUserInfo().uid);

        mTopTitleTextView.setText(R.string.my_achievement);
        mTopRightTextView.setText(R.string.statistics);
        mTopRightTextView.setVisibility(View.VISIBLE);
        // The activity is passed in as the click listener, so the item views the adapter wires
        // report to onClick below.
        mAdapter = new MyAchievementAdapter(this, mData, this, true);
        mListView.setAdapter(mAdapter);

        //设置下拉刷新的样式(可选，但如果没有Header则无法下拉刷新)
        SimpleHeader header = new SimpleHeader(this);
        header.setCircleColor(getResources().getColor(R.color.transparent));
        mListView.setHeadable(header);

        //设置加载更多的样式(可选)
        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(getResources().getColor(R.color.transparent));
        mListView.setFootable(footer);

        //设置列表项出现动画(可选)
        mListView.setItemAnimForTopIn(R.anim.topitem_in);
        mListView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        mListView.setAdapter(mAdapter);
        loadData();
    }

    /**
     * Appends rather than replaces, so a caller that wants a fresh list must clear mData first, as
     * the handler does. A reply with a null list is treated as a failed refresh.
     */
    private void loadData() {
        ProtocolGetAchievementInfos.Send(new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                AchievementInfos achievementInfos = (AchievementInfos) classvalue;
                if (achievementInfos.achievementList != null) {
                    for (AchievementInfo achievementInfo : achievementInfos.achievementList) {
                        mData.add(achievementInfo);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.stopLoadMore();
                } else {
                    mListView.setRefreshFail();
                    mListView.stopLoadMore();
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                mListView.setRefreshFail();
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Built in a field initializer, so it uses the looper of the thread creating the activity.
     * Returning false leaves the message unconsumed, so Handler.handleMessage also runs, which
     * does nothing by default.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // achievement obtained in the dialog
                case 65482:
                    AchievementInfo mAchievementInfo = (AchievementInfo) msg.obj;
                    if (mAchievementInfo != null) {
                        // The red point to drop is identified by the achievement id together with
                        // the ACHIEVEMENT type ordinal.
                        MyRedPoint achevement = new MyRedPoint();
                        achevement.redPointId = mAchievementInfo.id;
                        achevement.type = MyRedPoint.RedPointType.ACHIEVEMENT.ordinal();
                        MyRedPointManager.instance.remove(achevement);
                    }
                    // Clearing before loadData avoids duplicate rows, since loadData appends.
                    mData.clear();
                    loadData();
                    // The dialog may never have been created or may already be closed, hence both
                    // checks.
                    if (mLoginSendDialog != null && mLoginSendDialog.isShowing())
                        mLoginSendDialog.dismiss();
                    break;
            }
            return false;
        }
    });

    @OnClick(R.id.iv_top_back)
    public void backClick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.toolbar_right_button)
    public void statisticsClick(View view) {
        // Passes the same uid so the statistics match the achievements listed.
        Intent intent = new Intent(this, StatisticsAchievementActivity.class);
        intent.putExtra("showUid", mShowUid);
        startActivity(intent);
    }

    private void showObtainDlg(AchievementInfo achievementInfo) {
        // The dialog receives mHandler together with the item and the position field.
        mLoginSendDialog = new MyAchieveDialog(this, achievementInfo, position, mHandler);
        mLoginSendDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_achievement_status:
                // The AchievementInfo is read back from the view's tag stored under this id; a
                // view without one opens nothing.
                AchievementInfo achievementInfo = (AchievementInfo) v.getTag(R.id.tv_achievement_status);
                if (achievementInfo != null) {
                    showObtainDlg(achievementInfo);
                }
                break;
        }
    }
}
