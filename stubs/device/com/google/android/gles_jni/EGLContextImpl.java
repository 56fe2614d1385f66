// Stands in for the device's EGL context handle (android-all's EGLContextImpl, whose GLImpl needs the native GL
// library): a plain handle with an id and no GL inside.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl (long ctx) {
		mEGLContext = ctx;
	}

	/** No GLImpl inside: the GL stand-in (gldevice.GlStandIn) is handed to AndroidGraphics directly. */
	@Override
	public GL getGL () {
		return null;
	}

	@Override
	public boolean equals (Object o) {
		return o instanceof EGLContextImpl && ((EGLContextImpl)o).mEGLContext == mEGLContext;
	}

	@Override
	public int hashCode () {
		return 31 * 17 + (int)(mEGLContext ^ (mEGLContext >>> 32));
	}
}
