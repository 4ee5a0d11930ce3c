/*
 * Renders the camera preview through layered scenes and multi-pass shader effects, and saves a
 * JPEG of the effect output when a capture is pending. Camera frames arrive through onPreviewFrame
 * into a RenderSession, which owns the camera texture and, when it builds one, also sets the
 * preview size and the FramebufferChain used for effect passes. Each onDrawFrame first makes sure
 * the session is ready and updates every scene. It then calls renderLayer per layer, which walks
 * the scene's draw batches and hands each to drawBatch for matrices, texture resolution and the
 * indexed draw. onSurfaceCreated must run before drawing, since it allocates the 17 resource
 * texture slots that drawBatch searches and loads lazily, and onSurfaceChanged supplies the
 * fallback projection.
 */
package com.ixbetor.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Environment;

import com.a.a.config.LicenseController;
import com.a.a.effects.LaunchEffect;
import com.app.core.gl.GlStateCache;
import com.ixbetor.livefx.AppSettings;
import com.ixbetor.livefx.FontPool;
import com.ixbetor.livefx.CameraConfig;
import com.ixbetor.livefx.ChainedScene;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.Scene;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefx.SensorFrame;
import com.ixbetor.livefx.SharedState;
import com.eawapps.livefxfull.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import junit.framework.Assert;

public final class GlRenderer implements Camera.PreviewCallback, GLSurfaceView.Renderer {
	/**
	 * Every method is synchronized on the session, so onFrame from the preview callback and the
	 * calls made while drawing a frame never run inside one another. textureGeneration records the
	 * refresh count at creation; a different count later forces a rebuild.
	 */
	private final class RenderSession {
		private CameraTexture engine;
		private int textureGeneration;

		/**
		 * Pushes the current photo Uri into the engine and copies its pixel colour into
		 * keyColour, which applyKeyColour later applies as a key colour.
		 */
		public final synchronized void refresh() {
			// Runs on every drawn frame; with no engine nothing changes and keyColour keeps its
			// last value.
			if (engine != null) {
				engine.setSource(photoUri);
				final int colour = engine.getPixelColor();
				if (keyColour != colour)
					keyColour = colour;
			}
		}

		/**
		 * A refresh count that differs from the one seen at creation releases the engine first, so
		 * this same call rebuilds it. Returns false, and onDrawFrame then skips the whole frame
		 * without clearing, while create cannot build an engine because CameraConfig reports no
		 * picture size.
		 */
		public final synchronized boolean ensureReady() {
			if (LicenseController.instance.getRefreshCount() != textureGeneration)
				release();

			if (engine == null) {
				create();
				if (engine == null)
					return false;
			}

			return true;
		}

		/**
		 * No null check: callers rely on ensureReady having succeeded earlier in the same frame.
		 */
		public final synchronized MeshBuffers getCameraMesh() {
			return engine.getMesh();
		}

		/**
		 * Zero when there is no engine.
		 */
		public final synchronized int getActiveTexture() {
			return engine != null ? engine.textureIds[0] : 0;
		}

		/**
		 * Frames that arrive while there is no engine are dropped.
		 */
		public final synchronized void onFrame(byte[] data) {
			if (engine != null)
				engine.onCameraFrame(data);
		}

		/**
		 * Leaves engine null, so the next ensureReady recreates it together with a new
		 * FramebufferChain.
		 */
		public final synchronized void release() {
			if (engine != null)
				engine.releaseBitmap();

			engine = null;
		}

		/**
		 * Besides the engine, replaces the 480 by 320 default preview size with the render
		 * target's size and sizes the offscreen chain to the screen. If no picture size is known,
		 * nothing changes and engine stays null.
		 */
		private synchronized void create() {
			if (CameraConfig.hasPictureSize()) {
				TextureSize config = CameraConfig.getRenderTarget();
				int width = (int) SceneManager.INSTANCE.getScreenWidth();
				int height = (int) SceneManager.INSTANCE.getScreenHeight();
				engine = new CameraTexture(config, context, width, height);
				textureGeneration = LicenseController.instance.getRefreshCount();

				previewWidth = config.getWidth();
				previewHeight = config.getHeight();
				width = (int) SceneManager.INSTANCE.getScreenWidth();
				height = (int) SceneManager.INSTANCE.getScreenHeight();
				offscreenTarget = new FramebufferChain(width, height);
			}
		}
	}

