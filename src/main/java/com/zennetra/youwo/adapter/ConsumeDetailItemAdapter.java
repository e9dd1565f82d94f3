/*
 * Shows a consumption receipt as label/value rows. Each list item is a row label. All rows read
 * the same single message passed to the constructor, and the label decides which value appears on
 * the right. The item-name value comes from the message's desc attribute, prefixed according to
 * moneyType. The status and payment method are fixed texts. The time and order number come
 * straight from the message.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.Tools;

import java.util.List;

public class ConsumeDetailItemAdapter extends YouwoBaseAdapter<String> {

    /**
     * Context kept so string resources can be resolved when comparing each row label.
     */
    private Context mContext = null;
    /**
     * The one message shared by every row. Its attributes are read again on each convert call.
     */
    private EMMessage mMessage = null;

    public ConsumeDetailItemAdapter(Context context, List<String> datas, int layoutId, EMMessage message) {
        super(context, datas, layoutId);
        mContext = context;
        mMessage = message;
    }

    @Override
    public void convert(YouwoViewHolder holder, String t, int position) {

        long orderId = Tools.safeParseLong(mMessage.getStringAttribute("orderId", "0"));
        int money = Tools.safeParseInt(mMessage.getStringAttribute("money", "0"));
        int moneyType = Tools.safeParseInt(mMessage.getStringAttribute("moneyType", "0"));
        String currentTime = mMessage.getStringAttribute("time", "");
        String consumsStatue = "支付成功";
        String consumsPayType = "我的钱包";
        String desc = mMessage.getStringAttribute("desc", "");
        // The time label is replaced by a version with inner spaces. Every other label is shown as
        // given.
        if (t.equals("时间")) {
            holder.setText(R.id.tv_consume_pay, "时        间");
        } else {
            holder.setText(R.id.tv_consume_pay, t);
        }
        if (t.equals(mContext.getString(R.string.things_name))) {
            // Only the item-name row hides its divider. Every other matched row shows it.
            holder.setVisible(R.id.view_line, View.GONE);
            // desc must split on commas into exactly two parts, or the value view is left unset.
            // Only the first part is used, and substring(1, 3) takes its second and third
            // characters; with a first part "a10b" the text becomes "10". A first part shorter
            // than three characters makes substring throw StringIndexOutOfBoundsException.
            String[] descArray = desc.split(",");
            if (null != descArray && descArray.length == 2) {
                String descName = descArray[0];
                if (null != descName) {
                    String descText = descName.substring(1, 3);
                    if (null != descText){
                        // moneyType 1 gets the cash prefix. Any other value, including the default
                        // 0, gets the diamond prefix.
                        if (moneyType == 1) {// 现金
                            holder.setText(R.id.tv_consume_pay_number, "现金" + descText);
                        }else{
                            holder.setText(R.id.tv_consume_pay_number, "钻石" + descText);
                        }
                    }

                }
            }
        } else if (t.equals(mContext.getString(R.string.current_statue))) {
            holder.setVisible(R.id.view_line, View.VISIBLE);
            holder.setText(R.id.tv_consume_pay_number, consumsStatue);
        } else if (t.equals(mContext.getString(R.string.consume_time))) {
            holder.setVisible(R.id.view_line, View.VISIBLE);
            holder.setText(R.id.tv_consume_pay_number, currentTime);
        } else if (t.equals(mContext.getString(R.string.consume_pay_type))) {
            holder.setVisible(R.id.view_line, View.VISIBLE);
            holder.setText(R.id.tv_consume_pay_number, consumsPayType);
        } else if (t.equals(mContext.getString(R.string.consume_order_number))) {
            holder.setVisible(R.id.view_line, View.VISIBLE);
            holder.setText(R.id.tv_consume_pay_number, orderId + "");
        }
    }
}
