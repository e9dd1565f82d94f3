/* Stand-in for the Easemob chat SDK's EMValueCallBack: an asynchronous chat call's value. */
package com.easemob;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String message);
}
