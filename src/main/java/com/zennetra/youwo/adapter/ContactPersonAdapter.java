/*
 * Lists phone contacts in groups under header letters. For each contact it looks up the app user
 * registered to that number. A contact with an account shows its avatar, nickname, sex, age, a
 * rating from honest divided by tradeNum, and a follow or followed icon. A contact without one
 * shows only an invite text. A tap on the icon calls follow and a tap on the invite text opens an
 * SMS composer, each finding its contact through the position stored in the view tag. addFriend
 * and follow share one progress dialog, and refreshData replaces the whole list.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.bean.PhoneBean;
import com.zennetra.youwo.manager.FollowerManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;
import com.ta.TAActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ContactPersonAdapter extends BaseAdapter implements SweetAlertDialog.OnDialogDismissListener {

    /**
     * The adapter keeps its own list. The constructor copies the given elements, so later changes
     * to the caller's list appear only after refreshData. setUserInfo also writes the looked-up
     * user onto each PhoneBean here.
     */
    private List<PhoneBean> mAddressPhoneInfo = new ArrayList<PhoneBean>();
    private TAActivity mAct;
    private LayoutInflater mInflater;

    public ContactPersonAdapter(Context context, List<PhoneBean> addressPhoneInfo) {
        mAddressPhoneInfo.addAll(addressPhoneInfo);
        // The context must be a TAActivity or this cast throws. The activity is used to inflate
        // rows, show dialogs, post to the UI thread and start the SMS intent.
        mAct = (TAActivity) context;
    }

    @Override
    public int getCount() {
        return mAddressPhoneInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mAddressPhoneInfo.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is fetched again on every call. It is used only when convertView is null.
        mInflater = LayoutInflater.from(mAct);
        final ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.contact_person_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.tvHeader = (TextView) convertView
                    .findViewById(R.id.tv_header);
            viewHolder.ivHeader = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_header_new);
            viewHolder.tvNickName = (TextView) convertView
                    .findViewById(R.id.tv_nickname_new);
            viewHolder.ivFriend = (ImageView) convertView
                    .findViewById(R.id.iv_new_contact);
            viewHolder.tvPhoneNickName = (TextView) convertView
                    .findViewById(R.id.tv_phone_nick_name);
            viewHolder.tvFriend = (TextView) convertView
                    .findViewById(R.id.tv_new_contact);
            viewHolder.iv_gender = (SimpleDraweeView) convertView
                    .findViewById(R.id.iv_gender);
            viewHolder.tv_age = (TextView) convertView
                    .findViewById(R.id.tv_age);
            viewHolder.ll_change = (LinearLayout) convertView
                    .findViewById(R.id.ll_change);
            viewHolder.tv_sincerityValue_value = (TextView) convertView
                    .findViewById(R.id.tv_sincerityValue_value);
            viewHolder.ll_sincerityValue_bg = (LinearLayout) convertView
                    .findViewById(R.id.ll_sincerityValue_bg);
            viewHolder.line = convertView.findViewById(R.id.view_line_new);
            viewHolder.line_last = convertView.findViewById(R.id.view_line_last);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both clickable views carry the position as their tag. The shared listener reads it to
        // find the contact, and the lookup callback compares it to check the row still shows this
        // position.
        viewHolder.tvFriend.setOnClickListener(onClickListener);
        viewHolder.tvFriend.setTag(position);
        viewHolder.ivFriend.setOnClickListener(onClickListener);
        viewHolder.ivFriend.setTag(position);
        // The bottom divider is reset on every bind and shown again only for the final item.
        viewHolder.line_last.setVisibility(View.GONE);
        PhoneBean info = mAddressPhoneInfo.get(position);
        // A header appears only where the letter changes. With headers A, A, B, rows 0 and 2 show
        // a header and row 1 shows a divider instead. getHeader must not be null for the previous
        // item.
        if (position > 0) {
            if (mAddressPhoneInfo.get(position - 1).getHeader()
                    .equals(info.getHeader())) {
                viewHolder.tvHeader.setVisibility(View.GONE);
                viewHolder.line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvHeader.setVisibility(View.VISIBLE);
                viewHolder.tvHeader.setText(info.getHeader());
                viewHolder.line.setVisibility(View.GONE);
            }
        } else {
            viewHolder.tvHeader.setVisibility(View.VISIBLE);
            viewHolder.tvHeader.setText(info.getHeader());
            viewHolder.line.setVisibility(View.GONE);
        }
        if (position == mAddressPhoneInfo.size() - 1) {
            viewHolder.line_last.setVisibility(View.VISIBLE);
        }
        // The phone-book name is always shown, whether or not the contact has an account.
        viewHolder.tvPhoneNickName.setText(info.username);

        // The immediate return may be null. The callback fills the row again when the lookup
        // finishes, so setUserInfo runs on both paths; by then the row may show another contact,
        // or the list may have changed, and it is left alone.
        UserInfo userInfo = UserInfoManager.instance.getUserInfoByPhone(info.number + "", false, new UserInfoManager.GetUserInfoExCallBack() {
            @Override
            public void onGetUserInfo(UserInfo userInfo) {
                // The callback uses the position captured at bind time. It checks that the view's
                // tag still holds that position, that the position is still inside the list, and
                // that the same PhoneBean is still stored there.
                if (Integer.valueOf(position).equals(viewHolder.tvFriend.getTag())
                        && position < mAddressPhoneInfo.size() && mAddressPhoneInfo.get(position) == info) {
                    setUserInfo(position, viewHolder, userInfo);
                }
            }

            @Override
            public void onGetUserInfoError() {

            }
        });
        // Applies the immediate result. A null result shows the invite state until the callback
        // supplies a user.
        setUserInfo(position, viewHolder, userInfo);
        return convertView;
    }

    /**
     * Stores the user on the PhoneBean first, so the click listener can tell later whether this
     * contact can be followed. A null user shows the invite text, hides every user-only view and
     * sets the default avatar.
     */
    private void setUserInfo(final int position, ViewHolder viewHolder, UserInfo userInfo) {
        mAddressPhoneInfo.get(position).userInfo = userInfo;
        if (null == userInfo) {
            viewHolder.tvFriend.setVisibility(View.VISIBLE);
            viewHolder.ivFriend.setVisibility(View.GONE);
            viewHolder.tvNickName.setVisibility(View.GONE);
            viewHolder.ll_change.setVisibility(View.GONE);
            viewHolder.ll_sincerityValue_bg.setVisibility(View.GONE);
            viewHolder.ivHeader.setImageResource(R.drawable.youwo_normalpic);
        } else {
            String url = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
            Tools.setImageLoader(url, viewHolder.ivHeader);
            viewHolder.tvNickName.setText("有我昵称：" + userInfo.nickname);
            viewHolder.ll_change.setVisibility(View.VISIBLE);
            viewHolder.ll_sincerityValue_bg.setVisibility(View.VISIBLE);
            if (userInfo != null) {
                if (userInfo.sex == 1) {// 男
                    viewHolder.ll_change.setBackgroundResource(R.drawable.visitor_change_male);
                    viewHolder.iv_gender.setImageResource(R.drawable.orderlist_male);
                } else if (userInfo.sex == 2) {// 女
                    viewHolder.ll_change.setBackgroundResource(R.drawable.visitor_change_female);
                    viewHolder.iv_gender.setImageResource(R.drawable.orderlist_female);
                } else//未选择
                {
                    viewHolder.ll_change.setBackgroundResource(R.drawable.visitor_change_female);
                    viewHolder.iv_gender.setImageResource(R.drawable.orderlist_female);
                }

                viewHolder.tv_age.setText(UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday) + "");
                // The rating is honest divided by tradeNum. The text is rounded half-up to one
                // decimal, but the background is chosen from the unrounded ratio. With honest 17
                // and tradeNum 4 the ratio is 4.25, the text reads "4.3" and the fourth background
                // is used. A ratio of 1.96 reads "2.0" but still gets the first background.
                int totalGround = userInfo.honest;
                int olderFinish =userInfo.tradeNum;
                if (olderFinish != 0) {
                    double sincerityValue = (float) totalGround / (float) olderFinish;
                    BigDecimal bd = BigDecimal.valueOf(totalGround).divide(BigDecimal.valueOf(olderFinish), 1, BigDecimal.ROUND_HALF_UP);
                    if (sincerityValue < 2) {
                        viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_one);
                    } else if (sincerityValue >= 2 && sincerityValue < 3) {
                        viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_two);
                    } else if (sincerityValue >= 3 && sincerityValue < 4) {
                        viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_three);
                    } else if (sincerityValue >= 4 && sincerityValue < 5) {
                        viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_four);
                    } else if (sincerityValue >= 5) {
                        viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_five);
                    }
                    viewHolder.tv_sincerityValue_value.setText(bd + "");
                } else {
                    viewHolder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_five);
                    viewHolder.tv_sincerityValue_value.setText(5 + ".0");
                }

                // Every user row hides the invite text and shows the icon. The followed state only
                // changes which image is shown.
                if (FollowerManager.instance.isFollow(userInfo.uid)) {
                    viewHolder.tvNickName.setVisibility(View.VISIBLE);
                    viewHolder.tvFriend.setVisibility(View.GONE);
                    viewHolder.ivFriend.setVisibility(View.VISIBLE);
                    viewHolder.ivFriend.setImageResource(R.drawable.add_followed);
                } else {
                    viewHolder.tvFriend.setVisibility(View.GONE);
                    viewHolder.ivFriend.setVisibility(View.VISIBLE);
                    viewHolder.ivFriend.setImageResource(R.drawable.add_follow);
                    viewHolder.tvNickName.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Holds the row's views. It is stored as the row view's tag, so a reused row skips the
     * findViewById calls.
     */
    class ViewHolder {
        public ImageView ivFriend;
        public LinearLayout ll_change;
        public LinearLayout ll_sincerityValue_bg;
        public TextView tvHeader;
        public TextView tv_sincerityValue_value;
        public View line_last;
        public View line;
        public TextView tvPhoneNickName;
        public TextView tvNickName;
        public TextView tvFriend;
        public SimpleDraweeView iv_gender;
        public SimpleDraweeView ivHeader;
        public TextView tv_age;
    }

    /**
     * Replaces the contents with a copy of the given elements and asks the list to redraw.
     */
    public void refreshData(List<PhoneBean> datas) {
        mAddressPhoneInfo.clear();
        mAddressPhoneInfo.addAll(datas);
        notifyDataSetChanged();
    }


    /**
     * The position is read back from the tag set in getView. A follow tap does anything only when
     * the contact has a stored user.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_new_contact:
                    int position2 = (int) v.getTag();
                    PhoneBean info2 = mAddressPhoneInfo.get(position2);
                    if (null != info2.userInfo) {
                        follow(position2);
                    }

                    break;
                case R.id.tv_new_contact:
                    int position = (int) v.getTag();
                    PhoneBean info = mAddressPhoneInfo.get(position);
                    // The invite is sent to the contact's number, whether or not the contact has
                    // an account.
                    sendSms(info.number);
                    break;
                default:
                    break;

            }
        }

    };
    /**
     * Created on first use by either addFriend or follow, with that method's title. Later calls
     * show the same dialog again in the state it was last left in.
     */
    private SweetAlertDialog addContactDialog = null;

    /**
     * Requires the contact at this position to have a user, because its uid is read without a null
     * check. The contact request runs on a new thread. Results come back through runOnUiThread
     * because the dialog must be changed on the UI thread. The dialog closes 2000 ms after showing
     * success or error.
     */
    public void addFriend(int position) {
        final String userId = mAddressPhoneInfo.get(position).userInfo.uid + "";
        if (null == addContactDialog){
            addContactDialog = new SweetAlertDialog(mAct, SweetAlertDialog.PROGRESS_TYPE, this).setTitleText("添加好友中");
            addContactDialog.setCancelable(false);
        }
        if (!addContactDialog.isShowing()) {
            addContactDialog.show();
        }

        new Thread(new Runnable() {
            public void run() {
                try {
                    EMContactManager.getInstance().addContact(userId, UserInfoManager.instance.getMyUserInfo().nickname);// 需异步处理
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addContactDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            addContactDialog.setTitleText("发送请求成功,等待对方验证").dismissDelay(2000);
                        }
                    });
                } catch (final EaseMobException e) {
                    mAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            addContactDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            addContactDialog.setTitleText("添加好友错误:" + e.getMessage()).dismissDelay(2000);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Requires a stored user for the contact, which the click listener checks before calling. On
     * success, notifyDataSetChanged redraws the rows so isFollow switches this contact to the
     * followed icon.
     */
    public void follow(int position) {
        int userId1 = mAddressPhoneInfo.get(position).userInfo.uid;
        if (null == addContactDialog){
            addContactDialog = new SweetAlertDialog(mAct, SweetAlertDialog.PROGRESS_TYPE, this).setTitleText(mAct.getString(R.string.followed));
            addContactDialog.setCancelable(false);
        }
        if (!addContactDialog.isShowing()) {
            addContactDialog.show();
        }
        FollowerManager.instance.follow(userId1, new FollowerManager.FollowCallBack() {
            @Override
            public void followSuccess() {
                addContactDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                addContactDialog.setTitleText("关注成功").dismissDelay(2000);
                notifyDataSetChanged();
            }

            @Override
            public void followFailed() {
                addContactDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                addContactDialog.setTitleText(" 关注失败").dismissDelay(2000);
            }
        });


    }

    /**
     * Opens the SMS app with a smsto: address and a prefilled invite that contains the current
     * user's uid. getMyUserInfo must return a user here.
     */
    public void sendSms(long phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", "哈哈，强烈推荐我最近在玩的有我app，搜ID："
                + UserInfoManager.instance.getMyUserInfo().uid
                + "加我好友，下载轻戳：http://www.download.example/downApp74.html");
        mAct.startActivity(intent);
    }

    /**
     * The adapter passes itself as the dismiss listener when it creates the dialog. Dismissal
     * needs no further work here.
     */
    @Override
    public void onDialogDismiss() {
    }
}
