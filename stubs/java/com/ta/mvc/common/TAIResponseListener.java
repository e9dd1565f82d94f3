/* Stand-in for ThinkAndroid's TAIResponseListener: a command's answers, heard on the main thread. */
package com.ta.mvc.common;

public interface TAIResponseListener {
    void onStart();

    void onSuccess(TAResponse response);

    void onRuning(TAResponse response);

    void onFailure(TAResponse response);

    void onFinish();
}
