/*
 * Keeps the current user's followed-uid list (careList) and follower-uid list (fansList) in memory
 * and routes follow, unfollow and list-refresh requests through one Handler that sends the
 * matching Protocol request. follow and unfollow store the caller's callback by target uid before
 * posting a message; the reply either updates careList, the user's followNum and each registered
 * UpdateFollowerCallBack, or reports failure, and then removes the stored callback. Construction
 * queues refreshes of both lists for the user held by UserInfoManager, so UserInfoManager.instance
 * must be set first, and init must run on a thread with a Looper because the Handler binds to it.
 * addFans, removeFans and removeCares change the lists locally without any request.
 */
package com.zennetra.youwo.manager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zennetra.youwo.php.PhpHttpBuild;
import com.zennetra.youwo.php.ProtocolAddUserCare;
import com.zennetra.youwo.php.ProtocolCancelUserCare;
import com.zennetra.youwo.php.ProtocolGetFollowMe;
import com.zennetra.youwo.php.ProtocolGetMyCareUser;
import com.zennetra.youwo.php.bean.UidArray;
import com.zennetra.youwo.php.bean.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注管理类：
 * 记录当前用户关注的人的uid列表和粉丝的uid列表，并负责发起关注、取消关注请求。
 */
public class FollowerManager {
    /**
     * Shared instance set by init; null until then.
     */
    public static FollowerManager instance;
    /**
     * Pending follow callbacks keyed by target uid; a second follow of the same uid before the
     * reply replaces the earlier callback, which is then never called.
     */
    private Map<Integer, FollowCallBack> followerPool = new HashMap<>();
    /**
     * Pending unfollow callbacks, with the same keying and replacement rule as followerPool.
     */
    private Map<Integer, UnfollowCallBack> unfollowerPool = new HashMap<>();
    private List<Integer> careList;
    private List<Integer> fansList;
    private UpdateMyCareCallBack mUpdateMyCareCallBack;
    private UpdateMyFansCallBack mUpdateMyFansCallBack;

