/*
 * Shared controller, created by init, that the activity and rendering code use to reach the UI
 * thread, the GL thread, the camera, the output target and the license check. UI work is posted to
 * a Handler built in the constructor. Scene and effect changes are queued to the GL surface view,
 * and they are dropped if no view has been set. License results arrive in onLicenseResult, which
 * marks this package's shop item as purchased or pending. The dialogs route their buttons to small
 * listener classes that call back into this controller. The controller also carries per-session
 * state such as the pending scanned-image URI, the touch point, the overlay countdown and the
 * output URI.
 */
package com.a.a.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.app.core.audio.AudioHolder;
import com.app.core.audio.SoundEffects;
import com.a.a.host.BackHandler;
import com.a.a.host.MainScreen;
import com.app.core.identity.PackageIdentity;
import com.lannonia.licensing.LicenseHelper;
import com.lannonia.licensing.LicenseResultListener;
import com.app.core.dialog.MediaScanNotifier;
import com.a.a.time.Stopwatch;
import com.a.a.time.UptimeStopwatch;
import com.ixbetor.graphics.GlRenderer;
import com.ixbetor.livefx.AppSettings;
import com.ixbetor.livefx.ChainedScene;
import com.ixbetor.livefx.EffectManager;
import com.ixbetor.livefx.MainScene;
import com.ixbetor.livefx.SceneManager;
import com.ixbetor.livefxcamera.AutoFocusable;
import com.ixbetor.livefxcamera.CameraController;
import com.ixbetor.livefxcamera.ZoomControl;
import com.ixbetor.shop.Shop;
import com.ixbetor.shop.ShopItem;
import com.eawapps.livefxfull.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

public final class LicenseController extends BaseController implements LicenseResultListener {
	/**
	 * Set only by init; null until init runs, and each later init call replaces it.
	 */
	public static LicenseController instance;
	private boolean enabled = true;
	private Vibrator vibrator;
	private Uri pendingUri;
	private View overlayView;
	/**
	 * Number of hideOverlay calls still needed before the overlay is hidden; setOverlayView resets
	 * it to 2.
	 */
	private int loadCount;
	/**
	 * Uptime-based stopwatch created once with the controller and shared through getPrefs.
	 */
	private final Stopwatch prefs = new UptimeStopwatch();
	private CameraController cameraSession;
	private RefreshListener refreshListener;
	private ContentResolver resolver;
	private MediaScanNotifier imagePicker;
	private boolean forceUpdate = false;
	/**
	 * Volatile so that a control set through setEffectControl is visible to threads that call
	 * isPreviewReady or notifyProgress.
	 */
	private volatile ZoomControl effectControl;
	private Uri outputUri;
	/**
	 * Becomes true on any setOutputUri call, including one with a null URI, and nothing here
	 * clears it.
	 */
	private boolean outputSet;
	protected static final String emptyTag = null;
	/**
	 * The no-argument Handler binds to the Looper of the thread that calls init, so init must run
	 * on a Looper thread, and every posted UI action runs there.
	 */
	private final Handler handler;
	private AutoFocusable autoFocusable;
	/**
	 * Counts camera switches; it is incremented only inside the runnable that bumpRefreshCount
	 * posts.
	 */
	private volatile int refreshCount;
	private GLSurfaceView glView;
	/**
	 * Filled by initLicense and passed to every license check.
	 */
	private String androidId, marketId;
	/**
	 * Package-visible so that MarketLaunch can start activities through it.
	 */
	final MainActivity act;
	/**
	 * Last failure message from onLicenseResult; a success clears it, and showNotLicensedDialog
	 * chooses its text by whether it is null.
	 */
	private String licenseError;
	private PointF touchPoint;
	/**
	 * One-shot flag guarded by this object's lock: markPending sets it, and consumePending returns
	 * it and clears it in the same locked step.
	 */
	private boolean pendingRefresh;
	private int rotation;

	private LicenseController(MainActivity act) {
		this.act = act;
		handler = new Handler();
	}

	public static void init(MainActivity act) {
		instance = new LicenseController(act);
	}

	public final void setGlView(GLSurfaceView surf) {
		this.glView = surf;
	}

	/**
	 * Posts a runnable to the rendering thread
	 */
	public final void postToGlThread(Runnable runnable) {
		// With no GL view set, the runnable is silently dropped, so filter calls made before
		// setGlView have no effect.
		if (glView != null) {
			glView.queueEvent(runnable);
		}
	}

