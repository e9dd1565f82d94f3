/*
 * Welcome screen offering register, log in or skip. Each button starts its target activity and
 * then calls onBackPressed, so the guide is left behind. It opens with a slide-up transition and a
 * transparent status bar.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 引导页
 */
@ContentView(R.layout.youwo_activity_guide)
public class GuideActivity extends TAActivity{

    @Override
    public void setPendingTransition() {
        // Uses the in_from_down and out_from_down animations instead of the default transition.
        overridePendingTransition(R.anim.in_from_down, R.anim.out_from_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(android.R.color.transparent));
    }

    @OnClick(R.id.tv_register)
    public void Register(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        onBackPressed();
    }

    @OnClick(R.id.tv_login)
    public void Login(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        onBackPressed();
    }

    @OnClick(R.id.tv_skip)
    public void skip(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        onBackPressed();
    }
}
