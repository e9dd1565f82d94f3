/*
 * Stand-in for ThinkAndroid's TAApplication: the config store, the key registry for screens and
 * commands, and the live screens. A key is a string resource's value (or that value itself): the
 * class registered under it, else the class the value names.
 */
package com.ta;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.ta.mvc.command.TACommand;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.util.config.TAIConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TAApplication extends Application {
    private static final String TAG = "TAApplication";
    private static TAApplication application;

    private final Map<String, Class<?>> registry = new ConcurrentHashMap<String, Class<?>>();
    private final TAAppManager appManager = new TAAppManager();
    private TAIConfig config;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        onAfterCreateApplication();
    }

    /** Runs at the end of onCreate; subclasses register their keys here. */
    protected void onAfterCreateApplication() {
    }

    public static TAApplication getApplication() {
        return application;
    }

    public synchronized TAIConfig getCurrentConfig() {
        if (config == null) {
            config = new TAIConfig(this);
        }
        return config;
    }

    public void registerCommand(int resKey, Class<? extends TACommand> command) {
        registry.put(getString(resKey), command);
    }

    public void registerActivity(int resKey, Class<? extends Activity> activity) {
        registry.put(getString(resKey), activity);
    }

    public TAAppManager getAppManager() {
        return appManager;
    }

    public void clearActivityStack() {
        appManager.clearFinishing();
    }

    public void doCommand(int key, TARequest request, TAIResponseListener listener) {
        doCommand(getString(key), request, listener, false, false);
    }

    /**
     * Runs the command under {@code key}: its listener hears onStart, then onSuccess, onRuning or
     * onFailure and onFinish, on the main thread. record and resetStack (always false here) are
     * not kept.
     */
    public void doCommand(String key, TARequest request, TAIResponseListener listener,
                          boolean record, boolean resetStack) {
        Class<?> type = classFor(key);
        if (type == null) {
            return;
        }
        TACommand command;
        try {
            command = (TACommand) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create command " + type.getName(), e);
        }
        command.execute(request, listener);
    }

    Class<?> classFor(String key) {
        Class<?> type = registry.get(key);
        if (type == null) {
            // A key may also be given by its string resource's name (whose value may be the name itself).
            int named = getResources().getIdentifier(key, "string", getPackageName());
            String value = named != 0 ? getString(named) : key;
            try {
                type = value.equals(key) ? Class.forName(key) : classFor(value);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "no screen or command for key " + key);
            }
        }
        return type;
    }
}
