/* Stand-in for ThinkAndroid's TARequest: the data handed to a command. */
package com.ta.mvc.common;

public class TARequest {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
