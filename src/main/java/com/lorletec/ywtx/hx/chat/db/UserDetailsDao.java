/*
 * Caches a user's account and statistics record in the UserDetails SQLite table, one row per uid,
 * through DbOpenHelper. findUserDetails reads a row back into a UserDetailsResp. saveAccount is
 * the public write path: it looks the uid up with findUserDetails and then calls the private save
 * to insert or update to overwrite. Both writers fill the same columns from the bean's getters,
 * and the reader passes those columns back in order to the bean constructor. Adding a column
 * therefore means changing the constant list, save, update and that constructor call together.
 */
package com.lorletec.ywtx.hx.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zennetra.youwo.bean.UserDetailsResp;

/**
 * desc:  用户表
 */
public class UserDetailsDao {



    /**
     * These table and column names are spliced into every query and passed to getColumnIndex, so
     * each must match the table's real column name exactly or the lookup and write for that column
     * go wrong.
     */
    public static final String TABLE_NAME = "UserDetails"; //表名
    public static final String COLUMN_UID = "uid";//唯一标识
    public static final String COLUMN_AUTHENTICATION_VALUE = "authentication_value";//实力值
    public static final String COLUMN_BUSINESS_VALUE = "business_value";//商业值
    public static final String COLUMN_SINCERITY_VALUE = "sincerity_value";//诚信值

    public static final String COLUMN_CHARM_VALUE = "charm_value";//魅力值
    public static final String COLUMN_PRAISE = "praise";//好评
    public static final String COLUMN_ATTENDED = "attended";//关注
    public static final String COLUMN_SERVICE = "service";//服务
    public static final String COLUMN_VISITOR_COUNT = "visitor_count";//来访者
    public static final String COLUMN_GIFTS_NUM = "gifts_num";//礼物数量
    public static final String COLUMN_GIFTS_PAG_NUM = "gifts_pag_num";//背包中的礼物数量

    public static final String COLUMN_LEVEL = "level"; //等级
    public static final String COLUMN_EXP = "exp";
    public static final String COLUMN_PRAISE_COUNT = "praise_count";//好评
    public static final String COLUMN_BAD_COUNT = "bad_count";//差评
    public static final String COLUMN_RECHARGE = "recharge";//充值
    public static final String COLUMN_GUARANTEE_COUNT = "guarantee_count";//担保单数
    public static final String COLUMN_PROMISE_COUNT = "promise_count";//担保成功单数
    public static final String COLUMN_PHOTO_COUNT = "photo_count";//照片数量
    public static final String COLUMN_CERT_FLAGS = "cert_flags";//认证标记
    public static final String COLUMN_GOLD_INTEGRITY = "gold_integrity";      //赠送的金币
    public static final String COLUMN_GOLD_YOUWO = "gold_youwo";//药币
    public static final String COLUMN_GOLD_GAME = "gold_game";//游币
    public static final String COLUMN_GOLD_VALIDATE = "gold_validate";//有效金币
    public static final String COLUMN_VIP_LEVEL = "vip_level";//vip等级
    public static final String COLUMN_VIP_DEAD_LINE = "vip_deadline";//vip到期时间
    public static final String COLUMN_VIP_BUY_TIME = "vip_buy_time";//buy time
    //诚信金等级
    public static final String COLUMN_INTEGRITY_LEVEL = "integrity_level";
    //保证金额度
    public static final String DEPOSIT_LEVEL = "deposit_level";
    //创建的订单数量
    public static final String OLDER_CREATE_NUM="order_create_fnum";
    //赴约的订单数量
    public static final String OLDER_APPLY_NUM="order_apply_fnum";
    //线上保证金额度
    private static final String DEPOSIT_LIMIT="deposit_limit";
    //利率
    private static final String INTEREST="interest";
    //线下保证金额度
    private static final String OFFLINE_DEPOSIT_LIMIT="offline_deposit_limit";
    //诚信
    private static final String INTEGRITY="integity";
    /**
     * Obtained through DbOpenHelper.getInstance. Each method asks it for a readable or writable
     * database on every call instead of keeping one in a field.
     */
    private DbOpenHelper dbHelper;

    public UserDetailsDao(Context context) {
        dbHelper = DbOpenHelper.getInstance(context);
    }

