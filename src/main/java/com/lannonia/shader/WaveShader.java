/*
 * Builds GLSL ES fragment shader source that samples sTexture at coordinates displaced by cosine
 * and sine waves whose phase comes from the fTime0_X uniform, so changing that value animates a
 * ripple.
 */
package com.lannonia.shader;

public final class WaveShader implements ShaderSource {

	@Override
	public final String source() {
		// The "high" and "p " pieces join to "highp". The shader shifts y first by cos(time +
		// x*8)/20, at most 0.05, and the x shift then reads the new y. At time 0 and tc (0,0), y
		// becomes 0.05 and x about 0.0195.
		return new StringBuilder()
				.append("precision ")
				.append("high")
				.append("p ")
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
				.append("uniform ")
				.append("high")
				.append("p ")
				.append("float ")
				.append("fTime0_X;")
				.append("void ")
				.append("main(")
				.append("void")
				.append("){")
				.append("high")
				.append("p ")
				.append("vec2 ")
				.append("tc=")
				.append("vTextureCoord.")
				.append("xy;")
				.append("high")
				.append("p ")
				.append("float ")
				.append("time=")
				.append("fTime0_X;")
				.append("tc.")
				.append("y=")
				.append("tc.")
				.append("y+")
				.append("cos(")
				.append("time+")
				.append("tc.")
				.append("x*8.0)")
				.append("/ 20.0;")
				.append("tc.")
				.append("x=")
				.append("tc.")
				.append("x+")
				.append("sin(")
				.append("time+")
				.append("tc.")
				.append("y*8.0)")
				.append("/ 20.0;")
				.append("gl_FragColor=")
				.append("texture2D(")
				.append("sTexture,")
				.append("tc)")
				.append(";")
				.append("}").toString();
				
	}

}
