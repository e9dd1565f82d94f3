/*
 * Keeps the set of greeted user ids in memory and mirrors each new one into a database table. It
 * also holds a separate in-memory, ordered pool of uids that callers refill. The set is loaded
 * once at construction; sayHello adds to it and saves a row only for uids it has not seen.
 */
package com.zennetra.youwo.manager;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 打招呼：自己主动发过消息（或红包、礼物、选人）的对方记为 "打过招呼"，存在数据库；
 * 没打过招呼、也没关注的陌生人发来的会话折叠成 "打招呼" 一栏，这些人的 uid 放在 pool 里
 * （按最新在前的顺序），由消息页每次加载时重建。
 */
public class SayHelloManager {
    public static SayHelloManager instance;
    private DbUtils db;
    /**
     * In-memory copy of every saved uid; isInHello reads only this set, never the table.
     */
    private final Set<Integer> helloUids = new HashSet<Integer>();
    private final List<Integer> pool = new ArrayList<Integer>();

    public static void init(Context context) {
        if (instance == null) {
            instance = new SayHelloManager();
        }
    }

    /**
     * 需要 DBManager 已初始化。
     */
    private SayHelloManager() {
        db = DBManager.instance.getDb();
        try {
            db.createTableIfNotExist(SayHelloBean.class);
            List<SayHelloBean> beans = db.findAll(SayHelloBean.class);
            if (beans != null) {
                for (SayHelloBean bean : beans) {
                    helloUids.add(bean.uid);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 记下这条消息的对方：发出的消息记接收者，收到的消息记发送者；对方不是用户 id（如群）时不记。
     */
    public void addHello(EMMessage message) {
        String other = message.direct == EMMessage.Direct.RECEIVE ? message.getFrom() : message.getTo();
        if (!TextUtils.isEmpty(other) && TextUtils.isDigitsOnly(other)) {
            sayHello(Integer.parseInt(other));
        }
    }

    public synchronized void sayHello(int uid) {
        // Set.add returns false for a known uid, so each uid is saved at most once; the set keeps
        // the uid even if saving fails.
        if (helloUids.add(uid)) {
            SayHelloBean bean = new SayHelloBean();
            bean.uid = uid;
            try {
                db.save(bean);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized boolean isInHello(int uid) {
        return helloUids.contains(uid);
    }

    public void putHelloPool(int uid) {
        // The contains check keeps each uid once, at its first position, so adding it again does
        // not reorder the pool.
        if (!pool.contains(uid)) {
            pool.add(uid);
        }
    }

    public void clearHelloPool() {
        pool.clear();
    }

    /**
     * 折叠在 "打招呼" 里的陌生人 uid。返回的就是内部的列表，消息页重建时它跟着变。
     */
    public List<Integer> getPool() {
        return pool;
    }
}
