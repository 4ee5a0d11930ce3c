/*
 * Compiles a vertex and a fragment shader, links them into a GL program, and looks up attribute
 * and uniform locations in it. A failure at any step is logged, frees what was made, and leaves
 * programId 0, which isValid reports as false. Everything except isValid issues GLES20 calls and
 * needs a current GL context.
 */
package com.ixbetor.graphics;

import android.opengl.GLES20;
import android.util.Log;

public class ShaderProgram {

    private int programId;

    /**
     * Returns the shader name, or 0 when creation or compilation fails; a shader that fails to
     * compile is deleted first.
     */
    private static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] statusCode = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, statusCode, 0);
            if (statusCode[0] == 0) {
                Log.e(GLConstants.TAG, "Could not compile shader " + shaderType + ":"
                        + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    public ShaderProgram(String vertexSource, String fragmentSource) {
        // The fragment shader is compiled only if the vertex shader succeeded.
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader != 0) {
            int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (fragmentShader != 0) {
                int program = GLES20.glCreateProgram();
                // When glCreateProgram returns 0, program stays 0 and the shaders are still
                // deleted below.
                if (program != 0) {
                    GLES20.glAttachShader(program, vertexShader);
                    GLES20.glAttachShader(program, fragmentShader);
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    // Any value other than GL_TRUE counts as failure.
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
                    if (linkStatus[0] != GLES20.GL_TRUE) {
                        Log.e(GLConstants.TAG, "Could not link program: ");
                        Log.e(GLConstants.TAG, GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }
                }

                // A linked program keeps working after its shaders are deleted.
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(fragmentShader);
                this.programId = program;
                return;
            }
            // Only the vertex shader exists when the fragment shader fails.
            GLES20.glDeleteShader(vertexShader);
        }

        this.programId = 0;
    }

    public final boolean isValid() {
        return this.programId > 0;
    }

    /**
     * glGetAttribLocation gives -1 for a name that is not an active attribute; if the fallback is
     * also missing, -1 is returned.
     */
    public final int getAttribLocationOrFallback(String name, String fallback) {
        int location = GLES20.glGetAttribLocation(this.programId, name);
        if (location == -1) {
            location = GLES20.glGetAttribLocation(this.programId, fallback);
        }

        return location;
    }

    public final int getUniformLocation(String name) {
        return GLES20.glGetUniformLocation(this.programId, name);
    }

    /**
     * Same fallback rule as for attributes, returning -1 when neither uniform is active.
     */
    public final int getUniformLocationOrFallback(String name, String fallback) {
        int location = GLES20.glGetUniformLocation(this.programId, name);
        if (location == -1) {
            location = GLES20.glGetUniformLocation(this.programId, fallback);
        }
        return location;
    }

    /**
     * After a failed build programId is 0, and glUseProgram(0) leaves no program current.
     */
    public final void use() {
        if (this.programId >= 0) {
            GLES20.glUseProgram(this.programId);
        }
    }
}
