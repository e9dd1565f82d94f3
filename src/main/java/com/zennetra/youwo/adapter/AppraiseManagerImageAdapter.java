/*
 * Shows one user's appraisal photos in a RecyclerView. Each long photo id is combined with the
 * owner uid to build a small detail-photo URL. An optional listener, set through setItemClick,
 * reports the tapped view and its position.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

public class AppraiseManagerImageAdapter extends RecyclerView.Adapter<AppraiseViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Photo ids; null is treated as an empty list.
     */
    private long[] mDatas = null;
    /**
     * Owner uid, combined with every id to build the URL.
     */
    private int mUid = 0;

    public AppraiseManagerImageAdapter(Context context ,long[] datas,int uid){
        this.mUid = uid;
        this.mContext = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(mContext);
    }
    private ItemClickListener mItemClickListener;
    public interface ItemClickListener {
        void onItemClick(View view, int postion);
    }

    public void setItemClick(ItemClickListener itemClickListener){
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public AppraiseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = this.mInflater.inflate(R.layout.adapter_appraise_manager_image,viewGroup,false);
        AppraiseViewHolder holder = new AppraiseViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final AppraiseViewHolder holder, int i) {
            Tools.setImageLoader(UpLoadingUtils.getSmallPicUrlFromType(mUid,mDatas[i],UpLoadingUtils.DETALPHOTO),holder.iv);

        // A click listener is attached only if setItemClick was called before this row was bound;
        // rows bound earlier get none until they are bound again.
        if (mItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, not from the bind-time
                    // index, so it matches the row's current place.
                    mItemClickListener.onItemClick(holder.itemView,holder.getPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas==null?0:mDatas.length;
    }
}
