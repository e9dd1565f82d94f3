/*
 * Keeps sheet items in a list and turns them into views only when show runs, so items may be added
 * before or after builder. builder inflates the layout, wires the cancel line and creates the
 * Dialog anchored to the bottom-left of the screen. setTitle, setCancelable,
 * setCanceledOnTouchOutside and show all use what builder creates, so builder must run first.
 */
package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu that rises from the bottom of the screen: an optional title, one line per sheet item
 * and a cancel line. Use: new ActionSheetDialog(ctx).builder(), then the setters and
 * addSheetItem (each returns the dialog), then show(). Tapping an item closes the menu and tells
 * its listener the item's number (from 1) and text.
 */
public class ActionSheetDialog {

    /**
     * Each colour carries a hex string that show passes to Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Black("#333333");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which, String name);
    }

    /**
     * One pending item: its text, colour and listener, kept until show builds its line.
     */
    private static class SheetItem {
        final String name;
        final SheetItemColor color;
        final OnSheetItemClickListener listener;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    private final Context mContext;
    private final String mTitle;
    private final String mCancelText;
    private final List<SheetItem> mItems = new ArrayList<SheetItem>();
    private Dialog mDialog;
    private TextView mTitleView;
    private LinearLayout mContent;

    public ActionSheetDialog(Context context) {
        this(context, null, null);
    }

    /**
     * title (shown above the items) and cancelText (instead of 取消) may be null.
     */
    public ActionSheetDialog(Context context, String title, String cancelText) {
        this.mContext = context;
        this.mTitle = title;
        this.mCancelText = cancelText;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet, null);
        // A minimum width equal to the screen width makes the sheet span the whole screen.
        view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mTitleView = (TextView) view.findViewById(R.id.txt_title);
        mContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
        TextView cancel = (TextView) view.findViewById(R.id.txt_cancel);
        // With no cancel text, the layout's own text stays.
        if (!TextUtils.isEmpty(mCancelText)) {
            cancel.setText(mCancelText);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // The title view only becomes visible through setTitle, so an empty title leaves it as the
        // layout has it.
        if (!TextUtils.isEmpty(mTitle)) {
            setTitle(mTitle);
        }
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // Bottom gravity with zero x and y offsets anchors the window to the bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        return this;
    }

    public ActionSheetDialog setTitle(String title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        mDialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * A null colour is blue.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        mItems.add(new SheetItem(strItem, color, listener));
        return this;
    }

    public void show() {
        // Clearing first lets show run again without repeating the lines.
        mContent.removeAllViews();
        float density = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; i < mItems.size(); i++) {
            // Numbers start at 1, so the first item reports which = 1; which and item are final
            // copies so the click listener can capture them.
            final int which = i + 1;
            final SheetItem item = mItems.get(i);
            TextView textView = new TextView(mContext);
            textView.setText(item.name);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.parseColor((item.color == null ? SheetItemColor.Blue : item.color).getName()));
            // Height is 45 dp rounded to pixels: at density 2.0 it is 45*2+0.5 = 90.5, cut to 90
            // px; at 1.5 it is 68.0, giving 68 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f));
            // Each line after the first leaves a 1-pixel gap above it, so the layout behind shows
            // between lines.
            params.topMargin = i == 0 ? 0 : 1;
            textView.setLayoutParams(params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismiss, and an item with no listener still closes
                    // the menu.
                    if (item.listener != null) {
                        item.listener.onClick(which, item.name);
                    }
                    mDialog.dismiss();
                }
            });
            mContent.addView(textView);
        }
        mDialog.show();
    }
}
