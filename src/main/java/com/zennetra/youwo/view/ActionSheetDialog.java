/*
 * Wraps the parent bottom menu so that older callers can use a listener that takes only the item's
 * number. Each builder-style override calls the parent and returns this subclass, so chained calls
 * keep the narrower type. addSheetItem adapts each caller listener into the parent's two-argument
 * listener.
 */
package com.zennetra.youwo.view;

import android.content.Context;

/**
 * The older bottom menu of the picture previews: com.zennetra.youwo.dialog.ActionSheetDialog,
 * but an item's listener hears only the item's number (from 1).
 */
public class ActionSheetDialog extends com.zennetra.youwo.dialog.ActionSheetDialog {

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        super(context);
    }

    @Override
    public ActionSheetDialog builder() {
        super.builder();
        return this;
    }

    @Override
    public ActionSheetDialog setCancelable(boolean cancel) {
        super.setCancelable(cancel);
        return this;
    }

    @Override
    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        addSheetItem(strItem, color, new com.zennetra.youwo.dialog.ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which, String name) {
                // The item name the parent passes is dropped, and which is handed on unchanged.
                listener.onClick(which);
            }
        });
        return this;
    }
}
