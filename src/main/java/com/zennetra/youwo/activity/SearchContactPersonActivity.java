/*
 * Searches device contacts and accounts as the user types, building a list of SearchBean rows that
 * each hold a contact, an account, or both. Each non-empty change of the search box clears the
 * results; all-digit text then starts a ContactTask that scans contacts for numbers containing the
 * text, and is also looked up as an account id (5 to 9 digits) or as a phone number (11 digits
 * starting with 1). The two addToResult overloads merge hits into searchResult, joining an account
 * and a contact that share a number. A CONTACT_SEARCH_SUCCESSES message to mHandler then sorts and
 * redraws the list.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SearchAdapter;
import com.zennetra.youwo.bean.PhoneBean;
import com.zennetra.youwo.bean.SearchBean;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetAccountByNickName;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.php.bean.UserInfos;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 搜索联系人页面
 */

@ContentView(R.layout.search_contact_act)
public class SearchContactPersonActivity extends TAActivity {
    private SearchAdapter mAdapter;
    /**
     * Latest text of the search box; addToResult compares each hit's search string with it to drop
     * hits that belong to an older search.
     */
    private String searchname;
    @ViewInject(R.id.et_search_friends)
    private EditText etSearchFriends;
    @ViewInject(R.id.tv_show_search_number)
    private TextView showSearchNumber;
    @ViewInject(R.id.list)
    private ListView list;
    @ViewInject(R.id.ll_search)
    private LinearLayout llSearch;
    protected static final int CONTACT_SEARCH_SUCCESSES = 1;


