/*
 * Runs a paged search whose type and starting text come from the launching intent, and opens a
 * detail screen for a tapped result. Each search call captures mSearchSeq, and its reply is posted
 * to mHandler, which appends the items to mSearchItemList, the list the adapter reads. onRefresh
 * restarts from page 0 and onMore asks for the next page; mPage only advances when a reply fills a
 * whole page. The sequence number is checked both in the callback and in the handler.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.zennetra.youwo.R;
import com.zennetra.youwo.adapter.SearchResultItemAdapter;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolSearch;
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

@ContentView(R.layout.activity_refresh_list)
public class DetailSearchActivity extends TAActivity {
	private static final int SEARCH_SUCCESS = 1;
	private static final int SEARCH_FAILED = 2;

	private DetailSearchActivity mAct;

	@ViewInject(R.id.lv_msgs)
	private ZrcListView lv_msgs;
	private SearchResultItemAdapter mAdapter;

	@ViewInject(R.id.et_search)
	private XEditText et_search;

	private List<SearchItem> mSearchItemList = new ArrayList<>();

	/**
	 * Sent unchanged with every request; 0 when the intent lacks the extra.
	 */
	private int searchType;
	/**
	 * Updated on each keystroke, but only read when a search or load-more starts.
	 */
	private String queryContent;
	/**
	 * Next page to request; reset to 0 by onRefresh and advanced by each full reply.
	 */
	private int mPage;
	/**
	 * Raised by onRefresh so that replies to an earlier query are dropped.
	 */
	private int mSearchSeq;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mAct = this;

		Intent intent = getIntent();
		if (intent != null) {
			searchType = intent.getIntExtra("search_type", 0);
			queryContent = intent.getStringExtra("query_content");
			et_search.setText(queryContent);
		}

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the right-hand cancel icon once the text changes; tapping it clears the
				// field through the drawable listener.
				et_search.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.search, 0, R.drawable.search_cancel, 0);
				queryContent = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's search key restarts the query with the current text; returning
				// false keeps the default editor action handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onRefresh();
				}
				return false;
			}
		});

		et_search.setDrawableRightListener(new XEditText.DrawableRightListener() {

			@Override
			public void onDrawableRightClick(View view) {
				et_search.setText("");
			}
		});

		mAdapter = new SearchResultItemAdapter(this, mSearchItemList);

		SimpleHeader header = new SimpleHeader(this);
		header.setCircleColor(getResources().getColor(R.color.transparent));
		lv_msgs.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xFFFF5353);
		lv_msgs.setFootable(footer);

		lv_msgs.setItemAnimForTopIn(R.anim.topitem_in);
		lv_msgs.setItemAnimForBottomIn(R.anim.bottomitem_in);

		lv_msgs.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				onMore();
			}
		});
		lv_msgs.setAdapter(mAdapter);
		lv_msgs.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view,
					int position, long id) {
				// search_type picks the target screen and the id sent: "0" opens a person by
				// user_id, "1" a group by group_id, "2" and "3" an order by order_id or can_id;
				// other values do nothing.
				SearchItem item = (SearchItem) mAdapter.getItem(position);
				Intent intent = new Intent();
				if (item.search_type.equals("0")) {// 个人
					intent.setClass(mAct, PersonInfoActivity.class);
					intent.putExtra("showUID",
							Tools.safeParseInt(item.user_id));
					startActivity(intent);
				} else if (item.search_type.equals("1")) {// 群聊
					intent.setClass(mAct, GroupInfoActivity.class);
					intent.putExtra("groupId", item.group_id);
					startActivity(intent);
				} else if (item.search_type.equals("2")) {// 悠我订单
					intent.setClass(mAct, OrderDetialActivity.class);
					intent.putExtra("orderId", Tools.safeParseLong(item.order_id));
					startActivity(intent);
				} else if (item.search_type.equals("3")) {// 我能订单
					intent.setClass(mAct, ICanOrderDetialActivity.class);
					intent.putExtra("orderId", Tools.safeParseLong(item.can_id));
					startActivity(intent);
				}
			}

		});
		// Runs the first search with the intent's text as soon as the screen is built.
		onRefresh();
	}

	@OnClick(R.id.tv_cancle)
	private void back(View view) {
		onBackPressed();
	}

	private void search(String queryContent, final int page) {
		// Taken at send time; a later onRefresh raises mSearchSeq, and the reply is then ignored.
		final int seq = mSearchSeq;
		ProtocolSearch.Send(queryContent, searchType, page,
				new PhpHttpBuild.PHPCallBack() {
					@Override
					public <T> void onSuccess(T classvalue) {
						if (seq != mSearchSeq) {
							return;
						}
						SearchResult searchResult = (SearchResult) classvalue;
						// 不足一页（50条）时停止加载更多
						if (searchResult.items.length < 50) {
							lv_msgs.stopLoadMore();
						} else {
							lv_msgs.startLoadMore();
							// Example: page 0 returns 50 items, so mPage becomes 1 and the next
							// load-more asks for page 1; a reply of 12 items stops load-more and
							// leaves mPage as it is.
							mPage++;
						}

						lv_msgs.setLoadMoreSuccess();
						Message msg = mHandler.obtainMessage();
						msg.what = SEARCH_SUCCESS;
						// Carried in the message and checked again in mHandler, since a refresh
						// can happen between posting and handling.
						msg.arg1 = seq;
						msg.obj = searchResult;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFailure(int errocode, String error) {
						if (seq != mSearchSeq) {
							return;
						}
						Message msg = mHandler.obtainMessage();
						msg.what = SEARCH_FAILED;
						msg.arg1 = seq;
						msg.obj = error;
						mHandler.sendMessage(msg);
					}
				});
	}

	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_SUCCESS:
				if (msg.arg1 != mSearchSeq) {
					break;
				}
				SearchResult searchResult = (SearchResult) msg.obj;
				handleSearchResult(searchResult);
				mAdapter.notifyDataSetChanged();
				
				break;
			case SEARCH_FAILED:
				if (msg.arg1 != mSearchSeq) {
					break;
				}
				// Ends the footer's loading state so that another load-more can start after a
				// failure.
				lv_msgs.setLoadMoreSuccess();
				Toast.makeText(mAct, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			return false;
		}

	});

	private void handleSearchResult(SearchResult searchResult) {
		// Appends rather than replaces, so successive pages build up in reply order; only
		// onRefresh clears the list.
		mSearchItemList.addAll(Arrays.asList(searchResult.items));
	}

	/**
	 * The clear is shown on screen at once by notifying the adapter.
	 */
	private void onRefresh() {
		// Raised before clearing so that any reply still in flight for the old query is dropped.
		mSearchSeq++;
		mSearchItemList.clear();
		mAdapter.notifyDataSetChanged();
		mPage = 0;
		search(queryContent, mPage);
	}

	private void onMore() {
		// Uses the current queryContent together with the page left by the last full reply.
		search(queryContent, mPage);
	}

}
