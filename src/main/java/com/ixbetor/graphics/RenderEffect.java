/*
 * Declares an empty final class with no fields or methods.
 */
package com.ixbetor.graphics;

public final class RenderEffect {
}
