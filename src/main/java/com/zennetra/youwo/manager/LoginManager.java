/*
 * Records app usage sessions as login and logout timestamps in seconds, keeps each finished pair
 * both in an in-memory pool and in a database table, and uploads them to the server in batches.
 * The constructor reloads unsent pairs from the table and schedules an upload, and startUse then
 * endUse close a session into the pool. Uploads run as a self-rescheduling message loop on
 * mHandler. Each pass sends pool entries, deletes the sent ones from pool and table on success,
 * and queues itself again after DELAY_TIME until it finds the pool empty.
 */
package com.zennetra.youwo.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.bean.UpLoginBean;
import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolLoginLog;
import com.zennetra.youwo.utils.Tools;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ①原则上至少一天上传一次数据	②客户端缓存登录登出数据，满50组就上传
 */
public class LoginManager {
    private final int UPLOAD_LOGIN_DATA = 0x01;     // 上传登录日志数据
    /**
     * Batch threshold: a pool larger than this triggers an immediate upload instead of a delayed
     * one, and the handler stops filling a batch once its list exceeds it.
     */
    private final int MAXER = 50;                   // 最大组数
    /**
     * Delay in milliseconds passed to sendEmptyMessageDelayed, so passes are 7,300 seconds apart.
     */
    private final long DELAY_TIME = 7300000L;
    
    public static LoginManager instance;
    /**
     * Start of the open session in seconds; 0 means no session is open, which both startUse and
     * endUse test.
     */
    public long loginTime       = 0;                // 登录开始的时间戳
    public long logoutTime      = 0;                // 登录结束的时间戳
    
    /**
     * Set while an upload message is queued or rescheduling; cleared when the handler finds the
     * pool empty, so endUse queues uploads again.
     */
    private boolean startUpload = false;            // 是否启动上传数据流程，防止重复上传
    private DbUtils mDb         = null;
    
    /**
     * Highest bean id seen, read from the table at startup and then incremented by endUse, so each
     * new pair gets the next id as both pool key and row id.
     */
    private int max_id          = 0;
    /**
     * Set when a session began on an earlier calendar day than now or than its logout, which makes
     * the next scheduling send at once instead of waiting.
     */
    private boolean needUpload  = false;
    private Map<Integer, UpLoginBean> pool = null; 
    
