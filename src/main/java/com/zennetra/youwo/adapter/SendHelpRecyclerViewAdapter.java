/*
 * Feeds the publish page's RecyclerView, showing at most mPictureNum entries of mDatas, and the
 * last ones when there are more. Picture and contribute entries fill the cell with the image
 * loaded from path and show a cancel icon that sends a Handler message with the entry's data
 * index. Every other entry shows a 43 dp resource icon with its tips text below and no cancel
 * icon. A tap on the whole item container is forwarded to OnRecyclerViewItemClickListener with the
 * data index.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

/**
 * 内容发布页RecyclerView的适配器
 */
public class SendHelpRecyclerViewAdapter extends RecyclerView.Adapter<SendHelpRecyclerViewAdapter.RecyclerViewHolder> {

    public final static String TAG = "SendHelpRecyclerViewAdapter";
    private Context mContext;
    private List<SendItem> mDatas;
    private int mPictureNum;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private Handler mHander;

    public SendHelpRecyclerViewAdapter(Context context, List<SendItem> datas,Handler handler,int pictureNum) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHander = handler;
        this.mPictureNum = pictureNum;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The count is capped at mPictureNum, so the first entries are skipped once the list is
        // longer.
        if (mDatas.size() > mPictureNum) {
            return mPictureNum;
        }
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int _position) {

        int position;
        //数据多于mPictureNum时只显示最后mPictureNum项
        if (mDatas.size() > mPictureNum) {
            // Example: with 11 entries and mPictureNum 9, adapter positions 0 to 8 map to data
            // indices 2 to 10.
            position = mDatas.size() + _position - mPictureNum;
        } else {
            position = _position;
        }

        SendItem curItem = mDatas.get(position);
        //判断是否要显示带叉的
        if (curItem.itemType == SendItem.ITEM_TYPE_PIC_TYPE || curItem.itemType == SendItem.ITEM_TYPE_CONTRIBUTE) {

            holder.iv_cancel.setVisibility(View.VISIBLE);
            holder.ll_item.setVisibility(View.VISIBLE);
            // The cancel message carries the index into mDatas, not the adapter position.
            final int i = position;
            holder.iv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = mHander.obtainMessage();
                    msg.arg1 = i;
                    msg.what = 65294;
                    // Both branches set the image layout params, tips visibility and cancel
                    // visibility each time, because a recycled holder may have shown the other
                    // type.
                    mHander.sendMessage(msg);
                }
            });

            holder.tv_tips.setVisibility(View.GONE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            holder.iv_picture.setLayoutParams(params);
            Tools.setImageLoader(mDatas.get(position).path, holder.iv_picture);

        } else {
            //设置右上角叉子消失
            holder.iv_cancel.setVisibility(View.INVISIBLE);
            holder.ll_item.setVisibility(View.VISIBLE);
            //设置图片的宽高
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dip2px(mContext, 43), SizeUtils.dip2px(mContext, 43));
            params.gravity = Gravity.CENTER;
            params.topMargin = 10;
            holder.iv_picture.setLayoutParams(params);
            //显示图片
            Tools.setImageLoader(curItem.getDrawableResUri(), holder.iv_picture);
            //设置提示可见，并显示
            holder.tv_tips.setVisibility(View.VISIBLE);
            // The tips text comes from the item itself, so each non-picture type can show its own
            // hint.
            holder.tv_tips.setText(curItem.getTips());
        }

        if (mOnItemClickListener != null) {
            final int i = position;
            // The whole item container takes the click, so tapping the icon or the tips gives the
            // same data index.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, i);
                }
            });
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.send_help_recycler_view_adapter, parent, false));
        return holder;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_item;
        public SimpleDraweeView iv_picture;
        public TextView tv_tips;
        public SimpleDraweeView iv_cancel;

        public RecyclerViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            iv_picture = (SimpleDraweeView) view.findViewById(R.id.iv_picture);
            tv_tips = (TextView) view.findViewById(R.id.tv_tips);
            iv_cancel = (SimpleDraweeView) view.findViewById(R.id.iv_cancel);
        }
    }
}
