/*
 * Supplies applicants' head icons to an adapter view, capped at six entries. refreshData replaces
 * the whole array and asks the view to redraw. getView looks up each applicant's uid through
 * UserInfoManager and loads that user's small head picture URL into the row's image view.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

public class ApplyIcanImageAdapter extends BaseAdapter {

    private Context mContext;
    private OrderApplyInfo[] mSignUpData;

    public ApplyIcanImageAdapter(Context context, OrderApplyInfo[] showSignUp) {
        this.mContext = context;
        this.mSignUpData = showSignUp;
    }

    public void refreshData(OrderApplyInfo[] showSignUp) {
        this.mSignUpData = showSignUp;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Clamps the count to six: a null array gives 0, four entries give 4, and ten entries give
        // 6, so positions past index 5 are never requested.
        int count = 0;
        if(mSignUpData  == null){
            count = 0;
        }else if(mSignUpData.length <= 6){
            count = mSignUpData.length;
        }else{
            count = 6;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mSignUpData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderApplyInfo applyBean = mSignUpData[position];
        ViewHolder viewHolder;
        // A new view is inflated and its holder stored as the tag only when no recycled view is
        // passed in; otherwise the holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.apply_header_image, null);
            viewHolder.civ_head_apply = (SimpleDraweeView) convertView.findViewById(R.id.civ_head_apply);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(applyBean.uid, false);
        // When no user info is found, the image view is left unchanged, so a recycled view keeps
        // whatever picture it last showed.
        if(userInfo!= null){
            String picurl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
            Tools.setImageLoader(picurl,viewHolder.civ_head_apply);
        }
        return convertView;
    }

}
