/*
 * Declares one void callback. MainActivity.launchActivity stores a listener and calls it once when
 * the started activity returns.
 */
package com.a.a.config;

/**
 * Told when the watched value changes.
 */
public interface RefreshListener {
	void onRefresh();
}