    /**
     * 通过uid查找
     * @param uid
     * @return
     */
    public UserDetailsResp findUserDetails(String uid) {

        // Stays null when the database is not open or no row matches. saveAccount relies on that
        // null to choose insert over update.
        UserDetailsResp userDetailsResp = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // The uid is bound as a selection argument; only the table name is concatenated into
            // the SQL text.
            Cursor cursor = db.rawQuery("select * from " + TABLE_NAME + " where uid = ? ", new String[]{uid});
            // Each matching row replaces the previous result, so if several rows share a uid, the
            // last one the cursor returns is the one handed back.
            while (cursor.moveToNext()) {
                String my_uid = cursor.getString(cursor.getColumnIndex(COLUMN_UID));
                int my_gold_integrity = cursor.getInt(cursor.getColumnIndex(COLUMN_GOLD_INTEGRITY));
                int my_gold_youwo = cursor.getInt(cursor.getColumnIndex(COLUMN_GOLD_YOUWO));
                int my_gold_game = cursor.getInt(cursor.getColumnIndex(COLUMN_GOLD_GAME));
                int my_gold_validate = cursor.getInt(cursor.getColumnIndex(COLUMN_GOLD_VALIDATE));
                int my_vip_level = cursor.getInt(cursor.getColumnIndex(COLUMN_VIP_LEVEL));
                int my_vip_buy_time = cursor.getInt(cursor.getColumnIndex(COLUMN_VIP_BUY_TIME));
                int my_vip_deadline = cursor.getInt(cursor.getColumnIndex(COLUMN_VIP_DEAD_LINE));
                int my_photo_count = cursor.getInt(cursor.getColumnIndex(COLUMN_PHOTO_COUNT));
                // getLong keeps the full 64-bit value of the certification flags, where the
                // neighbouring counters are read with getInt.
                long my_cert_flags = cursor.getLong(cursor.getColumnIndex(COLUMN_CERT_FLAGS));


                int my_sincerity_value = cursor.getInt(cursor.getColumnIndex(COLUMN_SINCERITY_VALUE));
                int my_business_value = cursor.getInt(cursor.getColumnIndex(COLUMN_BUSINESS_VALUE));
                int my_authentication_value = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHENTICATION_VALUE));
                int my_charm_value = cursor.getInt(cursor.getColumnIndex(COLUMN_CHARM_VALUE));
                int my_praise = cursor.getInt(cursor.getColumnIndex(COLUMN_PRAISE));
                int my_attended = cursor.getInt(cursor.getColumnIndex(COLUMN_ATTENDED));
                // Service and, further down, exp are read as text, unlike the integer columns
                // around them.
                String my_service = cursor.getString(cursor.getColumnIndex(COLUMN_SERVICE));
                int my_visitor_count = cursor.getInt(cursor.getColumnIndex(COLUMN_VISITOR_COUNT));
                int my_gifts_num = cursor.getInt(cursor.getColumnIndex(COLUMN_GIFTS_NUM));
                int my_gifts_pag_num = cursor.getInt(cursor.getColumnIndex(COLUMN_GIFTS_PAG_NUM));

                String my_exp = cursor.getString(cursor.getColumnIndex(COLUMN_EXP));
                int my_level = cursor.getInt(cursor.getColumnIndex(COLUMN_LEVEL));
                int my_praise_count = cursor.getInt(cursor.getColumnIndex(COLUMN_PRAISE_COUNT));
                int my_bad_count = cursor.getInt(cursor.getColumnIndex(COLUMN_BAD_COUNT));
                int my_recharge = cursor.getInt(cursor.getColumnIndex(COLUMN_RECHARGE));
                int my_guarantee_count = cursor.getInt(cursor.getColumnIndex(COLUMN_GUARANTEE_COUNT));
                int my_promise_count = cursor.getInt(cursor.getColumnIndex(COLUMN_PROMISE_COUNT));
                int my_deposit_level = cursor.getInt(cursor.getColumnIndex(DEPOSIT_LEVEL));

