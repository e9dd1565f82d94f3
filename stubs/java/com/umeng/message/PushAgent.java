/* Stand-in for Umeng push's PushAgent: there is no push service, so aliases are not registered. */
package com.umeng.message;

import android.content.Context;

import org.json.JSONException;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public boolean addAlias(String alias, String type) throws JSONException {
        return false;
    }

    public boolean removeAlias(String alias, String type) throws JSONException {
        return false;
    }
}