	public final void setVibrator(Vibrator vibrator) {
		this.vibrator = vibrator;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final void showMessage(String msg) {
		showToast(msg, false);
	}

	/**
	 * Posting to the handler lets callers on any thread, including the GL thread, show a toast;
	 * any exception while building or showing it is only printed.
	 */
	public final void showToast(final String msg, final boolean longDur) {
		final Runnable toastThread = new Runnable() {
			@Override
			public void run() {
				try {
					Toast t = Toast.makeText(act.getContext(), msg,
							longDur ? Toast.LENGTH_LONG
									: Toast.LENGTH_SHORT);
					t.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		handler.post(toastThread);
	}

	public final synchronized void markPending() {
		pendingRefresh = true;
	}

	public final synchronized boolean consumePending() {
		boolean val = pendingRefresh;
		pendingRefresh = false;
		return val;
	}

	public final void setTouchPoint(final PointF t) {
		touchPoint = t;
	}

	/**
	 * Returns the last touch point once; later calls return null until setTouchPoint runs again.
	 */
	public final PointF takeTouchPoint() {
		PointF copy = touchPoint;
		touchPoint = null;
		return copy;
	}

	public final void setRotation(final int r) {
		rotation = r;
	}

	public final int getRotation() {
		return rotation;
	}

	/**
	 * Notifies the refresh listener on every change, including when pickImage clears the URI to
	 * null.
	 */
	public final void setPendingUri(Uri pen) {
		pendingUri = pen;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public final void openImageViewer() {
		// Does nothing until a scan has produced a URI. The URI is read when the runnable is
		// posted, so a later pick can't clear it before it runs.
		final Uri uri = pendingUri;
		if (uri != null) {
			Runnable viewIt = new Runnable() {
				@Override
				public final void run() {
					Intent intent = new Intent();
					intent.setDataAndType(uri, "image/*");
					intent.setAction(Intent.ACTION_VIEW);
					uri.toString();
					act.startActivity(intent);
				}
			};
			handler.post(viewIt);
		}
	}

	public final void setAutoFocusable(AutoFocusable a) {
		autoFocusable = a;
	}

	public final void setCameraSession(CameraController session) {
		cameraSession = session;
	}

	/**
	 * Refreshes zoom visibility right away, because isPreviewReady depends on this control; this
	 * happens only when the current effect is a MainScreen.
	 */
	public final void setEffectControl(ZoomControl ui) {
		effectControl = ui;
		BackHandler target = SceneManager.INSTANCE.getEffect();
		if (target instanceof MainScreen) {
			((MainScreen) target).setZoomVisible(isPreviewReady());
		}
	}

	/**
	 * True only when a camera session reports two or more cameras; a count of 1, or no session,
	 * gives false.
	 */
	public final boolean hasBatch() {
		return cameraSession != null && cameraSession.getCameraCount() > 1;
	}

	/**
	 * Asks the AutoFocusable, if one is set, to autofocus with a null callback; otherwise nothing
	 * happens.
	 */
	public final void resetRenderer() {
		AutoFocusable auto = autoFocusable;
		if (auto != null) {
			auto.autoFocus(null);
		}
	}

	/**
	 * Re-arms the two-call countdown each time it is called, even if the previous overlay was
	 * already hidden.
	 */
	public final synchronized void setOverlayView(View ab) {
		overlayView = ab;
		loadCount = 2;
	}

	// The overlay is hidden once this has been called twice after setOverlayView
	public final synchronized void hideOverlay() {
		// The view is hidden only on the call that brings the count to exactly zero; a third call
		// takes it to -1 and hides nothing.
		loadCount--;
		if (loadCount == 0) {
			// Read under the lock, so the posted runnable hides the view that was set at this
			// moment.
			final View overlay = overlayView;
			if (overlay != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						overlay.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	public final Stopwatch getPrefs() {
		return prefs;
	}

	public final boolean hasPendingUri() {
		return pendingUri != null;
	}

	public final void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Shows a dialog that the back key can't cancel; its single OK button does nothing beyond the
	 * dialog's default dismiss.
	 */
	public final void showLicenseDialog(final String title, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				AlertDialog alertDialog;
				alertDialog = new AlertDialog.Builder(act.getContext()).create();
				alertDialog.setTitle(title);
				alertDialog.setIcon(R.drawable.icon);
				alertDialog.setMessage(msg);
				alertDialog.setCancelable(false);
				alertDialog.setButton("OK",
						new NoOpClickListener(LicenseController.this));
				alertDialog.show();
			}
		});
	}

	/**
	 * Builds a market details URI from the stored market ID and posts the launch with no result
	 * listener.
	 */
	public final void openMarket() {
		String id = marketId;
		try {
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("market://details?id=" + id));
			Runnable job = new MarketLaunch(this, null, intent);
			handler.post(job);
		} catch (Exception e) {
			// Only exceptions from building or posting the intent are caught here; starting the
			// activity happens later, in the posted runnable.
			showToast("Unable to launch market", false);
		}
	}

	/**
	 * The listener is registered before checkLicense starts the check. The resolver argument is
	 * used only to read the device ID and is not stored; setResolver stores a resolver separately.
	 */
	public final void initLicense(ContentResolver resolver, String marketId) {
		this.marketId = marketId;
		androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
		LicenseHelper.INSTANCE.setListener(this);
		checkLicense();
	}

	/**
	 * The Re-Check button also calls this; it reuses the IDs stored by initLicense, so initLicense
	 * must have run first.
	 */
	public final void checkLicense() {
		LicenseHelper.INSTANCE.init(act.getContext(), marketId, androidId);
	}

	/**
	 * licenseError is read when the posted runnable runs, not when this method is called. Both
	 * dialog variants offer Market, Re-Check and Cancel, and the back key can't dismiss either.
	 */
	public final void showNotLicensedDialog() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (LicenseController.this.licenseError != null) {
					final String licenseError = LicenseController.this.licenseError;
					AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(act.getContext()).create();
					alertDialog.setTitle("Not licensed");
					alertDialog.setIcon(R.drawable.icon);
					alertDialog
							.setMessage("The license check has failed with the message: "
									+ licenseError
									+ "\n"
									+ "If you have paid for the item please press Re-Check license to retry.");
					alertDialog.setCancelable(false);
					alertDialog.setButton("Go to Market",
							new MarketClickListener(LicenseController.this));
					alertDialog.setButton3("Re-Check license",
							new RecheckClickListener(LicenseController.this));
					alertDialog.setButton2("Cancel",
							new CancelClickListener(LicenseController.this));
					alertDialog.show();
				} else {
					AlertDialog alertDialog;
					alertDialog = new AlertDialog.Builder(act.getContext()).create();
					alertDialog.setTitle("Not licensed");
					alertDialog.setIcon(R.drawable.icon);
					alertDialog
							.setMessage("The license check has failed.\n"
									+ "If you have paid for the item please press Re-Check license to retry.");
					alertDialog.setCancelable(false);
					alertDialog.setButton("Go to Market",
							new MarketClickListener(LicenseController.this));
					alertDialog.setButton3("Re-Check license",
							new RecheckClickListener(LicenseController.this));
					alertDialog.setButton2("Cancel",
							new CancelClickListener(LicenseController.this));
					alertDialog.show();
				}
			}
		});
	}

