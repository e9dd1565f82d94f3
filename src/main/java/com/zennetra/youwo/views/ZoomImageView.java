package com.zennetra.youwo.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.lorletec.ywtx.hx.chat.utils.ImageDownloader;
import com.lorletec.ywtx.hx.chat.utils.RoundImageLoader;

/**
 * The zoomable picture of the photo preview pager: the gestures of the picture viewer, pictures
 * given as URIs (a small one first, then the big one), and a callback on long press.
 */
public class ZoomImageView extends com.lorletec.ywtx.picture.view.ZoomImageView {

    public interface LongCallBack {
        void onLongCallBack();
    }

    private LongCallBack mLongCallBack;

    public ZoomImageView(Context context) {
        super(context);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLongCallBack(LongCallBack longCallBack) {
        mLongCallBack = longCallBack;
    }

    /**
     * Shown until the picture given to setImageURI arrives.
     */
    public void setSamllImageURI(Uri uri) {
        if (uri != null) {
            loader().loadImage(uri.toString(), this, true);
        }
    }

    /**
     * http(s) and file URIs are loaded in the background; res:///id shows that drawable.
     */
    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            super.setImageURI(null);
        } else if ("res".equals(uri.getScheme())) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else {
            loader().loadBigBitmap(uri.toString(), this, true, null);
        }
    }

    @Override
    protected void onLongPressed() {
        if (mLongCallBack != null) {
            mLongCallBack.onLongCallBack();
        }
    }

    private static RoundImageLoader loader() {
        return RoundImageLoader.getInstance(3, ImageDownloader.Type.LIFO);
    }
}
