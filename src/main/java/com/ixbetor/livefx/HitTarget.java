/*
 * Describes one touch-sensitive area: the quad a touch must land in plus the single response
 * attached to it, either a handler or a listener, never both.
 */
package com.ixbetor.livefx;

import com.ixbetor.graphics.QuadMesh;

	/**
	 * Holds either a handler or a listener, plus the bounds a touch must fall in.
	 */
	public final class HitTarget {

		private HitHandler handler;
		private HitListener listener;
		/**
		 * Null until setBounds is called; nothing in this class checks it before use.
		 */
		private QuadMesh bounds;

		public final HitHandler getHandler() { return handler; }
		/**
		 * Each setter clears the other field, so at most one of handler and listener is non-null.
		 */
		public final void setHandler(HitHandler handler) { this.handler = handler; listener = null; }

		public final HitListener getListener() { return listener; }
		public final void setListener(HitListener listener) { this.listener = listener; handler = null; }
		
		public final QuadMesh getBounds() {
			return bounds;
		}
		public final void setBounds(QuadMesh bounds) {
			this.bounds = bounds;
		}
	}
