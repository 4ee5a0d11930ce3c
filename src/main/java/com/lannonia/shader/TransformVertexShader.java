/*
 * Builds GLSL ES vertex shader source that transforms each aPosition by the uMVPMatrix uniform and
 * passes aTextureCoord through unchanged.
 */
package com.lannonia.shader;

public final class TransformVertexShader implements ShaderSource {
	@Override
	public final String source() {
		// The vTextureCoord varying must keep the same name and type as in the fragment shaders
		// here, or linking cannot connect it across stages.
		return new StringBuilder()
				.append("uniform ")
				.append("mat4 ")
				.append("uMVPMatrix;")
				.append("attribute ")
				.append("vec4 ")
				.append("aPosition;")
				.append("attribute ")
				.append("vec2 ")
				.append("aTextureCoord;")
				.append("varying ")
				.append("vec2 ")
				.append("vTextureCoord;")
				.append("void ")
				.append("main(")
				.append(")")
				.append("{")
				.append("gl_Position=")
				.append("uMVPMatrix*aPosition;")
				.append("vTextureCoord=")
				.append("aTextureCoord;")
				.append("}")
				.toString();
	}
}
