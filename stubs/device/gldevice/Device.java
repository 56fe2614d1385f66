// Stands in for the device's GL thread (GLSurfaceView's GLThread, which never gets a surface under Robolectric) and
// for the finger and keys: it drives AndroidGraphics' Renderer callbacks with GlStandIn and feeds touches and keys
// to the libGDX view, all from the test thread.
package gldevice;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Drives the libGDX Android backend from the test thread. The constructor stops GLSurfaceView's
 * own thread, hands AndroidGraphics a GlStandIn and runs surface creation and resize; after that,
 * frame() calls onDrawFrame and idles the main looper. down, move and up keep the fingers that are
 * down in a map sorted by pointer id and build each MotionEvent from all of them, so pointer
 * indices follow id order. pause and destroy run the activity's lifecycle while a short-lived
 * thread calls onDrawFrame, but only while AndroidGraphics' private pause or destroy flag is set.
 */
public final class Device {
	public final AndroidApplication app;
	public final AndroidGraphics graphics;
	public final GlStandIn gl;

	/** Android pointer id -> {x, y} of the fingers that are down. */
	private final Map<Integer, float[]> fingers = new TreeMap<>();
	private long downTime;

	/** setGL20, onSurfaceCreated(gl, null), onSurfaceChanged(gl, w, h) with the display size that the activity's window
	 * manager reports (the Robolectric qualifiers decide it: use e.g. "w1280dp-h800dp-land" for landscape); this runs the
	 * listener's create() and resize(). Also calls {@link #allowMedia()} (for music loaded after this point).
	 * <p>
	 * GLSurfaceView.setRenderer started Android's own GLThread; it never gets a surface here, but it does run the
	 * runnable that AndroidGraphics.pause() queues, i.e. the listener's pause() on a thread nobody waits for. It is
	 * stopped here, so that every listener callback runs on the test thread or on the GL thread stand-in of
	 * {@link #pause}/{@link #destroy}, which has finished when they return. */
	public Device (AndroidApplication app) {
		allowMedia();
		this.app = app;
		this.graphics = (AndroidGraphics)app.getGraphics();
		this.gl = new GlStandIn();
		stopRealGlThread(graphics.getView());
		graphics.setGL20(gl);
		graphics.onSurfaceCreated(gl, null);
		Display display = app.getWindowManager().getDefaultDisplay();
		graphics.onSurfaceChanged(gl, display.getWidth(), display.getHeight());
		ShadowLooper.idleMainLooper();
	}