                int my_create_count = cursor.getInt(cursor.getColumnIndex(OLDER_CREATE_NUM));
                int my_apply_count = cursor.getInt(cursor.getColumnIndex(OLDER_APPLY_NUM));
                // These four columns use the private constants. INTEGRITY holds whatever
                // getIntegrity_level supplied when the row was written, and it becomes the
                // constructor's last argument.
                int deposit_limit=cursor.getInt(cursor.getColumnIndex(DEPOSIT_LIMIT));
                int interest=cursor.getInt(cursor.getColumnIndex(INTEREST));
                int offline_deposit_limit=cursor.getInt(cursor.getColumnIndex(OFFLINE_DEPOSIT_LIMIT));
                int Integrity=cursor.getInt(cursor.getColumnIndex(INTEGRITY));
                // The arguments are positional and mostly ints, so their order must follow the
                // UserDetailsResp constructor exactly. A swapped pair would still compile but
                // would put values into the wrong fields.
                userDetailsResp = new UserDetailsResp(my_uid,  my_gold_integrity,
                        my_gold_youwo, my_gold_game,
                        my_gold_validate,my_vip_level,
                        my_vip_buy_time,my_vip_deadline,
                        my_photo_count,my_cert_flags,my_sincerity_value
                , my_business_value,my_authentication_value
                ,my_charm_value,my_praise,my_attended
                ,my_service,my_visitor_count,my_gifts_num
                ,my_gifts_pag_num,my_exp,my_level
                ,my_praise_count,my_bad_count,my_recharge
                , my_guarantee_count,my_promise_count,my_deposit_level,my_create_count,
                my_apply_count,deposit_limit,interest,offline_deposit_limit,Integrity);
            }
            // Reached whether or not a row was found, so the cursor is released on both the hit
            // and the miss path.
            cursor.close();
            return userDetailsResp;
        } else {
            // With the database not open, returns null without querying, which saveAccount treats
            // the same as having no stored row.
            return userDetailsResp;
        }
    }

    /**
     * Upserts the record only when its uid is all digits. It updates if findUserDetails returns a
     * row and inserts otherwise; the lookup and the write are separate statements with no
     * transaction around them.
     */
    public void saveAccount(UserDetailsResp userDetailsResp) {
        // Any uid with a non-digit character is dropped: nothing is written and nothing is
        // reported to the caller.
        if (TextUtils.isDigitsOnly(userDetailsResp.getUid())) {
            if (findUserDetails(userDetailsResp.getUid()) == null) {
                save(userDetailsResp);
            } else {
                update(userDetailsResp);
            }
        }
    }

    /**
     * Overwrites every listed column of the row whose uid matches, taking each value straight from
     * the bean. A field the bean leaves at null or zero therefore replaces the stored value
     * instead of keeping it.
     */
    private void update(UserDetailsResp userDetailsResp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The uid is written back only when non-empty. Because the WHERE clause matches on the
        // same uid, this never changes the row's key.
        if (!TextUtils.isEmpty(userDetailsResp.getUid())) {
            values.put(COLUMN_UID, userDetailsResp.getUid());
        }
        values.put(COLUMN_GOLD_GAME, userDetailsResp.getGold_game());
        values.put(COLUMN_GOLD_INTEGRITY, userDetailsResp.getGold_integrity());
        values.put(COLUMN_GOLD_VALIDATE, userDetailsResp.getGold_validate());
        values.put(COLUMN_GOLD_YOUWO, userDetailsResp.getGold_youwo());
        values.put(COLUMN_VIP_BUY_TIME, userDetailsResp.getVip_buy_time());
        values.put(COLUMN_VIP_DEAD_LINE, userDetailsResp.getVip_deadline());
        values.put(COLUMN_VIP_LEVEL, userDetailsResp.getVip_level());
        values.put(COLUMN_PHOTO_COUNT, userDetailsResp.getPhoto_count());
        values.put(COLUMN_CERT_FLAGS, userDetailsResp.getCert_flags());

        values.put(COLUMN_SINCERITY_VALUE, userDetailsResp.getSincerity_value());
        values.put(COLUMN_BUSINESS_VALUE, userDetailsResp.getBusiness_value());
        values.put(COLUMN_AUTHENTICATION_VALUE, userDetailsResp.getAuthentication_value());
        values.put(COLUMN_CHARM_VALUE, userDetailsResp.getCharm_value());
        values.put(COLUMN_PRAISE, userDetailsResp.getPraise());
        values.put(COLUMN_ATTENDED, userDetailsResp.getAttended());
        values.put(COLUMN_SERVICE, userDetailsResp.getService());
        values.put(COLUMN_VISITOR_COUNT, userDetailsResp.getVisitor_count());
        values.put(COLUMN_GIFTS_NUM, userDetailsResp.getGifts_num());
        values.put(COLUMN_GIFTS_PAG_NUM, userDetailsResp.getGifts_pag_num());


        values.put(COLUMN_LEVEL, userDetailsResp.getLevel());
        values.put(COLUMN_EXP, userDetailsResp.getExp());
        values.put(COLUMN_PRAISE_COUNT, userDetailsResp.getPraise_count());
        values.put(COLUMN_BAD_COUNT, userDetailsResp.getBad_count());
        values.put(COLUMN_RECHARGE, userDetailsResp.getRecharge());
        values.put(COLUMN_GUARANTEE_COUNT, userDetailsResp.getGuarantee_count());
        values.put(COLUMN_PROMISE_COUNT, userDetailsResp.getPromise_count());
        // Fills the deposit level column from getDeposit_level, the same value save writes, so
        // both paths store identical data for this column.
        values.put(DEPOSIT_LEVEL, userDetailsResp.getDeposit_level());
        values.put(OFFLINE_DEPOSIT_LIMIT, userDetailsResp.getOffline_deposit_limit());
        values.put(OLDER_CREATE_NUM, userDetailsResp.getOrder_create_fnum());
        values.put(OLDER_APPLY_NUM, userDetailsResp.getOrder_apply_fnum());
        values.put(DEPOSIT_LIMIT, userDetailsResp.getDeposit_limit());
        values.put(INTEREST, userDetailsResp.getInterest());
        // The INTEGRITY column constant, whose string is integity, receives the integrity level.
        // save writes the same mapping, so both paths store it in one column.
        values.put(INTEGRITY, userDetailsResp.getIntegrity_level());
        // Affects only rows with this uid; when none exists nothing is written, which is why
        // saveAccount checks first and routes to save instead.
        db.update(TABLE_NAME, values, COLUMN_UID + "=?", new String[]{userDetailsResp.getUid()});
    }

    /**
     * Builds the same column set as update for a new row, leaving the uid column out when the uid
     * is empty.
     */
    private void save(UserDetailsResp userDetailsResp) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (!TextUtils.isEmpty(userDetailsResp.getUid())) {
            values.put(COLUMN_UID, userDetailsResp.getUid());
        }
        values.put(COLUMN_GOLD_GAME, userDetailsResp.getGold_game());
        values.put(COLUMN_GOLD_INTEGRITY, userDetailsResp.getGold_integrity());
        values.put(COLUMN_GOLD_VALIDATE, userDetailsResp.getGold_validate());
        values.put(COLUMN_GOLD_YOUWO, userDetailsResp.getGold_youwo());
        values.put(COLUMN_VIP_BUY_TIME, userDetailsResp.getVip_buy_time());
        values.put(COLUMN_VIP_DEAD_LINE, userDetailsResp.getVip_deadline());
        values.put(COLUMN_VIP_LEVEL, userDetailsResp.getVip_level());
        values.put(COLUMN_PHOTO_COUNT, userDetailsResp.getPhoto_count());
        values.put(COLUMN_CERT_FLAGS, userDetailsResp.getCert_flags());

        values.put(COLUMN_SINCERITY_VALUE, userDetailsResp.getSincerity_value());
        values.put(COLUMN_BUSINESS_VALUE, userDetailsResp.getBusiness_value());
        values.put(COLUMN_AUTHENTICATION_VALUE, userDetailsResp.getAuthentication_value());
        values.put(COLUMN_CHARM_VALUE, userDetailsResp.getCharm_value());
        values.put(COLUMN_PRAISE, userDetailsResp.getPraise());
        values.put(COLUMN_ATTENDED, userDetailsResp.getAttended());
        values.put(COLUMN_SERVICE, userDetailsResp.getService());
        values.put(COLUMN_VISITOR_COUNT, userDetailsResp.getVisitor_count());
        values.put(COLUMN_GIFTS_NUM, userDetailsResp.getGifts_num());
        values.put(COLUMN_GIFTS_PAG_NUM, userDetailsResp.getGifts_pag_num());


        values.put(COLUMN_LEVEL, userDetailsResp.getLevel());
        values.put(COLUMN_EXP, userDetailsResp.getExp());
        values.put(COLUMN_PRAISE_COUNT, userDetailsResp.getPraise_count());
        values.put(COLUMN_BAD_COUNT, userDetailsResp.getBad_count());
        values.put(COLUMN_RECHARGE, userDetailsResp.getRecharge());
        values.put(COLUMN_GUARANTEE_COUNT, userDetailsResp.getGuarantee_count());
        values.put(COLUMN_PROMISE_COUNT, userDetailsResp.getPromise_count());
        values.put(DEPOSIT_LEVEL, userDetailsResp.getDeposit_level());
        values.put(OFFLINE_DEPOSIT_LIMIT, userDetailsResp.getOffline_deposit_limit());
        values.put(OLDER_CREATE_NUM, userDetailsResp.getOrder_create_fnum());
        values.put(OLDER_APPLY_NUM, userDetailsResp.getOrder_apply_fnum());
        values.put(DEPOSIT_LIMIT, userDetailsResp.getDeposit_limit());
        values.put(INTEREST, userDetailsResp.getInterest());
        values.put(INTEGRITY, userDetailsResp.getIntegrity_level());
        // Unlike update, the insert is guarded by isOpen, so on a closed database the call returns
        // without writing.
        if(db.isOpen()) {
            db.insert(TABLE_NAME, null, values);
        }
    }
}
