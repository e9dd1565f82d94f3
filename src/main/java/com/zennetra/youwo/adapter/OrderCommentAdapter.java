/*
 * BaseAdapter over a list of order comments: getView inflates a row once, caches its views in a
 * DiscussInfoHolder tag, and then fills the commenter's nickname and avatar from the
 * UserInfoManager cache. It also fills the reply target, the time and the content, and shows a
 * divider under the last row. Deleting is handed to the listener given at construction. The delete
 * view carries the list, the row position and the comment id as tags for it to read.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderCommentContent;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class OrderCommentAdapter extends BaseAdapter
{
    private Context context;

    private List<OrderCommentContent> mdiscussInfoBeanList;

    private View.OnClickListener mOnClickListener;

    public OrderCommentAdapter(Context context, List<OrderCommentContent> discussInfoBeanList,
                               View.OnClickListener onClickListener)
    {
        this.context = context;
        this.mdiscussInfoBeanList = discussInfoBeanList;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount()
    {
        // A null or empty list reports zero rows.
        return mdiscussInfoBeanList != null && mdiscussInfoBeanList.size() != 0 ? mdiscussInfoBeanList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // No bounds or null check here; callers rely on getCount for valid positions.
        return mdiscussInfoBeanList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the item id.
        return position;
    }

    /**
     * Shared across getView calls and reassigned at the start of each one, so it is only valid
     * during the current call.
     */
    DiscussInfoHolder mHolder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // Inflated without a parent; the list attaches the returned view itself.
            convertView = View.inflate(context, R.layout.youwo_order_details_word_comment_item, null);
            mHolder = new DiscussInfoHolder();
            mHolder.tv_older_comment_nick = (TextView) convertView.findViewById(R.id.tv_older_comment_nick);

            mHolder.tv_re = (TextView) convertView.findViewById(R.id.tv_re);
            mHolder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
            mHolder.tv_to_decice = (TextView) convertView.findViewById(R.id.tv_to_decice);

            mHolder.headImage = (SimpleDraweeView) convertView.findViewById(R.id.id_comment_item_image);
            mHolder.tv_older_comment_content = (TextView) convertView.findViewById(R.id.tv_older_comment_content);
            mHolder.tv_older_comment_time = (TextView) convertView.findViewById(R.id.tv_older_comment_time);
            mHolder.view_bottom = convertView.findViewById(R.id.view_bottom);

            mHolder.ll_comment_grade = (LinearLayout) convertView.findViewById(R.id.ll_comment_grade);
            mHolder.tv_delete_comment = (TextView) convertView.findViewById(R.id.tv_delete_comment);
            // The ten-line cap is set once, when the row is first created.
            mHolder.tv_older_comment_content.setMaxLines(10);

            // The holder is kept as the view's tag so reused rows skip the findViewById lookups.
            convertView.setTag(mHolder);
        }
        else
        {
            mHolder = (DiscussInfoHolder) convertView.getTag();
        }

        // Can return null for an uncached commenter; the raw uid set on the next line then stays
        // as the nickname.
        final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(mdiscussInfoBeanList.get(position).uid,false);
        mHolder.tv_older_comment_nick.setText("" + mdiscussInfoBeanList.get(position).uid);
        if (userInfo != null)
        {

            mHolder.tv_older_comment_nick.setText(userInfo.nickname);
            //显示头像
            String picurl = UpLoadingUtils.addRadius(UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon,UpLoadingUtils.HEAD),4);
            Tools.setImageLoader(picurl,mHolder.headImage);
        }
        else
        {
            // The Uri cast picks the Uri overload, clearing any avatar left from the row's
            // previous comment.
            mHolder.headImage.setImageURI((Uri) null);
        }

        //回复
        if (mdiscussInfoBeanList.get(position).fid != 0)
        {
            // A non-zero fid marks a reply, and fid is looked up as a user id. The target shows
            // that user's nickname, or the raw fid when not cached.
            mHolder.tv_re.setVisibility(View.VISIBLE);
            mHolder.tv_to.setVisibility(View.VISIBLE);
            mHolder.tv_to_decice.setVisibility(View.VISIBLE);
            UserInfo toUserInfo = UserInfoManager.instance.getUserInfoById(mdiscussInfoBeanList.get(position).fid, false);
            mHolder.tv_to.setText("" + mdiscussInfoBeanList.get(position).fid);
            if (toUserInfo != null)
            {
                mHolder.tv_to.setText(toUserInfo.nickname);
            }
        }
        else
        {
            // All three reply views are hidden for plain comments, since a reused row may have
            // shown a reply.
            mHolder.tv_to_decice.setVisibility(View.GONE);
            //不可见
            mHolder.tv_re.setVisibility(View.GONE);
            mHolder.tv_to.setVisibility(View.GONE);
        }

        if (mdiscussInfoBeanList.get(position).uid == UserInfoManager.instance.getMyUserInfo().uid)
        {
            // Only the current user's own comments get a delete button.
            mHolder.tv_delete_comment.setVisibility(View.VISIBLE);
            mHolder.tv_delete_comment.setOnClickListener(mOnClickListener);
            // The tag holds the adapter's own list object, alongside the position and the comment
            // id, under three resource-id keys.
            mHolder.tv_delete_comment.setTag(R.id.order_comment_list,mdiscussInfoBeanList);
            mHolder.tv_delete_comment.setTag(R.id.order_comment_delete_position,position);
            mHolder.tv_delete_comment.setTag(R.id.order_comment_delete_id,
                        mdiscussInfoBeanList.get(position).id);

        }
        else
        {
            // Hidden rows keep their old listener and tags, but being GONE they cannot be clicked.
            mHolder.tv_delete_comment.setVisibility(View.GONE);
        }

        mHolder.tv_older_comment_time.setText(Tools.formatDistime(mdiscussInfoBeanList.get(position).time));
        mHolder.tv_older_comment_content.setText(mdiscussInfoBeanList.get(position).content);
        // A new listener per bind captures this row's position, so the profile opened is that of
        // the comment currently shown.
        mHolder.headImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                    Intent intent = new Intent(OrderCommentAdapter.this.context, PersonInfoActivity.class);
                    intent.putExtra("showUID", mdiscussInfoBeanList.get(position).uid);
                    OrderCommentAdapter.this.context.startActivity(intent);
            }
        });

        // The bottom divider appears only under the last comment.
        if (position == mdiscussInfoBeanList.size() - 1)
        {
            mHolder.view_bottom.setVisibility(View.VISIBLE);

        }
        else
        {
            mHolder.view_bottom.setVisibility(View.GONE);

        }

        return convertView;
    }



    /**
     * 一条简单评论的内容.
     */
    class DiscussInfoHolder
    {
        /**
         * View references cached per inflated row, reused through the row's tag.
         */
        public LinearLayout ll_comment_grade;
        public TextView tv_older_comment_nick;
        public TextView tv_re;
        public TextView tv_to;
        public TextView tv_to_decice;
        public TextView tv_older_comment_content;
        public TextView tv_delete_comment;
        public TextView tv_older_comment_time;
        public SimpleDraweeView headImage;
        public View view_bottom;
    }
}
