// Stands in for the device's EGL binding (android-all's EGLImpl, all native): one display that initializes as EGL 1.4,
// one RGBA8888 / depth 16 / GL ES 2 config, contexts and surfaces as plain handles. javax.microedition's
// EGLContext.getEGL() builds this class, so it must come before android-all on the class path.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	/** The one config this device offers. */
	static final class Config extends EGLConfig {
		@Override
		public String toString () {
			return "EGLConfig(RGBA8888, depth 16, GL ES 2)";
		}
	}

	static final EGLConfig CONFIG = new Config();
	static final int EGL_OPENGL_ES2_BIT = 4, EGL_OPENGL_ES_BIT = 1;

	private final EGLDisplayImpl mDisplay = new EGLDisplayImpl(1);
	private long nextHandle = 1;
	private static int initCount;
	private EGLContext mContext;
	private EGLSurface mSurface = EGL_NO_SURFACE;

	public EGLImpl () {
	}

	public static synchronized int getInitCount (EGLDisplay display) {
		return initCount;
	}

	private synchronized long handle () {
		return ++nextHandle;
	}

	/** What the one config answers for an attribute (also when asked about a null config). */
	static int attrib (int attribute) {
		switch (attribute) {
		case EGL_RED_SIZE: case EGL_GREEN_SIZE: case EGL_BLUE_SIZE: case EGL_ALPHA_SIZE: return 8;
		case EGL_BUFFER_SIZE: return 32;
		case EGL_DEPTH_SIZE: return 16;
		case EGL_CONFIG_ID: return 1;
		case EGL_RENDERABLE_TYPE: return EGL_OPENGL_ES_BIT | EGL_OPENGL_ES2_BIT;
		case EGL_SURFACE_TYPE: return EGL_WINDOW_BIT | EGL_PBUFFER_BIT;
		case EGL_COLOR_BUFFER_TYPE: return EGL_RGB_BUFFER;
		case EGL_CONFIG_CAVEAT: case EGL_TRANSPARENT_TYPE: return EGL_NONE;
		case EGL_MAX_PBUFFER_WIDTH: case EGL_MAX_PBUFFER_HEIGHT: return 4096;
		case EGL_MAX_PBUFFER_PIXELS: return 4096 * 4096;
		default: return 0; // stencil, samples, sample buffers, coverage samples (NV), luminance, level, ...
		}
	}

	@Override public synchronized EGLDisplay eglGetDisplay (Object nativeDisplay) { return mDisplay; }
	@Override public synchronized boolean eglInitialize (EGLDisplay display, int[] version) {
		if (version != null && version.length >= 2) { version[0] = 1; version[1] = 4; }
		initCount++;
		return true;
	}
	@Override public synchronized boolean eglTerminate (EGLDisplay display) { if (initCount > 0) initCount--; return true; }
	/**
	 * Ignores attribList and always offers the one config, where a real eglChooseConfig returns
	 * only matching configs.
	 */
	@Override public boolean eglChooseConfig (EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
		return eglGetConfigs(display, configs, configSize, numConfig);
	}
	@Override public boolean eglGetConfigs (EGLDisplay display, EGLConfig[] configs, int configSize, int[] numConfig) {
		int n = configs == null ? 1 : Math.min(1, Math.min(configSize, configs.length));
		if (configs != null && n > 0) configs[0] = CONFIG;
		if (numConfig != null && numConfig.length > 0) numConfig[0] = n;
		return true;
	}
	@Override public boolean eglGetConfigAttrib (EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		value[0] = attrib(attribute);
		return true;
	}
	@Override public EGLContext eglCreateContext (EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribList) {
		return new EGLContextImpl(handle());
	}
	@Override public boolean eglDestroyContext (EGLDisplay display, EGLContext context) {
		synchronized (this) { if (context != null && context.equals(mContext)) mContext = null; }
		return true;
	}
	@Override public EGLSurface eglCreateWindowSurface (EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribList) { return new EGLSurfaceImpl(handle()); }
	@Override public EGLSurface eglCreatePbufferSurface (EGLDisplay display, EGLConfig config, int[] attribList) { return new EGLSurfaceImpl(handle()); }
	@Override public EGLSurface eglCreatePixmapSurface (EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribList) { return new EGLSurfaceImpl(handle()); }
	/**
	 * Frees nothing, unlike a real eglDestroySurface.
	 */
	@Override public boolean eglDestroySurface (EGLDisplay display, EGLSurface surface) { return true; }
	/**
	 * Accepts any display, surfaces and context without the checks a real eglMakeCurrent makes.
	 */
	@Override public synchronized boolean eglMakeCurrent (EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		mContext = context == null || context.equals(EGL_NO_CONTEXT) ? null : context;
		mSurface = draw == null ? EGL_NO_SURFACE : draw;
		return true;
	}
	/** The context made current, or else one of its own, as if the GL thread had made its context current already. */
	@Override public synchronized EGLContext eglGetCurrentContext () {
		if (mContext == null) mContext = new EGLContextImpl(handle());
		return mContext;
	}
	@Override public synchronized EGLDisplay eglGetCurrentDisplay () { return mDisplay; }
	@Override public synchronized EGLSurface eglGetCurrentSurface (int readdraw) { return mSurface; }
	@Override public boolean eglQueryContext (EGLDisplay display, EGLContext context, int attribute, int[] value) {
		value[0] = attribute == EGL_CONFIG_ID ? 1 : 0;
		return true;
	}
	@Override public boolean eglQuerySurface (EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		value[0] = attribute == EGL_CONFIG_ID ? 1 : 0;
		return true;
	}
	@Override public String eglQueryString (EGLDisplay display, int name) {
		return name == EGL_VENDOR ? "EGLImpl stand-in" : name == EGL_VERSION ? "1.4" : "";
	}
	/**
	 * Always EGL_SUCCESS, while a real eglGetError returns the last error raised.
	 */
	@Override public int eglGetError () { return EGL_SUCCESS; }
	@Override public boolean eglSwapBuffers (EGLDisplay display, EGLSurface surface) { return true; }
	@Override public boolean eglCopyBuffers (EGLDisplay display, EGLSurface surface, Object nativePixmap) { return true; }
	@Override public boolean eglReleaseThread () { return true; }
	@Override public boolean eglWaitGL () { return true; }
	@Override public boolean eglWaitNative (int engine, Object bindTarget) { return true; }
}
