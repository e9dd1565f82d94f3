/*
 * Stores error records both in a database table and in an in-memory list loaded from it at
 * construction, calling sendErrorsToPhp when stored records exist at startup or when the list
 * grows past five entries. init creates the single shared instance, and DBManager.instance must
 * already be set, or the constructor throws a NullPointerException.
 */
package com.zennetra.youwo.manager;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.zennetra.youwo.php.bean.ErrorParam;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class ErrorsManager {
    private DbUtils db;
    public static ErrorsManager instance;
    private List<ErrorParam> errorParams;

    public ErrorsManager(Context context) {
        db = DBManager.instance.getDb();
        try {
            db.createTableIfNotExist(ErrorParam.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        try {
            errorParams = db.findAll(ErrorParam.class);
            if (errorParams != null && errorParams.size() > 0) {
                sendErrorsToPhp();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public static void init(Context context) {
        if (instance == null) {
            instance = new ErrorsManager(context);
        }
    }


    public void putError(final ErrorParam errorParam) {
        // 错误日志上报接口自身的错误不记录
        if(errorParam.url.contains("ErrorLog/collectErrorLog")){
            return;
        }
        errorParams.add(errorParam);
        try {
            db.save(errorParam);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The sixth entry and every later one each trigger a send.
        if (errorParams.size() > 5) {
            sendErrorsToPhp();
        }
    }

    private void sendErrorsToPhp() {
        JSON.toJSONString(errorParams);
    }
}
