package com.ixbetor.livefx;

import android.view.MotionEvent;

import java.util.ArrayList;

public final class TouchBuffer {

	// Two touch lists are swapped: new touches go into the list that is not currently active.
	private final ArrayList touchesA = new ArrayList();
	private final ArrayList touchesB = new ArrayList();

	/**
	 * Starting at 1 makes touchesB active first, so the first touches go into touchesA.
	 */
	private int bufferIndex = 1;

	private float scaleX = 1;
	private float scaleY = 1;				
	
	// Use this method to simplify code that accesses the arrays.
	public final synchronized ArrayList getActiveTouches() { 
		return bufferIndex == 0 ? touchesA 
				: touchesB; 
	}

	public final synchronized void addTouch(MotionEvent event) {
		Coordinate touch = new Coordinate(
				event.getRawX(), 
				event.getRawY(), 
				event.getAction());
		// New touches go into the inactive list, so readers see them only after swap().
		if (bufferIndex == 0) {
			touchesB.add(touch);
		} else {
			touchesA.add(touch);
		}
	}

	public final synchronized void swap() {
		bufferIndex = 1 - bufferIndex;
	}

	/**
	 * Only the active list is cleared; touches pending in the other list are kept.
	 */
	public final synchronized void clearActive() {
		getActiveTouches().clear();
	}
}