	/** Robolectric's MediaPlayer plays any data source (1 s long, prepared at once). Call it before the activity is
	 * created when the activity loads music in onCreate. */
	public static void allowMedia () {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** One frame: posted runnables, input events, render(); then the main looper runs what was posted to it (toasts,
	 * dialogs, ...). */
	public void frame () {
		// Unlike GLSurfaceView's GLThread, which keeps calling onDrawFrame by itself, a frame
		// happens here only when a test calls this method, so nothing renders between calls.
		graphics.onDrawFrame(gl);
		ShadowLooper.idleMainLooper();
	}

	public void frames (int n) {
		for (int i = 0; i < n; i++)
			frame();
	}

	/** A tap at screen pixels (x, y): finger 0 down, frame, up, frame. */
	public void tap (float x, float y) {
		down(0, x, y);
		frame();
		up(0, x, y);
		frame();
	}

	/** Finger {@code pointer} (an Android pointer id) goes down: ACTION_DOWN for the first finger, ACTION_POINTER_DOWN
	 * with its index among the fingers down otherwise. No frame. */
	public void down (int pointer, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (fingers.isEmpty()) downTime = now;
		fingers.put(pointer, new float[] {x, y});
		int action = fingers.size() == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN;
		touch(action, pointer, now);
	}

	/** Finger {@code pointer} moves to (x, y): ACTION_MOVE with all fingers down. No frame. */
	public void move (int pointer, float x, float y) {
		if (!fingers.containsKey(pointer)) throw new IllegalStateException("finger " + pointer + " is not down");
		fingers.put(pointer, new float[] {x, y});
		touch(MotionEvent.ACTION_MOVE, pointer, SystemClock.uptimeMillis());
	}

	/** Finger {@code pointer} goes up at (x, y): ACTION_UP for the last finger, ACTION_POINTER_UP otherwise. No frame. */
	public void up (int pointer, float x, float y) {
		if (!fingers.containsKey(pointer)) throw new IllegalStateException("finger " + pointer + " is not down");
		fingers.put(pointer, new float[] {x, y});
		int action = fingers.size() == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP;
		touch(action, pointer, SystemClock.uptimeMillis());
		fingers.remove(pointer);
	}

	private void touch (int action, int pointer, long now) {
		int n = fingers.size(), index = 0, i = 0;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (Map.Entry<Integer, float[]> f : fingers.entrySet()) {
			if (f.getKey() == pointer) index = i;
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = f.getKey();
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = f.getValue()[0];
			coords[i].y = f.getValue()[1];
			coords[i].pressure = 1;
			coords[i].size = 1;
			i++;
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
			action |= index << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionEvent ev = MotionEvent.obtain(downTime, now, action, n, props, coords, 0, 0, 1, 1, 0, 0,
			InputDevice.SOURCE_TOUCHSCREEN, 0);
		try {
			graphics.getView().dispatchTouchEvent(ev);
		} finally {
			ev.recycle();
		}
	}

	/** A key press: KeyEvent down, frame, up, frame, dispatched to the libGDX view. */
	public void key (int keyCode) {
		View view = graphics.getView();
		long t = SystemClock.uptimeMillis();
		view.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, keyCode, 0));
		frame();
		t = SystemClock.uptimeMillis();
		view.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, keyCode, 0));
		frame();
	}

	/** c.pause() while a second thread plays the GL thread: AndroidGraphics.pause() waits until onDrawFrame has run the
	 * listener's pause() (and, when the activity is finishing, AndroidApplication.onPause also waits for dispose()). */
	public void pause (ActivityController<?> c) {
		onGlThreadWhile(c::pause);
	}

	/** Brings a resumed activity down as Android does: pause, stop, destroy, with a second
	 * thread playing the GL thread. libGDX disposes the listener in onPause only when the activity is finishing: call
	 * activity.finish() first (as the app's exit does) to get dispose(); a destroy without finish() only pauses it.
	 * (Robolectric's ActivityController.destroy() alone skips onPause/onStop.) */
	public void destroy (ActivityController<?> c) {
		onGlThreadWhile(() -> c.pause().stop().destroy());
	}

	/** Asks GLSurfaceView's GLThread to exit and waits for it. */
	private static void stopRealGlThread (View view) {
		try {
			Object thread = field(GLSurfaceView.class, "mGLThread").get(view);
			if (thread == null) return;
			Method exit = thread.getClass().getDeclaredMethod("requestExitAndWait");
			exit.setAccessible(true);
			exit.invoke(thread);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static final Field PAUSE = field(AndroidGraphics.class, "pause"), DESTROY = field(AndroidGraphics.class, "destroy");

	private static Field field (Class<?> type, String name) {
		try {
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether AndroidGraphics waits for the GL thread (a pause or destroy is pending). */
	private boolean glThreadAwaited () throws IllegalAccessException {
		return PAUSE.getBoolean(graphics) || DESTROY.getBoolean(graphics);
	}

	/** Runs {@code action} on this thread while a second thread runs onDrawFrame whenever AndroidGraphics waits for it;
	 * stops that thread afterwards and rethrows what it threw. */
	private void onGlThreadWhile (Runnable action) {
		AtomicBoolean done = new AtomicBoolean();
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread glThread = new Thread(() -> {
			try {
				while (!done.get()) {
					if (glThreadAwaited())
						graphics.onDrawFrame(gl);
					else
						Thread.sleep(1);
				}
			} catch (Throwable t) {
				failure.set(t);
			}
		}, "GLThread stand-in");
		glThread.setDaemon(true);
		glThread.start();
		try {
			action.run();
		} finally {
			done.set(true);
			try {
				glThread.join(10000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (failure.get() != null) throw new RuntimeException("onDrawFrame failed on the GL thread stand-in", failure.get());
		ShadowLooper.idleMainLooper();
	}
}
