/*
 * Stand-in for the Google Play services tasks library (com.google.android.gms.tasks), which can't
 * be had here: the library's way for an operation to make and complete its Task. Used by the
 * Google Sign-In stand-in and by Tasks.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a Task and completes it once, with setResult or setException. Listeners run on the main
 * thread.
 */
public class TaskCompletionSource<TResult> {

    private final CompletableTask<TResult> mTask = new CompletableTask<>();

    public Task<TResult> getTask() {
        return mTask;
    }

    /**
     * Completes the task with result. Throws IllegalStateException when it is complete already.
     */
    public void setResult(TResult result) {
        mTask.complete(result, null);
    }

    /**
     * Completes the task with the failure e. Throws IllegalStateException when it is complete
     * already.
     */
    public void setException(Exception e) {
        if (e == null) {
            throw new NullPointerException("exception must not be null");
        }
        mTask.complete(null, e);
    }

    private static final class CompletableTask<TResult> extends Task<TResult> {
        private final Object mLock = new Object();
        private final List<OnCompleteListener<TResult>> mListeners = new ArrayList<>();
        private boolean mComplete;
        private TResult mResult;
        private Exception mException;

        void complete(TResult result, Exception exception) {
            List<OnCompleteListener<TResult>> listeners;
            synchronized (mLock) {
                if (mComplete) {
                    throw new IllegalStateException("Task is already complete");
                }
                mComplete = true;
                mResult = result;
                mException = exception;
                listeners = new ArrayList<>(mListeners);
                mListeners.clear();
            }
            for (OnCompleteListener<TResult> listener : listeners) {
                notifyListener(listener);
            }
        }

        private void notifyListener(final OnCompleteListener<TResult> listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(CompletableTask.this);
                }
            });
        }

        @Override
        public boolean isSuccessful() {
            synchronized (mLock) {
                return mComplete && mException == null;
            }
        }

        @Override
        public TResult getResult() {
            synchronized (mLock) {
                checkComplete();
                if (mException != null) {
                    throw new RuntimeException(mException);
                }
                return mResult;
            }
        }

        @Override
        public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
            synchronized (mLock) {
                checkComplete();
                if (mException != null) {
                    if (exceptionType.isInstance(mException)) {
                        throw exceptionType.cast(mException);
                    }
                    throw new RuntimeException(mException);
                }
                return mResult;
            }
        }

        private void checkComplete() {
            if (!mComplete) {
                throw new IllegalStateException("Task is not yet complete");
            }
        }

        @Override
        public Exception getException() {
            synchronized (mLock) {
                return mException;
            }
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            boolean complete;
            synchronized (mLock) {
                complete = mComplete;
                if (!complete) {
                    mListeners.add(listener);
                }
            }
            if (complete) {
                notifyListener(listener);
            }
            return this;
        }
    }
}
