/*
 * Lets the user pick a school from search results and returns the chosen name to the caller as the
 * schoolName result. The edit field starts with the name passed in. That name and each later text
 * change start a background thread that calls SchoolUtils.searchSchool, and the result is posted
 * to mHandler on the main thread. A sequence number makes sure only the newest search fills the
 * list. Tapping a row sets RESULT_OK and finishes; typed text alone is never returned.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.SchoolUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑学校
 */
@ContentView(R.layout.edit_school_layout)
public class EditSchoolActivity extends TAActivity {

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;


    @ViewInject(R.id.list)
    private ListView mListView;


    @ViewInject(R.id.et_school_name)
    private EditText mSchoolEditText;

    private SchoolAdapter mAdapter;

    private List<String> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleTextView.setText(R.string.select_school);

        mSchoolName = getIntent().getStringExtra("schoolName");

        // Set before the watcher is added below, so it does not count as an edit or start a second
        // search.
        mSchoolEditText.setText(mSchoolName);

        mSchoolEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Each change takes a new number, which the thread captures. Typing "a" then "b"
                // gives 1 and 2; if search 1 finishes last, its arg1 of 1 no longer equals
                // mSearchSeq and it is dropped.
                final int seq = ++mSearchSeq;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The search runs off the main thread; the CharSequence is turned into a
                        // String first.
                        List<String> data = SchoolUtils.instance.searchSchool(""+s);
                        Message msg = Message.obtain();
                        msg.what = SHOW_SCHOOL_LIST;
                        msg.arg1 = seq;
                        msg.obj = data;
                        // mHandler was created on the main thread, so mData and the adapter are
                        // touched only there.
                        mHandler.sendMessage(msg);
                    }
                }).start();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAdapter = new SchoolAdapter(this, R.layout.school_name_item_layout, R.id.tv_school_name, mData);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tapped result is returned; leaving by back gives no RESULT_OK, so the
                // caller keeps its old value.
                Intent intent = new Intent();
                intent.putExtra("schoolName", mData.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Initial search for the passed name. arg1 stays 0, which equals the starting mSearchSeq,
        // so its result shows only if no typing has happened yet.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> data = SchoolUtils.instance.searchSchool(""+mSchoolName);
                Message msg = Message.obtain();
                msg.what = SHOW_SCHOOL_LIST;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    @OnClick(R.id.iv_top_back)
    public void backClick(View v) {
        onBackPressed();
    }



    class SchoolAdapter extends ArrayAdapter<String>{

        public SchoolAdapter(Context context, int resource, int textViewResourceId, List<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            TextView tv_school_name = (TextView) view.findViewById(R.id.tv_school_name);
            tv_school_name.setText(getItem(position));
            return view;
        }
    }

    /**
     * What of the message that carries a result list in obj.
     */
    private final int SHOW_SCHOOL_LIST = 1;

    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case SHOW_SCHOOL_LIST:
                    // Only the result of the latest search is shown.
                    if (msg.arg1 != mSearchSeq) {
                        break;
                    }
                    // mData is the list the adapter holds, so it is refilled in place and then
                    // notified.
                    mData.clear();
                    List<String> data = (List<String>)msg.obj;
                    mData.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    private String mSchoolName = "";

    /**
     * Last search number issued; it is read and written only on the main thread.
     */
    private int mSearchSeq = 0;
}
