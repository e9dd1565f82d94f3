/*
 * Pair of ScrollerNumberPicker wheels for a lower and an upper age bound, where index 0 of each
 * list means no limit. Choosing a lower age rebuilds the upper list so it starts at that age. The
 * upper wheel's index is then turned back into an absolute age. getLowAge and getUpAge return the
 * stored ages, 0 meaning no limit.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zennetra.youwo.R;

import java.util.ArrayList;

public class AgePicker extends LinearLayout{
	
	private ScrollerNumberPicker lowAge;
	private ScrollerNumberPicker upAge;
	/**
	 * Starts at 18 to match the lower wheel's default index and the upper list built from 18;
	 * change all three together.
	 */
	private int selectedLowAge = 18;
	private int selectedUpAge = 0;
	
	
	public AgePicker(Context context) {
		super(context);
	}

	public AgePicker(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.youwo_age_picker, this);
		lowAge = (ScrollerNumberPicker) findViewById(R.id.low_age);
		upAge = (ScrollerNumberPicker) findViewById(R.id.up_age);
		
		// The list starts at 1, so index i in the lower wheel is age i.
		lowAge.setData(getArrayList(1));
		lowAge.setDefault(18);
		
		upAge.setData(getArrayList(18));
		upAge.setDefault(0);
		
		lowAge.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				
				// The upper list is rebuilt only when the lower age changes, and not if the upper
				// wheel shows no text.
				if (selectedLowAge != id){
					String selectDay = upAge.getSelectedText();
					if (null == selectDay || selectDay.equals(""))
						return;
					
					upAge.setData(getArrayList(id));	//修改高位
					upAge.setDefault(0);
					
					int lastDay = Integer.valueOf(lowAge.getListSize());
					if (id > lastDay){
						lowAge.setDefault(lastDay - 1);
					}
				}
				selectedLowAge = id;
				selectedUpAge = 0;

			}

			@Override
			public void selecting(int id, String text) {
			}
			
		});
		
		upAge.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void endSelect(int id, String text) {
				if (text.equals("") || text == null)
					return;
				
				if (selectedUpAge != id){
					String selectDay = lowAge.getSelectedText();
					if (null == selectDay || selectDay.equals(""))
						return;

					int lastDay = Integer.valueOf(upAge.getListSize());
					if (id > lastDay){
						upAge.setDefault(lastDay - 1);
					}
				}
				if (id == 0){
					selectedUpAge = 0;
				}else if (selectedLowAge == 0){
					selectedUpAge = id;
				}else{
					// Upper index k maps to age low + k - 1. With low 20 the list is 不限, 20岁,
					// 21岁…, so index 3 gives 22.
					selectedUpAge = selectedLowAge + id - 1;
				}

			}

			@Override
			public void selecting(int id, String text) {
			}
			
		});
		
	}
	
	
	/**
	 * Index 0 is "不限", followed by ages from star to 99, with single digits padded to two. A star
	 * of 0 is treated as 1. For star 18 this gives 83 entries.
	 */
	public ArrayList<String> getArrayList(int star){
		
		String temp;
		ArrayList<String> list = new ArrayList<String>();
		list.add("不限");
		if (star == 0) star++;
		for (int i = star; i < 100; i++){
			if (i < 10){
				temp = "0" + i + "岁";
			}else {
				temp = i + "岁";
			}
			
			list.add(temp);
		}

		return list;
	}


	/**
	 * Ages never exceed 99, so the byte cast keeps the value.
	 */
	public byte getLowAge() {
		return (byte) selectedLowAge;
	}


	public byte getUpAge() {
		return (byte) selectedUpAge;
	}
}
