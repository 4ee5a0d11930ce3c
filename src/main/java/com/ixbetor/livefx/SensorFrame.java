/*
 * Holds one frame's input for a Scene: device orientation from a SensorEvent, the frame's
 * TouchBuffer, the caller's timing values, and the camera and projection matrices. The constructor
 * zeroes the three timing values, while update() replaces them along with the orientation and the
 * buffer; both store the current uptime in frameTime.
 */
package com.ixbetor.livefx;

import android.hardware.SensorEvent;
import android.os.SystemClock;

import com.ixbetor.graphics.DrawSource;
import com.ixbetor.graphics.HomogeneousOrigin;
import com.ixbetor.graphics.Matrix4;
import com.ixbetor.graphics.TransformMatrix;

/**
 * Carries the sensor, touch and texture data of one frame.
 */
public final class SensorFrame {
	
	private final Scene owner;

	private final DrawSource source;
	
    /**
     * Orientation data
     */
    private final OrientationTracker orientation = new OrientationTracker();
    
    public final TransformMatrix state = new TransformMatrix();	
	
	/**
	 * Camera matrix.
	 */
    private Matrix4 cameraMatrix;
    
    /**
     * Projection matrix.
     */
    private Matrix4 projectionMatrix;

	private HomogeneousOrigin origin;
    
    /**
     * Touch input for this frame.
     */
    private TouchBuffer buffer;

    private long timestamp;

    private long lastTimestamp;

    public final long getTimestamp() { return timestamp; }
        
    private long frameDelta;
    
    /**
     * Uptime in milliseconds when this frame was created or last updated.
     */
    private long frameTime;
    
    public final long getFrameTime() { return frameTime; }
    
    /**
     * The source for this frame. 
     */
    public final DrawSource getSource() { return source; }
    
    public final Matrix4 getCameraMatrix() { return cameraMatrix; }

    /**
     * The origin has no setter of its own and changes only together with the camera matrix.
     */
    public final void setCameraMatrixAndOrigin(Matrix4 cameraMatrix, 
    		HomogeneousOrigin origin) 
    { 
    	this.cameraMatrix = cameraMatrix; 
    	this.origin = origin;
	}
    
    public final Matrix4 getProjectionMatrix() { return projectionMatrix; }
    
    public final void setProjectionMatrix(Matrix4 projectionMatrix) { this.projectionMatrix = projectionMatrix; }
    
	public SensorFrame(Scene scene, DrawSource source, SensorEvent event, TouchBuffer buffer) {
		owner = scene;
		this.source = source;
		
		// The orientation tracker is created with the frame, takes this first event here, and
		// takes a new one on each update().
		this.orientation.updateFromSensor(event);
    	    	
    	this.buffer = buffer;
    	timestamp = 0;
    	lastTimestamp = 0; 
    	frameDelta = 0;
    	// SystemClock.uptimeMillis counts milliseconds since boot, not counting deep sleep, so
    	// frameTime is not wall-clock time.
    	frameTime = SystemClock.uptimeMillis();
	}

	public final void update(SensorEvent event, TouchBuffer buffer, 
			long timestamp, long lastTimestamp, long frameDelta) {
    	
		this.orientation.updateFromSensor(event);
    	    	
    	this.buffer = buffer;
    	this.timestamp = timestamp;
    	this.lastTimestamp = lastTimestamp;
    	this.frameDelta = frameDelta;
    	this.frameTime = SystemClock.uptimeMillis();
	}
}
