package com.lannonia.shader;

/** Supplies the GLSL fragment shader source for an effect. */
public interface ShaderSource {
    /**
     * Returns the whole fragment program, declarations through main, as one string.
     */
    String source();

}
