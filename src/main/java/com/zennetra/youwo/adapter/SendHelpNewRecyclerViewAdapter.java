/*
 * Feeds a RecyclerView that shows at most mPictureNum entries of mDatas; when the list is longer,
 * it shows the last ones. Add-picture and record entries show their resource image with the cancel
 * icon hidden. Every other entry loads its image from path and shows a cancel icon, and tapping it
 * sends a Handler message carrying the entry's index in mDatas. A tap on the picture is forwarded
 * to OnRecyclerViewItemClickListener with that same data index, not the adapter position.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

/**
 * 内容发布页RecyclerView的适配器
 */
public class SendHelpNewRecyclerViewAdapter extends RecyclerView.Adapter<SendHelpNewRecyclerViewAdapter.RecyclerViewHolder> {

    public final static String TAG = "SendHelpRecyclerViewAdapter";
    private Context mContext;
    private List<SendItem> mDatas;
    private int mPictureNum;
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    private Handler mHander;

    public SendHelpNewRecyclerViewAdapter(Context context, List<SendItem> datas,Handler handler,int pictureNum) {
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
        // The count is capped at mPictureNum, so extra entries at the front of mDatas are never
        // bound.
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
            // Maps the adapter position onto the tail of the list. Example: with 11 entries and
            // mPictureNum 9, adapter position 0 maps to index 2 and position 8 to index 10.
            position = mDatas.size() + _position - mPictureNum;
        } else {
            position = _position;
        }

        SendItem curItem = mDatas.get(position);

        //添加类型
        if (curItem.itemType == SendItem.ITEM_TYPE_ADD_PIC_TYPE) {
            //设置右上角叉子消失
            holder.iv_cancel.setVisibility(View.INVISIBLE);
            Tools.setImageLoader(curItem.getDrawableResUri(), holder.iv_picture);
        } else if (curItem.itemType == SendItem.ITEM_TYPE_RECORD_TYPE) {
            holder.iv_cancel.setVisibility(View.INVISIBLE);
            Tools.setImageLoader(curItem.getDrawableResUri(), holder.iv_picture);
        } else {
            holder.iv_cancel.setVisibility(View.VISIBLE);
            // The data index is captured, so the handler's arg1 indexes mDatas directly.
            final int i = position;
            holder.iv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick (View v){
                    Message msg = mHander.obtainMessage();
                    msg.arg1 = i;
                    // The receiving Handler must test for this same what value to act on the
                    // cancel.
                    msg.what = 65294;
                    mHander.sendMessage(msg);
                }
            });

            Tools.setImageLoader(mDatas.get(position).path, holder.iv_picture);
        }

        // The click listener is attached only when one is registered at bind time; setting it
        // later affects only items bound after that.
        if (mOnItemClickListener != null) {
            final int i = position;
            holder.iv_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, i);
                }
            });
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerViewHolder holder = new RecyclerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.send_help_new_recycler_view_adapter, parent, false));
        return holder;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView iv_picture;
        public ImageView iv_cancel;

        public RecyclerViewHolder(View view) {
            super(view);
            iv_picture = (SimpleDraweeView) view.findViewById(R.id.iv_picture);
            iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        }
    }
}
