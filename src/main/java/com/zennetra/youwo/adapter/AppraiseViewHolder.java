/*
 * Holds the one photo view of an appraisal image row, looked up once when the holder is created.
 */
package com.zennetra.youwo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;

class AppraiseViewHolder extends RecyclerView.ViewHolder{
    SimpleDraweeView iv = null;
    public AppraiseViewHolder(View itemView) {
        super(itemView);
        iv = (SimpleDraweeView) itemView.findViewById(R.id.iv_appraise_photo);
    }

}
