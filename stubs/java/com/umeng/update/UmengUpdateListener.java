/* Stand-in for Umeng update's UmengUpdateListener: the answer to an update check. */
package com.umeng.update;

public interface UmengUpdateListener {
    /** updateStatus 0: an update, 1: no update, 2: no wifi, 3: timed out. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
