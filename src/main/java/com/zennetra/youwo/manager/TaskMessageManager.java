/*
 * Queues CMDBean messages and hands them, one at a time, to a registered TaskMsgCallBack for
 * display. addMsg enqueues and tries to show. showDialog removes the head only when immediate
 * display is on and nothing is showing, then marks one as showing. To advance the queue, the
 * caller must call setShowing(false) and then showDialog again.
 */
package com.zennetra.youwo.manager;

import android.content.Context;

import java.util.ArrayDeque;

public class TaskMessageManager {

	public static TaskMessageManager instance;
	private boolean isShowing;
	private ArrayDeque<CMDBean> msgQueue = new ArrayDeque<CMDBean>();
	private TaskMsgCallBack mTaskMsgCallBack;
    private boolean isShowImmediately=true;

	public Context mContext;

	public static void init(Context context) {
		if (instance == null) {
			instance = new TaskMessageManager(context);
		}
	}

	public TaskMessageManager(Context context) {
		mContext = context;
	}

	/**
	 * 把完成命令的信息加入队列
	 * */
	public void addMsg(CMDBean cmdBean) {
		msgQueue.add(cmdBean);
		showDialog();
	}

	/**
	 * 显示对话框
	 * */
	public void showDialog() {
        if (isShowImmediately) {
            if (!isShowing) {//从队列中取出一个CMDBean
                CMDBean cmdBean = msgQueue.pollFirst();//返回队列的第一个，没有，返回null
                if (cmdBean != null) {
                    isShowing = true;
                    // The callback is called without a null check, so setTaskMsgCallBack must run
                    // before any message can be shown.
                    mTaskMsgCallBack.updateTaskMsg(cmdBean);
                }
            }
        }

	}

    /**
     * 是否及时显示对话框
     */
    public void setShowImmediately(boolean isShowImmediately) {
        this.isShowImmediately = isShowImmediately;
    }

    public void setShowing(boolean isShowing) {
		 this.isShowing = isShowing;
	}

	public void setTaskMsgCallBack(TaskMsgCallBack taskMsgCallBack) {
		 this.mTaskMsgCallBack = taskMsgCallBack;
	}

	public interface TaskMsgCallBack {
		void updateTaskMsg(CMDBean cmdBean);
	}
}