	/**
	 * Both counts are stored under one lock, so getDegrees never sees one updated without the
	 * other.
	 */
	private final class Rotation {
		private int rotationSteps;
		private int flipSteps;

		/**
		 * @return rotation done, in degrees (0,90,180, or 270)
		 */
		public final synchronized int getDegrees() {
			int degrees = 0;

			// Example: 3 rotation steps plus 2 flip steps give 5 % 4 = 1, so 90 degrees. A
			// negative sum leaves a negative remainder, which reaches the default case and fails
			// the assertion.
			final int flipRotate = (flipSteps + rotationSteps) % 4;
			switch (flipRotate) {
			case 0:
				degrees = 0;
				break;
			case 1:
				degrees = 90;
				break;
			case 2:
				degrees = 180;
				break;
			case 3:
				degrees = 270;
				break;
			default:
				Assert.fail("Bad rotate value");
			}

			return degrees;
		}

		/**
		 * Both values count quarter turns and are added together.
		 */
		public final synchronized void setRotationState(int rotationSteps, int flipSteps) {
			this.flipSteps = flipSteps;
			this.rotationSteps = rotationSteps;
		}
	}

	/**
	 * One per resource texture: resourceId is matched against texture-source constants in
	 * drawBatch, loaded says whether the bitmap is already uploaded, and wrapS/wrapT are the wrap
	 * modes loadTexture applies.
	 */
	public final class TextureSlot {
		int resourceId;
		boolean loaded;
		int wrapS;
		int wrapT;
	}

	/**
	 * Static, so it is shared by all renderer instances; RenderSession.refresh pushes it into the
	 * engine on every drawn frame.
	 */
	private static Uri photoUri;

	public static void setPhotoUri(Uri uri) {
		photoUri = uri;
	}

	public static Uri getPhotoUri() {
		return photoUri;
	}

	private static RenderEffect primaryEffect = null;
	private static RenderEffect secondaryEffect = null;

	/**
	 * mvpMatrix is projection times camera for the current layer; renderLayer sets it and every
	 * drawBatch call of that layer reads it. batchMvpMatrix and finalMatrix are per-batch scratch.
	 */
	private final float[] mvpMatrix = new float[16];
	private final float[] tempMatrix1 = new float[16];
	private final float[] tempMatrix2 = new float[16];
	private final float[] batchMvpMatrix = new float[16];
	private final float[] finalMatrix = new float[16];

	private final Context context;
	private final SceneManager host;
	private final RenderSession session;
	private final Rotation rotation;

	/**
	 * textureIds and textureSlots are parallel arrays of 17 filled in onSurfaceCreated; slot n
	 * owns textureIds[n].
	 */
	private int[] textureIds;
	private TextureSlot[] textureSlots;
	/**
	 * Last vertex buffer and drawable uploaded, so drawBatch can skip re-uploading when both
	 * repeat; both are reset at the start of each layer.
	 */
	private FloatBuffer lastBuffer;
	private ShaderDrawable lastRenderable;
	/**
	 * Texture that sources 0 and lastpass resolve to: the camera texture at first, then the output
	 * of each effect pass in turn.
	 */
	private int lastTexture;
	private final int stageCount = 3;
	private FramebufferChain offscreenTarget;
	/**
	 * These defaults hold until RenderSession.create takes the size from the render target.
	 */
	private int previewWidth = 480;
	private int previewHeight = 320;
	private IntBuffer[] indexBuffers;
	private int maxLayers = 4;
	private Matrix4 projection;

	private float[] scratchMatrix = new float[16];

	private int photoCounter = 1;

	/**
	 * One texture id per unit 0 to 7, rewritten for each buffer in drawBatch.
	 */
	int[] uniformValues = new int[8];

	/**
	 * Zero means no key colour; applyKeyColour does nothing in that case.
	 */
	private int keyColour = 0x00ff0000;

