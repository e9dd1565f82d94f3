/*
 * A menu screen offering four ways to find people to add. Each menu row's click handler, bound by
 * the xUtils @OnClick annotation, opens a different screen, but only when
 * ClickUtil.isFastDoubleClick(1000) returns false for that click. The layout and the title view
 * are bound through xUtils @ContentView and @ViewInject annotations.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.ClickUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.add_friends_act)
public class AddFriendsActivity extends TAActivity{
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar from the layout becomes the support action bar; the title text is set on a
        // separate injected view.
        Toolbar kk = (Toolbar)findViewById(R.id.in_1);
        setSupportActionBar(kk);
        mTvTopTitle.setText(getString(R.string.add_cares));
    }

    @OnClick(R.id.tv_back)
    private void back(View v){
        finish();
    }

    @OnClick(R.id.ll_contact_friends)
    /**
     * 通讯录加好友
     *
     * @param v
     */
    private void contactFriends(View v) {
        // Skips the launch when isFastDoubleClick(1000) reports a repeat click, so a double tap
        // cannot stack two copies of the screen.
        if (!ClickUtil.isFastDoubleClick(1000)){
            Intent intent = new Intent(this, ContactPersonsActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_search_friends)
    /**
     * 搜索加好友
     *
     * @param v
     */
    private void startSearchAct(View v) {
        if (!ClickUtil.isFastDoubleClick(1000)){
            Intent intent = new Intent(this, SearchActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_nearby_people)
    /**
     * 附近的人
     *
     * @param v
     */
    private void nearbyPeopleAct(View v) {
        if (!ClickUtil.isFastDoubleClick(1000)){
            Intent intent = new Intent(this, NearbyPeopleActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.ll_shark_off)
    /**
     * 摇一摇
     *
     * @param v
     */
    private void sharkOffAct(View v) {
        if (!ClickUtil.isFastDoubleClick(1000)){
            Intent intent = new Intent(this, SharkeActivity.class);
            startActivity(intent);
        }
    }


    /**
     * A non-static inner class, so each instance needs an enclosing AddFriendsActivity; it holds a
     * nickname, a phone number and a numeric uid.
     */
    public class AddFriendInfo{
        public String nickName;
        public String phoneNumber;
        public long uid;
    }
}
