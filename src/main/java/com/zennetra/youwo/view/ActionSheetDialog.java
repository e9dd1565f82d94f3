package com.zennetra.youwo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The older bottom menu of the picture previews: like com.zennetra.youwo.dialog.ActionSheetDialog,
 * but an item's listener hears only the item's number (from 1).
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context mContext;
    private final List<String> mNames = new ArrayList<String>();
    private final List<SheetItemColor> mColors = new ArrayList<SheetItemColor>();
    private final List<OnSheetItemClickListener> mListeners = new ArrayList<OnSheetItemClickListener>();
    private Dialog mDialog;
    private LinearLayout mContent;

    public ActionSheetDialog(Context context) {
        this.mContext = context;
    }

    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_actionsheet, null);
        view.setMinimumWidth(mContext.getResources().getDisplayMetrics().widthPixels);
        mContent = (LinearLayout) view.findViewById(R.id.lLayout_content);
        view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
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

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        mNames.add(strItem);
        mColors.add(color);
        mListeners.add(listener);
        return this;
    }

    public void show() {
        mContent.removeAllViews();
        float density = mContext.getResources().getDisplayMetrics().density;
        for (int i = 0; i < mNames.size(); i++) {
            final int which = i + 1;
            final OnSheetItemClickListener listener = mListeners.get(i);
            TextView textView = new TextView(mContext);
            textView.setText(mNames.get(i));
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.WHITE);
            SheetItemColor color = mColors.get(i) == null ? SheetItemColor.Blue : mColors.get(i);
            textView.setTextColor(Color.parseColor(color.getName()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f));
            params.topMargin = i == 0 ? 0 : 1;
            textView.setLayoutParams(params);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(which);
                    }
                    mDialog.dismiss();
                }
            });
            mContent.addView(textView);
        }
        mDialog.show();
    }
}
