package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The picture cells of order rows: a Fresco view loaded with setImageURI (see
 * Tools.setPhotoPreview), carrying the order's uid, position and picture ids as tags for its
 * click listener.
 */
public class AdapteImageView extends SimpleDraweeView {

    public AdapteImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public AdapteImageView(Context context) {
        super(context);
    }

    public AdapteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
