/*
 * Throttles repeated requests so that at most one delayed run is queued per time window. execute
 * posts the function to the Handler, delayed by the limit, and records when it posted; calls
 * inside that window are dropped. The queued run reads the shared AtomicReference only when it
 * fires, so it gets the latest value stored.
 */
package com.dranoren.digitallife.helper;

import android.os.Handler;
import android.util.Log;

import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public class DelayedRunnable<T> {
    private static final String TAG = "DelayedRunnable";
    private final Handler handler;
    private long frequencyLimit;
    private TimeUnit limitUnits = TimeUnit.MILLISECONDS;
    private long queued;
    private final AtomicReference<T> value;
    private final Object syncObject = new Object();

    public DelayedRunnable(Handler handler, AtomicReference<T> value, long frequencyLimit) {
        queued = 0;

        this.handler = handler;
        this.value = value;
        this.frequencyLimit = frequencyLimit;
    }

    public DelayedRunnable(Handler handler, AtomicReference<T> value) {
        this(handler, value, 250);
    }

    public void setFrequencyLimit(long limit) {
        this.frequencyLimit = limit;
    }

    public void setLimitUnits(TimeUnit timeUnit) {
        this.limitUnits = timeUnit;
    }


    private boolean shouldQueue() {
        // Example with the default 250 ms: after a post at t=1000, calls at 1100 and 1250 are
        // dropped and one at 1251 queues again. Since queued starts at 0, the first call always
        // queues.
        return Instant.now().toEpochMilli() - queued > limitUnits.toMillis(this.frequencyLimit);
    }

    public void execute(Function<T, Void> run) {
        synchronized (syncObject) {
            if (shouldQueue()) {
                handler.postDelayed(() -> {
                    Log.d(TAG, "Running delayed function with value " + this.value.get());
                    run.apply(this.value.get());
                }, this.limitUnits.toMillis(this.frequencyLimit));
                queued = Instant.now().toEpochMilli();
            }
        }
    }
}
