/*
 * Holds one order-photo item for a RecyclerView, looking up the photo view once so binding code
 * can reach it through the field.
 */
package com.zennetra.youwo.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;

class MyViewHolder extends RecyclerView.ViewHolder{

    SimpleDraweeView iv = null;

    public MyViewHolder(View itemView) {
        super(itemView);
        iv = (SimpleDraweeView)itemView.findViewById(R.id.iv_order_photo);
    }
}
