/*
 * Fills one list row for each applicant who signed up for an order. Each row shows the applicant's
 * avatar, nickname, age badge, apply time and a sincerity score, and the row decides whether the
 * chat and pass buttons appear. Before binding a row, getView reloads the order through
 * OrderInfoManager, so the applicant array and status used for that row come from the cache rather
 * than from the constructor, setOrderStatus or refreshApplyData. Every pass button shares the
 * listener given to the constructor. Avatar and chat clicks open the profile or a single chat for
 * that row's uid.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.activity.PersonInfoActivity;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.im.activity.ChatActivity;
import com.zennetra.youwo.manager.OrderInfoManager;
import com.zennetra.youwo.manager.UserInfoManager;
import com.zennetra.youwo.php.bean.OrderApplyInfo;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.UserInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;
import com.zennetra.youwo.utils.UpdatePersonInfoUtils;

import java.math.BigDecimal;

public class ApplyManageAdapter extends BaseAdapter {

	/**
	 * Holder of the row being bound; getView reassigns it on every call, so it only has meaning
	 * during that call.
	 */
	TypeHolder holder = null;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener onClickListener;
	private OrderInfo orderInfo;
	private OrderApplyInfo[] applyBean;
	private int orderStatus;

	/**
	 * The order must not be null, since its status and signUp array are read here. The inflater
	 * uses the application instance, while context is kept for starting activities.
	 */
	public ApplyManageAdapter(Context context,View.OnClickListener onClickListener,OrderInfo orderInfo) {
		this.context = context;
		this.orderStatus=orderInfo.status;
		this.onClickListener = onClickListener;
		this.inflater = LayoutInflater.from(MyApplication.instance);
		this.orderInfo=orderInfo;
		applyBean=orderInfo.signUp;
	}



	@Override
	public int getCount() {
		// A null signUp array counts as an empty list.
		return applyBean==null?0:applyBean.length;
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds or null check here, so position must be below getCount.
		return applyBean[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {


		// A new row inflates the layout and caches its views in a holder stored as the view tag; a
		// recycled row reuses that holder.
		if (convertView ==null) {
			convertView=inflater.inflate(R.layout.youwo_item_apply_manage,parent,false);
			holder=new TypeHolder();
			holder.civ_head=(SimpleDraweeView) convertView.findViewById(R.id.civ_head);
			holder.tv_nickname=(TextView)convertView.findViewById(R.id.tv_nickname);
			holder.tv_age=(TextView)convertView.findViewById(R.id.tv_age);
			holder.tv_distance=(TextView)convertView.findViewById(R.id.tv_distance);
			//聊天
			holder.bt_add_chat=(Button)convertView.findViewById(R.id.bt_add_or_chat);
			
			holder.view_bottom=convertView.findViewById(R.id.view_bottom);
			holder.bt_pass=(Button)convertView.findViewById(R.id.bt_pass);//同意
			holder.ll_sincerityValue_bg=(LinearLayout)convertView.findViewById(R.id.ll_sincerityValue_bg);
			holder.tv_sincerityValue_value=(TextView)convertView.findViewById(R.id.tv_sincerityValue_value);
			holder.tv_apply_time=(TextView)convertView.findViewById(R.id.tv_apply_time);
			//设置tag
			convertView.setTag(holder);
		}
		else {
			holder = (TypeHolder)convertView.getTag();
		}
		// Logged-out users get both buttons hidden at this point.
		if (!UserInfoManager.ifLogin()) {
			holder.bt_pass.setVisibility(View.GONE);
			holder.bt_add_chat.setVisibility(View.GONE);
		}
		//得到最新的报名人信息。
		orderInfo=OrderInfoManager.instance.getOrderInfoByOrderId(orderInfo.orderId,false);
		applyBean=orderInfo.signUp;
		orderStatus=orderInfo.status;
		//得到list最新报名的人
		UserInfo userInfo = UserInfoManager.instance.getUserInfoById(applyBean[position].uid,true);
		if (userInfo!=null) {

			String picurl = UpLoadingUtils.getSmallPicUrlFromType(userInfo.uid, userInfo.icon, UpLoadingUtils.HEAD);
			Tools.setImageLoader(picurl, holder.civ_head);
			holder.tv_nickname.setText(userInfo.nickname);
			long age = UpdatePersonInfoUtils.parseAgeFromServer(userInfo.birthday);
			holder.tv_age.setText(age+"岁");
			// Sex 2 gets the female badge and icon; any other value gets the male ones.
			if (userInfo.sex == 2) {
				holder.tv_age.setBackgroundResource(R.drawable.apply_manage_item_female_bg);
				holder.tv_age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orderlist_female, 0, 0, 0);
			}
			else {
				holder.tv_age.setBackgroundResource(R.drawable.apply_manage_item_male_bg);
				holder.tv_age.setCompoundDrawablesWithIntrinsicBounds(R.drawable.orderlist_male, 0, 0, 0);
			}

		}else{
			//没有用户信息时显示uid
			holder.tv_nickname.setText(""+ applyBean [position].uid);
			// With no user info, the avatar image and its tag are cleared and the age badge is
			// emptied, so a recycled row does not keep the previous applicant's data.
			holder.civ_head.setTag(R.id.fresco_tag_id, null);
			holder.civ_head.setImageURI((android.net.Uri) null);
			holder.tv_age.setText("");
			holder.tv_age.setBackgroundResource(0);
			holder.tv_age.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}


		// The listener reads applyBean when clicked, so it uses whatever array the adapter holds
		// at that moment.
		holder.civ_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//头像点击跳转到个人信息
				Intent intent = new Intent(context,PersonInfoActivity.class);
				intent.putExtra("showUID", applyBean[position].uid);
				context.startActivity(intent);
			}
		});
		//申请时间
		String time= Tools.formatDateTime(applyBean[position].time);
		holder.tv_apply_time.setText(time);
		//获取honest值和tradeNum值
		UserInfo info= UserInfoManager.instance.getUserInfoById(applyBean[position].uid,false);
		if (info!=null) {
			// The score is honest divided by tradeNum. For example, honest 7 and tradeNum 2 give
			// 3.5, which picks the third background and shows 3.5. Honest 10 and tradeNum 3 give
			// 3.33 for the band and 3.3 as text, after rounding half up to one decimal.
			int totalGround = info.honest;
			int olderFinish = info.tradeNum;
			if (olderFinish != 0) {
				double sincerityValue = (float) totalGround / olderFinish;  //浮点型
				BigDecimal bd = BigDecimal.valueOf(totalGround).divide(BigDecimal.valueOf(olderFinish), 1, BigDecimal.ROUND_HALF_UP);//保留一位小数
				// The five bands are: below 2, 2 to under 3, 3 to under 4, 4 to under 5, and 5 or
				// more.
				if (sincerityValue < 2) {
					holder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_one);
				} else if (sincerityValue >= 2 && sincerityValue < 3) {
					holder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_two);
				} else if (sincerityValue >= 3 && sincerityValue < 4) {
					holder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_three);
				} else if (sincerityValue >= 4 && sincerityValue < 5) {
					holder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_four);
				} else if (sincerityValue >= 5) {
					holder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_five);
				}
				holder.tv_sincerityValue_value.setText("     " + bd);
			}
			else
			{

				// A user with no completed trades gets the top band and the text 5.0.
				holder.ll_sincerityValue_bg.setBackgroundResource(R.drawable.sersencity_bg_five);
				holder.tv_sincerityValue_value.setText("     5.0");
			}
		}
		else
		{
			// A user with no cached info gets no score background or text.
			holder.ll_sincerityValue_bg.setBackgroundResource(0);
			holder.tv_sincerityValue_value.setText("");
		}
		//是否显示聊天
		if(orderInfo.uid != UserInfoManager.instance.getMyUserInfo().uid) {
			// Only the order owner keeps the chat button; for anyone else it is made invisible,
			// which keeps its space in the row.
			holder.bt_add_chat.setVisibility(View.INVISIBLE);
		}
		//聊天
		holder.bt_add_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//跳转到聊天
				Intent intent = new Intent(context,ChatActivity.class);
				intent.putExtra("chatUid", applyBean[position].uid);
				intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
				context.startActivity(intent);
			}
		});
		//是否显示通过按钮
		if(orderStatus==0) {
			// Status 0 offers an enabled pass button whose tag holds the applicant uid, for the
			// shared click listener to read.
			holder.bt_pass.setBackgroundResource(R.drawable.apply_pass_selector);
			holder.bt_pass.setText(R.string.pass);
			holder.bt_pass.setTag(applyBean [position].uid); //绑定tag
			holder.bt_pass.setEnabled(true);
		}
		else if(orderStatus==7)
		{
			// Status 7 shows a disabled passed button only on the selected applicant's row and
			// hides it on all others.
			if(applyBean[position].uid!=orderInfo.selectuid)
			{
				holder.bt_pass.setVisibility(View.GONE);
			}
			else
			{
				holder.bt_pass.setVisibility(View.VISIBLE);
				holder.bt_pass.setBackgroundResource(R.drawable.apply_pass_selector);
				holder.bt_pass.setText(R.string.passed);
				holder.bt_pass.setEnabled(false);
			}
		}
		else
		{ //只有订单发布者才能看到已通过
			if(applyBean[position].uid!=orderInfo.selectuid)
			{
				holder.bt_pass.setVisibility(View.GONE);
			}
			else
			{
				if(orderInfo.uid !=UserInfoManager.instance.getMyUserInfo().uid)
					holder.bt_pass.setVisibility(View.GONE);
				else
				{
					holder.bt_pass.setVisibility(View.VISIBLE);
					holder.bt_pass.setBackgroundResource(R.drawable.apply_pass_selector);
					holder.bt_pass.setText(R.string.passed);
					holder.bt_pass.setEnabled(false);
				}
			}
		}
		//不是自己的申请不能看
		if(orderInfo.uid != UserInfoManager.instance.getMyUserInfo().uid
				&& orderInfo.selectuid!=UserInfoManager.instance.getMyUserInfo().uid) {
			// This runs after the status branches and overrides them. A viewer who is neither the
			// owner nor the selected applicant gets no pass button and no chat button on any row.
			holder.bt_pass.setVisibility(View.GONE);
			holder.bt_add_chat.setVisibility(View.INVISIBLE);
		}
		// Every row's pass button gets the same listener from the constructor.
		holder.bt_pass.setOnClickListener(onClickListener);
		if(position==applyBean.length-1) //最后一个显示底部的线
		{
			holder.view_bottom.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.view_bottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches one row's views, so the lookups happen once per inflated row.
	 */
	class TypeHolder {

		SimpleDraweeView civ_head;//头像
		TextView tv_nickname;//昵称
		TextView tv_age;//年龄
		TextView tv_distance;//距离
		Button bt_add_chat;//关注或者聊天
		View view_bottom;//底部View
		Button bt_pass;//申请通过
		TextView tv_apply_time;//申请时间
		//威信值显示部分
		LinearLayout ll_sincerityValue_bg;//威信值背景
		TextView tv_sincerityValue_value;//威信值得分
	}
	/**
	 * getView reloads the status from the cached order, which replaces this value before it is
	 * used.
	 */
	public void setOrderStatus(byte orderStatus)
	{
		this.orderStatus=orderStatus;
	}
	/**
	 * Replaces the array that getCount reads and redraws the list.
	 */
	public void refreshApplyData(OrderApplyInfo[] applyDatas)
	{
		applyBean=applyDatas;
		this.notifyDataSetChanged();
	}
}