    /**
     * Backing list shared with mAdapter; it is cleared and refilled in place, so the adapter
     * always sees the same list object.
     */
    private ArrayList<SearchBean> searchResult = new ArrayList<>();
    private ArrayList<PhoneBean> phoneList = new ArrayList<>();
    /**
     * Last account looked up by search(); the value returned at once by UserInfoManager is only
     * used after ifExist approves it.
     */
    private UserInfo userInfo;
    private int userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.showKeyboard(SearchContactPersonActivity.this, etSearchFriends);
        mAdapter = new SearchAdapter(this, searchResult, R.layout.contact_list_item_new);
        list.setAdapter(mAdapter);
        //监听搜索游窝号输入
        etSearchFriends.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text skips search, so clearing the box leaves the previous rows on screen.
                showSearchNumber.setText(s);
                searchname = s.toString();
                if (searchname.length() > 0) {
                    search(searchname);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with an account opens that profile by uid; a contact-only row puts its
                // number into the search box, which fires onTextChanged and so a new search for
                // that number.
                if(mAdapter.getItem(position).getUserInfo()!=null){
                    Intent intent = new Intent(SearchContactPersonActivity.this, PersonInfoActivity.class);
                    intent.putExtra("showUID",mAdapter.getItem(position).getUserInfo().uid);
                    startActivity(intent);
                }else{
                    etSearchFriends.setText(mAdapter.getItem(position).getPhoneBean().number+"");

                }
            }
        });
    }

    /**
     * Created while the activity is built, so it runs on the main thread; every list change goes
     * through it. Returning false lets the message pass on to the Handler's own handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CONTACT_SEARCH_SUCCESSES:
                // Any exception from sorting or redrawing is caught and ignored.
                try {
                    sort();
                    mAdapter.notifyDataSetChanged();
                    list.setSelection(0);
                } catch (Exception e) {
                }
                break;
        }
        return false;
    }
    });


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserInfoManager.clearErrorPhone();
    }

    /**
     * 排序
     */
    private void sort(){
        if(searchResult!=null){
            // Orders rows by header string; when either header is null the pair counts as equal,
            // and Collections.sort, being stable, leaves such pairs in their current order.
            Collections.sort(searchResult,new Comparator<SearchBean>() {
                @Override
                public int compare(SearchBean lhs, SearchBean rhs) {
                    int temp = 0;
                    if(rhs.getHeader()==null)
                        return temp;
                    if(lhs.getHeader()==null)
                        return temp;
                    temp=lhs.getHeader().compareTo(rhs.getHeader());
                    return temp;
                }
            });
        }
    }

    /**
     * Loads the device contacts off the main thread and returns those whose number contains the
     * search text; they are added to the result on the main thread, then a refresh is posted.
     */
    private class ContactTask extends AsyncTask<String, Integer, ArrayList<PhoneBean>> {


        @Override
        protected void onPreExecute() {
        }

        /**
         * Text this task was started with; onPostExecute tags its hits with it so addToResult can
         * discard them if the box has changed since.
         */
        private String search;

        @Override
        protected ArrayList<PhoneBean> doInBackground(String... params) {
            search = params[0];
            ArrayList<PhoneBean> found = new ArrayList<>();
            // Reloads the whole contact list on each run and stores it in the shared phoneList
            // field.
            phoneList = Tools.getContactList();
            for (PhoneBean phone : phoneList) {
                // number+"" makes a string whatever the field's type, so a contact matches when
                // the text appears anywhere in it, e.g. 138 matches 13800001111.
                if ((phone.number+"").contains(search)) {
                    found.add(phone);
                }
            }
            return found;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(ArrayList<PhoneBean> result) {
            super.onPostExecute(result);
            // Runs on the main thread, so searchResult is changed here and not in doInBackground.
            for (PhoneBean phone : result) {
                addToResult(phone, search);
            }
            // The PhoneBean overload of addToResult posts no refresh, so one refresh follows the
            // whole batch.
            mHandler.sendEmptyMessage(CONTACT_SEARCH_SUCCESSES);
        }
    }

    /** 按昵称搜索 */
    @OnClick(R.id.toolbar_search_back)
    private void onSearch(View view){
        // Nickname search for the current text; each returned account goes to addToResult under
        // the same searchname, so it is kept unless the box changes before the reply.
        ProtocolGetAccountByNickName.Send(searchname, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                UserInfos userInfos = (UserInfos) classvalue;
                for (int i = 0; i < userInfos.userInfos.length; i++) {
                    addToResult(userInfos.userInfos[i], searchname);
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
            }
        });
    }

    @OnClick(R.id.go_back)
    private void back(View view){
        finish();
    }

    /**匹配搜索的结果*/

    private void search(final String search) {
        // Clearing and posting a refresh first removes old rows at once, even when the new text
        // finds nothing or contains non-digits.
        searchResult.clear();
        mHandler.sendEmptyMessage(CONTACT_SEARCH_SUCCESSES);
        // Only all-digit text is searched here; other text gets rows only from the nickname
        // search.
        if (TextUtils.isDigitsOnly(search)) {
            new ContactTask().execute(search);
            // Lengths 5 to 9 are read as an account id, e.g. 123456 gives id 123456. Both the
            // value returned here and the callback result go to addToResult, whose uid check keeps
            // a single row.
            if(search.length()<=9&&search.length()>=5){
                userId=Tools.safeParseInt(search);
                userInfo = UserInfoManager.instance
                    .getUserInfoById(userId, false,
                        new UserInfoManager.GetUserInfoExCallBack() {
                    @Override
                    public void onGetUserInfo(UserInfo userInfo) {
                        addToResult(userInfo, search);
                    }

                    @Override
                    public void onGetUserInfoError() {
                    }
                });
            
            if (UserInfoManager.ifExist(userInfo)) {
                addToResult(userInfo, search);
            }
            }else if(search.startsWith("1")&&search.length()==11){
                userInfo = UserInfoManager.instance.getUserInfoByPhone(search,
                        false,
                        new UserInfoManager.GetUserInfoExCallBack() {
                    @Override
                    public void onGetUserInfo(UserInfo _userInfo) {
                        addToResult(_userInfo, search);
                    }

                    @Override
                    public void onGetUserInfoError() {
                    }

                });
            
                if (UserInfoManager.ifExist(userInfo)) {
                    addToResult(userInfo, search);
                }
            }
        }
    }

    private void addToResult(UserInfo userInfo, String search) {
        // Kept when search equals the current text or contains it, e.g. a reply for 12345 is kept
        // while the box shows 1234 but dropped once it shows 123456. The scan stops on a row with
        // the same uid, or attaches the account to a contact row whose number equals search and
        // redraws; otherwise a new account row is appended and redrawn.
        if (searchname.equals(search)||search.contains(searchname)) {
            for (SearchBean searchBean : searchResult) {
                //已经位于结果中
                if (searchBean.getUserInfo() != null && searchBean.getUserInfo().uid == userInfo.uid) {
                    return;
                }
                //通讯录中有该号码
                if (searchBean.getPhoneBean() != null
                        && ((searchBean.getPhoneBean().number+"")).equals(search)) {
                    searchBean.setUserInfo(userInfo);
                    mHandler.sendEmptyMessage(CONTACT_SEARCH_SUCCESSES);
                    return;
                }
                //该游窝号已在结果中
                if (searchBean.getUserInfo() != null && searchBean.getUserInfo().uid == userInfo.uid) {
                    return;
                }
            }
            SearchBean searchBean = new SearchBean();
            searchBean.setUserInfo(userInfo);
            searchResult.add(searchBean);
            mHandler.sendEmptyMessage(CONTACT_SEARCH_SUCCESSES);
        }
    }

    private void addToResult(PhoneBean phoneBean, String search) {
        // Contact hits need the exact current text. A contact whose number is already listed is
        // skipped; an account row whose phone equals the search text takes the contact instead of
        // a new row being added.
        if (searchname.equals(search)) {
            for (SearchBean searchBean : searchResult) {
                //该游窝号已在结果中
                if (searchBean.getPhoneBean() != null && (searchBean.getPhoneBean().number+"").equals(phoneBean.number+"")) {
                    return;
                }
                //已经将该号码绑定了游窝号
                if (searchBean.getUserInfo() != null && (searchBean.getUserInfo().phone.equals(search))) {
                    searchBean.setPhoneBean(phoneBean);
                    return;
                }
            }
            SearchBean searchBean = new SearchBean();
            searchBean.setPhoneBean(phoneBean);
            searchResult.add(searchBean);
        }
    }


}
