/*
 * Binds one SearchBean per row into a YouwoViewHolder: it sets the nickname, an avatar, and a
 * section header, and hides the contact-person block and the new-contact marker. The avatar URL is
 * built from the bean's user info, or a default drawable is used when there is none. When a row's
 * header equals the previous row's header, a divider line is shown in place of the header.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.SearchBean;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class SearchAdapter extends YouwoBaseAdapter<SearchBean> {
    public SearchAdapter(Context context, List<SearchBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(YouwoViewHolder holder, SearchBean t, int position) {
        holder.setVisible(R.id.ll_show_contact_persons, View.GONE);
        holder.setVisible(R.id.tv_new_contact, View.GONE);
        holder.setText(R.id.tv_nickname_new, t.getNickname());
        if (mDatas.get(holder.getPosition()).getUserInfo()!=null) {
            String uidSmallPicUrl= UpLoadingUtils.getSmallPicUrlFromType(
                    mDatas.get(holder.getPosition()).getUserInfo().uid,
                    mDatas.get(holder.getPosition()).getUserInfo().icon,
                    UpLoadingUtils.HEAD);
            // Setting an image in both branches matters because views are recycled, so a row
            // without user info would otherwise keep another row's avatar.
            holder.setImageURL(mContext, R.id.iv_header_new, uidSmallPicUrl);
        }else {
            holder.setImageRes(R.id.iv_header_new,R.drawable.youwo_normalpic);
        }
        holder.setText(R.id.tv_header, t.getHeader());
        // At position 0 there is no previous row, so the first row always shows its header.
        if (mDatas.size()>=2) {
            try {
                // Example: headers A, A, B give a visible header on row 0, the divider on row 1
                // and a header again on row 2. A null header on the previous row throws, and the
                // catch below only logs it.
                if (position > 0 && mDatas.get(position - 1).getHeader().equals(t.getHeader())) {
                    holder.setVisible(R.id.view_line_new, View.VISIBLE);
                    holder.setVisible(R.id.tv_header, View.GONE);
                    holder.setVisible(R.id.ll_show_contact_persons,View.GONE);
                } else {
                    holder.setVisible(R.id.tv_header, View.VISIBLE);
                    holder.setText(R.id.tv_header, t.getHeader());
                    holder.setVisible(R.id.view_line_new, View.GONE);
                    holder.setVisible(R.id.ll_show_contact_persons,View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
