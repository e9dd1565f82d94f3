/*
 * Draws 27 index letters evenly down its height and turns touches into list jumps. ACTION_DOWN and
 * ACTION_MOVE map the touch's y to a letter, show it in the floating header and look it up among
 * the adapter's sections. Any other action hides the header and clears the highlight. Touches jump
 * nothing until setListView has been called.
 */
package com.lorletec.ywtx.hx.chat.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zennetra.youwo.R;

/**
 * The A-Z index beside a contact list. Touching a letter jumps the list given to setListView to
 * the first row of that letter, when the list's adapter is a SectionIndexer whose sections are
 * the letters. While touched, the letter also shows in the sibling TextView floating_header if
 * the layout has one.
 */
public class Sidebar extends View {

	/**
	 * onDraw and onTouchEvent both index this array, so its order fixes both the drawing and the
	 * hit mapping. "#" comes last and matches the section MyContactAdapter gives to empty headers.
	 */
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView mListView;
	private TextView mHeader;

	public Sidebar(Context context) {
		this(context, null);
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.parseColor("#8C8C8C"));
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Converts 12sp to pixels with the scaled density, so the letters follow the user's font
		// scale.
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal slice; with a height of 540 each slice is 20 pixels.
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits at the slice's centre plus a third of the text size, which brings
			// the glyph close to vertical centre: for slice 0 of 20 pixels that is 10 plus
			// textSize/3.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2 + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Height 540 and y 100 give 100/540*27 = 5, which is "F". A move above or below
				// the view gives an index outside the array, which the next line clamps to 0 or
				// 26.
				int index = (int) (event.getY() / getHeight() * LETTERS.length);
				index = Math.max(0, Math.min(index, LETTERS.length - 1));
				showHeader(LETTERS[index]);
				jumpTo(LETTERS[index]);
				setBackgroundColor(Color.parseColor("#22000000"));
				break;
			default:
				if (mHeader != null) {
					mHeader.setVisibility(View.INVISIBLE);
				}
				setBackgroundColor(Color.TRANSPARENT);
				break;
		}
		// Returning true keeps the view receiving the MOVE and UP events of the gesture.
		return true;
	}

	private void showHeader(String letter) {
		// The parent is searched once; after a TextView is found it is reused.
		if (mHeader == null && getParent() instanceof View) {
			View header = ((View) getParent()).findViewById(R.id.floating_header);
			if (header instanceof TextView) {
				mHeader = (TextView) header;
			}
		}
		if (mHeader != null) {
			mHeader.setText(letter);
			mHeader.setVisibility(View.VISIBLE);
		}
	}

	private void jumpTo(String letter) {
		if (mListView == null) {
			return;
		}
		ListAdapter adapter = mListView.getAdapter();
		// ListView positions include header views while the indexer's positions do not, so the
		// header count is added when jumping.
		int headers = 0;
		if (adapter instanceof HeaderViewListAdapter) {
			headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		// With no sections there is nothing to jump to.
		if (sections == null) {
			return;
		}
		for (int i = 0; i < sections.length; i++) {
			// A letter with no matching section, such as a letter no contact starts with, leaves
			// the list where it is.
			if (letter.equalsIgnoreCase(String.valueOf(sections[i]))) {
				mListView.setSelection(indexer.getPositionForSection(i) + headers);
				return;
			}
		}
	}
}
