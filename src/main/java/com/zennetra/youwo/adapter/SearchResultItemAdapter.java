/*
 * Drives a list of mixed search results from SearchItem records, each tagged by a string
 * search_type. getItemViewType maps that tag to one of five view types, so the list recycles only
 * matching layouts. getView inflates a layout and caches a view holder in the view's tag, or reads
 * that tag back from a recycled view. It then calls the binder for the type. User and group rows
 * share one layout and holder, and order and "can" rows share another, so each binder must reset
 * the views the other type changes.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.SearchItem;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class SearchResultItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept by reference, not copied, so changes made by the caller show after
     * notifyDataSetChanged; a null list gives an empty adapter.
     */
    private List<SearchItem> mDatas;
    private LayoutInflater mInflater;

    /**
     * View-type ids must stay in the range 0 to getViewTypeCount() - 1, as ListView requires.
     */
    private static final int ITEM_TITLE = 0;
    private static final int ITEM_USER = 1;
    private static final int ITEM_ORDER = 2;
    private static final int ITEM_MORE = 3;
    private static final int ITEM_DIVIDER = 4;

    public SearchResultItemAdapter(Context context, List<SearchItem> datas){
        this.mContext = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the five ITEM_ constants; a larger id from getItemViewType would break view
        // recycling.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // search_type must be non-null. "16" maps to title, "0"/"1" to user, "2"/"3" to order,
        // "17" to more, and every other value, including "18", to divider. This matches the
        // layouts getView inflates for the same tags.
        return mDatas.get(position).search_type.equals("16") ? ITEM_TITLE: //标题
                (mDatas.get(position).search_type.equals("0") ||
                mDatas.get(position).search_type.equals("1") ? ITEM_USER: //用户群组
                (mDatas.get(position).search_type.equals("2") ||
                        mDatas.get(position).search_type.equals("3") ? ITEM_ORDER :  //订单或者我能
                                mDatas.get(position).search_type.equals("17")? ITEM_MORE: //查看更多
                                        ITEM_DIVIDER));  //分割线
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolderUser holderUser = null;
        ViewHolderOrder holderOrder = null;
        ViewHolderTitle holderTitle = null;
        ViewHolderMore holderMore = null;

        // The list passes a convertView only from a row of the same view type, so the tag casts in
        // the else branch get the holder class created here for that type.
        if (convertView == null) {
            switch (mDatas.get(position).search_type){
                case "16": //标题
                    holderTitle = new ViewHolderTitle();
                    // Inflating with a null parent means the root's layout params from the XML are
                    // not applied.
                    convertView = mInflater.inflate(R.layout.adapter_search_type_title, null);
                    holderTitle.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                    convertView.setTag(holderTitle);
                    break;
                case "0":  //用户
                case "1":  //群
                    holderUser = new ViewHolderUser();
                    convertView = mInflater.inflate(R.layout.adapter_search_result_user_item, null);
                    holderUser.iv_header = (SimpleDraweeView) convertView.findViewById(R.id.iv_header);
                    holderUser.ll_sex_age_bg = (LinearLayout) convertView.findViewById(R.id.ll_sex_age_bg);

                    holderUser.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                    holderUser.iv_penson_sex_info = (SimpleDraweeView) convertView.findViewById(R.id.iv_penson_sex_info);
                    holderUser.tv_penson_age_info_new = (TextView) convertView.findViewById(R.id.tv_penson_age_info_new);
                    holderUser.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
                    holderUser.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

                    convertView.setTag(holderUser);
                    break;
                case "2":  //订单
                case "3":  //我能
                    holderOrder = new ViewHolderOrder();
                    convertView = mInflater.inflate(R.layout.adapter_search_result_order_item, null);
                    holderOrder.iv_order = (SimpleDraweeView) convertView.findViewById(R.id.iv_order);
                    holderOrder.tv_i_can_title = (TextView) convertView.findViewById(R.id.tv_i_can_title);
                    holderOrder.tv_order_desc = (TextView) convertView.findViewById(R.id.tv_order_desc);
                    holderOrder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
                    holderOrder.tv_money_type = (TextView) convertView.findViewById(R.id.tv_money_type);
                    holderOrder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                    convertView.setTag(holderOrder);
                    break;
                case "17":  //更多
                    holderMore = new ViewHolderMore();
                    convertView = mInflater.inflate(R.layout.adapter_search_more, null);
                    holderMore.ll_search_more = (LinearLayout) convertView.findViewById(R.id.ll_search_more);
                    convertView.setTag(holderMore);
                    break;
                case "18":  //分割线
                    // Divider rows need no holder and set no tag, because nothing is bound on
                    // them.
                    convertView = mInflater.inflate(R.layout.adapter_search_divider, null);
                    break;
                default:
                    convertView = mInflater.inflate(R.layout.adapter_search_divider, null);
                    break;
            }
        }else{
            // "0" and "1" share ITEM_USER and the same layout, so a recycled group row can become
            // a user row through the same ViewHolderUser.
            switch (mDatas.get(position).search_type){
                case "16": //标题
                    holderTitle = (ViewHolderTitle) convertView.getTag();
                    break;
                case "0":  //用户
                case "1":  //群
                    holderUser = (ViewHolderUser) convertView.getTag();
                    break;
                case "2":  //订单
                case "3":  //我能
                    holderOrder = (ViewHolderOrder) convertView.getTag();
                    break;
                case "17":  //更多
                    holderMore = (ViewHolderMore) convertView.getTag();
                    break;
                case "18":  //分割线
                    break;
                default:
                    break;
            }
        }
        final SearchItem item = mDatas.get(position);
        // Binding happens on every call, fresh or recycled. "17" and "18" rows show only their
        // static layout.
        switch (mDatas.get(position).search_type){
            case "16": //标题
                holderTitle.tv_title.setText(item.user_name);
                break;
            case "0":  //用户
                setUserHolder(holderUser, item);
                break;
            case "1":  //群
                setGroupHolder(holderUser, item);
                break;
            case "2":  //订单
                setOrderHolder(holderOrder, item);
                break;
            case "3":  //我能
                setCanHolder(holderOrder, item);
                break;
            case "17":  //更多
                break;
            case "18":  //分割线
                break;
            default:
                break;
        }

        return convertView;
    }



    /**
     * 用户holder
     */
    private void setUserHolder(ViewHolderUser holder, SearchItem item){

        // Both strings must be non-null, since isDigitsOnly throws on null. If either is not
        // digits-only, the image is cleared so a recycled row does not keep another avatar.
        if (TextUtils.isDigitsOnly(item.user_id) && TextUtils.isDigitsOnly(item.user_icon)){
            String uidSmallPicUrl = UpLoadingUtils.getSmallPicUrlFromType(Tools.safeParseLong(item.user_id),Tools.safeParseLong(item.user_icon),UpLoadingUtils.HEAD);
            Tools.setImageLoader(uidSmallPicUrl, holder.iv_header);
        }else{
            holder.iv_header.setImageURI((Uri) null);
        }


        holder.tv_nickname.setText(Tools.markColor(item.user_name));

        // This is made visible again because setGroupHolder hides it on the same shared layout.
        holder.ll_sex_age_bg.setVisibility(View.VISIBLE);
        // Only "1" selects the male icon and background; any other value gets the female ones, and
        // a null user_sex throws.
        if (item.user_sex.equals("1")) {
            holder.iv_penson_sex_info.setImageResource(R.drawable.orderlist_male);
            holder.ll_sex_age_bg.setBackgroundResource(R.drawable.orderlist_male_bg);
        }else {
            holder.iv_penson_sex_info.setImageResource(R.drawable.orderlist_female);
            holder.ll_sex_age_bg.setBackgroundResource(R.drawable.orderlist_female_bg);
        }

        // Appending "" passes a String, so setText never reads the number as a string resource id.
        holder.tv_penson_age_info_new.setText(UpdatePersonInfoUtils.parseAgeFromServer(Tools.safeParseLong(item.user_birthday)) + "");

        holder.tv_signature.setText(Tools.markColor(item.user_sign));
        // The member count is for group rows only and must be hidden again when a group view is
        // reused for a user.
        holder.tv_num.setVisibility(View.GONE);

    }



    /**
     * 群holder
     */
    private void setGroupHolder(ViewHolderUser holder, SearchItem item){

        // Group avatars are keyed by the creator's uid and the group icon id, with the GROUP_HEAD
        // type in place of HEAD.
        if (TextUtils.isDigitsOnly(item.group_create_uid) && TextUtils.isDigitsOnly(item.group_icon)){
            String uidSmallPicUrl = UpLoadingUtils.getSmallPicUrlFromType(Tools.safeParseLong(item.group_create_uid),Tools.safeParseLong(item.group_icon),UpLoadingUtils.GROUP_HEAD);
            Tools.setImageLoader(uidSmallPicUrl, holder.iv_header);
        }else{
            holder.iv_header.setImageURI((Uri) null);
        }

        holder.tv_nickname.setText(Tools.markColor(item.group_name));

        holder.ll_sex_age_bg.setVisibility(View.GONE);

        holder.tv_signature.setText(Tools.markColor(item.group_desc));

        holder.tv_num.setVisibility(View.VISIBLE);
        // Example: a group_member_num of 37 shows as "37/100".
        holder.tv_num.setText(item.group_member_num + "/100");

    }



    /**
     * 订单holder
     */
    private void setOrderHolder(ViewHolderOrder holder, SearchItem item){

        // order_image holds a JSON array of image ids. For "[123,456]" only the first id, 123, is
        // used for the thumbnail.
        List<Long> imageList = JSON.parseArray(item.order_image, Long.class);

        holder.iv_order.setVisibility(View.VISIBLE);
        if (imageList.size() > 0) {
            String smallUrl = UpLoadingUtils.getSmallPicUrlFromType(Tools.safeParseInt(item.order_create_uid), imageList.get(0), UpLoadingUtils.DETALPHOTO);
            Tools.setImageLoader(smallUrl, holder.iv_order);
        }else{
            // With no order photo, the thumbnail falls back to the creator's avatar from the
            // locally held user info, and is cleared if none is found.
            UserInfo us = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(item.order_create_uid),false);
            if(us!=null) {
                String headUrl = UpLoadingUtils.getSmallPicUrlFromType(Tools.safeParseInt(item.order_create_uid),us.icon, UpLoadingUtils.HEAD);
                Tools.setImageLoader(headUrl, holder.iv_order);
            }else{
                holder.iv_order.setImageURI((Uri) null);
            }
        }

        // This is hidden because "can" rows show the same view on the shared layout.
        holder.tv_i_can_title.setVisibility(View.GONE);

        holder.tv_order_desc.setText(Tools.markColor(item.order_desc));
        holder.tv_order_desc.setEllipsize(TextUtils.TruncateAt.END);
        // Order descriptions take three lines and "can" descriptions two, so both binders must set
        // the line count each time.
        holder.tv_order_desc.setLines(3);

        holder.tv_money.setText(item.order_money);

        // Only "2" selects the diamond label; every other value shows the money label, and a null
        // value throws.
        if (item.order_money_type.equals("2")){
            holder.tv_money_type.setText(mContext.getString(R.string.search_diamond));
        }else{
            holder.tv_money_type.setText(mContext.getString(R.string.search_money));
        }


        // The time is set only when the timestamp is not blank. Otherwise it is cleared.
        if(item.order_create_time!=null&&!item.order_create_time.trim().equals("")) {
            holder.tv_time.setText(Tools.formatDateTime(Tools.safeParseLong(item.order_create_time)));
        }else{
            holder.tv_time.setText("");
        }
    }



    /**
     * 我能holder
     */
    private void setCanHolder(ViewHolderOrder holder, SearchItem item){

        // This mirrors setOrderHolder with the can_ fields. The differences are the visible title,
        // a two-line description and a free-text unit.
        List<Long> imageList = JSON.parseArray(item.can_image, Long.class);
        holder.iv_order.setVisibility(View.VISIBLE);
        if (imageList.size() > 0) {
            String smallUrl = UpLoadingUtils.getSmallPicUrlFromType(Tools.safeParseInt(item.can_create_uid), imageList.get(0), UpLoadingUtils.DETALPHOTO);
            Tools.setImageLoader(smallUrl, holder.iv_order);
        }else{
            UserInfo us = UserInfoManager.instance.getUserInfoById(Tools.safeParseInt(item.can_create_uid), false);
            if(us!=null) {
                String headUrl = UpLoadingUtils.getSmallPicUrlFromType(Tools.safeParseInt(item.can_create_uid), us.icon, UpLoadingUtils.HEAD);
                Tools.setImageLoader(headUrl, holder.iv_order);
            }else{
                holder.iv_order.setImageURI((Uri) null);
            }
        }
        holder.tv_i_can_title.setVisibility(View.VISIBLE);
        holder.tv_i_can_title.setText(Tools.markColor(item.can_title));

        holder.tv_order_desc.setText(Tools.markColor(item.can_desc));
        holder.tv_order_desc.setEllipsize(TextUtils.TruncateAt.END);
        holder.tv_order_desc.setLines(2);

        holder.tv_money.setText(item.can_money);
        // The unit string is shown as is, with no mapping like the order branch's "2" check.
        holder.tv_money_type.setText(item.can_unit);

        // A null or whitespace-only timestamp clears the text, so a recycled row does not show a
        // stale time.
        if(item.can_create_time!=null&&!item.can_create_time.trim().equals("")) {
            holder.tv_time.setText(Tools.formatDateTime(Tools.safeParseLong(item.can_create_time)));
        }else{
            holder.tv_time.setText("");
        }

    }



    //用户holder
    private class ViewHolderUser {
        /**
         * Shared by user ("0") and group ("1") rows. Each binder sets the visibility of
         * ll_sex_age_bg and tv_num for its own type.
         */
        SimpleDraweeView iv_header;
        LinearLayout ll_sex_age_bg;

        TextView tv_nickname;
        SimpleDraweeView iv_penson_sex_info;
        TextView tv_penson_age_info_new;
        TextView tv_signature;
        TextView tv_num;
    }

    //订单holder
    private class ViewHolderOrder {
        /**
         * Shared by order ("2") and "can" ("3") rows, which differ in tv_i_can_title visibility
         * and the description line count.
         */
        SimpleDraweeView iv_order;
        TextView tv_i_can_title;
        TextView tv_order_desc;
        TextView tv_money;
        TextView tv_money_type;
        TextView tv_time;
    }

    //title holder
    private class ViewHolderTitle {
        TextView tv_title;
    }

    //more holder
    private class ViewHolderMore {
        LinearLayout ll_search_more;
    }


}
