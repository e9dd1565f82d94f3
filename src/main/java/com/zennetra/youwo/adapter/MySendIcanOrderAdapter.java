/*
 * Lists the user's own published offers in a plain BaseAdapter, using a view holder kept in each
 * row's tag so views are looked up only once per inflated row. Each row shows the title,
 * description, time, price with its unit and the first picture. The status view gets the shared
 * click listener, and the row's CanInfo is stored under a keyed tag so the listener can tell which
 * offer was tapped.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zennetra.youwo.R;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.utils.Tools;
import com.zennetra.youwo.utils.UpLoadingUtils;

import java.util.List;

public class MySendIcanOrderAdapter extends BaseAdapter{

	private Context mContext;
	private List<CanInfo> mDatas;	
	private MyChievementHolder mHolder;
	private View.OnClickListener mOnClickListenenr;
	public MySendIcanOrderAdapter(Context context, List<CanInfo> datas,View.OnClickListener onClickListenenr) {
		mContext=context;
		mDatas=datas;		
		this.mOnClickListenenr=onClickListenenr;
	}
	/**
	 * Replaces both the context and the list reference, then asks the list to redraw.
	 */
	public void freshenData(Context context, List<CanInfo> datas) {
		this.mContext = context;
		this.mDatas = datas;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The list must not be null; a null list would throw here.
		return mDatas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=View.inflate(mContext, R.layout.my_i_can_order_item_layout, null);
			// The holder field is overwritten on every call, so it is only meaningful inside the
			// current getView.
			mHolder=new MyChievementHolder();
			mHolder.tv_time= (TextView)convertView.findViewById(R.id.tv_time);
			mHolder.iv_picture=(SimpleDraweeView)convertView.findViewById(R.id.iv_picture);
			mHolder.tv_order_title=(TextView)convertView.findViewById(R.id.tv_order_title);
			mHolder.tv_description= (TextView)convertView.findViewById(R.id.tv_description);
			mHolder.tv_money=(TextView)convertView.findViewById(R.id.tv_money);
			mHolder.tv_money_style=(SimpleDraweeView)convertView.findViewById(R.id.tv_money_style);
			mHolder.tv_order_status= (TextView)convertView.findViewById(R.id.tv_order_status);
			mHolder.tv_type_unit=(TextView)convertView.findViewById(R.id.tv_type_unit);
			convertView.setTag(mHolder);
		}else{
			mHolder=(MyChievementHolder)convertView.getTag();
		}
		CanInfo icanInfo=mDatas.get(position);
		mHolder.tv_description.setText(icanInfo.desc);
		mHolder.tv_time.setText(Tools.formatDateTime(icanInfo.createTime));
		mHolder.tv_order_title.setText(icanInfo.title);
		// The currency icon is always hidden in this layout, because the unit text carries the
		// currency instead.
		mHolder.tv_money_style.setVisibility(View.GONE);
		// Type 2 is priced in diamonds and shown as stored. Other types are in yuan and divided by
		// 100, so 1500 with unit "次" reads "15" and "元/次".
		if(icanInfo.moneyType==2){
			mHolder.tv_money.setText(icanInfo.money+"");
			mHolder.tv_type_unit.setText("钻石/"+icanInfo.unit);
		}else{
			mHolder.tv_money.setText((icanInfo.money/100)+"");
			mHolder.tv_type_unit.setText("元/"+icanInfo.unit);
		}
		if(icanInfo.picture!=null&&icanInfo.picture.length>0){
            String imageUrl= UpLoadingUtils.getSmallPicUrlFromType(icanInfo.uid,icanInfo.picture[0], UpLoadingUtils.DETALPHOTO);

            Tools.setImageLoader(imageUrl, mHolder.iv_picture);
            mHolder.iv_picture.setVisibility(View.VISIBLE);
		}else{
			mHolder.iv_picture.setVisibility(View.GONE);
		}
		mHolder.tv_order_status.setOnClickListener(mOnClickListenenr);
		// The tag is keyed by the view id, so the listener must read it back with the same key to
		// get the CanInfo.
		mHolder.tv_order_status.setTag(R.id.tv_order_status, icanInfo);
		return convertView;
	}
	class MyChievementHolder{
		public TextView tv_time;
		public TextView tv_order_title;
		public SimpleDraweeView iv_picture;
		public SimpleDraweeView tv_money_style;
		public TextView tv_type_unit;
		public TextView tv_description;
		public TextView tv_money;
		public TextView tv_order_status;
	}

}
