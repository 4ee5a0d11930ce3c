package com.ixbetor.livefx;

/**
 * Process-wide shared state.
 */
public enum SharedState {
	
	/**
	 * This is the only constant; the enum guarantees one instance per class loader.
	 */
	Instance;
	
	/**
	 * Defaults to false until set.
	 */
	public boolean clearMainLayer;
}
