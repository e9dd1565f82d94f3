/*
 * Backs a category list in which one position is highlighted with white text, an orange background
 * and the second image of its pair. Every other row uses grey text, a white background and the
 * first image.
 */
package com.zennetra.youwo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennetra.youwo.R;

public class CategoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The category array sets the row count. images needs at least that many rows, each holding a
	 * normal image at index 0 and a selected image at index 1.
	 */
	private String categories[];

	LayoutInflater inflater;
	private int[][] images;
	/**
	 * Starts at 1, so the second row is highlighted until setSelectedPosition is called.
	 */
	private int selectedPosition = 1;

	/*
	 * 设置选中的Item
	 */
	public void setSelectedPosition(int position) {
		// Does not redraw; the caller must call notifyDataSetChanged for the new highlight to
		// appear.
		selectedPosition = position;
	}

	public CategoryAdapter(Context context, String[] categories, int[][] images) {
		this.context = context;
		this.categories = categories;
		this.images = images;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return categories.length;
	}

	@Override
	public Object getItem(int position) {
		return categories[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategptyHolder categptyHolder;
		if (convertView == null) {
			// 使用自己定义的listitem的layout文件
			convertView = inflater.inflate(R.layout.youwo_item_category_1, parent, false);
			categptyHolder = new CategptyHolder();
			// 栏目对应的图片
			categptyHolder.iv_category = (ImageView) convertView.findViewById(R.id.iv_category);

			// 栏目名称
			categptyHolder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
			categptyHolder.rl_category = (RelativeLayout) convertView.findViewById(R.id.rl_category);

			convertView.setTag(categptyHolder);
		} else {
			// Recycled rows reuse the holder stored in the view tag, avoiding repeated
			// findViewById lookups.
			categptyHolder = (CategptyHolder) convertView.getTag();
		}

		categptyHolder.tv_category.setText(categories[position]);
		// 选中的效果

		if (selectedPosition == position) {
			// 设置选中的TV的颜色

			categptyHolder.tv_category.setTextColor(Color.WHITE);

			categptyHolder.iv_category.setBackgroundResource(images[position][1]);
			// 修改背景颜色
			categptyHolder.rl_category.setBackgroundColor(Color.parseColor("#FF7F39"));

		} else {
			// 设置TV的字体颜色
			categptyHolder.tv_category.setTextColor(Color.parseColor("#AAAAAA"));
			// 修改图片的背景
			categptyHolder.iv_category.setBackgroundResource(images[position][0]);

			categptyHolder.rl_category.setBackgroundColor(Color.parseColor("#FFFFFF"));

		}

		return convertView;
	}

	class CategptyHolder {
		public RelativeLayout rl_category;
		public ImageView iv_category;
		public TextView tv_category;
	}

}
