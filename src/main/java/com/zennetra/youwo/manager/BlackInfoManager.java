/*
 * Singleton created by init that takes its database handle from DBManager.instance, which must be
 * initialised first.
 */
package com.zennetra.youwo.manager;

import com.lidroid.xutils.DbUtils;

public class BlackInfoManager {
	private DbUtils db = null;
	
	public static BlackInfoManager instance;
	
	public static void init(){
		if (instance == null) {
			instance = new BlackInfoManager();
		}
	}
	
	private BlackInfoManager() {
		db = DBManager.instance.getDb();
		
	}
}
