/*
 * Owns the app's single xUtils DbUtils database, named after the package and versioned by the
 * passed version code, and starts the app's managers. init builds the database, then calls each
 * manager's init in a fixed order; CMDManager reads the database through getDb, so the instance
 * must exist first. When the version changes, the upgrade listener runs updateDb over a fixed list
 * of bean classes. updateDb adds any missing columns to tables that already exist and keeps their
 * rows.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.database.Cursor;

import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.LoginRecordBean;
import com.zennetra.youwo.bean.MyRedPoint;
import com.zennetra.youwo.bean.UpLoginBean;
import com.zennetra.youwo.php.bean.CanInfo;
import com.zennetra.youwo.php.bean.ErrorParam;
import com.zennetra.youwo.php.bean.InitParams;
import com.zennetra.youwo.php.bean.OrderInfo;
import com.zennetra.youwo.php.bean.ShareData;
import com.zennetra.youwo.php.bean.UserInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.TableUtils;
import com.ta.TAActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DBManager {
	private DbUtils db;

	public static DBManager instance;

	public static void init(Context context, int currentVersionCode) {
		if (instance == null) {
			instance = new DBManager(context, currentVersionCode);
		}
		// These run on every call, not only the first; CMDManager.init, for one, does nothing once
		// its instance is set.
		UserInfoManager.init(context);
		SchoolsDBHelper.init(context);
		SchoolUtils.init();
		ErrorsManager.init(context);
		OrderInfoManager.init(context);
		ICanOrderInfoManager.init(context);
		CMDManager.init(context);
		PhpParamsManager.init(context);
		ShareManager.init();//初始化分享信息
		StatisticsManager.init();//ta
		FollowerManager.init();//初始化粉丝
		LoginRecordManager.init();//初始化登陆信息
		SayHelloManager.init(context);
		GroupInfoManager.init();//群
		// Hands the statistics manager to TAActivity, so StatisticsManager.init must come before
		// this line.
		TAActivity.setIstatistics(StatisticsManager.instance);
		
		JoinApplyInfoManager.init();
		UserAddressInfoManager.init();
		MessageRefreshManager.init();
		TaskMessageManager.init(context);
		MyRedPointManager.init();
	}

	public DbUtils getDb() {
		return db;
	}

	public DBManager(final Context context, final int currentVersionCode) {

		DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
		config.setDbName(MyApplication.instance.getPackageName());
		config.setDbVersion(currentVersionCode);
		config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				updateDb(db, UserInfo.class);
				updateDb(db, OrderInfo.class);
				updateDb(db, CMDBean.class);
				updateDb(db, InitParams.class);
				updateDb(db, ShareData.class);
				updateDb(db, ErrorParam.class);
				updateDb(db, UpLoginBean.class);
				updateDb(db, SayHelloBean.class);
				updateDb(db, LoginRecordBean.class);
				updateDb(db, CanInfo.class);
				updateDb(db, MyRedPoint.class);
				
			}
		});
		db = DbUtils.create(config);
		// Lets DbUtils wrap its writes in transactions.
		db.configAllowTransaction(true);
	}

	/**
	 * Compares a table's column names with the class's declared fields by name. A missing String
	 * field becomes a TEXT column, and a missing int, long or boolean field becomes an INTEGER
	 * column; fields of other types, including Long and Boolean wrappers, are not added. Errors
	 * are printed and swallowed, so a failing class does not stop later classes.
	 */
	private void updateDb(DbUtils db, Class<?> clazz) {
		try {
			if (db.tableIsExist(clazz)) {

				List<String> dbFildsList = new ArrayList<String>();
				String tableName = TableUtils.getTableName(clazz);
				String querySql = "select * from " + tableName;
				// Column names come from the cursor of a select over the whole table.
				Cursor cursor = db.execQuery(querySql);
				int columeCount = cursor.getColumnCount();
				for (int i = 0; i < columeCount; i++) {
					dbFildsList.add(cursor.getColumnName(i));
				}
				cursor.close();

				Field[] fields = clazz.getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					String fildName = fields[i].getName();
					// serialVersionUID is skipped, so it never becomes a column.
					if (fildName.equals("serialVersionUID"))
						continue;
					String fildType = fields[i].getType().toString();
					if (!isExist(dbFildsList, fildName)) {
						if (fildType.equals("class java.lang.String")) {
							String appendSql = "alter table " + tableName
									+ " add " + fildName + " TEXT ";
							db.execNonQuery(appendSql);
						} else if (fildType.equals("int")
								|| fildType.equals("long")
								|| fildType.equals("boolean")) {
							String appendSql = "alter table " + tableName
									+ " add " + fildName + " INTEGER ";
							db.execNonQuery(appendSql);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isExist(List<String> dbFildsList, String fild) {
		if (dbFildsList.contains(fild))
			return true;
		return false;
	}
}