	/**
	 * The shop item is found by this package's identity text. On failure the message is stored and
	 * the item set to pending, and the toast is skipped while isRecentInstall is true. On success
	 * the stored error is cleared and the item is marked purchased.
	 */
	@Override
	public final void onLicenseResult(boolean permitted, final String msg) {
		ShopItem shop = Shop.findItem(new PackageIdentity().getText());
		if (!permitted) {
			licenseError = msg;
			shop.setState(ShopItem.PurchaseState.PENDING);
			if (!isRecentInstall()) {
				showToast(String.format("Not licenced %s",
						msg != null ? msg : ""), false);
			}
		} else {
			licenseError = null;
			shop.setState(ShopItem.PurchaseState.PURCHASED);
			String.format("Licenced %s", msg != null ? msg : "");
		}
	}

	public final void setResolver(ContentResolver resolver) {
		this.resolver = resolver;
	}

	/**
	 * This check and isFilterLocked both return false whenever the current scene is not a
	 * MainScene.
	 */
	public static boolean isFilterEnabled() {
		ChainedScene curr = SceneManager.INSTANCE.getScene();
		return curr instanceof MainScene ? ((MainScene) curr)
				.isCurrentFiltered() : false;
	}

	public static boolean isFilterLocked() {
		ChainedScene curr = SceneManager.INSTANCE.getScene();
		return curr instanceof MainScene ? ((MainScene) curr).isCurrentOn()
				: false;
	}

