/*
 * A progress dialog that replaces the platform layout with a caller-supplied view holding a
 * message text and an animated image. Callers build it, usually through getProgress, and then show
 * it. dismissWithError and dismissWithSuccess swap the image, set the text and post a delayed
 * message to mhandler that closes the dialog. Closes made through dismiss() notify the optional
 * listener.
 */
package com.lorletec.ywtx.hx.chat.myviews;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class WDProgressDialog extends ProgressDialog {
    private TextView textView;
    private ImageView progressBar;
    private View mContentView;
    private CharSequence msg = null;
    private boolean isBackDismiss = true;//默认后退键可以dismiss

    private OnDialogDismissListener mListener;
    public interface OnDialogDismissListener{
        public void onDialogDismiss();
    }

    /**
     * The content view must contain views with the ids textView and progressBar. The loading
     * animation starts here, before the dialog is shown.
     */
    public WDProgressDialog(Context context, View contentView){
        super(context);
        mContentView = contentView;
        textView = (TextView) contentView.findViewById(R.id.textView);
        progressBar = (ImageView) contentView.findViewById(R.id.progressBar);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        progressBar.startAnimation(hyperspaceJumpAnimation);
    }
    public WDProgressDialog(Context context, View contentView,OnDialogDismissListener listener){
        super(context);
        mContentView = contentView;
        textView = (TextView) contentView.findViewById(R.id.textView);
        progressBar = (ImageView) contentView.findViewById(R.id.progressBar);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        progressBar.startAnimation(hyperspaceJumpAnimation);
        mListener = listener;
    }

    /**
     * 使用 progress_dialog 布局创建不可取消的进度框
     */
    public static WDProgressDialog getProgress(Context context,String msg,OnDialogDismissListener listener){
        // Inflated with no parent, so the layout's root parameters are dropped. show() later
        // attaches the view at full size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
        WDProgressDialog progressDialog = new WDProgressDialog(context, contentView,listener);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(false);
        // Not cancelable, yet the back key still closes it through onBackPressed unless
        // setBackDismiss(false) is called.
        progressDialog.setCancelable(false);
        return progressDialog;
    }


    //Hanlder dismiss dialog
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 16:
                    dismiss();
                    break;
                default:
                    break;
            }
        };
    };

    public void dismissWithError(String errorMsg,int dismissDelay){
        textView.setVisibility(View.VISIBLE);
        setMessage(errorMsg);
        progressBar.clearAnimation();
        progressBar.setImageResource(R.drawable.wallet_coin_purse_prompt);
        if (!this.isShowing()) {
            show();
        }
        // If the dialog is already closed when the message arrives, dismiss() sees that it is not
        // showing and does nothing, so the listener is not called twice.
        mhandler.sendEmptyMessageDelayed(16, dismissDelay);
    }
    public void dismissWithSuccess(String succMsg,int dismissDelay){
        textView.setVisibility(View.VISIBLE);
        setMessage(succMsg);
        progressBar.clearAnimation();
        progressBar.setImageResource(R.drawable.wallet_coin_purse_success);
        if (!this.isShowing()) {
            show();
        }
        mhandler.sendEmptyMessageDelayed(16, dismissDelay);
    }

    @Override
    public void setMessage(CharSequence message) {
        // Kept so that show() can hide the text view when the message is null or blank.
        msg = message;
        textView.setText(message);
    }
    public void setBackDismiss(boolean isBackDismiss) {
        this.isBackDismiss = isBackDismiss;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isBackDismiss && this.isShowing()) {
            dismiss();
        }
    }
    @Override
    public void dismiss() {
        // Guarding on isShowing means the listener fires once per visible session, not once per
        // call.
        if (this.isShowing()) {
            super.dismiss();
            if (mListener != null) {
                mListener.onDialogDismiss();
            }
        }
    }

    @Override
    public void show() {
        if (!this.isShowing()) {
            super.show();
            if (msg==null || msg.toString().trim().equals("")) {
                textView.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Set after super.show() so the custom view replaces the default progress layout,
            // sized to match the parent.
            setContentView(mContentView, params);
        }
    }
}
