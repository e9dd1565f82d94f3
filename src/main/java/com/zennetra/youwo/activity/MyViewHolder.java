/*
 * Holds one RecyclerView row and keeps its ImageView, id tv_test5, so binding does not look it up
 * again.
 */
package com.zennetra.youwo.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zennetra.youwo.R;

class MyViewHolder extends RecyclerView.ViewHolder {

	ImageView iv = null;

	public MyViewHolder(View itemView) {
		super(itemView);
		iv = (ImageView) itemView.findViewById(R.id.tv_test5);
	}
}
