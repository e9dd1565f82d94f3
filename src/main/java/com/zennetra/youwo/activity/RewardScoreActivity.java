/*
 * Shows a paged, pull-to-refresh list of appraisals requested for the uid given in the launching
 * intent, and opens the order details when a row is tapped. onData sends the current page number
 * to ProtocolGetMyOrderAppraise. Its callback appends rows to mData, advances page and tells the
 * list whether refresh or load-more finished. RewardAdapter renders each row by looking up the
 * order and users through OrderInfoManager and UserInfoManager. For that reason the activity
 * registers for both managers' update callbacks and rebinds rows when either reports a change, and
 * a nested PhotoAdapter shows each row's thumbnails in a grid.
 */
package com.zennetra.youwo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetMyOrderAppraise;
import com.zennetra.youwo.php.bean.AppraiseData;
import com.zennetra.youwo.php.bean.AppraiseDatas;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.SizeUtils;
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

@ContentView(R.layout.reward_score_activity_layout)
public class RewardScoreActivity extends TAActivity implements OrderInfoManager.UpdataOrederInfoCallBack, UserInfoManager.UpdataUserInfoCallBack {
    @ViewInject(R.id.list_more)
    private ZrcListView mListView;

    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleTextView;

    @ViewInject(R.id.ll_empty)
    private View mEmptyView;

    //List data
    private List<AppraiseData> mData = new ArrayList<AppraiseData>();

    /**
     * Adapter
     */
    private RewardAdapter mAdapter;

    /**
     * page
     */
    private int page = 0;
    /**
     * Sent with every request; read from the "uid" intent extra and 0 when the extra is absent.
     */
    private int mUid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleTextView.setText(getString(R.string.appraise_manager));
        mUid = getIntent().getIntExtra("uid", 0);
        // ArrayAdapter inflates the row layout and writes each item's toString into order_desc1;
        // getView below fills every other view.
        mAdapter = new RewardAdapter(this, R.layout.reward_score_layout, R.id.order_desc1, mData);
        mListView.setAdapter(mAdapter);

        SimpleHeader header = new SimpleHeader(this);
        header.setTextColor(0xff0066aa);
        header.setCircleColor(0xffff5353);
        mListView.setHeadable(header);

        SimpleFooter footer = new SimpleFooter(this);
        footer.setCircleColor(0xff33bbee);
        mListView.setFootable(footer);

        mListView.setItemAnimForTopIn(R.anim.topitem_in);
        mListView.setItemAnimForBottomIn(R.anim.bottomitem_in);

        mListView.setAdapter(mAdapter);