    private final static int UPDATE_FOLLOWINGS = 1; //更新关注
    private final static int FOLLOW = 2;    //发起关注
    private final static int UNFOLLOW = 3;   //取消关注
    private final static int UPDATE_FOLLOWERS = 4;   //更新粉丝
    public static final String TAG = "FollowerManager";
    /**
     * Built without a Looper argument, so messages are handled on the thread that constructed the
     * manager.
     */
    private Handler mFollowHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case UPDATE_FOLLOWINGS:
                    ProtocolGetMyCareUser.Send(new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            int[] uids = ((UidArray) classvalue).uidArray;
                            // The list is replaced only when the reply holds an array; a null
                            // array keeps the old contents.
                            if (uids != null) {
                                careList.clear();
                                for (int i = 0; i < uids.length; i++) {
                                    careList.add(uids[i]);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            Log.d(TAG, "ProtocolGetMyCareUser 失败！" + msg);
                        }
                    });
                    break;
                case FOLLOW:
                    // Copied out because the Message is recycled after handling, and the failure
                    // path has no reply uid to look the callback up by.
                    final int followerUid = msg.arg1;
                    ProtocolAddUserCare.Send(msg.arg1, 0, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            int[] uids = ((UidArray) classvalue).uidArray;
                            // Replies with zero or several uids change nothing and call no
                            // callback.
                            if (uids != null && uids.length == 1) {
                                // The count and listeners change only when the uid is new, so a
                                // repeated success is not counted twice.
                                if (!careList.contains(uids[0])) {
                                    careList.add(uids[0]);
                                    UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                                    userInfo.followNum++;
                                    for (UpdateFollowerCallBack item : callbackList) {
                                        item.onFollowerAdd(uids[0]);
                                    }
                                }
                                // The pending callback is found by the uid the server returned,
                                // while onFailure uses the requested uid.
                                if (followerPool.containsKey(uids[0])) {
                                    followerPool.get(uids[0]).followSuccess();
                                    followerPool.remove(uids[0]);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            if (followerPool.containsKey(followerUid)) {
                                followerPool.get(followerUid).followFailed();
                                followerPool.remove(followerUid);
                            }
                        }
                    });
                    break;
                case UNFOLLOW:
                    final int unfollowerUid = msg.arg1;
                    ProtocolCancelUserCare.Send(msg.arg1, new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            int[] uids = ((UidArray) classvalue).uidArray;
                            if (uids != null && uids.length == 1) {
                                if (careList.contains(uids[0])) {
                                    // Integer.valueOf makes this a removal by value; a plain int
                                    // would call remove(int index) instead.
                                    careList.remove(Integer.valueOf(uids[0]));
                                    for (UpdateFollowerCallBack item : callbackList) {
                                        item.onFollowerRemove(uids[0]);
                                    }
                                    UserInfo userInfo = UserInfoManager.instance.getMyUserInfo();
                                    userInfo.followNum--;
                                }
                                if (unfollowerPool.containsKey(uids[0])) {
                                    unfollowerPool.get(uids[0]).unfollowSuccess();
                                    unfollowerPool.remove(uids[0]);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            if (unfollowerPool.containsKey(unfollowerUid)) {
                                unfollowerPool.get(unfollowerUid).unfollowFailed();
                                unfollowerPool.remove(unfollowerUid);
                            }
                        }
                    });
                    break;
                case UPDATE_FOLLOWERS:
                    ProtocolGetFollowMe.Send(new PhpHttpBuild.PHPCallBack() {
                        @Override
                        public <T> void onSuccess(T classvalue) {
                            int[] uids = ((UidArray) classvalue).uidArray;
                            if (uids != null) {
                                fansList.clear();
                                for (int i = 0; i < uids.length; i++) {
                                    fansList.add(uids[i]);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errocode, String msg) {
                            Log.d(TAG, "ProtocolGetFollowMe 失败！" + msg);
                        }
                    });
                    break;
            }

            // Returning false lets the Handler's own handleMessage run too, which the base Handler
            // leaves empty.
            return false;
        }
    });

    public interface FollowerChangeCallBack {
        public void onFollowerChange();
    }

    /**
     * Listeners told of each server-confirmed follow or unfollow that changed careList; managed
     * through addCallBack and removeCallBack.
     */
    private List<UpdateFollowerCallBack> callbackList = new ArrayList<>();

    public interface FollowCallBack {
        public void followSuccess();
        public void followFailed();
    }

    public interface UnfollowCallBack {
        public void unfollowSuccess();
        public void unfollowFailed();
    }

    public interface UpdateFollowerCallBack {
        public void onFollowerAdd(int uid);
        public void onFollowerRemove(int uid);
    }

    /**
     * Single listener for removeCares, set with setUpdateMyCareCallBack.
     */
    public interface UpdateMyCareCallBack {
        public void updateRemove(int uid);
    }

    /**
     * Single listener for addFans and removeFans.
     */
    public interface UpdateMyFansCallBack {
        public void updateAdd(int uid);
        public void updateRemove(int uid);
    }

    /**
     * Both lists are created here before the refresh messages are queued; each refresh is skipped
     * when the current uid is 0 or negative.
     */
    public FollowerManager() {
        if (careList == null) {
            careList = new ArrayList<>();
        }
        if (fansList == null) {
            fansList = new ArrayList<>();
        }
        this.getFollowingFromNet(UserInfoManager.instance.getMyUserInfo().uid);
        this.getFollowerFromNet(UserInfoManager.instance.getMyUserInfo().uid);
    }

    public static void init() {
        if (instance == null) {
            instance = new FollowerManager();
        }
    }

    /**
     * The callback is registered before posting so the reply can find it; the request itself is
     * sent when the Handler processes the message.
     */
    public void follow(int followerUid, FollowCallBack followCallBack) {   //需要callback
        followerPool.put(followerUid, followCallBack);
        Message msg = mFollowHandler.obtainMessage();
        msg.what = FOLLOW;
        msg.arg1 = followerUid;
        mFollowHandler.sendMessage(msg);
    }

    /**
     * Mirrors follow, using unfollowerPool and the UNFOLLOW message.
     */
    public void unfollow(int followerUid, UnfollowCallBack unfollowCallBack) {   //需要callback
        unfollowerPool.put(followerUid, unfollowCallBack);
        Message msg = mFollowHandler.obtainMessage();
        msg.what = UNFOLLOW;
        msg.arg1 = followerUid;
        mFollowHandler.sendMessage(msg);
    }

    /**
     * Returns the live list, not a copy: later refreshes show through, and edits by the caller
     * change this manager's state.
     */
    public List<Integer> getMyCares() {
        return careList;
    }

    public int getMyCaresSize(){
        return this.careList.size();
    }

    /**
     * Ignores uid 0 and uids already present; the fans listener is told only when the list
     * actually grew.
     */
    public void addFans(int uid) {
        if (uid == 0) {
            return;
        }
        if (fansList != null && !fansList.contains(uid)) {
            fansList.add(new Integer(uid));
        }else {
            return;
        }

        if (mUpdateMyFansCallBack != null){
            mUpdateMyFansCallBack.updateAdd(uid);
        }
    }

    public void removeFans(int uid){
        if (uid == 0) {
            return;
        }
        if (fansList != null && fansList.contains(uid)) {
            // new Integer makes remove work by value rather than by index; the listener is told
            // only when a uid was present.
            fansList.remove(new Integer(uid));
        }else {
            return;
        }

        if (mUpdateMyFansCallBack != null){
            mUpdateMyFansCallBack.updateRemove(uid);
        }
    }

    /**
     * Drops a uid from careList locally, with no network request and no followNum change, and
     * tells only mUpdateMyCareCallBack, not the UpdateFollowerCallBack list.
     */
    public void removeCares(int uid) {
        if (uid == 0) {
            return;
        }
        if (careList != null && careList.contains(uid)) {
            careList.remove(new Integer(uid));
        }else {
            return;
        }

        if (mUpdateMyCareCallBack != null){
            mUpdateMyCareCallBack.updateRemove(uid);
        }
    }

    /**
     * The uid is only checked to be positive; the UPDATE_FOLLOWINGS handler does not read it.
     */
    public void getFollowingFromNet(int uid){
        if (uid <= 0){
            return;
        }
        Message msg = mFollowHandler.obtainMessage();
        msg.what = UPDATE_FOLLOWINGS;
        msg.arg1 = uid;
        mFollowHandler.sendMessage(msg);
    }

    /**
     * The uid only gates the call and is not put on the message.
     */
    public void getFollowerFromNet(int uid){
        if (uid <= 0){
            return;
        }
        Message msg = mFollowHandler.obtainMessage();
        msg.what = UPDATE_FOLLOWERS;
        mFollowHandler.sendMessage(msg);
    }

    public List<Integer> getFansList() {
        return this.fansList;
    }

    public int getFansSize(){
        return this.fansList.size();
    }

    /**
     * A listener added twice is called twice; removeCallBack removes one occurrence.
     */
    public void addCallBack(UpdateFollowerCallBack callback){
        this.callbackList.add(callback);
    }

    public void removeCallBack(UpdateFollowerCallBack callback){
        this.callbackList.remove(callback);
    }

    /**
     * Checks only the in-memory list, so it stays false until the refresh queued by the
     * constructor has answered.
     */
    public boolean isFollow(int followerUid){
        if (this.careList.contains(followerUid)){
            return true;
        }
        return false;
    }

    /**
     * Checks only fansList, with the same timing as isFollow.
     */
    public boolean isFollowed(int followerUid){
        if (this.fansList.contains(followerUid)){
            return true;
        }
        return false;
    }

    public void setUpdateMyCareCallBack(UpdateMyCareCallBack updateMyCareCallBack) {
        this.mUpdateMyCareCallBack = updateMyCareCallBack;
    }
    public void setUpdateMyFansCallBack(UpdateMyFansCallBack updateMyFansCallBack) {
        this.mUpdateMyFansCallBack = updateMyFansCallBack;
    }

    public void removeUpdateMyCareCallBack() {
        this.mUpdateMyCareCallBack = null;
    }
    public void removeUpdateMyFansCallBack() {
        this.mUpdateMyFansCallBack = null;
    }

    /**
     * Empties both lists without telling any listener; getFollowingFromNet and getFollowerFromNet
     * fill them again.
     */
    public void clear(){
        careList.clear();
        fansList.clear();
    }
}
