/*
 * A horizontal strip of eight avatar slots, inflated once in the constructor. setLookUids fills
 * the first slots with round head images for the given user ids, looked up through
 * UserInfoManager. Slots past the end of the array are hidden.
 */
package com.zennetra.youwo.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.UpLoadingUtils;

public class MyLookLinerView extends LinearLayout {
    private Context mContext;

    public MyLookLinerView(Context context) {
        this(context, null);
    }

    public MyLookLinerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyLookLinerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        SizeUtils.dip2px(mContext, 21.0F);
        SizeUtils.dip2px(mContext, 5.0F);
        // The slot count is fixed at eight; ids past the eighth are never shown.
        for (int i = 0; i < 8; i++) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.order_list_visitor_header_image, null);
            addView(convertView);
        }
    }

    public void setLookUids(int[] uids) {
        // A null array changes nothing; an empty array hides all eight slots.
        if (uids != null) {
            for (int i = 0; i < 8; i++) {
                // Each slot layout must contain civ_head_apply as an AdapteImageView, or this cast
                // fails.
                AdapteImageView iv = (AdapteImageView) getChildAt(i).findViewById(R.id.civ_head_apply);
                if (i >= uids.length) {
                    iv.setVisibility(GONE);
                } else {
                    iv.setVisibility(VISIBLE);
                    UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uids[i], false);
                    // With no user info, the slot is made visible and emptied.
                    if (userInfo != null) {
                        // The URL asks for a 50×50 head image for this user and icon, then adds a
                        // radius of 360 to the result.
                        String url = UpLoadingUtils.addRadius(UpLoadingUtils.getSizePicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD, 50, 50), 360);
                        Uri uri = Uri.parse(url);
                        iv.setImageURI(uri);
                    } else {
                        iv.setImageURI((Uri) null);
                    }
                }
            }
        }
    }
}
