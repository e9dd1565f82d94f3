/*
 * Shows a fixed list of five payment options as list rows and highlights at most one of them. The
 * constructor wraps each label in a Method object. getView reads the label back by position and
 * compares that position with the selection index stored by setSelect. A caller changes the
 * highlight by calling setSelect and then having the list redraw.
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

import java.util.ArrayList;
import java.util.List;

public class PayMethodAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Labels in display order; each index is the position that getView, getItem and setSelect use.
	 */
	private String[] methodNames = {"货到付款","你请客","我请客","AA制","在线支付"};
	/**
	 * -1 matches no position, so no row is highlighted until setSelect is called.
	 */
	private int selected = -1;
	private List<Method> methodList;//支付方式
	
	public PayMethodAdapter(Context context){
		this.mContext=context;
		this.methodList=new ArrayList<Method>();
		
		inflater=LayoutInflater.from(context);
		
		for(int i=0;i<this.methodNames.length;i++){
			Method method = new Method(this.methodNames[i]);		
			this.methodList.add(method);
		}
	}
	
	/*
	 * 被选中的某一项
	 */
	public void setSelect(int pos){
		// Only stores the index; rows already on screen keep their look until getView runs again,
		// for example after notifyDataSetChanged.
		this.selected = pos;
	}
		
	@Override
	public int getCount() {
		return this.methodList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.methodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeHolder typeHolder = null;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.youwo_item_order_method_adapter, parent, false);
			typeHolder=new TypeHolder();
			typeHolder.tv_method = (TextView)convertView.findViewById(R.id.tv_method);
			typeHolder.iv_method = (ImageView)convertView.findViewById(R.id.iv_method);
			convertView.setTag(typeHolder);
		}else{
			typeHolder=(TypeHolder)convertView.getTag();
		}
		typeHolder.tv_method.setText(this.methodList.get(position).methodName);
		
		//选中一样变色
		typeHolder.iv_method.setImageResource(R.drawable.youwo_sendhelp_method);
		// Every row is first reset to the normal icon and text colour, because a recycled view may
		// still carry the highlight from another position.
		typeHolder.tv_method.setTextColor(mContext.getResources().getColor(R.color.sendhelp_method_text_color));
				
		// Example: after setSelect(2), the third row, 我请客, gets the pressed icon and white text
		// while the other four keep the normal look.
		if(position==this.selected){
			typeHolder.iv_method.setImageResource(R.drawable.youwo_sendhelp_method_pressed);
			typeHolder.tv_method.setTextColor(Color.parseColor("#FFFFFF"));
		}
		
		return convertView;
	}

	class TypeHolder{
		public TextView tv_method;
		public ImageView iv_method;
	}
	
	
	/*
	 * 支付方式
	 */
	class Method{
		private String methodName;
		
		public Method(){}
		
		public Method(String name){
			this.methodName = name;
		}
	}
}
