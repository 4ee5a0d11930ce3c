package com.ixbetor.graphics;

import java.nio.FloatBuffer;

/**
 * Delegates method calls to another geometry (must be {@linkplain #setTarget(ShaderDrawable) set} before use)
 */
 public class ForwardingDrawable implements ShaderDrawable {
	 /**
	  * Stays null until setTarget is called; before that, every forwarded call throws
	  * NullPointerException.
	  */
	 private ShaderDrawable target;

	 public final void setTarget(ShaderDrawable target){
		 this.target = target;
	 }
	 
	 @Override
	 public final void setTransform(float[] m) {
		 target.setTransform(m);
	 }

	 @Override
	 public final boolean uploadBuffer(FloatBuffer f) {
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
	 public final void setModelMatrix(float[] mvp) {
		 target.setModelMatrix(mvp);
	 }

	 @Override
	 public final Material getState() {
		 return target.getState();
	 }

	 @Override 
	 public final void setColor(float[] rgba) {
		target.setColor(rgba);
	 }

	 
	 @Override 
	 public final boolean isValid() {
		 return target.isValid();
	 }
	 
	 @Override
	 public final boolean hasFlag(int slot) {
		 return target.hasFlag(slot);
	 }
	 
	 /**
	  * The only override that is not final, so subclasses may change just this answer.
	  */
	 @Override 
	 public boolean isReady() {
		 return target.isReady();
	 }

	 @Override
	 public final boolean isDirty() {
		 return target.isDirty();
	 }

 }
