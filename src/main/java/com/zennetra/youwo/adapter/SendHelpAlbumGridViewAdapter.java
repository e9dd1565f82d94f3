/*
 * Backs a photo-picker grid: each cell is either a camera tile or a picture loaded from a file,
 * and has a toggle over it. getView recycles cells through ViewHolder tags. It also redraws each
 * picture's selection state from the shared selectedDataList and the activity's positionRecords. A
 * toggle click is routed through ToggleClickListener, which reads the position stored in the
 * toggle's tag and hands the toggle, position, checked state and number label to the registered
 * OnItemClickListener. Once the selection count reaches maxCount, unselected pictures get a tinted
 * background instead of a transparent one.
 */
package com.zennetra.youwo.adapter;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.SendHelpAlbumActivity;
import com.zennetra.youwo.bean.SendItem;
import com.zennetra.youwo.utils.SizeUtils;
import com.zennetra.youwo.utils.Tools;

import java.io.File;
import java.util.List;

public class SendHelpAlbumGridViewAdapter extends BaseAdapter  {

    final String TAG = getClass().getSimpleName();
    private SendHelpAlbumActivity mAct;
    private List<SendItem> dataList;
    /**
     * Assigned from the constructor argument, so this is the same list object the caller holds;
     * changes the caller makes show up on the next getView. Membership is tested with contains,
     * which relies on SendItem equality.
     */
    private List<SendItem> selectedDataList;
    /**
     * Set from the constructor's postDayTimeLength and compared with selectedDataList.size() to
     * decide when unselected cells get the tinted background.
     */
    private int maxCount = 0;
    private OnItemClickListener mOnItemClickListener;
    private DisplayMetrics dm;

    public SendHelpAlbumGridViewAdapter(SendHelpAlbumActivity act, List<SendItem> datas, List<SendItem> selectedData, int postDayTimeLength) {
        mAct = act;
        maxCount = postDayTimeLength;
        dataList = datas;
        selectedDataList = selectedData;
        dm = new DisplayMetrics();
        mAct.getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    /**
     * The chooseBt argument is the cell's number label, passed so the caller can show or hide the
     * selection order after a click.
     */
    public interface OnItemClickListener {
        void onItemClick(ToggleButton view, int postion, boolean isChecked, TextView chooseBt);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh cell is inflated and its child views are cached in a ViewHolder stored as the
        // view's tag. A recycled cell reuses that holder, so every visible property below must be
        // reset on each call to avoid stale state from another position.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mAct).inflate(R.layout.send_help_plugin_camera_select_imageview, parent, false);
            viewHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.image_view);
            viewHolder.toggleButton = (ToggleButton)convertView.findViewById(R.id.toggle_button);
            viewHolder.choosetoggle = (TextView)convertView.findViewById(R.id.choosedbt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SendItem item = dataList.get(position);

        if (item.itemType == SendItem.ITEM_TYPE_CAMERA_TYPE) {
            // The camera tile uses a fixed 36 by 32 dp image instead of filling the cell.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(SizeUtils.dip2px(mAct,36), SizeUtils.dip2px(mAct,32));
            viewHolder.imageView.setLayoutParams(layoutParams);
            String uri = "drawable://" + R.drawable.album_camera_item;
            Tools.setImageLoader(uri,viewHolder.imageView);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.toggleButton.setTag(position);
            // Reset explicitly because a recycled cell may have shown a selected picture before.
            viewHolder.toggleButton.setChecked(false);
            viewHolder.toggleButton.setBackgroundColor(mAct.getResources().getColor(R.color.transparent));
            viewHolder.choosetoggle.setVisibility(View.GONE);
            // The camera tile still gets a click listener, so a tap on it also reaches onItemClick
            // with its position.
            viewHolder.toggleButton.setOnClickListener(new ToggleClickListener(viewHolder.choosetoggle));
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            viewHolder.imageView.setLayoutParams(layoutParams);
            File f = null;
            if (item != null){
                // The thumbnail is used only if its path is non-empty and the file exists on disk;
                // otherwise the full image at item.path is loaded.
                if(!TextUtils.isEmpty(item.thumbnailPath)) {
                    f = new File(item.thumbnailPath);
                }
            }
			
			if (f != null && f.exists()) {
                Tools.setImageLoader("file://" + item.thumbnailPath,viewHolder.imageView);
			}else{
                Tools.setImageLoader("file://" + item.path,viewHolder.imageView);
			}

            // The position is stored on the toggle so ToggleClickListener can recover it at click
            // time.
            viewHolder.toggleButton.setTag(position);
            viewHolder.choosetoggle.setTag(position);

            viewHolder.toggleButton.setOnClickListener(new ToggleClickListener(viewHolder.choosetoggle));

            if (selectedDataList.contains(dataList.get(position))) {
                viewHolder.toggleButton.setChecked(true);
                viewHolder.toggleButton.setBackgroundColor(mAct.getResources().getColor(R.color.transparent));
                // The label shows the value the activity keeps in positionRecords for this
                // position, not a count computed here.
                viewHolder.choosetoggle.setText("" + String.valueOf(mAct.positionRecords.get(position)));
                viewHolder.choosetoggle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.toggleButton.setChecked(false);
                // Example: with maxCount 3 and three items selected, every unselected cell gets
                // send_help_album_toggle_bg; with two selected they stay transparent.
                if (selectedDataList.size() >= maxCount) {
                    viewHolder.toggleButton.setBackgroundColor(mAct.getResources().getColor(R.color.send_help_album_toggle_bg));
                } else {
                    viewHolder.toggleButton.setBackgroundColor(mAct.getResources().getColor(R.color.transparent));
                }
                viewHolder.choosetoggle.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public SimpleDraweeView imageView;
        public ToggleButton toggleButton;
        public TextView choosetoggle;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Holds the cell's number label so it can be passed along with the click.
     */
    private class ToggleClickListener implements View.OnClickListener {
        TextView chooseBt;
        public ToggleClickListener(TextView choosebt){
            chooseBt = choosebt;
        }
        @Override
        public void onClick(View view) {
            if (view instanceof ToggleButton) {
                ToggleButton v = (ToggleButton) view;
                // When onClick runs, the ToggleButton has already flipped its checked state, so
                // isChecked is the state after this click.
                int position = (Integer) v.getTag();
                // The click is dropped when no listener is set or the tagged position is no longer
                // inside dataList, for example after the list shrinks.
                if (dataList != null && mOnItemClickListener != null && position < dataList.size()) {
                    mOnItemClickListener.onItemClick(v, position, v.isChecked(),chooseBt);
                }
            }
        }
    }

}
