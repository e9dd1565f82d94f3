/*
 * Keeps an in-memory list of command beans, backed by the shared xUtils database, and passes new
 * ones to registered listeners. AddCMDMessage converts each message through CMDBean.FromEMMessage,
 * puts the bean at the head of the list, queues a database save on a Handler, and calls each
 * callback whose action filter includes the bean's action. The same per-callback filters drive
 * getTargetCMDMessage and getUnReadNum. init must run after DBManager, since the constructor takes
 * its database.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.easemob.chat.EMMessage;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 这个manager里保存的是透传的cmd消息
 */
public class CMDManager {

	private DbUtils db;
	/**
	 * Newest first: loaded in descending id order, with new beans inserted at index 0.
	 */
	private List<CMDBean> mCMDBeans = null;

	public static CMDManager instance;

	public static void init(Context mContext) {
		if (instance == null) {
			instance = new CMDManager(mContext);
		}
	}

	private List<NewCMDMessageCallBack> callBackArray = new ArrayList<NewCMDMessageCallBack>();
	/**
	 * Action filter for each callback; a callback with no entry here counts as unfiltered.
	 */
	private HashMap<NewCMDMessageCallBack, ArrayList<String>> hashMap= new HashMap<NewCMDMessageCallBack, ArrayList<String>>();

	public void addUpdateCallBack(NewCMDMessageCallBack newCMDMessageCallBack,String...hash) {
		callBackArray.add(newCMDMessageCallBack);
		// Varargs with no strings gives an empty array, not null, so that callback gets an empty
		// filter and receives no new beans; only an explicit null array leaves it unfiltered.
		if (hash!=null) {
			ArrayList<String> hashList=new ArrayList<String>();
			for (int i = 0; i < hash.length; i++) {
				hashList.add(hash[i]);
			}
			hashMap.put(newCMDMessageCallBack, hashList);//这里要区分
		}
	}

	public void removeUpdateCallBack(NewCMDMessageCallBack newCMDMessageCallBack) {
		callBackArray.remove(newCMDMessageCallBack);
		hashMap.remove(newCMDMessageCallBack);
	}

	public List<CMDBean> getAllCMDMessage() {
		return mCMDBeans;
	}
	
	public List<CMDBean> getTargetCMDMessage(NewCMDMessageCallBack newCMDMessageCallBack) {
		// An unfiltered callback gets the shared live list itself, not a copy.
		ArrayList<String> e=hashMap.get(newCMDMessageCallBack);
		if (e==null) {
			return mCMDBeans;
		}else{
			List<CMDBean> hashList=new ArrayList<CMDBean>();
			for (CMDBean cmdBean : mCMDBeans) {
				if (e.contains(cmdBean.getAction())) {
					hashList.add(cmdBean);
				}
			}
			return hashList;
		}		
	}
	
	public List<CMDBean> getTargetCMDMessage(String...target) {
		ArrayList<String> hashList=new ArrayList<String>();
		for (int i = 0; i < target.length; i++) {
			hashList.add(target[i]);
		}
		ArrayList<CMDBean> cmdBeanVerctor=new ArrayList<CMDBean>();
			for (CMDBean cmdBean : mCMDBeans) {
				if (hashList.contains(cmdBean.getAction())) {
					cmdBeanVerctor.add(cmdBean);
				}
			}
			return cmdBeanVerctor;
		}		
	

	/**
	 * FromEMMessage never returns null, so every command is added and reported, including actions
	 * whose beans carry only action and time.
	 */
	public void AddCMDMessage(EMMessage mEmMessage) {

		CMDBean mCmdBean = CMDBean.FromEMMessage(mEmMessage);
		if (mCmdBean != null) {
			mCMDBeans.add(0, mCmdBean);
			// The write goes through mHandler, so it runs on the looper of the thread that created
			// this manager rather than the caller's.
			Message mMessage = Message.obtain();
			mMessage.obj = mCmdBean;
			mHandler.sendMessage(mMessage);
			for (int i = 0; i < callBackArray.size(); i++) {
				ArrayList<String> e=hashMap.get(callBackArray.get(i));
				if (e!=null) {
					if(e.contains(mCmdBean.getAction()))
					callBackArray.get(i).onNewCMDMessage(mCmdBean);
				}else{
					callBackArray.get(i).onNewCMDMessage(mCmdBean);//这里要区分
				}
			}
		}
	}

