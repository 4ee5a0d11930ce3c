package com.ixbetor.livefx;

import com.ixbetor.graphics.QuadMesh;

	/**
	 * Holds either an effect or a shader, plus a transform.
	 */
	public final class EffectBinding {

		private HitHandler effect;
		private HitListener shader;
		private QuadMesh transform;

		public final HitHandler getEffect() { return effect; }
		/**
		 * Each setter clears the other field, so at most one of effect and shader is non-null.
		 */
		public final void setEffect(HitHandler effect) { this.effect = effect; shader = null; }

		public final HitListener getShader() { return shader; }
		public final void setShader(HitListener shader) { this.shader = shader; effect = null; }
		
		public final QuadMesh getTransform() {
			return transform;
		}
		public final void setTransform(QuadMesh item) {
			this.transform = item;
		}
	}
