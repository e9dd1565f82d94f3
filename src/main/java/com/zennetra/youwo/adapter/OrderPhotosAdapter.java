/*
 * Binds a list of picture URL strings to a RecyclerView grid, loading each URL into its cell's
 * SimpleDraweeView through Tools.setImageLoader. The click listener is stored separately by
 * setItemClick and is looked up on every tap, so it can be set or replaced after cells are bound.
 * setDatas and setUid only swap fields and do not refresh the view.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

/**
 * The picture grid of an order page: one cell per picture URL. Taps and long presses go to the
 * ItemClickListener with the cell's position at that moment.
 */
public class OrderPhotosAdapter extends RecyclerView.Adapter<OrderPhotosAdapter.PhotoHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        /**
         * Long presses are ignored unless the listener wants them.
         */
        default void onLongItemClick(View view, int position) {
        }
    }

    private final LayoutInflater mInflater;
    /**
     * May be null, in which case getItemCount reports 0 and no cell is bound.
     */
    private List<String> mDatas;
    /** The owner of the pictures; kept for callers that set it, the URLs already name it. */
    private int mUid;
    /**
     * Stays null until setItemClick is called; taps and long presses are then dropped.
     */
    private ItemClickListener mItemClickListener;

    public OrderPhotosAdapter(Context context, List<String> datas) {
        // Chains to the three-argument constructor with uid 0.
        this(context, datas, 0);
    }

    public OrderPhotosAdapter(Context context, List<String> datas, int uid) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mUid = uid;
    }

    public void setItemClick(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so the caller must call
     * notifyDataSetChanged (or a finer notify) for the new count and pictures to show.
     */
    public void setDatas(List<String> datas) {
        this.mDatas = datas;
    }

    public void setUid(int uid) {
        this.mUid = uid;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoHolder(mInflater.inflate(R.layout.order_photos_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoHolder holder, int position) {
        Tools.setImageLoader(mDatas.get(position), holder.picture);
        // A recycled holder is bound again for a new position, and each bind sets a fresh listener
        // that replaces the one from its previous position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // getAdapterPosition is read at tap time and can be RecyclerView.NO_POSITION
                    // (-1) while the item is being removed or the data change is not yet laid out;
                    // the listener receives that value unchanged.
                    mItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onLongItemClick(holder.itemView, holder.getAdapterPosition());
                }
                // Returning true consumes the long press even without a listener, so Android does
                // not also fire the normal click when the finger lifts.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class PhotoHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;

        PhotoHolder(View itemView) {
            super(itemView);
            // The cast requires the order_photos_item layout to hold a SimpleDraweeView with this
            // id.
            picture = (SimpleDraweeView) itemView.findViewById(R.id.iv_order_photo);
        }
    }
}
