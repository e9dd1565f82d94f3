/*
 * Shows the group rules: the group_note string is filled with eight red numbered markers, its
 * newlines become <br/> tags, and the result is rendered as HTML in a TextView.
 */
package com.zennetra.youwo.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

/**
 * 描述:群规则详情
 */
@ContentView(R.layout.group_note_layout)
public class GroupNoteActivity extends TAActivity {

    @ViewInject(R.id.tv_group_note)
    private TextView mGroupNoteTextView;
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String noteText = getResources().getString(R.string.group_note);
        mTopTitleText.setText(R.string.rule_related);
        // Html.fromHtml treats plain newlines as spaces, so they are turned into <br/> to keep the
        // line breaks.
        String htmlText = String.format(noteText, getIndexString(1), getIndexString(2), getIndexString(3), getIndexString(4), getIndexString(5), getIndexString(6), getIndexString(7), getIndexString(8)).replace("\n", "<br/>");
        mGroupNoteTextView.setText(Html.fromHtml(htmlText));
    }

    /**
     * Builds the red marker for one rule; for example, 3 gives a red "3、".
     */
    private String getIndexString(int index) {
        return "<font color='#ff0000'>" + index + "、" + "</font>";
    }

    @OnClick(value = {R.id.iv_top_left})
    public void backClick(View view) {
        onBackPressed();
    }
}
