/*
 * Elapsed-time source in milliseconds that can be paused and resumed.
 */
package com.a.a.time;

public interface Stopwatch {
    long getElapsedMillis();

    void pause();

    void start();

    boolean isRunning();
}
