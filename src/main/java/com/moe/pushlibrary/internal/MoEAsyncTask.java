/*
 * Runs a caller-supplied job once through Android's AsyncTask. The callback's doInBackground gets
 * the stored Context and input off the main thread, and its result goes to onTaskCompleted on the
 * main thread. Exceptions from either callback are swallowed and logged only when debug is
 * enabled, so a failed job delivers a null result. executeTask picks the thread-pool executor on
 * Honeycomb and later.
 */
package com.moe.pushlibrary.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.moe.pushlibrary.MoEHelper;
import com.moe.pushlibrary.utils.MoEHelperUtils;

import java.util.concurrent.RejectedExecutionException;

/**
 * A useful wrapper over {@link AsyncTask}.
 */
public class MoEAsyncTask<Input, Result> extends
        AsyncTask<Void, Void, Result> {
    private static final boolean DEBUG = MoEHelperUtils.isDebugEnabled();
    private Context mContext;
    private AsyncCallbacks<Input, Result> mCallback;
    private Input input;

    public interface AsyncCallbacks<Input, Result> {
        Result doInBackground(Context context, Input input);

        void onTaskCompleted(Context context, Result result);
    }

    /**
     * Rejects a null callback up front so neither callback step can hit a null; context and input
     * may be null and are passed through unchanged.
     */
    public MoEAsyncTask(AsyncCallbacks<Input, Result> callback, Input input,
                        Context context) {
        if (null != callback) {
            mCallback = callback;
        } else {
            throw new IllegalArgumentException("AsyncCallbacks cannot be null");
        }
        mContext = context;
        this.input = input;
    }

    @Override
    protected Result doInBackground(Void... params) {
        // Stays null when the callback throws, so onTaskCompleted then receives null.
        Result result = null;
        try {
            result = mCallback.doInBackground(mContext, input);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(MoEHelper.TAG, "MoEAsyncTask:doInBackground", e);
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        try {
            mCallback.onTaskCompleted(mContext, result);
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(MoEHelper.TAG, "MoEAsyncTask:onPostExecute", e);
            }
        }
    }

    public void executeTask() {
        try {
            // From Honeycomb on, plain execute() runs tasks one at a time, so the pool executor is
            // requested to let tasks run in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                executeHoneyComb();
            else
                executeHoneyless();
        } catch (RejectedExecutionException e) {
            // A rejected submission is dropped after optional logging, so the task never runs and
            // no callback fires.
            if (DEBUG)
                Log.e(MoEHelper.TAG, "MOEASYNC is angry, Controller giving too much work...will sleep for a while");

        }
    }

    private void executeHoneyless() {
        execute();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void executeHoneyComb() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
