/* Stand-in for ThinkAndroid's AsyncTask: the same contract as android.os.AsyncTask, which runs it. */
package com.ta.common;

public abstract class AsyncTask<Params, Progress, Result>
        extends android.os.AsyncTask<Params, Progress, Result> {
}