	public GlRenderer(Context context, SceneManager host) {
		super();
		session = new RenderSession();
		rotation = new Rotation();
		this.context = context;
		this.host = host;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		if (!session.ensureReady())
			return;

		ChainedScene activeScene = this.host.getScene();
		Scene sensorEngine = host.getEffect();

		SensorFrame bottomFrame = null;
		SensorFrame topFrame = null;
		Scene topScene = null;
		SensorFrame activeFrame = null;

		// update() may return null, and a null frame means that layer is not drawn this frame.
		if (activeScene != null) {
			activeFrame = activeScene.update();
			topScene = activeScene.getNextScene();
			if (topScene != null)
				topFrame = topScene.update();
		}

		if (sensorEngine != null)
			bottomFrame = sensorEngine.update();

		FrameCounter.Instance.reset();
		session.refresh();

		// Only the main layer's colour clear follows SharedState. The sensor layer clears colour
		// only when no main frame was produced; otherwise it draws over the main layer. The
		// chained layer never clears colour.
		if (activeFrame != null)
			renderLayer(activeScene, activeFrame, SharedState.Instance.clearMainLayer, 0);

		if (topFrame != null)
			renderLayer(topScene, topFrame, false, 0);

		if (bottomFrame != null)
			renderLayer(sensorEngine, bottomFrame, activeFrame == null, 0);
	}

