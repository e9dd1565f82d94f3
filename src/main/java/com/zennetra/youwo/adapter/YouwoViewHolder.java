package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;

/**
 * One inflated row of a YouwoBaseAdapter with its looked-up views. The setters return the holder
 * so calls can be chained.
 */
public class YouwoViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;
    private int mPosition;

    private YouwoViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
        mPosition = position;
    }

    /**
     * Reuses convertView's holder when there is one, else inflates a new row.
     */
    public static YouwoViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null || !(convertView.getTag() instanceof YouwoViewHolder)) {
            return new YouwoViewHolder(context, parent, layoutId, position);
        }
        YouwoViewHolder holder = (YouwoViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public YouwoViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public YouwoViewHolder setText(int viewId, int textResId) {
        TextView view = getView(viewId);
        view.setText(textResId);
        return this;
    }

    public YouwoViewHolder setEnable(int viewId, boolean enabled) {
        getView(viewId).setEnabled(enabled);
        return this;
    }

    public YouwoViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    /**
     * visibility is View.VISIBLE, INVISIBLE or GONE.
     */
    public YouwoViewHolder setVisible(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * resId may be a drawable or a colour; 0 removes the background.
     */
    public YouwoViewHolder setBackground(int viewId, int resId) {
        getView(viewId).setBackgroundResource(resId);
        return this;
    }

    public YouwoViewHolder setImageRes(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public YouwoViewHolder setImageResource(int viewId, int resId) {
        return setImageRes(viewId, resId);
    }

    /**
     * The view must be a SimpleDraweeView. Without a URL the view is emptied, so a reused row
     * does not keep the previous row's picture.
     */
    public YouwoViewHolder setImageURL(int viewId, String url) {
        SimpleDraweeView view = getView(viewId);
        if (!TextUtils.isEmpty(url)) {
            Tools.setImageLoader(url, view);
        } else {
            view.setTag(R.id.fresco_tag_id, null);
            view.setController(null);
            view.getHierarchy().reset();
        }
        return this;
    }

    /**
     * Shows the default head of the gender (1 male, anything else female) until the picture
     * loads, and when there is no URL.
     */
    public YouwoViewHolder setImageURL(int viewId, String url, int gender) {
        SimpleDraweeView view = getView(viewId);
        view.getHierarchy().setPlaceholderImage(gender == 1 ? R.drawable.person_male : R.drawable.person_female);
        return setImageURL(viewId, url);
    }

    public YouwoViewHolder setImageURL(Context context, int viewId, String url) {
        return setImageURL(viewId, url);
    }

    public YouwoViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    /** The tag is kept under the view's id as key: the click handlers read it with getTag(viewId). */
    public YouwoViewHolder setTag(int viewId, Object tag) {
        getView(viewId).setTag(viewId, tag);
        return this;
    }

    /**
     * A single line of 1 turns single-line mode on; any other count allows that many lines.
     */
    public YouwoViewHolder seSingleLine(int viewId, int lines) {
        TextView view = getView(viewId);
        if (lines == 1) {
            view.setSingleLine(true);
        } else {
            view.setSingleLine(false);
            view.setMaxLines(lines);
        }
        return this;
    }

    /**
     * Cuts overlong text at the end with an ellipsis.
     */
    public YouwoViewHolder setEllipsize(int viewId) {
        TextView view = getView(viewId);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return this;
    }

    public YouwoViewHolder setMaxEms(int viewId, int maxEms) {
        TextView view = getView(viewId);
        view.setMaxEms(maxEms);
        return this;
    }

    /**
     * The view must be a CompoundButton (CheckBox, RadioButton, ToggleButton...).
     */
    public YouwoViewHolder setCheck(int viewId, boolean checked) {
        CompoundButton view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    /**
     * Shows checkedRes or uncheckedRes: as the image of an ImageView, else as the background;
     * a CompoundButton is also checked or unchecked.
     */
    public YouwoViewHolder setCheck(int viewId, boolean checked, int checkedRes, int uncheckedRes) {
        View view = getView(viewId);
        int res = checked ? checkedRes : uncheckedRes;
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(res);
        } else {
            view.setBackgroundResource(res);
        }
        return this;
    }
}
