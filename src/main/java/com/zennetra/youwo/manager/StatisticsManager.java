/*
 * Records app usage sessions as pairs of start and end times in seconds, persists each pair as an
 * UpLoginBean row and uploads batches through ProtocolLoginLog. startUse opens a session once, and
 * endUse posts END_USE, which closes the session, queues it and then uploads it at once or
 * schedules an upload. UPLOAD_LOGIN_DATA sends one batch and reschedules itself until a tick finds
 * the pool empty. Two unrelated helpers use the app config to track once-a-day flags.
 */
package com.zennetra.youwo.manager;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.easemob.util.EasyUtils;
import com.zennetra.youwo.R;
import com.zennetra.youwo.application.MyApplication;
import com.zennetra.youwo.bean.UpLoginBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolLoginLog;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.ta.util.IStatistics;
import com.ta.util.TALogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatisticsManager implements IStatistics {
	public static StatisticsManager instance;
    private final int UPLOAD_LOGIN_DATA = 1;
    private final int END_USE = 2;
	private final int MAXER = 20;
	/**
	 * 7200000 ms is two hours, the wait between upload ticks and before retrying a failed upload.
	 */
	private final long DELAY_TIME = 7200000;
	private boolean startUpload = false;
	/**
	 * Unix seconds; 0 means no session is open.
	 */
	public long loginTime = 0;
	public long logoutTime = 0;
	private DbUtils mDb = null;
	private int max_id = 0;
	private boolean needUpload = false;
	/**
	 * When set by isEndUse, the next END_USE records the session even if the app is still in the
	 * foreground; the handler then clears it.
	 */
	private boolean detailEndUse;
	
	private Map<Integer,UpLoginBean> pool = null;
	/**
	 * Created without a Looper, so it binds to the thread that constructs the manager, and both
	 * message kinds run on that thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case UPLOAD_LOGIN_DATA:
					if(pool.size()>0) {
						// Cleared when a tick finds the pool empty. While set, END_USE does not
						// schedule uploads, and the callback chain below keeps them going.
						startUpload = true;
						final List<long[]> temps = new ArrayList<long[]>();
						// The keys are taken as a snapshot array, so entries added during the send
						// are not in this batch.
						final Integer[] ids = pool.keySet().toArray(new Integer[pool.size()]);
						for(final int id: ids) {
							if(pool.containsKey(id)) {
								// The size is checked before each add, so a batch holds at most 21
								// pairs: at size 20 the check fails and a 21st is added, and the
								// next id stops the loop.
								if(temps.size() > MAXER) {
									break;
								}
								long[] longs = {(pool.get(id)).loginTime,(pool.get(id)).logoutTime}; 
								temps.add(longs);
							}
						}
						ProtocolLoginLog.Send(JSON.toJSON(temps), new PhpHttpBuild.PHPCallBack() {
							
							@Override
							public <T> void onSuccess(T classvalue) {
								// Deletes, from the database and the pool, as many ids from the
								// front of the snapshot as pairs were sent.
								for(int i = 0; i < temps.size(); i++) {
									if(pool.containsKey(ids[i])) {
										try {
											mDb.delete(pool.get(ids[i]));
										} catch (DbException e) {
										}
										pool.remove(ids[i]);
									}
								}
								// Even after a successful send the next tick waits two hours, and
								// that tick clears startUpload if nothing is left.
								mHandler.sendEmptyMessageDelayed(UPLOAD_LOGIN_DATA, DELAY_TIME);
							}
							
							@Override
							public void onFailure(int errocode, String msg) {
								//重新上传
								mHandler.sendEmptyMessageDelayed(UPLOAD_LOGIN_DATA, DELAY_TIME);
							}
						});
					} else {
						startUpload = false;
					}
					break;

                case END_USE :
                    if (detailEndUse || !EasyUtils.isAppRunningForeground(MyApplication.instance)) {
                        detailEndUse = false;
                        long time = System.currentTimeMillis();
                        //第一个判断条件，为保证startUse调用后系统才运行了登陆操作，第二个条件为一次使用要超过30秒才记录
                        if (loginTime > 0 && time / 1000 - loginTime > 30) {
                            TALogger.v("log----", "endUse");
                            logoutTime = time / 1000;
                            UpLoginBean bean = new UpLoginBean();
                            max_id ++;
                            bean.id = max_id;
                            bean.loginTime = loginTime;
                            bean.logoutTime = logoutTime;
                            pool.put(max_id, bean);
                            try {
                                mDb.saveOrUpdate(bean);
                            } catch (DbException e) {
                            }
                            //检查是否需要上传
                            String loginDate = Tools.getTimeByPatten("yyyyMMdd", loginTime * 1000);
                            String logoutDate = Tools.getTimeByPatten("yyyyMMdd",logoutTime * 1000);
                            //登陆时间到退出时间跨度一天，进行上传
                            clearTimes();
                            if (logoutDate.compareTo(loginDate) > 0) {
                                needUpload = true;
                            }
                            // An upload chain is already running, so a second one is
                            // not started.
                            if (startUpload) {
                                return false;
                            }
                            // With more than 20 queued sessions, or a session that crossed
                            // midnight, any pending delayed tick is dropped and the upload runs
                            // now. Otherwise a delayed tick is added only if none is pending, so
                            // repeated sessions do not push the timer back.
                            if (pool.size() > MAXER || needUpload) {
                                mHandler.removeMessages(UPLOAD_LOGIN_DATA);
                                mHandler.sendEmptyMessage(UPLOAD_LOGIN_DATA);
                            } else if (!mHandler.hasMessages(UPLOAD_LOGIN_DATA)) {
                                mHandler.sendEmptyMessageDelayed(UPLOAD_LOGIN_DATA, DELAY_TIME);
                            }
                        }
                    }else if (!detailEndUse) {
                        // In the foreground, without a forced end, nothing is recorded and the
                        // session stays open.
                        return false;
                    }
                    break;
			}
			return false;
		}
	});
	
	public StatisticsManager() {
        this.detailEndUse = false;
		mDb = DBManager.instance.getDb();
        pool = new ConcurrentHashMap<Integer, UpLoginBean>();
		try {
            //表不存在时创建
			mDb.createTableIfNotExist(UpLoginBean.class);
			// Loads rows left from earlier runs and keeps the highest id, so ids for new beans
			// continue after it.
			List<UpLoginBean> list = mDb.findAll(UpLoginBean.class);
			if (list.size() > 0) {
				for (UpLoginBean bean : list) {
					pool.put(bean.id, bean);
                    String loginDate = Tools.getTimeByPatten("yyyyMMdd", bean.loginTime * 1000);
                    String currentDate = Tools.getTimeByPatten("yyyyMMdd", System.currentTimeMillis());
                    //检查是否需要上传,登陆日期早于当前日期时进行上传
                    if (currentDate.compareTo(loginDate) > 0) {
                        needUpload = true;
                    }
					if (bean.id > max_id) {
						max_id = bean.id;
					}
				}
			}
		} catch (DbException e) {
		}
        if (pool.size() > 0) {
            if (pool.size()>MAXER || needUpload) {
                mHandler.sendEmptyMessage(UPLOAD_LOGIN_DATA);
            } else {
                mHandler.sendEmptyMessageDelayed(UPLOAD_LOGIN_DATA, DELAY_TIME);
            }
        }
		// 两种情况立即上传：第一、超过20个元素；第二、跨天的时候
	}

    private void clearTimes() {
        this.loginTime = 0;
        this.logoutTime = 0;
        TALogger.v("log----", "clearTime");
    }

    public static void init() {
		if (instance == null) {
			instance = new StatisticsManager();
		}
	}

	@Override
	public void startUse() {
		long time = System.currentTimeMillis();
		// Only the first call while no session is open sets the start, so repeated calls keep the
		// earliest time.
		if (loginTime == 0) {
			loginTime = time / 1000;
            TALogger.v("log----", "startUse");
		}
	}

	@Override
	public void endUse() {
        mHandler.sendEmptyMessage(END_USE);
	}

    public void isEndUse(boolean isendUse){
        this.detailEndUse = isendUse;
    }

    /**
     * 每天第一次调用时返回true
     */
    public boolean needShowLoginSend(){
        boolean flag = true;
        long lastTime ;
        long currentTime = System.currentTimeMillis() ;
        // The first call ever stores the flag and time and returns true. Later calls return false
        // if the stored run time is today, or otherwise store the current time and return true. A
        // false result leaves the stored time unchanged.
        if (!MyApplication.instance.getCurrentConfig().getBoolean(R.bool.isShowLoginSend, false)){
            MyApplication.instance.getCurrentConfig().setBoolean(R.bool.isShowLoginSend, true) ;
            MyApplication.instance.getCurrentConfig().setLong(R.string.runTime,currentTime) ;
        }else {
             lastTime = MyApplication.instance.getCurrentConfig().getLong(R.string.runTime, 0L);
            if (Tools.isToday(lastTime)){
                flag = false ;
            }else {
                MyApplication.instance.getCurrentConfig().setBoolean(R.bool.isShowLoginSend, true);
                MyApplication.instance.getCurrentConfig().setLong(R.string.runTime, currentTime);
            }
        }
        return flag ;
    }

    public void setUnreadTip(){
        long showTime;
        long currentTime = System.currentTimeMillis() ;
        // A missing value reads as 1, which only stamps showTime. Any other value updates
        // showTime, and if the previous stamp was today the count is first set to 0.
        int unreadSize = MyApplication.instance.getCurrentConfig().getInt(R.string.UNREAD_GROUP_RECOMMEND_SIZE,1);
        if (unreadSize == 1){
            MyApplication.instance.getCurrentConfig().setLong(R.string.showTime,currentTime);
        }else {
            showTime = MyApplication.instance.getCurrentConfig().getLong(R.string.showTime,0L);
            if (Tools.isToday(showTime)){
                MyApplication.instance.getCurrentConfig().setInt(R.string.UNREAD_GROUP_RECOMMEND_SIZE,0);
                MyApplication.instance.getCurrentConfig().setLong(R.string.showTime,currentTime);
            }else {
                MyApplication.instance.getCurrentConfig().setLong(R.string.showTime,currentTime);
            }
        }
    }
}