    public static void init () {
        if (instance == null) {
            instance = new LoginManager();
        }
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs
     * LoginManager.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case UPLOAD_LOGIN_DATA:
                // An empty pool ends the loop by clearing startUpload without rescheduling.
                if (pool.size() > 0) {
                    startUpload = true;
                    final List<long[]> temps = new ArrayList<long[]>();
                    // Keys are snapshotted into an array, and onSuccess uses the same array to
                    // pick which entries were sent.
                    final Integer[] loginIds = pool.keySet().toArray(new Integer[pool.size()]);
                    for (Integer loginId : loginIds) {
                        if (pool.containsKey(loginId)) {
                            // The check runs before adding, so a batch can reach MAXER + 1 pairs,
                            // e.g. 51 with MAXER at 50.
                            if (temps.size() > MAXER) {
                                break;
                            }
                            // Each pair is sent as a two-element array of login and logout
                            // seconds, serialized by fastjson as a list of arrays.
                            long[] longs = {pool.get(loginId).loginTime, pool.get(loginId).logoutTime};
                            temps.add(longs);
                        }
                    }
                    ProtocolLoginLog.Send(JSON.toJSON(temps), new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            // Removes the first temps.size() keys of the snapshot from both table
                            // and pool; a failed row delete is ignored and the entry still leaves
                            // the pool.
                            for (int i = 0; i < temps.size(); i++) {
                                if (pool.containsKey(loginIds[i])) {
                                    try {
                                        mDb.delete(pool.get(loginIds[i]));
                                    } catch (DbException e) {
                                    }
                                    pool.remove(loginIds[i]);
                                }
                            }
                            mHandler.sendEmptyMessageDelayed(UPLOAD_LOGIN_DATA, DELAY_TIME);
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            // A failed send leaves the pool untouched and retries after the same
                            // delay.
                            mHandler.sendEmptyMessageDelayed(UPLOAD_LOGIN_DATA, DELAY_TIME);
                        }
                    });
                } else {
                    startUpload = false;
                }
                break;
            }
            // Returning false passes the message on to Handler.handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    });
    
    public LoginManager() {
        // DBManager must be initialised first, since its instance is dereferenced here.
        mDb = DBManager.instance.getDb();
        pool = new ConcurrentHashMap<Integer, UpLoginBean>();
        try {
            mDb.createTableIfNotExist(UpLoginBean.class);
            List<UpLoginBean> beans = mDb.findAll(UpLoginBean.class);
            if (beans.size() > 0) {
                for (UpLoginBean upLoginBean : beans) {
                    pool.put(upLoginBean.id, upLoginBean);
                    // Stored times are seconds, so they are multiplied by 1000 before formatting;
                    // yyyyMMdd strings compare in calendar order, so a positive compareTo means
                    // the row's login day is before today.
                    String str1 = Tools.getTimeByPatten("yyyyMMdd", upLoginBean.loginTime * 1000);
                    String str2 = Tools.getTimeByPatten("yyyyMMdd", System.currentTimeMillis());
                    if (str2.compareTo(str1) > 0) {
                        needUpload = true;
                    }
                    if (upLoginBean.id > max_id) {
                        max_id = upLoginBean.id;
                    }
                }
            }
        } catch (DbException e) {
        }
        if (pool.size() > 0) {  
            // Set before scheduling so endUse will not queue a second loop.
            startUpload = true;
            if (pool.size() > MAXER || needUpload) {
                mHandler.sendEmptyMessage(UPLOAD_LOGIN_DATA);
            } else {
                mHandler.sendEmptyMessageDelayed(UPLOAD_LOGIN_DATA, DELAY_TIME);
            }
        } 
    }

    /**
     * 记录登录开始的时间（毫秒）
     */
    public void startUse(long millis) {
        // Only the first call after a reset counts, and millis are truncated to whole seconds,
        // e.g. 1,699 ms becomes 1.
        if (loginTime == 0) {
            loginTime = millis/1000;
            Log.v("log----", "startUse");
        }
    }
    
    /**
     * 记录退出的时间（毫秒）
     */
    public void endUse(long millis) {
        // Without a preceding startUse nothing is recorded.
        if (loginTime > 0) {
            Log.v("log----", "endUse");
            logoutTime = millis/1000;
            max_id ++;
            UpLoginBean bean = new UpLoginBean();
            bean.id = max_id;
            bean.loginTime = loginTime;
            bean.logoutTime = logoutTime;
            pool.put(max_id, bean);
            try {
                mDb.save(bean);
            } catch (DbException e) {
            }
            String str1 = Tools.getTimeByPatten("yyyyMMdd", loginTime * 1000);
            String str2 = Tools.getTimeByPatten("yyyyMMdd", logoutTime * 1000);
            // Cleared only after the day strings are built, so the next startUse opens a new
            // session.
            clearTimes();
            if (str2.compareTo(str1) > 0) {         // 跨天了，
                needUpload = true;
            }
            // If a loop is already queued, the new pair waits for its next pass.
            if (!startUpload) {                     // 判断是否已经启动数据上传流程
                startUpload = true;
                if (pool.size() > MAXER || needUpload) {
                    mHandler.sendEmptyMessage(UPLOAD_LOGIN_DATA);
                } else {
                    mHandler.sendEmptyMessageDelayed(UPLOAD_LOGIN_DATA, DELAY_TIME);
                }
            }
        } 
    }

    private void clearTimes() {
        loginTime       = 0;
        logoutTime      = 0;
    }
    
}
