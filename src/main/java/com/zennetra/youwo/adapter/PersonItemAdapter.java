/*
 * Fills a profile list in which each item is a row label; convert matches the label against string
 * resources and writes the matching UserInfo field into the row. refreshData swaps in a new
 * UserInfo and redraws every row. Each row first gets its label and shows its arrow icon only on
 * the viewer's own profile, then returns early while no UserInfo is set. After the label-specific
 * value is written, showSpecialView resets the row to the plain text layout, and only the
 * interests and reputation labels switch it to their own layout.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zennetra.youwo.R;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.math.BigDecimal;
import java.util.List;

public class PersonItemAdapter extends YouwoBaseAdapter<String> {
    /**
     * True when the profile belongs to the viewer, which shows the arrow on rows and pads some
     * values with trailing spaces.
     */
    private boolean mIsMyInfo = false;
    private UserInfo info;
    private Context mContext;

    public PersonItemAdapter(Context context,List<String> datas, int layoutId, boolean isMyInfo,UserInfo userInfo) {
        super(context,datas, layoutId);
        mIsMyInfo = isMyInfo;
        mContext = context;
        info = userInfo;
    }

    /**
     * This replaces the whole UserInfo while the row labels stay the same; notifyDataSetChanged
     * then rebinds every row with the new values.
     */
    public void refreshData(UserInfo userInfo) {
        info = userInfo;
        notifyDataSetChanged();
    }

    @Override
    public void convert(YouwoViewHolder holder, String t, final  int position) {
        if (!mIsMyInfo) {
            holder.setVisible(R.id.iv_normal,View.GONE);
            holder.setBackground(R.id.ll_root,android.R.color.white);

        } else {
            holder.setVisible(R.id.iv_normal,View.VISIBLE);
            holder.setBackground(R.id.ll_root,android.R.color.white);
        }
        holder.setText(R.id.tv_normal_item,t);
        // Without a UserInfo only the label is drawn, and the content views keep whatever the
        // recycled row held.
        if (info == null) {
            return;
        }

        // The uid row hides the arrow even on the viewer's own profile, and there its value is
        // padded with six spaces.
        if (t.equals(mContext.getString(R.string.uid))) {
            holder.setVisible(R.id.iv_normal, View.GONE);
            if (!mIsMyInfo) {
                holder.setText(R.id.tv_normal_content,info.uid + "");
            } else {
                holder.setText(R.id.tv_normal_content, info.uid +"      ");
            }
            holder.setBackground(R.id.ll_root,android.R.color.white);
        } else if (t.equals(mContext.getString(R.string.nickname))) {
            holder.setText(R.id.tv_normal_content, info.nickname);
        } else if (t.equals(mContext.getString(R.string.personality_signature))) {
            holder.setText(R.id.tv_normal_content, info.signature);
            // Long signatures are cut to a single line of at most 13 ems, ending in an ellipsis.
            holder.seSingleLine(R.id.tv_normal_content, 1);
            holder.setEllipsize(R.id.tv_normal_content);
            holder.setMaxEms(R.id.tv_normal_content, 13);
        } else if (t.equals(mContext.getString(R.string.school))) {
            if (!TextUtils.isEmpty(info.college)) {
                String schoolStr = info.college;
                if (!TextUtils.isEmpty(schoolStr)) {
                    // The college string is split on "-" and the code reads parts 0, 1 and 2. The
                    // second part loses its first two characters and has one character replaced,
                    // so a part that starts with 2015 becomes one that starts with 15. The three
                    // parts are then joined with spaces.
                    String[] schools = schoolStr.split("-");
                    String schoolTime = schools[1].substring(2, schools[1].length()).replace("年", "级");
                    String schoolDetail = schools[0] + " " + schoolTime + " " + schools[2];
                    holder.setText(R.id.tv_normal_content, schoolDetail);
                }
            }
        } else if (t.equals(mContext.getString(R.string.familiar_place))) {
            holder.setText(R.id.tv_normal_content, info.usuallyPlace);
            holder.seSingleLine(R.id.tv_normal_content, 1);
            holder.setEllipsize(R.id.tv_normal_content);
            holder.setMaxEms(R.id.tv_normal_content, 15);
        } else if (t.equals(mContext.getString(R.string.emotional_state))) {
            // relationshipStatus is used directly as an index into the emotional_states array, and
            // profession works the same way further down.
            holder.setText(R.id.tv_normal_content, mContext.getResources().getStringArray(R.array.emotional_states)[info.relationshipStatus]);
        } else if (t.equals(mContext.getString(R.string.birthday))) {
            holder.setText(R.id.tv_normal_content, info.birthday + "");
        } else if (t.equals(mContext.getString(R.string.height))) {
            // The stored height is looked up in the table built by Tools.initHeightDate rather
            // than shown as it is.
            holder.setText(R.id.tv_normal_content, Tools.initHeightDate().get(info.height));

        } else if (t.equals(mContext.getString(R.string.horoscope))) {
            // The horoscope is computed from the birthday. Like uid, this row hides the arrow and
            // gets six spaces of padding on the viewer's own profile.
            holder.setVisible(R.id.iv_normal, View.GONE);
            holder.setBackground(R.id.ll_root, android.R.color.white);
            if (!mIsMyInfo) {
                holder.setText(R.id.tv_normal_content, UpdatePersonInfoUtils.initBirthdate(info.birthday));
            } else {
                holder.setText(R.id.tv_normal_content, UpdatePersonInfoUtils.initBirthdate(info.birthday) + "      ");
            }
        } else if (t.equals(mContext.getString(R.string.job))) {
            holder.setText(R.id.tv_normal_content, mContext.getResources().getStringArray(R.array.professions)[info.profession]);
        } else if (t.equals(mContext.getString(R.string.city))) {
            holder.setText(R.id.tv_normal_content, UpdatePersonInfoUtils.getCity(info.address));
        }

        // This runs for every label, so a recycled row that last showed interests or reputation
        // goes back to the plain text layout before the two special labels override it.
        showSpecialView(0, holder);
        if (t.equals(mContext.getString(R.string.interests))) {
            showSpecialView(1,holder);
            // At most four interests are shown, in fixed chips; unused chips are hidden and
            // entries past the fourth are ignored. A null array leaves the chips as the recycled
            // row had them.
            if (info.interest!= null){
                if (info.interest.length == 0) {
                    holder.setVisible(R.id.iv_interest_1, View.GONE);
                    holder.setVisible(R.id.iv_interest_2, View.GONE);
                    holder.setVisible(R.id.iv_interest_3, View.GONE);
                    holder.setVisible(R.id.iv_interest_4, View.GONE);
                }else if (info.interest.length == 1){
                    holder.setVisible(R.id.iv_interest_1, View.VISIBLE);
                    holder.setText(R.id.iv_interest_1, info.interest[0]);
                    holder.setVisible(R.id.iv_interest_2, View.GONE);
                    holder.setVisible(R.id.iv_interest_3, View.GONE);
                    holder.setVisible(R.id.iv_interest_4, View.GONE);
                }else if (info.interest.length == 2) {
                    holder.setVisible(R.id.iv_interest_1, View.VISIBLE);
                    holder.setText(R.id.iv_interest_1, info.interest[0]);
                    holder.setVisible(R.id.iv_interest_2, View.VISIBLE);
                    holder.setText(R.id.iv_interest_2, info.interest[1]);
                    holder.setVisible(R.id.iv_interest_3, View.GONE);
                    holder.setVisible(R.id.iv_interest_4, View.GONE);
                }else if (info.interest.length == 3) {
                    holder.setVisible(R.id.iv_interest_1, View.VISIBLE);
                    holder.setText(R.id.iv_interest_1, info.interest[0]);
                    holder.setVisible(R.id.iv_interest_2, View.VISIBLE);
                    holder.setText(R.id.iv_interest_2, info.interest[1]);
                    holder.setVisible(R.id.iv_interest_3, View.VISIBLE);
                    holder.setText(R.id.iv_interest_3, info.interest[2]);
                    holder.setVisible(R.id.iv_interest_4, View.GONE);
                }else if (info.interest.length >= 4) {
                    holder.setVisible(R.id.iv_interest_1, View.VISIBLE);
                    holder.setText(R.id.iv_interest_1, info.interest[0]);
                    holder.setVisible(R.id.iv_interest_2, View.VISIBLE);
                    holder.setText(R.id.iv_interest_2, info.interest[1]);
                    holder.setVisible(R.id.iv_interest_3, View.VISIBLE);
                    holder.setText(R.id.iv_interest_3, info.interest[2]);
                    holder.setVisible(R.id.iv_interest_4, View.VISIBLE);
                    holder.setText(R.id.iv_interest_4, info.interest[3]);
                }
            }
        }
        if (t.equals(mContext.getString(R.string.good_comments))) {
            //我的口碑
            showSpecialView(2,holder);
            // The average score is honest divided by tradeNum.
            int totalGround = info.honest;//诚信分总分
            int olderFinish = info.tradeNum;//接单成功量
            // With no completed orders the division cannot be done, so the row shows 5.0 with the
            // top band instead.
            if (olderFinish != 0) {
                //计算平均诚信分
                double sincerityValue = (float) totalGround / olderFinish;
                BigDecimal bd = new BigDecimal(totalGround).divide(new BigDecimal(olderFinish), 1, BigDecimal.ROUND_HALF_UP);
                bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                //根据诚信度显示不同背景
                if (sincerityValue >= 1 && sincerityValue < 2) {
                    holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_one);
                } else if (sincerityValue >= 2 && sincerityValue < 3) {
                    holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_two);
                } else if (sincerityValue >= 3 && sincerityValue < 4) {
                    holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_three);
                } else if (sincerityValue >= 4 && sincerityValue < 5) {
                    holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_four);
                } else if (sincerityValue >= 5) {
                    holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_five);
                }
                holder.setText(R.id.tv_ground_group,"     " + bd);


            } else {
                holder.setText(R.id.tv_ground_group, "     5.0");
                holder.getView(R.id.ll_sincerityValue_bg).setBackgroundResource(R.drawable.sersencity_bg_five);
            }

            holder.setText(R.id.tv_normal_content, info.nickname);
        }



    }

    /**
     * Switches a row between three layouts: 0 shows the plain text content, 1 shows the interest
     * chips, and 2 shows the reputation badge with its edit group. Any other value changes
     * nothing.
     */
    private void showSpecialView(int i, YouwoViewHolder holder) {
        switch (i) {
            case 0://正常条目
                holder.setVisible(R.id.tv_normal_content, View.VISIBLE);
                holder.setVisible(R.id.ll_interests, View.GONE);
                holder.setVisible(R.id.ll_sincerityValue_bg, View.GONE);
                holder.setVisible(R.id.ll_edit_ground_group,View.GONE);
                break;
            case 1://兴趣条目
                holder.setVisible(R.id.tv_normal_content, View.GONE);
                holder.setVisible(R.id.ll_interests, View.VISIBLE);
                holder.setVisible(R.id.ll_sincerityValue_bg, View.GONE);
                holder.setVisible(R.id.ll_edit_ground_group,View.GONE);
                break;
            case 2://我的口碑
                holder.setVisible(R.id.tv_normal_content, View.GONE);
                holder.setVisible(R.id.ll_interests, View.GONE);
                holder.setVisible(R.id.ll_sincerityValue_bg, View.VISIBLE);
                holder.setVisible(R.id.ll_edit_ground_group,View.VISIBLE);
                break;
        }

    }

}