	/**
	 * On the GL thread, saves the serial as the current custom filter and shows the pause control
	 * only if saveCustom returns true.
	 */
	public final void applyFilter(final String serial) {
		postToGlThread(new Runnable() {
			@Override
			public final void run() {
				ChainedScene scene = SceneManager.INSTANCE.getScene();
				if (scene instanceof MainScene) {
					boolean filtered = ((MainScene) scene).saveCustom(serial);
					BackHandler effect = SceneManager.INSTANCE.getEffect();
					if (effect instanceof MainScreen) {
						((MainScreen) effect).setPauseVisible(filtered);
					}
				}
			}
		});
	}

	/**
	 * FilterLoadTask takes data before name, so the arguments are passed in that order.
	 */
	public final void loadFilter(final String name, final String data) {
		postToGlThread(new FilterLoadTask(this, data, name, false));
	}

	/**
	 * Updates the current layer's effect under the given name, then reads the scene again before
	 * saving, so the save and the pause update act on the scene as it stands after the update.
	 */
	public final void applyNamedFilter(final String name) {
		postToGlThread(new Runnable() {
			@Override
			public final void run() {
				ChainedScene scene = SceneManager.INSTANCE.getScene();
				if (scene instanceof MainScene) {
					MainScene mainScene = (MainScene) scene;
					EffectManager.INSTANCE.updateCustomEffect(
							mainScene.getCurrentLayer(), name);
					scene = SceneManager.INSTANCE.getScene();
					if (scene instanceof MainScene) {
						boolean filtered = ((MainScene) scene)
								.saveCustom(name);
						BackHandler effect = SceneManager.INSTANCE.getEffect();
						if (effect instanceof MainScreen) {
							((MainScreen) effect).setPauseVisible(filtered);
						}
					}
				}
			}
		});
	}

	/**
	 * Removes the current layer's custom effect, saves under the fixed name Custom, then updates
	 * the pause control the same way applyFilter does.
	 */
	public final void applyCustomFilter() {
		postToGlThread(new Runnable() {
			@Override
			public final void run() {
				ChainedScene scene = SceneManager.INSTANCE.getScene();
				if (scene instanceof MainScene) {
					MainScene mainScene = (MainScene) scene;
					EffectManager.INSTANCE.removeCustomEffect(mainScene
							.getCurrentLayer());
					scene = SceneManager.INSTANCE.getScene();
					if (scene instanceof MainScene) {
						boolean filtered = ((MainScene) scene)
								.saveCustom("Custom");
						BackHandler effect = SceneManager.INSTANCE.getEffect();
						if (effect instanceof MainScreen) {
							((MainScreen) effect).setPauseVisible(filtered);
						}
					}
				}
			}
		});

	}

	/**
	 * Clears the pending URI first, so hasPendingUri stays false until the media scan reports the
	 * new file's URI through setPendingUri; the notifier is kept in a field.
	 */
	public final void pickImage(File selectedImage) {
		setPendingUri((Uri) null);
		imagePicker = new MediaScanNotifier(act.getContext(), selectedImage,
				new MediaScanNotifier.ScanListener() {
					@Override
					public final void onScanned(Uri uri) {
						setPendingUri(uri);
					}
				});
	}

	public final void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public final boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * The shared URI is stored in GlRenderer; while it is non-null, isPreviewReady returns false.
	 */
	public static Uri getSharedUri() {
		return GlRenderer.getPhotoUri();
	}

	public static void setSharedUri(Uri sharedUri) {
		GlRenderer.setPhotoUri(sharedUri);
	}

	/**
	 * Calls switchCamera on the handler thread and then increments refreshCount; when no session
	 * is set, nothing is posted.
	 */
	public final void bumpRefreshCount() {
		// Captured now, so a later setCameraSession call does not change which controller the
		// posted runnable uses.
		final CameraController camera = cameraSession;
		if (camera != null) {
			Runnable adapterAct = new Runnable() {
				@Override
				public final void run() {
					if (camera != null) {
						camera.switchCamera();
						refreshCount++;
					}
				}
			};
			handler.post(adapterAct);
		}
	}

	public final int getRefreshCount() {
		return refreshCount;
	}

