/*
 * A Stopwatch whose elapsed time is only what setElapsedMillis last stored; pause and start do
 * nothing, and isRunning always returns true.
 */
package com.a.a.time;

public final class ManualStopwatch implements Stopwatch {
    private long elapsedMillis;

    @Override
    public final long getElapsedMillis() {
        return this.elapsedMillis;
    }

    public final void setElapsedMillis(long milliseconds) {
        this.elapsedMillis = milliseconds;
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void start() {
    }

    @Override
    public final boolean isRunning() {
        return true;
    }
}
