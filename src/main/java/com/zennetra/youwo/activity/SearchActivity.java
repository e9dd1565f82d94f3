/*
 * Drives a search screen: text typed in et_search goes either to a combined search or, once one of
 * four category tabs is selected, to a paged single-category search. Network callbacks post
 * Messages to mHandler, whose callback updates the shared lists and switches between the tip
 * panel, the result list and the not-found text. In combined mode, results are bucketed into four
 * per-type lists. Each bucket gets a title row, an optional more row and a divider, and is then
 * flattened into mSearchItemList, the list the adapter reads. mSearchType and mPage hold the
 * current category and the next page, and clear() resets both.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SearchResultItemAdapter;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSearch;
import com.zennetra.youwo.php.ProtocolSearchAll;
import com.zennetra.youwo.php.bean.SearchItem;
import com.zennetra.youwo.php.bean.SearchResult;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.views.XEditText;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * Registers itself with UserInfoManager in onCreate and unregisters in onDestroy, so user-info
 * updates only refresh the list while the activity lives.
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends TAActivity implements UserInfoManager.UpdataUserInfoCallBack {

    /**
     * Kept so anonymous listeners below can pass the activity as a Context, where this would mean
     * the listener.
     */
    private SearchActivity mAct;

    @ViewInject(R.id.ll_search_tip)
    private LinearLayout ll_search_tip;

    @ViewInject(R.id.tv_not_found)
    private TextView tv_not_found;

    @ViewInject(R.id.tv_search_users)
    private TextView tv_search_users;

    @ViewInject(R.id.tv_search_group)
    private TextView tv_search_group;

    @ViewInject(R.id.tv_search_order)
    private TextView tv_search_order;

    @ViewInject(R.id.tv_search_can_order)
    private TextView tv_search_can_order;

    /**
     * Index of the next page to ask ProtocolSearch for; reset to 0 by onRefresh and clear(), and
     * incremented only when a page comes back full (50 items).
     */
    private int mPage;
    private SearchResultItemAdapter mAdapter;
    /**
     * Message codes for mHandler; callbacks send these instead of touching views, so each view
     * change runs in handleMessage.
     */
    private static final int SEARCH_SUCCESS = 1;
    private static final int SEARCH_FAILED = 2;
    private static final int DETAIL_SEARCH_SUCCESS = 3;
    private static final int DETAIL_SEARCH_FAILED = 4;
    private static final int SEARCH_ALL = 5;
    private static final int SHOW_INITIAL_STATUS =6;
    private static final int UPDATE =7;

    /**
     * Either SEARCH_ALL (no category tab selected) or 0 to 3, the selected tab's index, which is
     * also the type passed to ProtocolSearch and matches the search_type strings "0" to "3" of
     * result items.
     */
    private int mSearchType = SEARCH_ALL;

    /**
     * Synthetic search_type values, written as strings, for rows this class inserts itself:
     * section titles, more rows and dividers; they sit apart from the 0 to 3 of real results.
     */
    public static final int SEARCH_TITLE = 16;
    public static final int SEARCH_MORE = 17;
    public static final int SEARCH_DIVIDER = 18;
    @ViewInject(R.id.et_search)
    private XEditText et_search;


    private InputMethodManager inputMethodManager;
    /**
     * Latest text of et_search, kept current by the TextWatcher; every search, the not-found
     * message and the more-row intents read it.
     */
    private String queryContent = "";
    @ViewInject(R.id.lv_msgs)
    private ZrcListView lv_msgs;

    /**
     * One entry per category tab, in the order user, group, order, can-order; the index equals the
     * mSearchType value the tab selects.
     */
    private SelectedTextView[] textViews = new SelectedTextView[4];

    /**
     * Per-type buckets for combined results; initSearchType decorates each and copies it into
     * mSearchItemList, so they are cleared before each new search to avoid stale rows.
     */
    private List<SearchItem> userList = new ArrayList<>();
    private List<SearchItem> groupList = new ArrayList<>();
    private List<SearchItem> orderList = new ArrayList<>();
    private List<SearchItem> iCanList = new ArrayList<>();

    /**
     * The single list given to SearchResultItemAdapter; it is only cleared and refilled in place,
     * never reassigned, and notifyDataSetChanged follows changes inside mHandler.
     */
    private List<SearchItem> mSearchItemList = new ArrayList<>();

    /**
     * Built with the no-looper constructor, so it runs on the thread that creates the activity;
     * returning false also lets Handler.handleMessage run, which does nothing here.
     */
    private Handler mHandler = new android.os.Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCH_SUCCESS:
                    // Order matters: items are first bucketed by type, then initSearchType appends
                    // the decorated buckets to mSearchItemList before the adapter is notified.
                    handleSearchResult((SearchResult) msg.obj);
                    initSearchType();
                    // Visibility follows the raw item count, so a non-empty reply shows the list
                    // even if bucketing kept only part of it.
                    if (((SearchResult) msg.obj).items.length > 0) {
                        ll_search_tip.setVisibility(View.GONE);
                        lv_msgs.setVisibility(View.VISIBLE);
                        tv_not_found.setVisibility(View.GONE);
                    }else{
                        showNoData();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case SEARCH_FAILED:
                    showNoData();
                    break;
                // Paged results are appended without titles or dividers; on load-more pages this
                // extends the list already shown, but an empty page, even after earlier full ones,
                // switches to the not-found text.
                case DETAIL_SEARCH_SUCCESS:
                    handleDetailSearchResult((SearchResult) msg.obj);
                    if (((SearchResult) msg.obj).items.length > 0) {
                        ll_search_tip.setVisibility(View.GONE);
                        lv_msgs.setVisibility(View.VISIBLE);
                        tv_not_found.setVisibility(View.GONE);
                    }else{
                        showNoData();
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case DETAIL_SEARCH_FAILED:
                    showNoData();
                    break;
                // Sent when the query becomes blank or is cleared, bringing back the tip panel
                // without touching the stored results.
                case SHOW_INITIAL_STATUS:
                    ll_search_tip.setVisibility(View.VISIBLE);
                    lv_msgs.setVisibility(View.GONE);
                    tv_not_found.setVisibility(View.GONE);
                    break;
                case UPDATE:
                    mAdapter.notifyDataSetChanged();
                    break;
            }
            return false;
        }
    });

    /**
     * Shows only the not-found text, with queryContent inserted into an HTML string so
     * Html.fromHtml renders it in the #ff5353 highlight colour.
     */
    private void showNoData(){
        tv_not_found.setVisibility(View.VISIBLE);
        ll_search_tip.setVisibility(View.GONE);
        lv_msgs.setVisibility(View.GONE);
        tv_not_found.setText(Html.fromHtml("根据线索“<font color=\"#ff5353\">" + queryContent + "</font>”没有任何发现 "));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(getResources().getColor(R.color.support_bg_color_value_1));
        mAct = this;

        // 判断登录
        if (!UserInfoManager.ifLogin()) {
            // Opens the login screen if not logged in, but setup below still runs either way.
            startActivity(new Intent(this,
                    LoginActivity.class));
        }
        // Paired with removeUpdateCallBack in onDestroy.
        UserInfoManager.instance.addUpdateCallBack(this);

        // Asks for the soft keyboard to be shown on entry so the user can type at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Fills textViews before any tab click or clear() can read it.
        initSelectTextView();
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Shows the cancel drawable on the right once the user types; its click is handled
                // by the DrawableRightListener below.
                et_search.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search, 0, R.drawable.search_cancel, 0);
                queryContent = s.toString();
                // Only a blank query resets the screen; typing itself never starts a search, that
                // waits for the keyboard search action.
                if (queryContent.trim().equals("")) {
                    mHandler.sendEmptyMessage(SHOW_INITIAL_STATUS);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // In combined mode runs the grouped search; with a tab selected, onRefresh clears
                // everything and fetches page 0 of that category. Returning false leaves the
                // action to default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mSearchType == SEARCH_ALL){
                        search(queryContent);
                    }else{
                        onRefresh();
                    }
                }
                return false;
            }
        });
        et_search.setDrawableRightListener(new XEditText.DrawableRightListener() {

             @Override
             public void onDrawableRightClick(View view) {
                 et_search.setText("");
                 mHandler.sendEmptyMessage(SHOW_INITIAL_STATUS);
             }
         });

        SimpleHeader header = new SimpleHeader(this);
        lv_msgs.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        // Same red as the highlight in showNoData.
        footer.setCircleColor(0xFFFF5353);
        lv_msgs.setFootable(footer);
        lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
        lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);
        // 开始加载更多监听器
        lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onMore();
            }
        });
        // The adapter reads mSearchItemList, so each change to that list is followed by
        // notifyDataSetChanged, done in mHandler.
        mAdapter = new SearchResultItemAdapter(this, mSearchItemList);
        lv_msgs.setAdapter(mAdapter);
        lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Rows are routed by search_type: 0 to 3 open the matching detail screen with the
                // id parsed from the item, 17 opens the full category search, and title (16) and
                // divider (18) rows do nothing since no branch matches them.
                SearchItem searchItem = (SearchItem) mAdapter.getItem(position);
                Intent intent = new Intent();
                if (searchItem.search_type.equals("0")) {
                    intent.setClass(mAct,PersonInfoActivity.class);
                    intent.putExtra("showUID", Tools.safeParseInt(searchItem.user_id));
                    startActivity(intent);
                } else if (searchItem.search_type.equals("1")){
                    intent.setClass(mAct, GroupInfoActivity.class);
                    intent.putExtra("groupId", searchItem.group_id);
                    startActivity(intent);
                } else if (searchItem.search_type.equals("2")) {
                    intent.setClass(mAct, OrderDetialActivity.class);
                    intent.putExtra("orderId", Tools.safeParseLong(searchItem.order_id));
                    startActivity(intent);
                } else if (searchItem.search_type.equals("3")) {
                    intent.setClass(mAct, ICanOrderDetialActivity.class);
                    intent.putExtra("orderId",Tools.safeParseLong(searchItem.can_id));
                    startActivity(intent);
                } else if (searchItem.search_type.equals("17")) {
                    // A more row carries its section title in user_name; it is matched against
                    // four literal labels to pick the category index sent to DetailSearchActivity
                    // along with the current query.
                    switch (searchItem.user_name) {
                        case "有我用户":
                            intent.setClass(mAct, DetailSearchActivity.class);
                            intent.putExtra("search_type", 0);
                            intent.putExtra("query_content", queryContent);
                            break;
                        case "有我群组":
                            intent.setClass(mAct, DetailSearchActivity.class);
                            intent.putExtra("search_type", 1);
                            intent.putExtra("query_content", queryContent);
                            break;
                        case "我要":
                            intent.setClass(mAct, DetailSearchActivity.class);
                            intent.putExtra("search_type", 2);
                            intent.putExtra("query_content", queryContent);
                            break;
                        case "我能":
                            intent.setClass(mAct, DetailSearchActivity.class);
                            intent.putExtra("search_type", 3);
                            intent.putExtra("query_content", queryContent);
                            break;
                    }
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Pairs a tab's TextView with its toggle state, which drives both the styling in clear() and
     * the select-or-deselect choice in the tab handlers.
     */
    private class SelectedTextView {
        TextView textView;
        boolean isSelected;
    }

    private void initSelectTextView(){
        SelectedTextView textViewUser = new SelectedTextView();
        textViewUser.textView = tv_search_users;
        textViewUser.isSelected = false;
        textViews[0] = textViewUser;
        SelectedTextView textViewGroup = new SelectedTextView();
        textViewGroup.textView = tv_search_group;
        textViewGroup.isSelected = false;
        textViews[1] = textViewGroup;
        SelectedTextView textViewOrder = new SelectedTextView();
        textViewOrder.textView = tv_search_order;
        textViewOrder.isSelected = false;
        textViews[2] = textViewOrder;
        SelectedTextView textViewCan = new SelectedTextView();
        textViewCan.textView = tv_search_can_order;
        textViewCan.isSelected = false;
        textViews[3] = textViewCan;

    }

    /**
     * Buckets items by search_type into the four lists. An add is allowed while the bucket holds
     * at most three items, so a bucket can reach four. Once any item finds its bucket above three,
     * the method returns and the remaining items of every type are skipped. Other types are
     * ignored. Example: five users then one group gives users u1 to u4, and u5 ends the loop
     * before the group is read.
     */
    private void handleSearchResult(SearchResult result){
        for(SearchItem item : result.items){
            if (item.search_type.equals("0")) {
                if (userList.size() > 3) {
                    return;
                }
                userList.add(item);
            }
            if (item.search_type.equals("1")) {
                if (groupList.size() > 3) {
                    return;
                }
                groupList.add(item);
            }
            if (item.search_type.equals("2")) {
                if (orderList.size() > 3) {
                    return;
                }
                orderList.add(item);
            }
            if (item.search_type.equals("3")) {
                if (iCanList.size() > 3) {
                    return;
                }
                iCanList.add(item);
            }
        }
    }

    /**
     * Decorates each non-empty bucket and appends it to mSearchItemList in the fixed order users,
     * groups, orders, can-orders; a more row is added only when a bucket holds exactly three
     * items. Example: three users become [title, u1, u2, u3, more, divider]. The more row is
     * appended before the title is inserted at index 0, so the title ends up first and the divider
     * last. Buckets are changed in place, which is why search clears them first.
     */
    private void initSearchType(){
        if(userList.size() > 0){
            if(userList.size() == 3){
                addSearchMore(userList, getString(R.string.search_user));
            }
            addHeaderTitle(userList, getString(R.string.search_user));
            addDivider(userList);
            mSearchItemList.addAll(userList);
        }
        if(groupList.size() > 0){
            if(groupList.size() == 3){
                addSearchMore(groupList, getString(R.string.search_group));
            }
            addHeaderTitle(groupList, getString(R.string.search_group));
            addDivider(groupList);
            mSearchItemList.addAll(groupList);
        }
        if(orderList.size() > 0){
            if(orderList.size() == 3){
                addSearchMore(orderList, getString(R.string.search_send_help_order));
            }
            addHeaderTitle(orderList, getString(R.string.search_send_help_order));
            addDivider(orderList);
            mSearchItemList.addAll(orderList);
        }
        if(iCanList.size() > 0){
            if(iCanList.size() == 3){
                addSearchMore(iCanList, getString(R.string.search_i_can_order));
            }
            addHeaderTitle(iCanList, getString(R.string.search_i_can_order));
            addDivider(iCanList);
            mSearchItemList.addAll(iCanList);
        }

    }
    /**
     * Appends every item of the page unchanged; earlier pages stay, so onRefresh clears the list
     * before page 0.
     */
    private void handleDetailSearchResult(SearchResult result) {
        mSearchItemList.addAll(Arrays.asList(result.items));
    }

    /**
     * Inserts at index 0 so the title precedes the section's items; the title travels in
     * user_name.
     */
    private void addHeaderTitle(List<SearchItem> searItemList, String title) {
        SearchItem searchItem = new SearchItem();
        searchItem.search_type = SEARCH_TITLE + "";
        searchItem.user_name = title;
        searItemList.add(0, searchItem);
    }

    /**
     * Appended at the end; the title stored in user_name is what the item click handler matches to
     * pick the category.
     */
    private void addSearchMore(List<SearchItem> searItemList, String title){
        SearchItem searchItem = new SearchItem();
        searchItem.search_type = SEARCH_MORE + "";
        searchItem.user_name = title;
        searItemList.add(searchItem);
    }

    /**
     * Fetches the page mPage points at; mPage was already advanced when the previous full page
     * arrived.
     */
    private void onMore() {
            search(queryContent, mPage);
    }

    /**
     * Starts a fresh paged search for the selected category: all buckets and the shown list are
     * emptied and paging restarts at page 0.
     */
    private void onRefresh(){
        userList.clear();
        groupList.clear();
        iCanList.clear();
        orderList.clear();
        mSearchItemList.clear();
        mPage = 0;
        search(queryContent, mPage);
    }

    /**
     * Returns every tab to its unselected icon and colour and goes back to combined mode; it also
     * resets paging and stops load-more, so the list no longer offers more pages of the old
     * category.
     */
    private void clear() {
        textViews[0].textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_users_normal, 0, 0);
        textViews[0].textView.setTextColor(getResources().getColor(R.color.second_text_color_value_1));
        textViews[0].isSelected = false;

        textViews[1].textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_group_normal, 0, 0);
        textViews[1].textView.setTextColor(getResources().getColor(R.color.second_text_color_value_1));
        textViews[1].isSelected = false;

        textViews[2].textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_diamond_normal, 0, 0);
        textViews[2].textView.setTextColor(getResources().getColor(R.color.second_text_color_value_1));
        textViews[2].isSelected = false;

        textViews[3].textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_ican_normal, 0, 0);
        textViews[3].textView.setTextColor(getResources().getColor(R.color.second_text_color_value_1));
        textViews[3].isSelected = false;

        mSearchType = SEARCH_ALL;
        mPage = 0;
        lv_msgs.stopLoadMore();
    }

    /**
     * Toggles the user tab: tapping it while selected returns to combined mode; otherwise clear()
     * first deselects any other tab before this one is marked and mSearchType set to 0. Selecting
     * a tab does not search by itself; the next keyboard search action uses it. The hint changes
     * in both cases.
     */
    @OnClick(R.id.tv_search_users)
    private void searchUser(View view){
        et_search.setHint(getString(R.string.search_user_hint));
        if(textViews[0].isSelected){
            clear();
        }else{
            clear();
            textViews[0].textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_users_selected, 0, 0);
            textViews[0].textView.setTextColor(getResources().getColor(R.color.search_text_select_color));
            textViews[0].isSelected = true;
            mSearchType = 0;
        }
    }

    /**
     * Same toggle as searchUser for the group tab, index and type 1.
     */
    @OnClick(R.id.tv_search_group)
    private void searchGroup(View view){
        et_search.setHint(getString(R.string.search_group_hint));
        if(textViews[1].isSelected){
            clear();
        }else{
            clear();
            textViews[1].textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_group_selected, 0, 0);
            textViews[1].textView.setTextColor(getResources().getColor(R.color.search_text_select_color));
            textViews[1].isSelected = true;
            mSearchType = 1;
        }
    }

    /**
     * Same toggle for the order tab, index and type 2.
     */
    @OnClick(R.id.tv_search_order)
    private void searchOrder(View view){
        et_search.setHint(getString(R.string.search_order_hint));
        if(textViews[2].isSelected){
            clear();
        }else{
            clear();
            textViews[2].textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_diamond_selected, 0, 0);
            textViews[2].textView.setTextColor(getResources().getColor(R.color.search_text_select_color));
            textViews[2].isSelected = true;
            mSearchType = 2;
        }
    }

    /**
     * Same toggle for the can-order tab, index and type 3.
     */
    @OnClick(R.id.tv_search_can_order)
    private void searchCanOrder(View view){
        et_search.setHint(getString(R.string.search_can_hint));
        if(textViews[3].isSelected){
            clear();
        }else{
            clear();
            textViews[3].textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.search_ican_selected, 0, 0);
            textViews[3].textView.setTextColor(getResources().getColor(R.color.search_text_select_color));
            textViews[3].isSelected = true;
            mSearchType = 3;
        }
    }

    /**
     * 增加分隔符
     *
     * @param searItemList 数据集
     */
    private void addDivider(List<SearchItem> searItemList) {
        SearchItem searchItem = new SearchItem();
        searchItem.search_type = SEARCH_DIVIDER + "";
        searItemList.add(searchItem);
    }

    /**
     * 总搜索
     *
     * @param query 搜索内容
     */
    private void search(String query){
        // A non-empty result from containSpecialChar blocks the search: only a warning dialog,
        // dismissed after 2000 ms, is shown and the earlier results stay.
        String result = Tools.containSpecialChar(query);
        if(!TextUtils.isEmpty(result)){
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE, null).setTitleText(getString(R.string.contain_special_char));
            sweetAlertDialog.dismissDelay(2000).show();
        }else{
            // Buckets and the shown list are emptied before the request so the grouped rebuild in
            // mHandler starts from nothing.
            userList.clear();
            groupList.clear();
            iCanList.clear();
            orderList.clear();
            mSearchItemList.clear();
            // The callback only wraps the reply in a Message; all list and view work happens in
            // mHandler.
            ProtocolSearchAll.Send(query, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess( T classvalue) {
                    SearchResult result = (SearchResult) classvalue;
                    Message msg = mHandler.obtainMessage();
                    msg.what = SEARCH_SUCCESS;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(int errocode, String error) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = SEARCH_FAILED;
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 单项搜索
     *
     * @param query 搜索内容
     * @param page 页码
     */
    private void search(String query,int page){
        // Requests one page of the selected category (mSearchType 0 to 3). A page of fewer than 50
        // items is treated as the last one and load-more stops, while a full page re-enables
        // load-more and advances mPage. Example: pages of 50, 50 and 12 items fetch pages 0, 1 and
        // 2 and leave mPage at 2.
        ProtocolSearch.Send(query, mSearchType, page, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T classvalue) {
                SearchResult result = (SearchResult) classvalue;
                if (result.items.length < 50) {
                    lv_msgs.stopLoadMore();
                } else {
                    lv_msgs.startLoadMore();
                    mPage++;
                }
                // Called on both branches so the footer leaves its loading state before the
                // handler appends the rows.
                lv_msgs.setLoadMoreSuccess();
                Message msg = mHandler.obtainMessage();
                msg.what = DETAIL_SEARCH_SUCCESS;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int errocode, String error) {
                // Failure shows the not-found text, which also hides rows already loaded by
                // earlier pages.
                Message msg = mHandler.obtainMessage();
                msg.what = DETAIL_SEARCH_FAILED;
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    @OnClick(R.id.back)
    private void back(View view) {
        // Hides the keyboard before leaving; flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    et_search.getWindowToken(), 2
            );
        }
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so UserInfoManager no longer calls back into this destroyed activity.
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        mHandler.sendEmptyMessage(UPDATE);
    }
}
