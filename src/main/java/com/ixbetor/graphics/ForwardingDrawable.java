/*
 * Implements ShaderDrawable by passing every call straight to a replaceable target. Callers can
 * keep one reference while the real program is created or changed later. MaterialShaderProgram's
 * constructor points an instance it is given at itself.
 */
package com.ixbetor.graphics;

import java.nio.FloatBuffer;

/**
 * Delegates method calls to another drawable (must be {@linkplain #setTarget(ShaderDrawable) set} before use)
 */
 public class ForwardingDrawable implements ShaderDrawable {
	 /**
	  * Stays null until setTarget is called; before that, every forwarded call throws
	  * NullPointerException.
	  */
	 private ShaderDrawable target;

	 /**
	  * Can be called again to switch targets. Nothing is checked, so passing null brings back the
	  * throwing state.
	  */
	 public final void setTarget(ShaderDrawable target){
		 this.target = target;
	 }
	 
	 @Override
	 public final void setTransform(float[] m) {
		 target.setTransform(m);
	 }

	 @Override
	 public final boolean uploadBuffer(FloatBuffer f) {
		 // Returns the target's answer unchanged, including false when the upload fails.
		 return target.uploadBuffer(f);
	 }

	 @Override
	 public final void draw(Material state, long ms, float stageWidth, float stageHeight) {
		 target.draw(state, ms, stageWidth, stageHeight);
	 }

	 @Override 
	 public final void use() {
		 target.use();
	 }

	 @Override
	 public final void setMvpMatrix(float[] mvp) {
		 target.setMvpMatrix(mvp);
	 }

	 @Override
	 public final Material getDefaultMaterial() {
		 return target.getDefaultMaterial();
	 }

	 @Override 
	 public final void setModelViewMatrix(float[] matrix) {
		target.setModelViewMatrix(matrix);
	 }

	 
	 @Override 
	 public final boolean isValid() {
		 return target.isValid();
	 }
	 
	 @Override
	 public final boolean usesTexture(int unit) {
		 return target.usesTexture(unit);
	 }
	 
	 /**
	  * The only override that is not final, so subclasses may change just this answer.
	  */
	 @Override 
	 public boolean isAnimated() {
		 return target.isAnimated();
	 }

	 @Override
	 public final boolean usesKeyColour() {
		 return target.usesKeyColour();
	 }

 }
