/*
 * Lists the users the current user has blocked, page by page, in a pull-to-refresh ZrcListView.
 * mData is the list backing BlackAdapter, so loadMore's additions and the adapter's remove act on
 * the same rows. loadFirst resets mCurrentPage and requests the first page, and each successful
 * response advances the counter, fills mData and drives the list's refresh and load-more states.
 * Tapping a row opens an action sheet with two choices: view the profile, or remove the block.
 * Removing the block calls ProtocolCancelUserBlack, updates the cached UserInfo, removes the row
 * and sends a command message through the chat SDK to the unblocked user.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.dialog.ActionSheetDialog;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolCancelUserBlack;
import com.zennetra.youwo.php.ProtocolGetMyBlackUser;
import com.zennetra.youwo.php.bean.PraiseArr;
import com.zennetra.youwo.php.bean.PraiseArrs;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.util.ArrayList;
import java.util.List;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

@ContentView(R.layout.normal_load_more_listview_layout)
public class BlackListActivity extends TAActivity {
    @ViewInject(R.id.in_1)
    private Toolbar mToolbar;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.list_more)
    private ZrcListView mListView;

    /**
     * Created in onCreate over mData. ArrayAdapter keeps that list, so changes to mData appear
     * after notifyDataSetChanged.
     */
    private BlackAdapter mAdapter = null;

    /**
     * Binds block entries into the nearby-group row layout, hides the group-only views and fills
     * the rest from the cached user.
     */
    class BlackAdapter extends ArrayAdapter<PraiseArr> {

        public BlackAdapter(Context context, int resource,
                            int textViewResourceId, List<PraiseArr> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or recycles the row and puts the item's toString into
            // tv_group_name, which the nickname then overwrites.
            View view = super.getView(position, convertView, parent);

            SimpleDraweeView iv_group_icon = (SimpleDraweeView) view.findViewById(R.id.iv_group_icon);
            TextView tvNickname = (TextView) view.findViewById(R.id.tv_group_name);
            TextView tvDesc = (TextView) view.findViewById(R.id.tv_group_desc);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_hot);
            TextView tv_group_num = (TextView) view.findViewById(R.id.tv_group_num);
            // These views are hidden on every bind because the layout is shared with group rows.
            tv_hot.setVisibility(View.INVISIBLE);
            tv_group_num.setVisibility(View.INVISIBLE);
            PraiseArr praiseArr = this.getItem(position);
            // User data comes only from the local cache. An uncached user gets an empty name, and
            // the icon is not set.
            UserInfo userInfo = UserInfoManager.instance.getUserInfoById(praiseArr.uid, false);
            if (userInfo != null) {
                final String headUrl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
                Tools.setImageLoader(headUrl, iv_group_icon);
                tvNickname.setText(userInfo.nickname);
            } else {
                tvNickname.setText("");
            }
            // The block time is shown as the server sent it, with no formatting.
            tvDesc.setText("拉黑时间 "+praiseArr.time);
            return view;
        }

    }

    /**
     * Holds the rows in server order across pages, and is cleared when page 1 arrives.
     */
    private List<PraiseArr> mData = new ArrayList<>();
    /**
     * Counts the pages loaded so far and is also the page index sent with the next request, so 0
     * asks for the first page.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(mToolbar);

        mTopTitleTextView.setText(R.string.black_list);
        mAdapter = new BlackAdapter(BlackListActivity.this, R.layout.near_by_group_item_layout, R.id.tv_group_name, mData);

        mListView.setAdapter(mAdapter);

        // 顶部刷新样式
        SimpleHeader header = new SimpleHeader(BlackListActivity.this);
        header.setTextColor(getResources().getColor(R.color.main_app_color_value_1));
        header.setCircleColor(getResources().getColor(R.color.main_app_color_value_1));
        mListView.setHeadable(header);

        // 底部加载更多样式
        SimpleFooter footer = new SimpleFooter(BlackListActivity.this);
        footer.setCircleColor(0xff33bbee);
        mListView.setFootable(footer);

        // 设置列表项出现动画
        mListView.setItemAnimForTopIn(R.anim.topitem_in);
        mListView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        mListView.setAdapter(mAdapter);

        // Pulling down restarts from page 0, and reaching the bottom fetches the page after the
        // last one loaded.
        mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadFirst();
            }
        });

        mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }

        });

        mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, final int position, long id) {
                showItems(position);
            }
        });
        // Runs the first load on open, without the user pulling down.
        loadFirst();
    }

    /**
     * position is captured at tap time and read again from mData when an item is chosen and when
     * the server answers.
     */
    private void showItems(final int position) {
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this, null, null)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true).setTitle("请选择操作");
        sheetDialog.addSheetItem(getString(R.string.look_person_info), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which, String name) {
                        Intent intent = new Intent(BlackListActivity.this, PersonInfoActivity.class);
                        intent.putExtra("showUID", mData.get(position).uid);
                        startActivity(intent);

                    }
                });
        sheetDialog.addSheetItem(getString(R.string.remove_out_blacklist), ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which, String name) {
                        // Removal goes ahead only if the user is in the local cache, because that
                        // cached object is updated afterwards; otherwise the tap does nothing.
                        final UserInfo mUserInfo=UserInfoManager.instance.getUserInfoById(mData.get(position).uid,false);
                        if (mUserInfo!=null) {
                            // A progress dialog shows while the request runs. It then becomes a
                            // success or error dialog and closes 1000 ms later.
                            mDialog = new SweetAlertDialog(BlackListActivity.this,SweetAlertDialog.PROGRESS_TYPE, null);
                            mDialog.show();
                            ProtocolCancelUserBlack.Send(mData.get(position).uid, new PhpHttpBuild.PHPCallBack() {

                                @Override
                                public <T> void onSuccess(T classvalue) {

                                    mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    // The success or fail string is the format argument to
                                    // black_change_text, with 取消 prepended.
                                    mDialog.setTitleText(String.format("取消" + getString(R.string.black_change_text),getString(R.string.success)));
                                    mDialog.dismissDelay(1000);

                                    // The cached user object gets isBlack 0 and is passed back to
                                    // AddUserInfo.
                                    mUserInfo.isBlack = 0;
                                    // Removing through the adapter also removes the entry from
                                    // mData and refreshes the list.
                                    mAdapter.remove(mData.get(position));
                                    UserInfoManager.instance.AddUserInfo(mUserInfo, true,1);
                                    //发送一条消息
                                    EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                                    String action = "cmd_is_be_black";// action可以自定义，在广播接收时可以收到
                                    CmdMessageBody cmdBody = new CmdMessageBody(action);
                                    message.addBody(cmdBody);
                                    message.setFrom("" + UserInfoManager.instance.getMyUserInfo().uid);
                                    message.setChatType(EMMessage.ChatType.Chat);
                                    message.direct = EMMessage.Direct.SEND;
                                    message.setReceipt("" + mUserInfo.uid);
                                    message.setAttribute("isBeBlack", false);
                                    // The send result is ignored because all three callbacks are
                                    // empty, so a failed command does not undo the removal.
                                    EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(int i, String s) {

                                        }

                                        @Override
                                        public void onProgress(int i, String s) {

                                        }
                                    });
                                }

                                @Override
                                public void onFailure(int errocode, String msg) {
                                    // On failure the row and the cached user stay unchanged.
                                    mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    mDialog.setTitleText(String.format("取消" + getString(R.string.black_change_text),getString(R.string.fail)));
                                    mDialog.dismissDelay(1000);
                                }
                            });
                        }
                    }
                });

        sheetDialog.show();
    }

    private SweetAlertDialog mDialog = null;

    /**
     * Resetting to 0 makes the next response count as page 1, which clears mData before adding
     * rows.
     */
    private void loadFirst() {
        mCurrentPage = 0;
        loadMore();
    }

    private void loadMore() {
        // The request carries mCurrentPage before the success handler advances it.
        ProtocolGetMyBlackUser.Send(mCurrentPage, new PhpHttpBuild.PHPCallBack() {

            @Override
            public <T> void onSuccess(T classvalue) {
                PraiseArrs praiseArrs = (PraiseArrs) classvalue;
                // The counter advances before the check, so 1 means this response is the first
                // page. With pageNum 3, 1 < 3 starts loading the next page at once. The first page
                // marks refresh finished, a later page marks its load-more finished, and the last
                // page stops load-more.
                mCurrentPage += 1;
                if (mCurrentPage == 1) {
                    mData.clear();
                    mListView.setRefreshSuccess();
                }
                if (mCurrentPage >= praiseArrs.pageNum) {
                    mListView.setLoadMoreSuccess();
                    mListView.stopLoadMore();
                } else if (mCurrentPage == 1) {
                    mListView.startLoadMore();
                } else {
                    mListView.setLoadMoreSuccess();
                }
                // Rows are appended after any clear, so a refresh replaces the list and a later
                // page extends it.
                for (PraiseArr praiseArr : praiseArrs.praiseArrs) {
                    mData.add(praiseArr);
                }

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // Failure leaves mCurrentPage as it was, so the next load-more asks for the same
                // page again.
                mListView.setRefreshFail();
                mListView.stopLoadMore();
            }
        });
    }

    /**
     * Compares the chosen label with the look_person_info string, and on a match opens the profile
     * for uid.
     */
    private void actionNameClick(String name, final int uid) {
        if (name.equals(getString(R.string.look_person_info))) {
            Intent intent = new Intent(this, PersonInfoActivity.class);
            intent.putExtra("showUID", uid);
            startActivity(intent);

        } else if (name.equals(getString(R.string.out_of_black_list))) {
        }
    }

    /**
     * The toolbar back icon acts like the system back key.
     */
    @OnClick(R.id.iv_left_top)
    public void backClick(View view){
        onBackPressed();
    }
}
