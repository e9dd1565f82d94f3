/*
 * Tracks red-dot badges as MyRedPoint rows, loaded from the database once at startup and then
 * mirrored in an in-memory list. Each change updates the list, writes the table, then calls each
 * registered IRedPointNotice so it can re-query through getRedPointType or isHaveRedPoint.
 */
package com.zennetra.youwo.manager;

import com.zennetra.youwo.bean.MyRedPoint;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的红点的管理者
 */
public class MyRedPointManager {
    public static MyRedPointManager instance;
    private List<MyRedPoint> mRedPoints;
    private DbUtils db = DBManager.instance.getDb();

    private List<IRedPointNotice> mRedPointNotices = new ArrayList<IRedPointNotice>();

    public void addNoticeListener(IRedPointNotice iRedPointNotice) {
        mRedPointNotices.add(iRedPointNotice);
    }
    public void removeNoticeListener(IRedPointNotice iRedPointNotice) {
        mRedPointNotices.remove(iRedPointNotice);
    }

    public static void init() {
        if (instance == null) {
            instance = new MyRedPointManager();
        }
    }

    /**
     * Private, so instances come only from init.
     */
    private MyRedPointManager() {
        try {
            db.createTableIfNotExist(MyRedPoint.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            mRedPoints = db.findAll(MyRedPoint.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A failed load leaves an empty list, so the other methods use it without null checks.
        if (mRedPoints == null) {
            mRedPoints = new ArrayList<MyRedPoint>();
        }
    }
    
    /**
     * 获取每个activityType对应的所有的红点id
     */
    public List<Long> getRedPointType(int type) {
        List<Long> result = new ArrayList<Long>();
        if (mRedPoints.size() > 0) {
            for (MyRedPoint myReadPoint : mRedPoints) {
                if (myReadPoint.type == type) {
                    result.add(myReadPoint.redPointId);
                }
            }
        }
        return result;
    }
    
    /**
     * 添加一个新的红点
     */
    public void add(MyRedPoint myReadPoint){
        // The list is appended without checking for an existing point with the same redPointId.
        mRedPoints.add(myReadPoint);
        try {
            db.saveOrUpdate(myReadPoint);
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        for (IRedPointNotice iRedPointNotice : mRedPointNotices) {
            iRedPointNotice.updateRedPoint();
        }
    }  
    
    /**
     * 删除一个红点
     */
    public void remove(MyRedPoint myReadPoint) {
        // Matches by redPointId, not by reference, and removes only the first match; breaking
        // right after the removal stops the for-each before it runs over the changed list.
        for (MyRedPoint myReadPoint2 : mRedPoints) {
            if (myReadPoint2.redPointId == myReadPoint.redPointId) {
                mRedPoints.remove(myReadPoint2);
                break;
            }
        }
        try {
            // The row is deleted from the passed object whether or not a matching point was found
            // in memory.
            db.delete(myReadPoint);
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        for (IRedPointNotice iRedPointNotice : mRedPointNotices) {
            iRedPointNotice.updateRedPoint();
        }
    }

    /**
     * 根据类型删除红点
     */
    public void removeByType(int type){
        Iterator<MyRedPoint> iterators = mRedPoints.iterator();
        List<MyRedPoint> temps = new ArrayList<MyRedPoint>();
        while (iterators.hasNext()) {
            MyRedPoint myReadPoint = iterators.next();
            if (myReadPoint.type == type) {
                temps.add(myReadPoint);
                // Removing through the iterator lets the scan continue; the removed points are
                // collected so the table delete runs as one deleteAll.
                iterators.remove();
            }
        }
        try {
            db.deleteAll(temps);
        } catch (DbException e) {
            e.printStackTrace();
        }
        
        // Listeners are notified even when no point of this type was removed.
        for (IRedPointNotice iRedPointNotice : mRedPointNotices) {
            iRedPointNotice.updateRedPoint();
        }
    }
    
    /**
     * 判断是否有红点
     */
    public boolean isHaveRedPoint() {
        boolean result = false;
        if (mRedPoints.size() > 0) {
            result = true;
        }
        return result;
    }
    
    
    public interface IRedPointNotice {
        void updateRedPoint();
    }
    

}
