/*
 * Stand-in for ThinkAndroid's TACommand: executeCommand runs on a background thread and may
 * answer later (from callbacks) through the send*Message methods; each answer reaches the
 * listener on the main thread, and success or failure is followed by onFinish.
 */
package com.ta.mvc.command;

import android.os.Handler;
import android.os.Looper;

import com.ta.TAApplication;
import com.ta.mvc.common.TAIResponseListener;
import com.ta.mvc.common.TARequest;
import com.ta.mvc.common.TAResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TACommand {
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    private static final int RUNNING = 2;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "TACommand");
        thread.setDaemon(true);
        return thread;
    });

    private TARequest request;
    private TAIResponseListener listener;

    /** Starts the command: onStart on the main thread, executeCommand in the background. */
    public final void execute(TARequest request, TAIResponseListener listener) {
        this.request = request;
        this.listener = listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onStart);
        }
        EXECUTOR.execute(this::executeCommand);
    }

    protected void executeCommand() {
    }

    public TARequest getRequest() {
        return request;
    }

    public void sendSuccessMessage(Object data) {
        send(SUCCESS, data);
    }

    public void sendFailureMessage(Object data) {
        send(FAILURE, data);
    }

    public void sendRuntingMessage(Object data) {
        send(RUNNING, data);
    }

    /** Runs another command, answering the given listener. */
    public void doCommand(int key, TARequest request, TAIResponseListener listener) {
        TAApplication.getApplication().doCommand(key, request, listener);
    }

    private void send(final int kind, Object data) {
        final TAIResponseListener target = listener;
        if (target == null) {
            return;
        }
        final TAResponse response = new TAResponse();
        response.setData(data);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (kind == RUNNING) {
                target.onRuning(response);
                return;
            }
            if (kind == SUCCESS) {
                target.onSuccess(response);
            } else {
                target.onFailure(response);
            }
            target.onFinish();
        });
    }
}