	/**
	 * Empties the in-memory list, drops the table and tells every listener through onCMDChange.
	 */
	public void clear() {
		mCMDBeans.clear();
		try {
			db.dropTable(CMDBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < callBackArray.size(); i++) {
			callBackArray.get(i).onCMDChange();
		}
	}

	/**
	 * An unfiltered callback counts 0 here, while getTargetCMDMessage gives it every bean.
	 */
	public int getUnReadNum(NewCMDMessageCallBack call) {
		int i = 0;
		ArrayList<String> e=hashMap.get(call);
		if (e==null) {
			 i = 0;
		}else{
			for (CMDBean mCmdBean : mCMDBeans) {
				if (!mCmdBean.isRead&&e.contains(mCmdBean.getAction())) {
					i++;
				}
			}
		}
		
		return i;
	}
	
	public int getUnReadNum(String...hash) {
		int i = 0;
		ArrayList<String> e=new ArrayList<String>();
		for (int j = 0; j < hash.length; j++) {
			e.add(hash[j]);
		}
			for (CMDBean mCmdBean : mCMDBeans) {
				if (!mCmdBean.isRead&&e.contains(mCmdBean.getAction())) {
					i++;
				}
			}
		return i;
	}

	/**
	 * Marks every bean read, writes the whole list back in one saveOrUpdateAll call, then notifies
	 * all listeners.
	 */
	public void isRead() {
		for (CMDBean mCmdBean : mCMDBeans) {
			if (!mCmdBean.isRead) {
				mCmdBean.isRead = true;
			}
		}
		try {
			db.saveOrUpdateAll(mCMDBeans);
		} catch (DbException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < callBackArray.size(); i++) {
			callBackArray.get(i).onCMDChange();
		}
	}

	/**
	 * Newest stored visit from that uid by systemTime; null if none is stored or on a database
	 * error.
	 */
	public CMDBean findSameVisitorLastTime(int fromUid) {
		CMDBean returnBean = null;
		try {

			returnBean = db
					.findFirst(Selector.from(CMDBean.class).where("action", "=", "cmd_user_visit")
							.and(WhereBuilder.b("fromUid", "=", fromUid))
							.orderBy("systemTime", true));
			 
		} catch (DbException e) {
			e.printStackTrace();
		}
		return returnBean;
	}

	public CMDManager(Context mContext) {
		db = DBManager.instance.getDb();
		try {
			db.createTableIfNotExist(CMDBean.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			// Purges beans whose systemTime is older than Tools.getTimeFromDay(2), multiplied by
			// 1000 to compare with the millisecond systemTime, before the list is loaded.
			db.delete(CMDBean.class, WhereBuilder.b("systemTime", "<", Tools.getTimeFromDay(2)*1000L));
		} catch (DbException e) {
			e.printStackTrace();
		}

		try {
			// Keeps at most the 100 highest ids in memory.
			mCMDBeans = db.findAll(Selector.from(CMDBean.class).orderBy("id",true).limit(100));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			CMDBean msgCmdBean = (CMDBean) msg.obj;
			try {
				db.saveOrUpdate(msgCmdBean);
			} catch (DbException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * onNewCMDMessage fires for each new bean that passes the callback's filter; onCMDChange fires
	 * after clear and isRead.
	 */
	public interface NewCMDMessageCallBack {
		public void onNewCMDMessage(CMDBean newCMDBean);

		public void onCMDChange();
	}
}
