/*
 * Declares one method that takes a time and a matrix and returns a boolean.
 */
package com.ixbetor.graphics;

public interface TimedUpdate {
   boolean update(long time, float[] matrix);
}
