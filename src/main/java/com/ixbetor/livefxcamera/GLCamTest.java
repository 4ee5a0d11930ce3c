/*
 * Full-screen landscape activity that lays a CameraPreview over a CameraGLView, with the GL view
 * as the preview's frame callback so that camera frames become its texture. From the second
 * onCreate in the same process onward, pausing the activity exits the process.
 */
package com.ixbetor.livefxcamera;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

public final class GLCamTest extends Activity
{
	/**
	 * Static, so it counts every onCreate in the process, including those of recreated activities.
	 */
	static int launchCount = 0;

	private CameraGLView glView;

	private CameraPreview preview;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		launchCount += 1;

		// Window features must be requested before any content is added, so this runs once here
		// rather than on every resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		final Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		glView = new CameraGLView(GLCamTest.this);
		preview = new CameraPreview(GLCamTest.this, glView);

		setContentView(glView);
		addContentView(preview, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
	}

	@Override
	protected final void onPause()
	{
		super.onPause();

		if (launchCount >= 2)
		{
			System.exit(0);
		}
	}
}
