package com.lannonia.shader;

/** Supplies the GLSL fragment shader source for an effect. */
public interface ShaderSource2 {
    /**
     * Returns the whole fragment program, declarations through main, as one string.
     */
    String source();

}