	/**
	 * Draws one layer. Depth is cleared for every layer, so each layer starts fresh over whatever
	 * is already in the colour buffer. The layer is skipped when the frame has no camera matrix.
	 */
	private void renderLayer(Scene scene, SensorFrame frame, boolean clear, int pass) {
		float screenWidth = SceneManager.INSTANCE.getScreenWidth();
		float screenHeight = SceneManager.INSTANCE.getScreenHeight();

		if (scene != null && frame != null) {
			Matrix4 cameraMat = frame.getCameraMatrix();
			if (cameraMat == null)
				return;

			// A frame without its own projection falls back to the surface projection from
			// onSurfaceChanged.
			Matrix4 viewMat = frame.getProjectionMatrix();
			if (viewMat == null)
				viewMat = projection;

			ShaderDrawable identity = EffectManager.INSTANCE.getIdentityEffect();

			// Prepare for new drawing pass
			if (clear) {
				GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
			}
			else
				GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);

			// Sets the value used by later depth clears, including those in the effect passes; the
			// clears just above use whatever value was set before.
			GLES20.glClearDepthf(1.0f);
			GLES20.glEnable(GLES20.GL_DEPTH_TEST);
			GLES20.glDepthFunc(GLES20.GL_LESS);

			// Set the active texture unit to texture unit 0.
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

			// mvpMatrix = projection * camera; drawBatch multiplies it by each batch transform.
			Matrix.multiplyMM(mvpMatrix, 0, viewMat.getValues(), 0, cameraMat.getValues(), 0);

			// Enable culling
			GLES20.glEnable(GLES20.GL_CULL_FACE);

			ArrayList<DrawList.Batch> batches = scene.getCamera().getBatches();

			lastBuffer = null;
			lastRenderable = null;
			boolean depthOff = false;

			for (int s = 0, leni = batches.size(); s < leni; s++) {
				DrawList.Batch batch = batches.get(s);
				MeshBuffers meshes = batch.getMeshes();

				// Turn off depth-test before drawing the foreground.
				if (!depthOff && batch.getOrder() >= 4000) {
					depthOff = true;
					GLES20.glDisable(GLES20.GL_DEPTH_TEST);
				}

				ShaderDrawable drawable = batch.getDrawable();
				if (drawable == null)
					drawable = identity;

				// Reset per batch, so each batch's passes start from the camera texture.
				lastTexture = session.getActiveTexture();
				// Preview size relative to the camera texture
				float scaleX = (float) previewWidth / CameraConfig.textureWidth;
				float scaleY = (float) previewHeight / CameraConfig.textureHeight;
				float stageWidth = 1f * scaleX / 2f;
				float stageHeight = 1f * scaleY / 2f;

				// Each child is one pass drawn with the camera mesh into an offscreen buffer. The
				// result is then drawn to the screen once with the batch's own mesh.
				if (drawable instanceof DrawableTree) {
					// Draw each pass

					DrawableTree effectTree = (DrawableTree) drawable;
					int effectCount = effectTree.getChildCount();
					MeshBuffers cameraMeshes = session.getCameraMesh();

					for (int i = 0; i < effectCount; i++) {
						boolean isFirst = (i == 0);
						boolean isLast = (i == effectCount - 1);
						// Passes alternate between buffers 0 and 1, so a pass never writes the
						// texture it reads, and the last pass goes to buffer 2. With three
						// children, pass 0 goes to buffer 0, pass 1 to buffer 1 and pass 2 to
						// buffer 2; a single child goes straight to buffer 2.
						int passTarget = i % 2;

						// The last pass goes to its own buffer
						if (isLast)
							passTarget = 2;

						// The first pass binds the camera texture to unit 0 explicitly.
						if (isFirst) {
							int textureId = session.getActiveTexture();
							GlStateCache.Instance.bindTexture(0, textureId);
							lastTexture = textureId;
						}

						// When the framebuffer cannot be attached, the pass is skipped and
						// lastTexture keeps the previous input.
						if (offscreenTarget.attachFramebuffer(passTarget)) {
							GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
							GLES20.glClearDepthf(1.0f);

							// Only the last buffer is scaled by the tile counts, matching the w by
							// h later read back for a photo.
							if (isLast)
								GLES20.glViewport(0, 0, previewWidth * CameraConfig.getTileCountX(), previewHeight
										* CameraConfig.getTileCountY());
							else
								GLES20.glViewport(0, 0, previewWidth, previewHeight);

							ShaderDrawable passDrawable = effectTree.getChild(i);

							if (passDrawable.usesKeyColour())
								applyKeyColour(passDrawable, batch);

							drawBatch(cameraMat, passDrawable, batch, cameraMeshes, stageWidth, stageHeight);
							// The next pass reads this pass's output through lastTexture.
							lastTexture = offscreenTarget.getTexture(passTarget);
						}
					}// for effectCount

					// Take picture if requested
					if (LicenseController.instance.consumePending()) {
						if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
							LicenseController.instance.showToast("SD Card not mounted", true);
						else {
							boolean usingUri = LicenseController.instance.isOutputSet();
							LicenseController.instance.playClickSound();

							OutputStream stream = null;
							File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
							File dir = new File(dcim, "LiveFX");
							dir.mkdirs();

							// A numbered file name is taken from the counter on both paths,
							// although only the file path writes to it.
							File file = nextPhotoFile(dir);
							try {
								if (usingUri)
									stream = LicenseController.instance.openOutputStream2();
								else
									stream = new FileOutputStream(file);

								int w = previewWidth * CameraConfig.getTileCountX();
								int h = previewHeight * CameraConfig.getTileCountY();
								// Reads the tiled size; for example, 480 by 320 with 2 by 2 tiles
								// gives 960 by 640.
								Bitmap bmp = readPixelsToBitmap(w, h);
								int rotateDegrees = rotation.getDegrees() % 360;

								// At 0 degrees the bitmap is kept; otherwise a rotated copy
								// replaces it and the original is recycled.
								if (rotateDegrees == 90 || rotateDegrees == 270 || rotateDegrees == 180) {
									android.graphics.Matrix rotMat = new android.graphics.Matrix();
									rotMat.postRotate(rotateDegrees);
									int bw = bmp.getWidth();
									int bh = bmp.getHeight();

									if (rotateDegrees == 180) {
										rotMat.postTranslate(bw, bh);
										Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bw, bh, rotMat, true);

										bmp.recycle();
										bmp = rotated;
									} else {
										rotMat.postTranslate(0, bw);
										Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, bw, bh, rotMat, true);

										bmp.recycle();
										bmp = rotated;
									}
								}

								// With a Uri but no stream, the bitmap goes straight to
								// finishWithBitmap instead of being encoded.
								if (stream != null) {
									bmp.compress(Bitmap.CompressFormat.JPEG, 95, stream);
									stream.flush();
									stream.close();
									if (usingUri)
										LicenseController.instance.finishOk();
								}
								else if (usingUri)
									LicenseController.instance.finishWithBitmap(bmp);

								boolean isPhotoLayerOn = AppSettings.instance.getPreviewAnimPreference().isPreviewAnimEnabled();
								// The preview layer must take its texture from the bitmap before
								// the bitmap is recycled just below.
								boolean photoAdded = (isPhotoLayerOn ? addBitmapToLayer(bmp) : false);

								bmp.recycle();

								// EXIF tags are only written to the DCIM file; the Uri path has no
								// file to tag.
								if (!usingUri) {
									String model = effectTree.getPrimaryName();

									// Tag the photo with maker, model, orientation and time.
									ExifInterface exif = new ExifInterface(file.getAbsolutePath());
									exif.setAttribute(ExifInterface.TAG_MAKE, "samplesoft");
									exif.setAttribute(ExifInterface.TAG_MODEL, "LiveFX " + model);

									// Colon-separated date and 24-hour time, the layout EXIF uses
									// for TAG_DATETIME.
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
									Calendar date = Calendar.getInstance();
									exif.setAttribute(ExifInterface.TAG_ORIENTATION,
											Integer.toString(ExifInterface.ORIENTATION_NORMAL));

									exif.setAttribute(ExifInterface.TAG_DATETIME, sdf.format(date.getTime()));
									exif.saveAttributes();

									LicenseController.instance.pickImage(file);
									// The toast is shown only when the photo was not added as a
									// layer.
									if (!photoAdded)
										LicenseController.instance.showToast("Photo taken!", false);
								}
							} catch (FileNotFoundException e) {
								// Thrown by FileOutputStream or ExifInterface when the path cannot
								// be opened.
								LicenseController.instance.showMessage("Unable to take photo, path not found");
								e.printStackTrace();
							} catch (IOException e) {
								LicenseController.instance.showMessage("Unable to take photo " + e.getClass().getName());
								e.printStackTrace();
							} finally {
								// Closed on every path; a second close after success does nothing.
								if (stream != null)
									try {
										stream.close();
									} catch (IOException e) {
									}
							}
						}
					}

					// Final pass of effects
					offscreenTarget.bindScreen();
					// Draws the batch's own mesh to the screen with the no-effect drawable;
					// lastTexture now holds the last pass output, which texture sources 0 and
					// lastpass resolve to.
					ShaderDrawable passEffect = EffectManager.INSTANCE.getNoEffect();
					drawBatch(cameraMat, passEffect, batch, meshes, stageWidth, stageHeight);
				}
				else {
					// Plain drawables draw the batch mesh straight to the current target with no
					// offscreen passes.
					if (drawable.usesKeyColour())
						applyKeyColour(drawable, batch);

					drawBatch(cameraMat, drawable, batch, meshes, stageWidth, stageHeight);
				}
			}// for each draw batch
		} // has scene and frame
	}

	/**
	 * Applies the stored colour to the drawable's default material and, when present, to the batch
	 * material, so both carry the same colour.
	 */
	private void applyKeyColour(ShaderDrawable drawable, DrawList.Batch batch) {
		final int color = keyColour;
		if (color == 0)
			return;

		drawable.getDefaultMaterial().setKeyColourArgb(color);
		Material mat = batch.getMaterial();
		if (mat != null)
			mat.setKeyColourArgb(color);
	}

	/**
	 * Any exception, including a scene that is null or not a MainScene, is caught and returns
	 * false, which makes the caller show the toast instead.
	 */
	private boolean addBitmapToLayer(Bitmap bmp) {
		boolean success = false;
		try {
			Texture texture = Texture.fromBitmap(bmp);
			MainScene scene = (MainScene) host.getScene();

			scene.getRootElement().getLayers().add(LaunchEffect.create(scene.getOutputSize(), texture));
			success = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return success;
	}

	/**
	 * Tries LiveFx0001.jpg, LiveFx0002.jpg and so on from the current counter until a name is
	 * free. The counter keeps advancing across calls, so names already handed out are not tried
	 * again.
	 */
	private File nextPhotoFile(File dir) {
		File file;

		do {
			file = new File(dir, String.format("LiveFx%04d.jpg", photoCounter));
			photoCounter++;

		} while (file.exists());
		return file;
	}

	private static Bitmap readPixelsToBitmap(int w, int h) {
		int bitmapBuffer[] = new int[w * h];

		IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
		intBuffer.position(0);
		GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, intBuffer);
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				// Swaps bits 0 to 7 with bits 16 to 23 and keeps alpha and green: 0xFF112233
				// becomes 0xFF332211.
				int pix = bitmapBuffer[i * w + j];
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				bitmapBuffer[i * w + j] = pix1;
			}
		}

		Bitmap bmp = Bitmap.createBitmap(bitmapBuffer, w, h, Bitmap.Config.ARGB_8888);
		intBuffer.clear();
		return bmp;
	}

	/**
	 * Relative batches get mvp * transform as their MVP matrix, while absolute batches use mvp
	 * alone. setModelViewMatrix receives camera * transform.
	 */
	private void drawBatch(Matrix4 cameraMat, ShaderDrawable drawable, DrawList.Batch batch, MeshBuffers meshes, float stageWidth,
			float stageHeight) {
		drawable.use();
		drawable.draw(batch.getMaterial(), LicenseController.instance.getPrefs().getElapsedMillis(), stageWidth, stageHeight);

		float[] transform = batch.getTransform();
		if (!batch.isAbsolute()) {
			Matrix.multiplyMM(batchMvpMatrix, 0, mvpMatrix, 0, transform, 0);
			drawable.setMvpMatrix(batchMvpMatrix);
		}
		else
			drawable.setMvpMatrix(mvpMatrix);

		Matrix.multiplyMM(finalMatrix, 0, cameraMat.getValues(), 0, transform, 0);

		drawable.setTransform(transform);
		drawable.setModelViewMatrix(finalMatrix);
		FloatBuffer[] fbuffers = meshes.getVertexBuffers();
		ShortBuffer[] ibuffers = meshes.getIndexBuffers();
		int[] indexCounts = meshes.getIndexCounts();
		int[] textureSources = meshes.getTextureSources();

		// Each buffer index pairs a vertex buffer, an index buffer and an index count.
		for (int i = 0; i < meshes.getBufferCount(); i++) {
			FloatBuffer varray = fbuffers[i];
			ShortBuffer iarray = ibuffers[i];
			int indexCount = indexCounts[i];

			int[] v = uniformValues;
			// Resolves one texture id per unit. A negative source is a literal id with its sign
			// flipped, so -5 gives 5. Sources 0 and lastpass give lastTexture, lastframe the
			// previous offscreen frame and camera the camera texture. Any other value gives the
			// slot holding that resource, or 0 if no slot does.
			for (int k = 0, lenk = v.length; k < lenk; k++) {
				// Units past the texture-source array get -1.
				int textureId = -1;

				if (k >= 0 && k < textureSources.length) {
					int textureConstant = textureSources[k];

					if (textureConstant < 0)
						textureId = -textureConstant;
					else
						switch (textureConstant) {
						case 0:
							textureId = lastTexture;
							break;
						case R.raw.lastframe:
							textureId = offscreenTarget.getPreviousTexture();
							break;
						case R.raw.lastpass:
							textureId = lastTexture;
							break;
						case R.raw.camera:
							textureId = session.getActiveTexture();
							break;
						default: // Resource constant

							// Slots load on first use, before the bind loop below rebinds every
							// unit the drawable uses, so loadTexture's unit 0 binding does not
							// carry into the draw.
							textureId = 0;
							for (int n = 0, lenn = textureSlots.length; n < lenn; n++) {
								if (textureSlots[n].resourceId == textureConstant) {
									if (!textureSlots[n].loaded)
										loadTexture(textureIds, textureSlots, n, textureConstant);

									textureId = textureIds[n];
									break;
								}
							}
							break;
						}
				}
				v[k] = textureId;
			}

			v = uniformValues;

			// The upload is skipped while the same drawable draws from the same vertex buffer. A
			// failed upload clears the cache, so the next buffer uploads again, and this buffer is
			// not drawn.
			if (drawable != lastRenderable || varray != lastBuffer) {
				if (!drawable.uploadBuffer(varray)) {
					lastBuffer = null;
					lastRenderable = null;
					continue;
				}

				lastBuffer = varray;
				lastRenderable = drawable;
			}

			// Bind the textures this drawable uses
			for (int textureUnit = 0; textureUnit < 8; textureUnit++) {
				if (drawable.usesTexture(textureUnit)) {
					int textureId = v[textureUnit];
					GlStateCache.Instance.bindTexture(textureUnit, textureId);
				}
			}

			// glDrawElements reads indices from the buffer's current position, so the buffer is
			// rewound first.
			iarray.position(0);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, iarray);
		}
	}// drawBatch

	/**
	 * Example: a 1080 by 1920 surface gives a ratio of 0.5625 and a frustum from -0.5625 to 0.5625
	 * across and -1 to 1 vertically. The float cast avoids integer division, which would give 0.
	 */
	@Override
	public final void onSurfaceChanged(GL10 unused, int width, int height) {
		GlStateCache.Instance.reset();
		SceneManager.INSTANCE.setScreenSize(width, height);
		GLES20.glViewport(0, 0, width, height);

		// Create a projection matrix
		final float ratio = (float) width / height;
		this.projection = Matrix4.frustum(-ratio, ratio, -1, 1);
	}

	/**
	 * A new GL context invalidates earlier GL objects, so cached state and the session engine are
	 * dropped and resource textures are registered again as not loaded; the session rebuilds on
	 * the next frame.
	 */
	@Override
	public final void onSurfaceCreated(GL10 gl10, EGLConfig config) {
		// Reset cached state
		GlStateCache.Instance.reset();
		session.release();
		LazyDrawable.resetAll();
		EffectManager.INSTANCE.update(context);

		// 17 matches the number of setupTextureSlot calls below.
		textureIds = new int[17];
		textureSlots = new TextureSlot[17];

		for (int w = 0, len = textureSlots.length; w < len; w++)
			textureSlots[w] = new TextureSlot();

		// Generate texture ids
		GLES20.glGenTextures(17, textureIds, 0);
		setupTextureSlot(textureSlots, 0, R.raw.hatch00);
		setupTextureSlot(textureSlots, 1, R.raw.hatch0);
		setupTextureSlot(textureSlots, 2, R.raw.hatch1);
		setupTextureSlot(textureSlots, 3, R.raw.hatch2);
		setupTextureSlot(textureSlots, 4, R.raw.hatch3);
		setupTextureSlot(textureSlots, 5, R.raw.hatch4);
		setupTextureSlot(textureSlots, 6, R.raw.hatch5);
		setupTextureSlot(textureSlots, 7, R.raw.mi_arrowright);
		setupTextureSlot(textureSlots, 8, R.raw.shutter);
		setupTextureSlot(textureSlots, 9, R.raw.og_pause);
		setupTextureSlot(textureSlots, 10, R.raw.og_play);
		setupTextureSlot(textureSlots, 11, R.raw.mi_settings);
		setupTextureSlot(textureSlots, 12, R.raw.mi_background_gb);
		setupTextureSlot(textureSlots, 13, R.raw.zoomback);
		setupTextureSlot(textureSlots, 14, R.raw.mi_shop);
		setupTextureSlot(textureSlots, 15, R.raw.mi_menu);
		setupTextureSlot(textureSlots, 16, R.raw.pixeldisplay);

		FontPool.Instance.getLargeFont();
	}

	/**
	 * Only registers the slot with repeat wrapping on both axes; loadTexture uploads the bitmap
	 * later.
	 */
	private static void setupTextureSlot(GlRenderer.TextureSlot[] slots, int index, int resourceId) {
		slots[index].resourceId = resourceId;
		slots[index].loaded = false;
		slots[index].wrapS = GLES20.GL_REPEAT;
		slots[index].wrapT = GLES20.GL_REPEAT;
	}

	/**
	 * Loads a texture from a resource into gl texture memory
	 * 
	 * @param ids
	 *            texture id array
	 * @param slots
	 *            texture slot array
	 * @param index
	 *            index into the id array of the texture id
	 * @param resourceId
	 *            resource constant
	 */
	private void loadTexture(int[] ids, TextureSlot[] slots, int index, int resourceId) {
		slots[index].resourceId = resourceId;
		slots[index].loaded = true;
		int textureId = ids[index];

		GlStateCache.Instance.bindTexture(0, textureId);

		// A mipmapped min filter relies on the glGenerateMipmap call at the end, after the image
		// is uploaded.
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, slots[index].wrapS);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, slots[index].wrapT);

		// The stream is closed even if decoding throws.
		InputStream is = context.getResources().openRawResource(resourceId);

		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// Ignore.
			}
		}

		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
	}

	@Override
	public final void onPreviewFrame(byte[] imageData, Camera camera) {
		session.onFrame(imageData);
	}

	/**
	 * The next ensureReady rebuilds the engine and, through create, the offscreen chain.
	 */
	public final void release() {
		session.release();
		offscreenTarget = null;
		indexBuffers = null;
	}

	/**
	 * The stored steps are only read when a photo is saved, to rotate it.
	 */
	public final void setRotationState(int rotation, int flip) {
		this.rotation.setRotationState(rotation, flip);
	}
}
