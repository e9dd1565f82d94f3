/*
 * Package-private row holder caching a single avatar image view.
 */
package com.zennetra.youwo.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

class ViewHolder{
    public SimpleDraweeView civ_head_apply;

}
