/*
 * Copies up to three values from each non-null sensor event into a fixed buffer, overwriting the
 * previous reading.
 */
package com.ixbetor.livefx;

import android.hardware.SensorEvent;

/**
 * Keeps the values of the latest sensor event. A null event (no sensor reading yet) keeps the
 * previous values.
 */
public final class OrientationTracker {
	private final float[] values = new float[3];

	public final void updateFromSensor(SensorEvent event) {
		if (event == null)
			return;
		// The shorter of the two lengths is copied, so events with fewer or more than three values
		// neither overrun the buffer nor the source array.
		System.arraycopy(event.values, 0, values, 0, Math.min(values.length, event.values.length));
	}
}
