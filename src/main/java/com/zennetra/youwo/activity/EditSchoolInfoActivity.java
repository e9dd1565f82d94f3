/*
 * Lets the user edit a school name, a major and an enrollment time, starting from values passed in
 * the launching intent, and returns them to the caller. Typing in the school field starts a
 * background search through SchoolUtils. The results come back as a message to mHandler on the
 * main thread, and each search carries a sequence number so that only the newest one fills the
 * list. Tapping a list entry fills the school or the major field, depending on mType. The save
 * button checks all three values before it returns them with result code 1.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SchoolAdapter;
import com.zennetra.youwo.dialog.OneCommonSelectDialog;
import com.zennetra.youwo.manager.SchoolUtils;
import com.zennetra.youwo.utils.T;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.List;

@ContentView(R.layout.edit_school_info_pop)
public class EditSchoolInfoActivity extends TAActivity {

    @ViewInject(R.id.et_school_name)
    private EditText mEtSchoolName;
    @ViewInject(R.id.et_profession)
    private EditText mEtProfesion;
    @ViewInject(R.id.list)
    private ListView mList;
    @ViewInject(R.id.tv_youwo_edit_in_school_time)
    private TextView mTvSchoolTime;

    @ViewInject(R.id.tv_top_title)
    private TextView mTvTopTitle;
    @ViewInject(R.id.tv_top_left)
    private TextView mTvTopLeft;
    @ViewInject(R.id.tv_top_right)
    private TextView mTvTopRight;

    private SchoolAdapter mAdapter;

    /**
     * Holds the enrollment time from the intent or from the last dialog pick. It is also the
     * initial selection of the dialog, which is created on the first click.
     */
    private String inSchoolTime = "保密";
    private OneCommonSelectDialog mTimeDialog = null;
    private List<String> mTimes = null;
    private final int SHOW_SCHOOL_LIST = 2;
    private final int SHOW_PROFESSION_LIST = 3;
    /**
     * Created on the main thread during construction, so it is bound to the main looper and can
     * update the adapter safely from messages posted by search threads.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SCHOOL_LIST:
                    // Stale results are dropped. For example, typing "a" then "ab" sends seq 1
                    // then seq 2; if seq 1 finishes last, 1 != 2 and it is ignored. The startup
                    // search sends arg1 0, so it is shown only if nothing has been typed yet.
                    if (msg.arg1 != mSearchSeq) {
                        break;
                    }
                    mType = 0;
                    List<String> datas = (List<String>) msg.obj;
                    mAdapter.refreshData(datas);
                    break;
                case SHOW_PROFESSION_LIST:
                    mType = 1;
                    List<String> datas2 = (List<String>) msg.obj;
                    mAdapter.refreshData(datas2);
                    break;
            }
        }
    };
    /**
     * 0 means the list shows schools and 1 means it shows majors; the item click reads this to
     * decide which field to fill.
     */
    private int mType = 0;
    /**
     * Incremented on every change to the school text, including changes made by setText, so any
     * pending search becomes stale.
     */
    private int mSearchSeq = 0;
    private String mChoosenSchool = "";
    private String mChoosenProfession = "";
    private String mChoosenSchoolTime = "保密";
    private String schoolName;
    private String profession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toolbar toolbar = (Toolbar) findViewById(R.id.in_1);
        setSupportActionBar(toolbar);
        mTvTopTitle.setText(getString(R.string.pick_contacts));
        mTvTopLeft.setText(getString(R.string.cancel));
        mTvTopLeft.setCompoundDrawables(null, null, null, null);
        mTvTopRight.setVisibility(View.VISIBLE);
        mTvTopRight.setText(getString(R.string.save));
        Intent intent = getIntent();
        inSchoolTime = intent.getStringExtra("schoolTime");
        schoolName = intent.getStringExtra("schoolName");
        profession = intent.getStringExtra("profession");
        // The prefilled text is set before initEditClick attaches the watcher, so it does not
        // start a search.
        if (!TextUtils.isEmpty(inSchoolTime)) {
            mChoosenSchoolTime = inSchoolTime;
            mTvSchoolTime.setText(inSchoolTime);
        }
        if (!TextUtils.isEmpty(schoolName)) {
            mChoosenSchool = schoolName;
            mEtSchoolName.setText(schoolName);
        }
        if (!TextUtils.isEmpty(profession)) {
            mChoosenProfession = profession;
            mEtProfesion.setText(profession);
        }
        initData();
        initEditClick();
    }

    private void initEditClick() {
        mEtSchoolName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Taken before the equality check, so even a skipped search invalidates earlier
                // ones still in flight.
                final int seq = ++mSearchSeq;
                // Skips the search when the text equals the picked school. The item click sets
                // mChoosenSchool before setText for exactly this reason.
                if (!mChoosenSchool.equals("" + s)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A new school search discards any major picked earlier.
                            mChoosenProfession = "";
                            List<String> datas = SchoolUtils.instance.searchSchool("" + String.valueOf(s));
                            Message msg = Message.obtain();
                            msg.what = SHOW_SCHOOL_LIST;
                            msg.arg1 = seq;
                            msg.obj = datas;
                            mHandler.sendMessage(msg);
                        }
                    }).start();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initData() {
        mAdapter = new SchoolAdapter(this, null,
                R.layout.school_item_layout);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String temp = (String) parent.getAdapter().getItem(position);
                if (mType == 0) {
                    // Must come before setText, otherwise the watcher would see a mismatch and
                    // search for the picked name again.
                    mChoosenSchool = temp;
                    mEtSchoolName.setText(temp);
                    mEtSchoolName.clearFocus();
                    mEtProfesion.requestFocus();
                } else {
                    mEtProfesion.setText(temp);
                    mChoosenProfession = temp;
                }
                // Empties the list once a choice is made.
                mAdapter.refreshData(null);
            }
        });
        mTimes = Tools.initInSchoolDate();
        // Shows the full list from an empty query only when no school came in through the intent.
        if (TextUtils.isEmpty(mChoosenSchool)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<String> datas = SchoolUtils.instance.searchSchool("");
                    Message msg = Message.obtain();
                    msg.what = SHOW_SCHOOL_LIST;
                    msg.obj = datas;
                    mHandler.sendMessage(msg);
                }
            }).start();
        }

    }

    @OnClick(R.id.tv_top_left)
    public void back(View v) {
        onBackPressed();
    }

    @OnClick(R.id.tv_top_right)
    public void contactFriends(View v) {
        // The school checked here is the last picked or prefilled value, not the raw field text.
        // The major, by contrast, is read straight from its field.
        if (TextUtils.isEmpty(mChoosenSchool)) {
            T.showShort(this, "请先填写学校信息");
        } else if (TextUtils.isEmpty(mChoosenSchoolTime)) {
            T.showShort(this, "请选择入学时间");
        } else {
            mChoosenProfession = mEtProfesion.getText().toString();
            if (TextUtils.isEmpty(mChoosenProfession)) {
                T.showShort(this, "请先填写专业信息");
            } else {
                Intent intent = new Intent();
                intent.putExtra("schoolTime", mChoosenSchoolTime);
                intent.putExtra("schoolName", mChoosenSchool);
                intent.putExtra("profession", mChoosenProfession);
                setResult(1, intent);
                finish();
            }
        }
    }

    @OnClick(R.id.rl_youwo_edit_school)
    public void schoolTimeClick(final View view) {
        // Reused across clicks, so its initial selection is the inSchoolTime value from the first
        // click.
        if (mTimeDialog == null) {
            mTimeDialog = new OneCommonSelectDialog(EditSchoolInfoActivity.this,
                    inSchoolTime, mTimes);

        }
        mTimeDialog.setTitleText("入学时间")
                .addOnConfirmListener(new OneCommonSelectDialog.OnSelectListener() {
                    @Override
                    public void onClick(OneCommonSelectDialog selectDialog) {
                        selectDialog.dismiss();
                    }

                    @Override
                    public void onSelectItem(int selectItem) {
                        // selectItem indexes the list from Tools.initInSchoolDate that was given
                        // to the dialog, so both refer to the same entries.
                        inSchoolTime = mTimes.get(selectItem);
                        mChoosenSchoolTime = inSchoolTime;
                        mTvSchoolTime.setText(mChoosenSchoolTime);
                    }
                });
        mTimeDialog.show();
    }
}
