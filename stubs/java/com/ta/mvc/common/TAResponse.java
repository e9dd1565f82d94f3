/* Stand-in for ThinkAndroid's TAResponse: the data a command answers with, or a screen's start extras. */
package com.ta.mvc.common;

public class TAResponse {
    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
