/*
 * Enum singleton holding one AssetManager; get and set both lock on the single constant.
 */
package com.a.a.config;

import android.content.res.AssetManager;

public enum AssetHolder {
	Instance;
	private AssetManager assets;

	public final synchronized AssetManager getAssets() {
		return assets;
	}

	public final synchronized void setAssets(AssetManager assets) {
		this.assets = assets;
	}
}
