/*
 * Runnable that adds a custom effect from a data string and a name, then saves that name as the
 * current custom filter and sets the pause control's visibility from the result. It does anything
 * only when the current scene is a MainScene. If adding the effect throws, it shows two toasts and
 * skips the save: a short piece of the exception message, then a generic failure text.
 */
package com.a.a.config;

import com.a.a.host.BackHandler;
import com.a.a.host.MainScreen;
import com.ixbetor.livefx.ChainedScene;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.SceneManager;

final class FilterLoadTask implements Runnable {
	final LicenseController controller;
	final String data;
	final String name;
	final boolean test;
	FilterLoadTask(LicenseController controller, String data, String name,
			boolean test) {
		this.controller = controller;
		this.data = data;
		this.name = name;
		this.test = false;
	}

	@Override
	public void run() {
		boolean fine = false;
		if (SceneManager.INSTANCE.getScene() instanceof MainScene) {
			try {
				EffectManager.INSTANCE.addCustomEffect(data, name, test);
				fine = true;
			} catch (final Exception e) {
				String message = e.getMessage();
				if (message != null) {
					// The Math.min bound keeps short messages from throwing; a 25-character
					// message shows its first 10 characters, and a 4-character one shows all 4.
					controller.showMessage(message.substring(0,
							Math.min(10, message.length())));
				}
				controller.showMessage("Could not load the filter");
				e.printStackTrace();
			}
			if (fine) {
				ChainedScene scene = SceneManager.INSTANCE.getScene();
				if (scene instanceof MainScene) {
					boolean filtered = ((MainScene) scene).saveCustom(name);
					BackHandler effect = SceneManager.INSTANCE.getEffect();
					if (effect instanceof MainScreen) {
						((MainScreen) effect).setPauseVisible(filtered);
					}
				}
			}
		}
	}
}
