/*
 * Keeps the user's delivery addresses in an in-memory list backed by a local database table, and
 * tells registered listeners when it changes. getAddresses fetches from the server only when the
 * cache is empty, merges the results by id and signals loadFinish. Add, delete, modify and
 * set-default write to the database, update the list and signal onRefresh. Adding the first
 * address, or deleting the default one, also asks the server to set a new default.
 */
package com.zennetra.youwo.manager;

import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolGetUserAddress;
import com.zennetra.youwo.php.ProtocolSetDefaultAddr;
import com.zennetra.youwo.php.bean.UserAddress;
import com.zennetra.youwo.php.bean.UserAddresses;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

public class UserAddressInfoManager {
    private DbUtils db;
    private List<UserAddress> data;
    private List<UpdateListener> listeners = new ArrayList<UpdateListener>();
    public static UserAddressInfoManager instance;

    private UserAddressInfoManager() {
        db = DBManager.instance.getDb();
        try {
            db.createTableIfNotExist(UserAddress.class);
        }catch (DbException e ) {
            e.printStackTrace();
        }
        try {
            data = db.findAll(UserAddress.class);
        }catch (DbException e ) {
            e.printStackTrace();
        }
    }

    public static void init() {
        if (instance == null) {
            instance = new UserAddressInfoManager();
        }
    }

    /**
     * Returns the cached list at once; addresses fetched from the server are appended to this same
     * list later and announced through loadFinish.
     */
    public List<UserAddress> getAddresses() {
        if (data == null || data.size() == 0) {
            ProtocolGetUserAddress.Send(new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    UserAddresses list = (UserAddresses) classvalue;
                    for (UserAddress u : list.userAddress) {
                        // Skips ids already cached, so a repeated fetch does not duplicate entries
                        // in the list or the database.
                        if (containsId(u.id)) {
                            continue;
                        }
                        data.add(u);
                        try {
                            db.saveOrUpdate(u);
                        }catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    for (UpdateListener updateListener : listeners) {
                        updateListener.loadFinish();
                    }
                }
                @Override
                public void onFailure(int errocode, String msg) {

                }
            });
        }
        return data;
    }

    /**
     * A linear scan over the cache by id.
     */
    private boolean containsId(int id) {
        for (UserAddress d : data) {
            if (d.id == id) {
                return true;
            }
        }
        return false;
    }

    public void addUserAddress(final UserAddress userAddress ) {// 第一个增加的地址自动设置为默认
        try {
            db.saveOrUpdate(userAddress);
        }catch (DbException e) {
            e.printStackTrace();
        }
        data.add(userAddress);
        for (UpdateListener updateListener : listeners) {
            updateListener.onRefresh();
        }
        // Only when this is now the sole address and is not yet default does it ask the server to
        // make it default. On success data.get(0) is this address, and on failure the local state
        // stays unchanged.
        if (data.size() == 1 && userAddress.isDefault == 0) {
            ProtocolSetDefaultAddr.Send(userAddress.id, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    data.get(0).isDefault = 1;
                    try {
                    db.saveOrUpdate(data.get(0));
                    }catch (DbException e) {
                        e.printStackTrace();
                    }
                    for (UpdateListener updateListener : listeners) {
                        updateListener.onRefresh();
                    }
                }

                @Override
                public void onFailure(int errocode, String msg) {

                }
            });
        }
    }

    public void deleteUserAddress(final UserAddress userAddress) {
        try {
            db.delete(userAddress);
        }catch (DbException e) {
            e.printStackTrace();
        }
        for (UserAddress u : data) {
            if (userAddress.id == u.id) {
                // The loop stops right after the removal because continuing to iterate an
                // ArrayList after remove would throw ConcurrentModificationException; only the
                // first matching id is removed.
                data.remove(u);
                break;
            }
        }
        for (UpdateListener updateListener : listeners) {
            updateListener.onRefresh();
        }
        // When the default address is deleted and others remain, the first remaining one is
        // promoted, but only after the server confirms.
        if (userAddress.isDefault == 1 && data.size() > 0) {
            ProtocolSetDefaultAddr.Send(data.get(0).id, new PhpHttpBuild.PHPCallBack() {
                @Override
                public <T> void onSuccess(T classvalue) {
                    data.get(0).isDefault = 1;
                    try {
                        db.saveOrUpdate(data.get(0));
                    }catch (DbException e) {
                        e.printStackTrace();
                    }
                    for (UpdateListener updateListener : listeners) {
                        updateListener.onRefresh();
                    }
                }

                @Override
                public void onFailure(int errocode, String msg) {

                }
            });
        }
    }

    /**
     * Changes local data only, with no server call. Each cached address is saved, with 1 for the
     * matching id and 0 for every other one, so an unknown id leaves none marked default.
     */
    public void setDefaultAddress(int userAddressId) {
        for (UserAddress u : data) {
            if (userAddressId == u.id) {
                u.isDefault = 1;
            }else {
                u.isDefault = 0;
            }
            try {
                db.saveOrUpdate(u);
            }catch (DbException e) {
                e.printStackTrace();
            }
        }
        for (UpdateListener updateListener : listeners) {
            updateListener.onRefresh();
        }
    }

    /**
     * Copies only zipCode, phone, name and address onto the cached entry with the same id, so
     * isDefault is kept. If no id matches, nothing is saved but listeners are still refreshed.
     */
    public void modifyAddress(UserAddress u1) {
        for (UserAddress u : data) {
            if (u1.id != u.id) {
                continue;
            }
            u.zipCode = u1.zipCode;
            u.phone = u1.phone;
            u.name = u1.name;
            u.address = u1.address;
            try {
                db.saveOrUpdate(u);
            }catch (DbException e) {
                e.printStackTrace();
            }
            break;
        }
        for (UpdateListener updateListener : listeners) {
            updateListener.onRefresh();
        }
    }

    public void addRefreshListener(UpdateListener updateListener) {
        listeners.add(updateListener);
    }

    public void removeRefreshListener(UpdateListener updateListener) {
        listeners.remove(updateListener);
    }

    /**
     * onRefresh follows local edits, and loadFinish follows a completed server fetch.
     */
    public interface UpdateListener {
        public void onRefresh();
        public void loadFinish();
    }


}
