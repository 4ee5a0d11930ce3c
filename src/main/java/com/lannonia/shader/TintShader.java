/*
 * Builds GLSL ES fragment shader source that keeps the sampled texture's RGB but replaces its
 * alpha with the fourth component of the myColour uniform.
 */
package com.lannonia.shader;

public final class TintShader implements ShaderSource {

	@Override
	public final String source() {
		// The texture's own alpha is dropped: with myColour.w at 0.5, even an opaque texel is
		// drawn half transparent, and myColour's RGB has no effect.
		return new StringBuilder()
				.append("precision ")
				.append("mediump ")
				.append("float;")
				.append("varying ")
				.append("vec2 ")
				.append("vTextureCoord;")
				.append("uniform ")
				.append("vec4 ")
				.append("myColour;")
				.append("uniform ")
				.append("sampler2D ")
				.append("sTexture;")
				.append("void ")
				.append("main(")
				.append(")")
				.append("{")
				.append("vec4 ")
				.append("textureCol=")
				.append("texture2D(")
				.append("sTexture,")
				.append("vTextureCoord)")
				.append(";")
				.append("gl_FragColor=")
				.append("vec4(")
				.append("textureCol.")
				.append("xyz,myColour.")
				.append("w)")
				.append(";")
				.append("}")
				.toString();
	}

}
