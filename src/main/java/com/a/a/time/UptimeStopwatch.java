/*
 * Measures time against SystemClock.uptimeMillis, which excludes deep sleep, adding each run since
 * start to the total kept across pauses; it starts running on construction. Example: run 500 ms,
 * pause, later start and run 200 ms, and getElapsedMillis returns 700.
 */
package com.a.a.time;

import android.os.SystemClock;

public final class UptimeStopwatch implements Stopwatch {
    private long accumulatedMillis;
    private long startTime;
    private boolean running;

    public UptimeStopwatch() {
        start();
    }

    @Override
    public final long getElapsedMillis() {
        return this.running
                ? (SystemClock.uptimeMillis() - this.startTime + this.accumulatedMillis)
                : this.accumulatedMillis;
    }

    @Override
    public final void pause() {
        if (this.running) {
            this.accumulatedMillis = this.getElapsedMillis();
            this.running = false;
        }
    }

    @Override
    public final void start() {
        if (!this.running) {
            this.startTime = SystemClock.uptimeMillis();
            this.running = true;
        }
    }

    @Override
    public final boolean isRunning() {
        return this.running;
    }
}
