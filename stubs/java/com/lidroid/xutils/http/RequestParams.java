/* Stand-in for xUtils 2's RequestParams: name/value pairs sent in the query string. */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> queryStringParams = new ArrayList<String[]>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[]{name, value});
    }

    /** The pairs as {name, value}, in the order added. */
    public List<String[]> getQueryStringParams() {
        return queryStringParams;
    }
}
