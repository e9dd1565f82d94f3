/*
 * Binds each fixed point to one row, showing its name and its address.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.FixedPointBean;

import java.util.List;

public class FixedPointAddressAdapter extends YouwoBaseAdapter<FixedPointBean> {

    public FixedPointAddressAdapter(Context context,List<FixedPointBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(YouwoViewHolder holder, FixedPointBean t, int position) {
        // setText returns the holder, which lets the two calls be chained.
        holder.setText(R.id.tv_name_point, t.getName())
                .setText(R.id.tv_address_point, t.getAddress());
    }

}
