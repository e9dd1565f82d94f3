/*
 * Keeps the remembered accounts, uid and username, in a database table and mirrors them in an
 * in-memory list. Each write goes to the table first and then reloads the whole list, so reads see
 * the table as of the last write.
 */
package com.zennetra.youwo.manager;

import com.zennetra.youwo.bean.LoginRecordBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个登录用户的记录
 */
public class LoginRecordManager {
    private List<LoginRecordBean> loginRecords = new ArrayList<LoginRecordBean>();
    /**
     * DBManager must be initialised before this class is constructed.
     */
    private DbUtils db = DBManager.instance.getDb();
    public static LoginRecordManager instance;

    public static void init() {
        if (instance == null) {
            instance = new LoginRecordManager();
        }
    }

    public LoginRecordManager() {
        try {
            db.createTableIfNotExist(LoginRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            loginRecords = db.findAll(LoginRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addLoginRecord(int uid, String username) {
        LoginRecordBean recordBean = new LoginRecordBean();
        recordBean.uid = uid;
        recordBean.username = username;
        try {
            // deleteById below keys rows by uid, so saving an account with an existing uid goes
            // through saveOrUpdate as an update.
            db.saveOrUpdate(recordBean);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            loginRecords = db.findAll(LoginRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteLoginRecord(int uid) {
        try {
            db.deleteById(LoginRecordBean.class, uid);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            loginRecords = db.findAll(LoginRecordBean.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<LoginRecordBean> getAllLoginRecord () {
        // Returns the held list itself; each write replaces the field with a fresh list, so a
        // reference taken earlier does not see later changes.
        return loginRecords;
    }
    

    public int getUid(String username){
       // Scans every record and keeps the last match; returns 0 when no username matches.
       int result =0;
        for (int i=0;i<loginRecords.size();i++){
            if (loginRecords.get(i).username.equals(username)){
               result = loginRecords.get(i).uid;
            }
        }
        return result;
    }
    
}
