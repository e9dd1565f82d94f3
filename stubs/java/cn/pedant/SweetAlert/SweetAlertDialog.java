/*
 * Stand-in for the customized fork of the SweetAlert dialog library that the app uses: the served
 * 1.3 release lacks the fork's members (the dismiss listener, dismissDelay, a second content line,
 * the input type, custom images by URL), so this plain dialog gives them. Types: NORMAL 0, ERROR 1,
 * SUCCESS 2, WARNING 3, CUSTOM_IMAGE 4, PROGRESS 5, INPUT 6.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog implements View.OnClickListener {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;
    public static final int INPUT_TYPE = 6;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public interface OnDialogDismissListener {
        void onDialogDismiss();
    }

    private int alertType;
    private final OnDialogDismissListener dismissListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnSweetClickListener confirmListener, cancelListener;
    private String title, content, content2, confirmText = "确定", cancelText = "取消", imageUrl;
    private int imageRes;
    private boolean showCancel, showContent = true;
    private int buttonsVisibility = View.VISIBLE;

    private ImageView icon;
    private ProgressBar progress;
    private TextView titleView, contentView, content2View;
    private EditText edit;
    private Button confirm, cancel;
    private LinearLayout buttons;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE, null);
    }

    public SweetAlertDialog(Context context, int alertType) {
        this(context, alertType, null);
    }

    public SweetAlertDialog(Context context, int alertType, OnDialogDismissListener listener) {
        super(context);
        this.alertType = alertType;
        this.dismissListener = listener;
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        icon = new ImageView(c);
        root.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
        progress = new ProgressBar(c);
        root.addView(progress);
        titleView = text(root, 20, Color.BLACK);
        contentView = text(root, 15, Color.DKGRAY);
        content2View = text(root, 15, Color.DKGRAY);
        edit = new EditText(c);
        root.addView(edit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.CENTER);
        cancel = new Button(c);
        confirm = new Button(c);
        cancel.setTextColor(Color.WHITE);
        confirm.setTextColor(Color.WHITE);
        cancel.setBackgroundColor(Color.rgb(0x61, 0x61, 0x61));
        confirm.setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        LinearLayout.LayoutParams gap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        gap.rightMargin = pad / 2;
        buttons.addView(cancel, gap);
        buttons.addView(confirm);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // the box is 3/4 of the display wide: long words wrap within it, both buttons get real width
            getWindow().setLayout(c.getResources().getDisplayMetrics().widthPixels * 3 / 4,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        refresh();
    }

    private TextView text(LinearLayout root, int sp, int color) {
        TextView t = new TextView(getContext());
        t.setTextSize(sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        root.addView(t);
        return t;
    }

    private void refresh() {
        if (titleView == null) return;
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        contentView.setVisibility(content != null && showContent ? View.VISIBLE : View.GONE);
        content2View.setText(content2);
        content2View.setVisibility(content2 == null ? View.GONE : View.VISIBLE);
        edit.setVisibility(alertType == INPUT_TYPE ? View.VISIBLE : View.GONE);
        progress.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // A progress dialog hides the whole button row here, the cancel button included, while the
        // library's progress type hides only its confirm button.
        buttons.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : buttonsVisibility);
        int color = 0;
        switch (alertType) {
            case ERROR_TYPE:
                color = Color.rgb(0xE5, 0x39, 0x35);
                break;
            case SUCCESS_TYPE:
                color = Color.rgb(0x43, 0xA0, 0x47);
                break;
            case WARNING_TYPE:
                color = Color.rgb(0xFB, 0x8C, 0x00);
                break;
        }
        // Error, success and warning show a plain coloured circle here, where the library draws
        // its own animated icons (a cross, a tick, an exclamation mark).
        if (alertType == CUSTOM_IMAGE_TYPE) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(null);
            if (imageRes != 0) icon.setImageResource(imageRes);
            else if (imageUrl != null && imageUrl.startsWith("file://")) {
                icon.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(imageUrl).getPath()));
            } else if (imageUrl != null) icon.setImageURI(Uri.parse(imageUrl));
        } else if (color != 0) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(color);
            icon.setImageDrawable(d);
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public int getAlertType() {
        return alertType;
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        refresh();
    }

    public SweetAlertDialog setTitleText(String text) {
        title = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setContentText2(String text) {
        content2 = text;
        refresh();
        return this;
    }

    public SweetAlertDialog showContentText(boolean show) {
        showContent = show;
        refresh();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        refresh();
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        showCancel = true;
        refresh();
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        refresh();
        return this;
    }

    public SweetAlertDialog setButtonsVisible(int visibility) {
        buttonsVisibility = visibility;
        refresh();
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        imageRes = resourceId;
        refresh();
        return this;
    }

    public SweetAlertDialog setCustomImage(String url) {
        imageUrl = url;
        imageRes = 0;
        refresh();
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /** The text typed into an input dialog. */
    public String getEditText() {
        return edit == null ? "" : edit.getText().toString();
    }

    /** Closes the dialog after the given milliseconds. */
    public SweetAlertDialog dismissDelay(long millis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) dismiss();
            }
        }, millis);
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) dismissListener.onDialogDismiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a button closes the dialog at once here (cancel also fires the
        // dialog's cancel listener), while the library calls dismissWithAnimation, which plays its
        // closing animation before dismissing.
        if (v == confirm) {
            if (confirmListener != null) confirmListener.onClick(this);
            else dismiss();
        } else {
            if (cancelListener != null) cancelListener.onClick(this);
            else cancel();
        }
    }
}