        // Pull-to-refresh restarts from page 0, and the success handler clears mData only when
        // page is 0, so old rows are replaced rather than duplicated.
        mListView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                page = 0;
                onData();
            }
        });

        // Load-more keeps page as the last success left it, so it asks for the next page: after
        // the first successful load page is 1, after the second it is 2.
        mListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                onData();
            }
        });

        mListView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                Intent intent = new Intent(RewardScoreActivity.this, OrderDetialActivity.class);
                // The appraisal's orderId is a string here and is parsed with Tools.safeParseLong
                // before being passed on as a long.
                intent.putExtra("orderId", Tools.safeParseLong(mData.get(position).orderId));
                startActivity(intent);
            }
        });

        // First load of page 0, then registration for order and user updates; onDestroy removes
        // both registrations.
        onData();
        OrderInfoManager.instance.addUpdateCallBack(this);
        UserInfoManager.instance.addUpdateCallBack(this);
    }

    private void onData() {
        ProtocolGetMyOrderAppraise.Send(page, mUid, new PhpHttpBuild.PHPCallBack() {
            @Override
            public <T> void onSuccess(T result) {
                final AppraiseDatas result_ = (AppraiseDatas) result;
                // Code 0 is handled as a reply with no rows: on the first page the empty view
                // replaces the list, and both refresh and load-more indicators stop as failed.
                if (result_.code == 0) {
                    if (page == 0) {//获取第一页数据时的情况
                        mEmptyView.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                    mListView.setRefreshFail();
                    mListView.stopLoadMore();
                } else if (result_.code == 1) {// 获取数据成功
                    if (page == 0) {
                        // 获取第一页数据时，清空原来数据。主要是在下拉刷新时，需要了解
                        mData.clear();
                    }
                    // 更新数据源
                    for (AppraiseData item : result_.appraiseData) {
                        mData.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                    mListView.setLoadMoreSuccess();
                    mListView.setRefreshSuccess("刷新成功");
                    // Advanced only after a page was appended, so an empty or failed request asks
                    // for the same page again next time.
                    page++;
                }
            }

            @Override
            public void onFailure(int errocode, String msg) {
                // A failed request stops both indicators; the empty view appears whenever the
                // failed request was for page 0, which includes a pull-to-refresh on an already
                // filled list.
                mListView.setRefreshFail();
                mListView.stopLoadMore();
                if (page == 0) {//获取第一页数据时的情况
                    mEmptyView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
    }

    @OnClick(R.id.iv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }

    /**
     * The refreshBtn opens MainActivity rather than retrying the load.
     */
    @OnClick(R.id.refreshBtn)
    public void goToMainClick(final View view) {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Combines an appraisal with its order and the users involved, all looked up at bind time, so
     * a row shows cleared fields until the lookups return data and an update callback triggers a
     * rebind.
     */
    class RewardAdapter extends ArrayAdapter<AppraiseData> {
        public RewardAdapter(Context context, int resource, int textViewResourceId, List<AppraiseData> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each view below is reset on every path, because recycled rows keep the previous
            // item's text, colours and visibility.
            View v = super.getView(position, convertView, parent);
            TextView appraise_desc = (TextView) v.findViewById(R.id.appraise_desc);
            RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
            TextView appraise_time = (TextView) v.findViewById(R.id.appraise_time);

            TextView appraise_reply = (TextView) v.findViewById(R.id.appraise_reply);
            TextView reply_time = (TextView) v.findViewById(R.id.reply_time);
            CardView cardView = (CardView) v.findViewById(R.id.content);
            LinearLayout ll_reply = (LinearLayout) v.findViewById(R.id.ll_reply);
            LinearLayout ll_appraise = (LinearLayout) v.findViewById(R.id.ll_appraise);

            SimpleDraweeView head = (SimpleDraweeView) v.findViewById(R.id.head);
            TextView order_desc = (TextView) v.findViewById(R.id.order_desc);
            TextView order_time = (TextView) v.findViewById(R.id.order_time);
            TextView tv_money = (TextView) v.findViewById(R.id.tv_money);
            TextView tv_money_style = (TextView) v.findViewById(R.id.tv_money_style);
            SimpleDraweeView iv_money_style = (SimpleDraweeView) v.findViewById(R.id.iv_money_style);
            GridView gridView = (GridView) v.findViewById(R.id.gridView);

            final AppraiseData appraiseData = getItem(position);
            OrderInfo orderInfo = OrderInfoManager.instance.getOrderInfoByOrderId(Tools.safeParseLong(appraiseData.orderId), false);
            final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(appraiseData.createUid, false);

            /**添加点击事件*/
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RewardScoreActivity.this, PersonInfoActivity.class);
                    intent.putExtra("showUID", appraiseData.createUid);
                    startActivity(intent);
                }
            });

            // Hidden first and shown only when the order, the appraiser and the replier are all
            // known, so a recycled row never keeps an old reply.
            ll_reply.setVisibility(View.GONE);
            if (orderInfo != null) {
                if (userInfo != null) {
                    Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD), head);
                    // An applyUid of 0 or less means there is no reply, and no lookup is made.
                    UserInfo applyerUserInfo = appraiseData.applyUid > 0 ? UserInfoManager.instance.getUserInfoById(appraiseData.applyUid, false) : null;
                    if (applyerUserInfo != null) {
                        ll_reply.setVisibility(View.VISIBLE);
                        UserInfo myUserInfo = UserInfoManager.instance.getMyUserInfo();
                        String userName = userInfo.nickname, applyerName = applyerUserInfo.nickname;
                        // Whichever party is the signed-in user is shown as 我; the appraiser is
                        // checked first, so if both uids matched only the appraiser's name would
                        // change.
                        if (myUserInfo.uid == userInfo.uid) {
                            userName = "我";
                        } else if (myUserInfo.uid == applyerUserInfo.uid) {
                            applyerName = "我";
                        }
                        // Renders as "<reply author>回复<appraiser>：<reply text>", with 回复 in red.
                        Spanned span = Html.fromHtml(TextUtils.htmlEncode(applyerName) + "<font color=\"#ff5353\">回复</font>" + TextUtils.htmlEncode(userName) + "：" + TextUtils.htmlEncode(appraiseData.applyContent));
                        // Names and reply text are HTML-escaped before Html.fromHtml, so only the
                        // font tag is read as markup.
                        appraise_reply.setText(span);
                    }
                } else {
                    head.setImageURI((Uri) null);
                }
                order_desc.setText(orderInfo.desc);
                order_time.setText(Tools.formatDateTime(orderInfo.createTime));
                // Grey is the default colour scheme; only status 0 switches to the blue or red
                // scheme below.
                tv_money.setTextColor(0xff969696);
                tv_money_style.setTextColor(0xff969696);
                // moneyType 2 displays money as stored; any other type displays money divided by
                // 100.
                if (orderInfo.moneyType == 2) {
                    iv_money_style.setBackgroundResource(R.drawable.money_type2_grey);
                    tv_money.setText(orderInfo.money + "");
                } else {
                    iv_money_style.setBackgroundResource(R.drawable.money_type1_grey);
                    tv_money.setText(orderInfo.money / 100 + "");
                }

                if (orderInfo.status == 0) {
                    if (orderInfo.moneyType == 2) {
                        tv_money.setTextColor(0xff71b7f0);
                        tv_money_style.setTextColor(0xff71b7f0);
                        iv_money_style.setBackgroundResource(R.drawable.money_type2_blue);
                    } else {
                        tv_money.setTextColor(0xffc24235);
                        tv_money_style.setTextColor(0xffc24235);
                        iv_money_style.setBackgroundResource(R.drawable.money_type1_red);
                    }
                }
            } else {
                // Without order info the row is cleared, including the avatar, so a recycled row
                // shows none of a previous order's values.
                head.setImageURI((Uri) null);
                order_desc.setText("");
                order_time.setText("");
                tv_money.setText("");
                tv_money.setTextColor(0xff969696);
                tv_money_style.setTextColor(0xff969696);
                iv_money_style.setBackgroundResource(0);
            }

            // Appraisal fields are set whether or not the order is known.
            appraise_desc.setText(appraiseData.content);
            ratingBar.setRating(appraiseData.appraise);
            appraise_time.setText(Tools.formatDateTime(appraiseData.appraiseTime));
            reply_time.setText(Tools.formatDateTime(appraiseData.applyTime));

            // A new PhotoAdapter and list are built on each bind, and the grid is hidden when
            // there are no images, so it never shows a previous row's photos.
            int length = appraiseData.image.length;
            List<String> listData = new ArrayList<>();
            PhotoAdapter adapter = new PhotoAdapter(listData);

            if (length > 0) {
                gridView.setVisibility(View.VISIBLE);
                for (int i = 0; i < appraiseData.image.length; i++) {
                    // Each image id becomes a small-picture URL under the appraiser's uid.
                    String img_path = UpLoadingUtils.getSmallPicUrlFromType(appraiseData.createUid, appraiseData.image[i], UpLoadingUtils.DETALPHOTO);
                    listData.add(img_path);
                }
                gridView.setAdapter(adapter);
            } else {
                gridView.setVisibility(View.GONE);
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The preview gets the raw image ids as strings, the tapped index, the
                    // DETALPHOTO type and the appraiser's uid, not the thumbnail URLs built for
                    // the grid.
                    long[] photoWallIDs = appraiseData.image;
                    Intent intent = new Intent(RewardScoreActivity.this, PhotoPreviewActivity.class);
                    ArrayList<String> pics = new ArrayList<String>();
                    for (int i = 0; i < photoWallIDs.length; i++) {
                        pics.add(photoWallIDs[i] + "");
                    }
                    intent.putExtra("picIDS", pics);
                    intent.putExtra("position", position);
                    intent.putExtra("type", UpLoadingUtils.DETALPHOTO);
                    intent.putExtra("uid", appraiseData.createUid);
                    startActivity(intent);
                }
            });
            return v;
        }
    }

    /**
     * Data arriving later rebinds every visible row, which runs the manager lookups in getView
     * again.
     */
    @Override
    public void onOrderInfoUpdate(long orderID) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the two registrations made at the end of onCreate.
        OrderInfoManager.instance.removeUpdateCallBack(this);
        UserInfoManager.instance.removeUpdateCallBack(this);
    }

    @Override
    public void onUserInfoUpdate(int uid) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one appraisal's thumbnail URLs from the list passed in, which getView fills before the
     * adapter is set on the grid.
     */
    class PhotoAdapter extends BaseAdapter {
        private List<String> mData = new ArrayList<>();

        public PhotoAdapter(List<String> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public String getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and sized by SizeUtils.autoGetWidthAndHeight
            // with fixed arguments; the sized image view itself is returned as the grid cell.
            convertView = LayoutInflater.from(RewardScoreActivity.this).inflate(R.layout.adapter_appraise_manager_image, null);
            SimpleDraweeView draweeView = (SimpleDraweeView) convertView.findViewById(R.id.iv_appraise_photo);
            Point p = SizeUtils.autoGetWidthAndHeight(RewardScoreActivity.this,
                    10, 10, 6, 10, 1f);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(p.x, p.y);
            draweeView.setLayoutParams(layoutParams);
            Tools.setImageLoader(getItem(position), draweeView);
            return draweeView;
        }
    }
}
