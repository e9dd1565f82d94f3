/*
 * Thank-you screen shown after a successful report; its right-hand toolbar button closes it.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

@ContentView(R.layout.activity_report_person_finished)
public class ReportPersonFinishActivity extends TAActivity {
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
		setSupportActionBar(toolbar);
		// The left button is hidden, so the right-hand button is the toolbar's only way out.
		mTvTopLeft.setVisibility(View.INVISIBLE);
		mTvTopTitle.setText(R.string.thank_report);
		mTvTopRight.setVisibility(View.VISIBLE);
		mTvTopRight.setText(R.string.complete);
	}

    /**
     * Returns to the screen before the report, because ReportPersonActivity closed itself when it
     * started this one.
     */
    @OnClick(R.id.tv_top_right)
    private void back(View v) {
        onBackPressed();
    }
}
