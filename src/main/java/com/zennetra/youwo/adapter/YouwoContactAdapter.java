package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lorletec.ywtx.hx.chat.entity.User;
import com.zennetra.youwo.R;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

/**
 * Follow and fan lists: each item is a uid, shown with the user's head and mark (or nickname)
 * once the user's info is cached; until then the uid. A user not yet cached is fetched, and the
 * list owner redraws when UserInfoManager reports it. The main screen's contacts page hands chat
 * users instead, shown by their nickname.
 */
public class YouwoContactAdapter<T> extends YouwoBaseAdapter<T> {

    /** Kept for the rows' own buttons; the rows have none yet. */
    private final View.OnClickListener mOnClickListener;

    public YouwoContactAdapter(Context context, List<T> datas, int layoutId) {
        this(context, datas, layoutId, null);
    }

    public YouwoContactAdapter(Context context, List<T> datas, int layoutId, View.OnClickListener onClickListener) {
        super(context, datas, layoutId);
        this.mOnClickListener = onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, T item, int position) {
        if (item instanceof User) {
            User user = (User) item;
            holder.setText(R.id.tv_nickname_new, user.getNick())
                    .setImageURL(R.id.iv_header_new, null, user.getGender());
            return;
        }
        int uid = (Integer) item;
        UserInfo userInfo = UserInfoManager.instance.getUserInfoById(uid, false);
        if (userInfo == null) {
            holder.setText(R.id.tv_nickname_new, String.valueOf(uid))
                    .setImageURL(R.id.iv_header_new, null, 0);
            return;
        }
        String name = TextUtils.isEmpty(userInfo.mark) ? userInfo.nickname : userInfo.mark;
        holder.setText(R.id.tv_nickname_new, name)
                .setImageURL(R.id.iv_header_new, UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD), userInfo.sex);
    }
}