	// True while the installed APK file is less than 45 minutes old
	public final boolean isRecentInstall() {
		boolean recent = false;
		try {
			PackageManager manager = act.getContext().getPackageManager();
			ApplicationInfo packageInfo = manager.getApplicationInfo(act
					.getContext().getPackageName(), 0);
			String appFile = packageInfo.sourceDir;
			// The APK file's last-modified time serves as the install time.
			Date installed = new Date(new File(appFile).lastModified());
			Date now = Calendar.getInstance().getTime();
			long diff = now.getTime() - installed.getTime();
			// 1000 * 60 * 45 is 2,700,000 ms; a file written 10 minutes ago gives a diff of
			// 600,000, so recent becomes true.
			final long timeout = 1000 * 60 * 45;
			if (diff < timeout) {
				recent = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// A failed package lookup leaves recent false.
			e.printStackTrace();
		}
		return recent;
	}

	/**
	 * Returns null unless the current scene is a MainScene; getFilterKey does the same with the
	 * secondary name.
	 */
	public static String getFilterName() {
		ChainedScene current = SceneManager.INSTANCE.getScene();
		String name = null;
		if (current instanceof MainScene) {
			name = ((MainScene) current).getCurrentLayer().getPrimaryName();
		}
		return name;
	}

	public static String getFilterKey() {
		ChainedScene current = SceneManager.INSTANCE.getScene();
		String name = null;
		if (current instanceof MainScene) {
			name = ((MainScene) current).getCurrentLayer().getSecondaryName();
		}
		return name;
	}

	/**
	 * True only when no shared photo URI is set, a zoom control exists, and that control reports
	 * the camera ready; the && chain skips isCameraReady when the first two steps fail.
	 */
	public final boolean isPreviewReady() {
		Uri uri = getSharedUri();
		boolean ready = uri == null;
		ready = ready && effectControl != null;
		ready = ready && effectControl.isCameraReady();
		return ready;
	}

	/**
	 * The control is captured before posting, so the runnable uses the control present at the
	 * call; with no control, the value is dropped.
	 */
	public final void notifyProgress(final float value) {
		final ZoomControl control = effectControl;
		if (control != null) {
			handler.post(new Runnable() {
				public void run() {
					control.setZoom(value);
				}
			});
		}
	}

	/**
	 * Plays the click only when the shutter-sound setting is on and the music stream volume is
	 * above zero; a zero volume is logged instead.
	 */
	public final void playClickSound() {
		if (AppSettings.instance.getShutterSound().isEnabled()) {
			AudioManager mgr = (AudioManager) act.getContext()
					.getSystemService(Context.AUDIO_SERVICE);
			int ringer = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
			final boolean playSound = ringer != 0;
			if (playSound) {
				mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				SoundEffects sfx = SoundEffects.instance;
				AudioHolder.INSTANCE.getAudio().play(sfx.getClickSound(), 0f, 1f,
						null);
			} else {
				Log.w("Internal", "Volume is zero");
			}
		}
	}

	public final void setOutputUri(Uri outputUri) {
		outputSet = true;
		this.outputUri = outputUri;
	}

	public final boolean isOutputSet() {
		return outputSet;
	}

	/**
	 * Returns null when no output URI is set; otherwise the returned stream belongs to the caller,
	 * who has to close it.
	 */
	public final OutputStream openOutputStream2() throws FileNotFoundException {
		OutputStream out = null;
		Uri uri = outputUri;
		if (uri != null) {
			out = act.getContext().getContentResolver().openOutputStream(uri);
		}
		return out;
	}

	public final void finishOk() {
		Activity activity = (Activity) act;
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	/**
	 * Returns the bitmap as the data extra of an intent whose action is inline-data, sets
	 * RESULT_OK, then finishes the activity.
	 */
	public final void finishWithBitmap(Bitmap tmp) {
		Activity activity = (Activity) act;
		String s = "inline-data";
		Intent retVal = new Intent(s);
		String data = "data";
		retVal = retVal.putExtra(data, tmp);
		activity.setResult(Activity.RESULT_OK, retVal);
		activity.finish();
	}

	/**
	 * Posted so that the menu opens on the handler's thread. The local runnable is named act and
	 * hides the field, so the field is reached as LicenseController.this.act.
	 */
	public final void openOptionsMenu2() {
		Runnable act = new Runnable() {
			@Override
			public void run() {
				((Activity) LicenseController.this.act).openOptionsMenu();
			}
		};
		handler.post(act);
	}
}
