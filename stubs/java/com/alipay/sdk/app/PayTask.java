/*
 * Stand-in for Alipay's PayTask: there is no Alipay here. No account is found, and a payment always
 * answers unpaid, as the canceled result "resultStatus={6001};memo={用户取消};result={}".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocking in the SDK; answers at once here. */
    public String pay(String payInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    public boolean checkAccountIfExist() {
        return false;
    }

    public String getVersion() {
        return "15.0.0";
    }
}
