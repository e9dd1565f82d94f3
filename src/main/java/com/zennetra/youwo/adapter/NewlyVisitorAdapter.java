/*
 * Fills one row per recent visitor: distance, nickname and avatar from the UserInfoManager cache,
 * and for cached profiles the login time, age, signature and gender styling. A profile with one
 * fixed nickname is shown as the official account, with set texts instead of personal data.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.NewVisitorBean;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.util.List;

public class NewlyVisitorAdapter extends YouwoBaseAdapter<NewVisitorBean>
{


    private View.OnClickListener mOnClickListener;

    public NewlyVisitorAdapter(Context context,List<NewVisitorBean> datas,int layoutID,View.OnClickListener listener)
    {
        super(context,datas,layoutID);
        mOnClickListener = listener;
    }
    @Override
    public void convert(YouwoViewHolder holder, final NewVisitorBean t, int position)
    {
        if (t != null)
        {
            // Above 1000 the distance is shown in km, divided by 1000; exactly 1000 still shows as
            // "1000m".
            if (t.distance>1000)
            {
                holder.setText(R.id.tv_members_km,(t.distance/1000) + "km");
            }
            else
            {
                holder.setText(R.id.tv_members_km,t.distance+"m");
            }

            // Checked after the unit choice, so a zero distance always ends up blank.
            if (t.distance == 0)
            {
                holder.setText(R.id.tv_members_km,"");
            }
            // Raw uid as a placeholder until the cached nickname replaces it.
            holder.setText(R.id.tv_members_nickname,t.uid+"");

            final UserInfo userInfo = UserInfoManager.instance.getUserInfoById(t.uid, false);
            if (userInfo != null)
            {
                String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon,UpLoadingUtils.HEAD);

                holder.setText(R.id.tv_members_nickname,userInfo.nickname).setImageURL(mContext,R.id.iv_members_header,url);

                //判断是否为后台小秘书
               if (userInfo.nickname.equals("有我小秘书"))
               {
                   // A row whose nickname equals this literal is the official account: it gets the
                   // raw lastLoginTime unformatted, no gender icon, the age slot reading "官方" and
                   // a fixed slogan. The equals call needs a non-null nickname.
                   holder.setText(R.id.tv_time,t.lastLoginTime);
                   holder.setVisible(R.id.iv_gender,View.GONE);

                   holder.setBackground(R.id.ll_change,R.drawable.visitor_change_female);
                   holder.setText(R.id.tv_age,"官方");
                   holder.setText(R.id.tv_description,"有我,让彼此不再陌生");
               }
               else
               {
                   // Null or empty login time is blanked rather than formatted, so a reused row
                   // does not keep an old time.
                   if (!TextUtils.isEmpty(t.lastLoginTime))
                   {
                       holder.setText(R.id.tv_time, Tools.formatDateTime(t.lastLoginTime));
                   }
                   else
                   {
                       holder.setText(R.id.tv_time, "");
                   }
                   //个性签名
                   holder.setText(R.id.tv_description,userInfo.signature);

                   //性别
                   holder.setVisible(R.id.iv_gender,View.VISIBLE);


                   // Gender icon is re-shown here because the official-account branch hides it.
                   holder.setText(R.id.tv_age, UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday)+"");

                   //性别   1:男   2:女
                   if (userInfo.sex == 1)
                   {
                       holder.setBackground(R.id.ll_change,R.drawable.visitor_change_male);
                       //性别背景
                       holder.setImageRes(R.id.iv_gender,R.drawable.orderlist_male);
                   }
                   else if (userInfo.sex == 2)
                   {
                       holder.setBackground(R.id.ll_change,R.drawable.visitor_change_female);
                       holder.setImageRes(R.id.iv_gender, R.drawable.orderlist_female);

                   }else
                   {
                       // Any sex other than 1 or 2 is styled as female.
                       holder.setBackground(R.id.ll_change,R.drawable.visitor_change_female);
                       //未知显示女性
                       holder.setImageRes(R.id.iv_gender, R.drawable.orderlist_female);
                   }
               }




            }
            else
            {
                // Not cached yet: the reused row is emptied of the visitor it showed before.
                holder.setImageURL(mContext,R.id.iv_members_header,null);
                holder.setText(R.id.tv_time,"");
                holder.setText(R.id.tv_age,"");
                holder.setText(R.id.tv_description,"");
                holder.setVisible(R.id.iv_gender,View.GONE);
                holder.setBackground(R.id.ll_change,0);
            }

        }

    }



}
