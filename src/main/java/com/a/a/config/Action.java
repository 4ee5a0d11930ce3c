/*
 * Declares one void, no-argument method; implementations put their release work in it.
 */
package com.a.a.config;

/**
 * Release hook: called once when the holder is done with the object.
 */
public interface Action {
	void onDone();
}
