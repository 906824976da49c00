// Stand-in for Google Play services' Task: the result of work done in the background; its
// listeners hear the end on the main thread.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<OnCompleteListener<TResult>>();
    private boolean complete;
    private Exception exception;

    public synchronized Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listeners.add(listener);
        if (complete) {
            notifyListeners();
        }
        return this;
    }

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Called by the service when the work ends; exception is null on success. */
    public synchronized void setComplete(Exception exception) {
        this.complete = true;
        this.exception = exception;
        notifyListeners();
    }

    private void notifyListeners() {
        for (final OnCompleteListener<TResult> listener : listeners) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(Task.this);
                }
            });
        }
        listeners.clear();
    }
}
