/*
 * Lists consumption messages and groups them under month headers. Each row shows the type and
 * amount taken from the comma-separated desc, a fixed success status and the formatted time. A
 * month header appears only on a row whose month differs from the row above it. The header reads
 * "本月" when that month is the current calendar month, and otherwise shows the month number.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;

import java.util.Calendar;
import java.util.List;

public class ConsumeNotificationAdapter extends YouwoBaseAdapter<EMMessage> {

    private View.OnClickListener mOnClickListener;
    /**
     * These fields hold only values for the row being bound. Every convert call overwrites them
     * before they are read.
     */
    private String currentmMonth;
    private String previousMonth;

    public ConsumeNotificationAdapter(Context context, List<EMMessage> datas, int layoutId, View.OnClickListener onClickListener) {
        super(context, datas, layoutId);
        mOnClickListener = onClickListener;
    }

    @Override
    public void convert(YouwoViewHolder holder, EMMessage message, int position) {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. The result has no leading zero, so May gives
        // "5".
        String presentMonth = cal.get(Calendar.MONTH) + 1 + "";
        String desc = message.getStringAttribute("desc", "");
        String[] descArray = desc.split(",");
        // The type and amount are set only when desc has exactly two comma-separated parts.
        // Otherwise these views are not updated.
        if (null != descArray && descArray.length == 2) {
            holder.setText(R.id.tv_consum_type, descArray[0]);
            holder.setText(R.id.tv_consume_number, descArray[1]);
        }
        String currentTime = message.getStringAttribute("time", "");
        // 例如2014-12-11这样的，我们得到月份
        currentmMonth = currentTime.substring(5, 7);

        // The previous month comes from the item one position up in mDatas, so the header decision
        // depends on list order and not on the order in which rows are bound.
        if (position > 0) {
            previousMonth = mDatas.get(position - 1).getStringAttribute("time", "").substring(5, 7);
        }
        if (position == 0) {
            // The first row compares against "", so it always shows a header.
            previousMonth = "";
        }
        if (!currentmMonth.equals(previousMonth)) {

            holder.setVisible(R.id.tv_month_time, View.VISIBLE);
            // The leading zero is removed only for the comparison. If it is now May, "05" shows
            // "本月", while "03" shows "03月" with its zero kept.
            if (currentmMonth.startsWith("0")) {// 如果月份是从"0"开始的
                if (presentMonth.equals(currentmMonth.substring(1))) {// 如果本月的.equals("5")
                    holder.setVisible(R.id.view_line, View.GONE);
                    holder.setText(R.id.tv_month_time, "本月");
                } else {
                    holder.setVisible(R.id.view_line, View.GONE);
                    holder.setText(R.id.tv_month_time, currentmMonth + "月");
                }
            } else {
                holder.setVisible(R.id.view_line, View.GONE);
                holder.setText(R.id.tv_month_time, presentMonth.equals(currentmMonth) ? "本月" : currentmMonth + "月");
            }
        } else { // 上一条和当前条是同一个月份则将月份给隐藏掉
            // The divider visibility is not touched on rows without a header.
            holder.setVisible(R.id.tv_month_time, View.GONE);
        }
        holder.setText(R.id.tv_consum_op_statue, "交易成功");
        holder.setText(R.id.tv_consum_op_time, Tools.formatDateTime(currentTime));
    }

}
