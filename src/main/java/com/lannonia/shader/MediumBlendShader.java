/*
 * Builds GLSL ES fragment shader source that samples sTexture and sTexture8 at the same coordinate
 * and mixes them, a quarter of the first plus three quarters of the second, with output alpha
 * fixed at 1.0.
 */
package com.lannonia.shader;

public final class MediumBlendShader implements ShaderSource {

	@Override
	public final String source() {
		// The pieces join with no newlines, so each GLSL statement ends at its own semicolon; a
		// red of 1.0 in sTexture and 0.0 in sTexture8 gives 0.25.
		return new StringBuilder()
				.append("precision ")
				.append("mediump ")
				.append("float;")
				.append("varying ")
				.append("vec2 ")
				.append("vTextureCoord;")
				.append("uniform ")
				.append("sampler2D ")
				.append("sTexture;")
				.append("uniform ")
				.append("sampler2D ")
				.append("sTexture8;")
				.append("uniform ")
				.append("float ")
				.append("fTime0_X;")
				.append("void ")
				.append("main(")
				.append("void")
				.append("){")
				.append("vec3 ")
				.append("rawC=texture2D(sTexture,vTextureCoord).rgb;")
				.append("vec3 ")
				.append("rawC1=texture2D(sTexture8,vTextureCoord).rgb;")
				.append("gl_FragColor=")
				.append("vec4(")
				.append("rawC*0.25+")
				.append("rawC1*0.75,")
				.append("1.0")
				.append(");")
				.append("}")
				.toString();
	}

}
