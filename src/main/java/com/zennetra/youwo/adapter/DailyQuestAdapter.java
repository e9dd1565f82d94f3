/*
 * Lists daily tasks. Each row is coloured and given an icon according to its task type, and shows
 * the task name, the reward amount and a label for the reward type. An unfinished task shows a
 * progress ring; a finished one shows a claim button. The adapter's context must be a
 * DailyQuestActivity, because it is cast to one and serves as the claim button's click listener.
 * That activity reads the row position from the button's tag.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.DailyQuestActivity;
import com.zennetra.youwo.view.RoundProgressBar;

import domian.Macro;
import com.zennetra.youwo.bean.TaskMultiInfo;

import java.util.List;

public class DailyQuestAdapter extends BaseAdapter {
	private DailyQuestActivity mAct;
	private List<TaskMultiInfo> mList;
	/**
	 * Task type codes compared with taskDynaInfo.tasktype in getView.
	 */
	public static final int SEND_ORDER = 20001;
	public static final int APPLYED_ORDER = 20002;
	public static final int FINISH_GOOD_COMMENTS = 20003;
	public static final int HELP_OTHER_FINISH_NEED = 20004;
	private LayoutInflater inflater;
	/**
	 * color and icon are parallel arrays; index 0 serves both SEND_ORDER and
	 * HELP_OTHER_FINISH_NEED.
	 */
	private int[] color = { Color.parseColor("#04BD0A"), Color.parseColor("#008BDA"), Color.parseColor("#DA004D") };
	private int[] icon = { R.drawable.youwo_daily_quest_send_order, R.drawable.youwo_daily_quest_apply_order,
			R.drawable.youwo_daily_quest_comment };

	public DailyQuestAdapter(Context ctx, List<TaskMultiInfo> list) {
		// Throws ClassCastException if the context is not a DailyQuestActivity.
		mAct = (DailyQuestActivity) ctx;
		this.mList = list;
		inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestHolder dHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.youwo_item_daily_type_adapter, parent, false);
			dHolder = new QuestHolder();
			dHolder.v_color = convertView.findViewById(R.id.v_color);
			dHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			dHolder.tv_quest = (TextView) convertView.findViewById(R.id.tv_quest);
			dHolder.tv_pre_quest = (TextView) convertView.findViewById(R.id.tv_pre_quest);
			dHolder.tv_pre_value = (TextView) convertView.findViewById(R.id.tv_pre_value);
			dHolder.tv_award_type = (TextView) convertView.findViewById(R.id.tv_award_type);
			dHolder.rpb_quest = (RoundProgressBar) convertView.findViewById(R.id.rpb_quest);
			dHolder.tv_quest_finished = (TextView) convertView.findViewById(R.id.tv_quest_finished);
			convertView.setTag(dHolder);
		} else {
			dHolder = (QuestHolder) convertView.getTag();
		}

		TaskMultiInfo info = mList.get(position);
		// A type other than the four codes sets neither colour nor icon, so the row keeps whatever
		// the view last showed.
		if (info.taskDynaInfo.tasktype == DailyQuestAdapter.SEND_ORDER) {//[20001]
			dHolder.v_color.setBackgroundColor(color[0]);
			dHolder.iv_icon.setBackgroundResource(icon[0]);
		} else if (info.taskDynaInfo.tasktype == DailyQuestAdapter.APPLYED_ORDER) {//[20002]
			dHolder.v_color.setBackgroundColor(color[1]);
			dHolder.iv_icon.setBackgroundResource(icon[1]);
		} else if (info.taskDynaInfo.tasktype == DailyQuestAdapter.FINISH_GOOD_COMMENTS) {//[20003]
			dHolder.v_color.setBackgroundColor(color[2]);
			dHolder.iv_icon.setBackgroundResource(icon[2]);
		}else if (info.taskDynaInfo.tasktype == DailyQuestAdapter.HELP_OTHER_FINISH_NEED) { //20004 帮助别人完成需求
			dHolder.v_color.setBackgroundColor(color[0]);
			dHolder.iv_icon.setBackgroundResource(icon[0]);
		}
		dHolder.tv_quest.setText(new String(info.taskStaticInfo.taskName));
		// Concatenating with "" turns the amount into a String, since setText(int) would treat the
		// number as a resource id.
		dHolder.tv_pre_value.setText(info.taskStaticInfo.taskAwardAmount + "");
		// Only the three known award types set a label; any other type leaves the text the view
		// already had.
		if (info.taskStaticInfo.taskAwardType == Macro.TASK_AWARD_TYPE_VALIDATE_GOLD) {
			dHolder.tv_award_type.setText("试金石");
		} else if (info.taskStaticInfo.taskAwardType == Macro.TASK_AWARD_TYPE_EXP) {
			dHolder.tv_award_type.setText("经验值");
		} else if (info.taskStaticInfo.taskAwardType == Macro.TASK_AWARD_TYPE_YOUWO_GOLD) {
			dHolder.tv_award_type.setText("有我币");
		}
		// The task counts as finished once accomplish reaches taskCondition. For example, 3 of 3
		// shows the claim button, which reads "已领取" and is disabled when status is 1. Progress of
		// 1 of 3 shows the ring instead.
		if (info.taskDynaInfo.accomplish >= info.taskStaticInfo.taskCondition) {
			dHolder.rpb_quest.setVisibility(View.GONE);
			dHolder.tv_quest_finished.setVisibility(View.VISIBLE);
			if(info.taskDynaInfo.status == 1){//如果是已领取奖励
				dHolder.tv_quest_finished.setText("已领取");
				dHolder.tv_quest_finished.setEnabled(false);
			}else{
				dHolder.tv_quest_finished.setText("领取");
				dHolder.tv_quest_finished.setEnabled(true);
			}
		} else {
			dHolder.rpb_quest.setVisibility(View.VISIBLE);
			dHolder.tv_quest_finished.setVisibility(View.GONE);
			dHolder.rpb_quest.setProgress(info.taskDynaInfo.accomplish);
			dHolder.rpb_quest.setMax(info.taskStaticInfo.taskCondition);
		}
		// The listener and tag are set on every bind, even when the button is hidden, so the tag
		// always matches this row's position.
		dHolder.tv_quest_finished.setOnClickListener(mAct);
		dHolder.tv_quest_finished.setTag(position);
		return convertView;
	}

	public void refresh(List<TaskMultiInfo> list) {
		// Replaces the list reference; getCount and getView read the new list after the redraw.
		this.mList = list;
		notifyDataSetChanged();

	}

	class QuestHolder {
		public View v_color;
		public ImageView iv_icon;
		public TextView tv_quest, tv_pre_quest, tv_pre_value, tv_award_type,tv_quest_finished;
		public RoundProgressBar rpb_quest;
	}

}
