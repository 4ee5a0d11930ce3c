/*
 * Immutable value holding one touch sample's position and action, fixed once in the constructor.
 */
package com.ixbetor.livefx;

/**
 * One recorded touch: raw screen pixels and the MotionEvent action.
 */
public final class Coordinate {
	public final float x;
	public final float y;
	public final int action;

	public Coordinate(float x, float y, int action) {
		this.x = x;
		this.y = y;
		this.action = action;
	}
}
