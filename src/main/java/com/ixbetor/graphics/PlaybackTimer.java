/*
 * Feeds another TimedUpdate a local time that counts up from zero after forward, or down from 600
 * ms to zero after reverse. Each direction change sets startPending, so the start time is taken
 * from the first update that follows it. While atStart is set, the source gets time 0.
 */
package com.ixbetor.graphics;

public final class PlaybackTimer implements TimedUpdate {
    private final TimedUpdate source;
    private final long delayMillis = 600L;
    private boolean atStart = true;
    private boolean reversed = false;
    private boolean startPending = false;
    private long startTime;

    public PlaybackTimer(TimedUpdate source, boolean startReversed, boolean startAtBeginning) {
        this.source = source;
        if (startReversed) {
            this.reverse();
        } else {
            // Set first so forward, which acts only when reversed, takes effect.
            this.reversed = true;
            this.forward();
        }

        // Undoes the atStart reset done by forward or reverse, holding time 0 until the next
        // direction change.
        if (startAtBeginning) {
            this.atStart = true;
        }
    }

    @Override
    public final boolean update(long elapsedTime, float[] matrix) {
        boolean active;
        if (this.atStart) {
            active = this.source.update(0L, matrix);
        } else if (this.reversed) {
            if (this.startPending) {
                this.startTime = elapsedTime;
                this.startPending = false;
            }

            // 250 ms after reversing the source gets 350; from 600 ms on it gets 0.
            long delta = this.delayMillis - (elapsedTime - this.startTime);
            active = this.source.update(delta >= 0L ? delta : 0L, matrix);
        } else {
            if (this.startPending) {
                this.startTime = elapsedTime;
                this.startPending = false;
            }

            active = this.source.update(elapsedTime - this.startTime, matrix);
        }

        return active;
    }

    public final void reverse() {
        if (!this.reversed) {
            this.atStart = false;
            this.reversed = true;
            this.startPending = true;
        }
    }

    public final void forward() {
        if (this.reversed) {
            this.atStart = false;
            this.reversed = false;
            this.startPending = true;
        }
    }
}
