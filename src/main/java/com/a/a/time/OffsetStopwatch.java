/*
 * Measures time on top of another Stopwatch: while running, elapsed time is the source's advance
 * since the last start plus the total from earlier runs, and pause freezes that sum. It starts at
 * zero and runs at once unless startPaused is true.
 */
package com.a.a.time;

public final class OffsetStopwatch implements Stopwatch {
    private Stopwatch source;
    private boolean running;
    private long accumulatedMillis;
    private long sourceStart;

    public OffsetStopwatch(Stopwatch source, boolean startPaused) {
        this.source = source;
        if (!startPaused) {
            this.start();
        }

    }

    @Override
    public final long getElapsedMillis() {
        return this.running
                ? (this.source.getElapsedMillis() - this.sourceStart + this.accumulatedMillis)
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
            this.sourceStart = this.source.getElapsedMillis();
            this.running = true;
        }
    }

    @Override
    public final boolean isRunning() {
        return this.running;
    }
}
