/*
 * Holds a search query, the Handler to notify and a list of SearchBean results.
 */
package com.zennetra.youwo.command.bean;

import android.os.Handler;

import com.zennetra.youwo.bean.SearchBean;

import java.util.ArrayList;

public class SearchComBean {

	public Handler handler;
	public String search;
	public ArrayList<SearchBean> searchResult;
	
}
