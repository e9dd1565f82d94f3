/*
 * Extends ListView with a pull-down header that asks the listener for new data and a footer that
 * asks for more data when the list is scrolled to its end. Both views are measured once at
 * construction and hidden by a negative top padding equal to their height; setting that padding to
 * zero shows them. Touch events move the header through three states, and onScroll shows the
 * footer through the isloading flag. After each request the view stays shown until the caller
 * invokes hideHeader or hideFooter, which reset the state so another load can start.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.interfaces.OnLoadDataListener;

import java.text.SimpleDateFormat;

/**
 * 自定义的ListView，包含header(下拉刷新，更新数据等)和footer(上滑加载数据等)
 * @see {@link android.widget.AbsListView.OnScrollListener}
 */
public class MessageListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "MyListView";
	private static final int DRAG_DOWN_REFRESH = 0; // 下拉刷新
	private static final int RELEASE_REFRESH = 1; // 松开刷新
	private static final int LOADING_DATA = 2; // 正在加载数据
	private View head;  // 头部
	private View foot;  // 脚部
	private ImageView iv_arrow;  // head中的箭头
	private ProgressBar pb;    // head中的圆圈
	private TextView tv_state;  // head中提示
	private TextView tv_time;    // head中更新时间
	private int headHeight;   // head的高度
	/**
	 * Raw Y of the last ACTION_DOWN; both ACTION_MOVE and ACTION_UP measure the drag distance from
	 * it.
	 */
	int startY;  // 按下时的纵坐标
	/**
	 * Only touch handling and hideHeader change this; while it is LOADING_DATA, drags are ignored
	 * until hideHeader resets it.
	 */
	private int state = DRAG_DOWN_REFRESH; // 定义正常情况下是下拉刷新状态
	/**
	 * Updated by onScroll; the header follows a drag only when this is 0, that is, when the list
	 * is at its top.
	 */
	private int firstVisibleItem;  // 当前ListView中能看到的第一个Item
	private int footHeight;        // 脚部的高度
	private OnLoadDataListener onLoadDataListener;  // 加载数据的接口
	private boolean isNewMessage = false;
	/**
	 * Set when the footer is shown and cleared only by hideFooter, so onLoadMoreData is sent once
	 * per arrival at the end of the list.
	 */
	private boolean isloading = false;   //标记当前是否处于加载数据状态

	public MessageListView(Context context) {
		super(context);
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	/**
	 * Every constructor creates the header and footer and registers the scroll listener.
	 */
	public MessageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	public MessageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHeader();
		initFooter();
		setOnScrollListener(this);
	}

	public void setOnLoadDataListener(OnLoadDataListener onLoadDataListener) {
		this.onLoadDataListener = onLoadDataListener;
	}

	/**
	 * 初始化脚部视图
	 */
	private void initFooter() {
		foot = View.inflate(getContext(), R.layout.foot, null);
		// measure(0, 0) passes UNSPECIFIED specs, giving the layout's natural height before the
		// view is attached.
		foot.measure(0, 0);
		footHeight = foot.getMeasuredHeight();
		addFooterView(foot);
		// A top padding of minus the full height pushes the footer's content out of view; onScroll
		// sets it back to zero.
		foot.setPadding(0, -footHeight, 0, 0);
	}

	/**
	 * 初始化头部视图
	 */
	private void initHeader() {
		head = View.inflate(getContext(), R.layout.head, null);
		pb = (ProgressBar) head.findViewById(R.id.pb);
		iv_arrow = (ImageView) head.findViewById(R.id.iv_arrow);
		tv_state = (TextView) head.findViewById(R.id.tv_state);
		tv_time = (TextView) head.findViewById(R.id.tv_time);
		pb.setVisibility(View.INVISIBLE);
		addHeaderView(head);
		head.measure(0, 0);
		headHeight = head.getMeasuredHeight(); // 测量视图高度
		Log.i(TAG, "高度:" + headHeight);
		head.setPadding(0, -headHeight, 0, 0);   // 隐藏视图
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		// True when the last item is visible, for example with 20 items, first visible 15 and 5
		// visible, 15 + 5 = 20; header and footer count as items here, and an empty list is
		// skipped.
		if(totalItemCount!=0&&firstVisibleItem + visibleItemCount == totalItemCount) {
			if(isloading == false) {
				foot.setPadding(0,0,0,0);
				isloading = true;
				if(onLoadDataListener != null) {
					onLoadDataListener.onLoadMoreData();
				}
			}

		}
	}

	/**
	 * 根据触屏事件对视图进行相应的设定
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i(TAG, "按下");
				startY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				Log.i(TAG, "移动");
				// The header follows the finger only when the first item is visible and no refresh
				// is running.
				if (firstVisibleItem == 0 && state != LOADING_DATA) {
					int moveY = (int) ev.getY();
					int diffY = moveY - startY;
					// top is the header's padding: it starts fully hidden at -headHeight and is
					// pulled down by the drag, so with headHeight 120 and a 150 px drag top is 30
					// and the state becomes RELEASE_REFRESH.
					int top = diffY + (-headHeight);
					if (state == DRAG_DOWN_REFRESH) {
						if (top > 0) {
							tv_state.setText("释放刷新");
							// Both arrow animations keep their end angle, so each state change
							// turns the arrow half a turn from where it last stopped.
							iv_arrow.startAnimation(getRelaseAnimation());
							state = RELEASE_REFRESH;
						}
					} else if (state == RELEASE_REFRESH) {
						if (top <= 0) {
							tv_state.setText("下拉刷新");
							iv_arrow.startAnimation(getDragDownAnimation());
							state = DRAG_DOWN_REFRESH;
						}
					}
					head.setPadding(0, top, 0, 0);

				}
				break;
			case MotionEvent.ACTION_UP:
				Log.i(TAG, "弹起");
				int upY = (int) ev.getY();
				int dis = upY - startY;
				// Recomputes the offset from the release point, so the choice to refresh does not
				// depend on the last ACTION_MOVE.
				int t = -headHeight + dis;
				if (state != LOADING_DATA && firstVisibleItem == 0 && t > 0) {
					iv_arrow.clearAnimation();
					iv_arrow.setVisibility(View.INVISIBLE);
					pb.setVisibility(View.VISIBLE);
					tv_state.setText("正在加载数据");
					state = LOADING_DATA;
					// Zero padding keeps the header fully visible while data loads; hideHeader
					// hides it again.
					head.setPadding(0, 0, 0, 0);
					if(onLoadDataListener != null) {
						onLoadDataListener.onLoadNewData();
					}
				} else if (state != LOADING_DATA) {
					// A pull shorter than the header's height snaps it back out of view; during
					// loading it stays shown.
					head.setPadding(0, -headHeight, 0, 0);
				}
				break;
		}
		// The event is always passed on to ListView so scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * 获取释放刷新动画
	 * @return animation
	 */
	private RotateAnimation getRelaseAnimation() {
		// Turns the arrow half a turn about its own centre over 200 ms.
		RotateAnimation animation = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 获取下拉刷新动画
	 * @return animation
	 */
	private RotateAnimation getDragDownAnimation() {
		// Continues from -180 to -360, so the arrow returns to its starting direction while
		// turning the same way.
		RotateAnimation animation = new RotateAnimation(-180f, -360f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(200);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * 隐藏整个header，并更新提示文字和时间
	 */
	public void hideHeader() {
		pb.setVisibility(View.INVISIBLE);
		iv_arrow.setVisibility(View.VISIBLE);
		tv_state.setText("下拉刷新");
		// Resetting the state here is what lets a new pull-down start; the time shown is when this
		// method ran.
		state = DRAG_DOWN_REFRESH;
		long time = System.currentTimeMillis();
		// This SimpleDateFormat constructor uses the device's default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String format = sdf.format(time);
		tv_time.setText(format);
		head.setPadding(0, -headHeight, 0, 0);
	}

	/**
	 * 隐藏整个Footer
	 */
	public void hideFooter() {
		foot.setPadding(0,-footHeight,0,0);
		// Clearing the flag lets onScroll send another onLoadMoreData the next time the end is
		// reached.
		isloading = false;
	}

	public boolean isNewMessage() {
		return isNewMessage;
	}

	public void setNewMessage(boolean newMessage) {
		isNewMessage = newMessage;
	}
}
