package com.ixbetor.graphics;

/**
 * Homogeneous coordinate system origin (0,0,0,1)
 */
public final class HomogeneousOrigin {
	/**
	 * Single shared instance.
	 */
	public static final HomogeneousOrigin Instance = new HomogeneousOrigin();
	
	/**
	 * Homogeneous coordinate system origin (0,0,0,1)
	 */
	private final float[] origin = {0.0f,0.0f,0.0f,1.0f};
	
	/**
	 * Private so that Instance stays the only one.
	 */
	private HomogeneousOrigin(){}
}
