package com.zennetra.youwo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zennetra.youwo.R;

/**
 * Explains why no group chat can be made from an order yet: it needs at least two applicants.
 * 知道了 closes it.
 */
public class NoCreateGroupDialog extends Dialog {

    public NoCreateGroupDialog(Context context) {
        super(context, R.style.myDialogTheme2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_create_group_dialog);
        findViewById(R.id.btn_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
