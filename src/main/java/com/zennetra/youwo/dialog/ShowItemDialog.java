/*
 * Shows a list of strings in a dialog, with an optional title bar and a click listener for the
 * rows. The data, title and listener can come from the constructors or the chained setters before
 * the dialog is created. onCreate inflates the layout, injects the views, applies any stored title
 * and binds the list through an ArrayAdapter. A title string given before creation is held in
 * mTitleText, because the title views exist only after injection in onCreate.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ShowItemDialog extends Dialog {

	@ViewInject(R.id.ll_title)
	private LinearLayout mTitleLinearlayout;
	@ViewInject(R.id.tv_title)
	private TextView mTitleTextView;
	@ViewInject(R.id.list)
	private ListView mListView;

	/**
	 * Handed to the ArrayAdapter in onCreate, so it must be set before the dialog is first
	 * created; a later setData only replaces this field and does not reach an adapter already
	 * built.
	 */
	private List<String> mItemData = null;
	private android.widget.AdapterView.OnItemClickListener mItemClickListener;

	private Context mContext = null;

	// Title set before the views are injected; applied in onCreate
	private String mTitleText = null;

	public ShowItemDialog(Context context) {
		super(context, R.style.myDialogTheme1);
		this.mContext = context;
	}

	public ShowItemDialog(Context context, List<String> data,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context, R.style.myDialogTheme1);
		this.mContext = context;
		setItemClickListener(itemClickListener);
		this.mItemData = data;
	}

	public ShowItemDialog(Context context, List<String> data, String titleText,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context, R.style.myDialogTheme1);
		this.mContext = context;
		setTitleText(titleText);
		setItemClickListener(itemClickListener);
		this.mItemData = data;
	}

	public ShowItemDialog setData(List<String> data) {
		this.mItemData = data;
		return this;
	}

	/**
	 * Before onCreate the views are still null, so the text is only stored and onCreate calls back
	 * here to apply it; afterwards it sets the text and reveals the title bar at once.
	 */
	public ShowItemDialog setTitleText(String titleText) {
		if (mTitleTextView == null) {
			mTitleText = titleText;
			return this;
		}
		mTitleTextView.setText(titleText);
		mTitleLinearlayout.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Unlike the String overload this has no stored fallback, so it must be called only after
	 * onCreate has injected the title views.
	 */
	public ShowItemDialog setTitleText(int resId) {
		mTitleTextView.setText(resId);
		mTitleLinearlayout.setVisibility(View.VISIBLE);
		return this;
	}

	public ShowItemDialog setItemClickListener(
			android.widget.AdapterView.OnItemClickListener itemClickListener) {
		this.mItemClickListener = itemClickListener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(
				R.layout.show_operation_layout, null);
		setContentView(view);
		ViewUtils.injectView(this, view);
		if (mTitleText != null) {
			setTitleText(mTitleText);
		}

		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mContext,
				R.layout.show_item_layout, mItemData);
		mListView.setAdapter(mAdapter);
		// Without a listener the rows are still shown, but no click handler is attached to them.
		if (mItemClickListener != null) {
			mListView.setOnItemClickListener(mItemClickListener);
		}
	}

}
