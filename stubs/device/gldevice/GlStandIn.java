// Stands in for the device's GPU driver (GLES20 / GLImpl): libGDX's GL20 and Android's GL10 that draw nothing,
// answer as an OpenGL ES 2.0 device, hand out non-zero ids and report shaders compiled and programs linked.
package gldevice;

import com.badlogic.gdx.graphics.GL20;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.microedition.khronos.opengles.GL10;

/**
 * Answers libGDX's and Android's GL calls without drawing anything. Every generated or created
 * object gets the next number from one shared counter that starts at 1. Attribute and uniform
 * names get locations from one shared map. Only the viewport and the bound frame buffer are
 * remembered, so that glGetIntegerv can report them back. Most other methods have empty bodies or
 * return a fixed value, and that is where this class differs from a real driver.
 */
public class GlStandIn implements GL20, GL10 {
	/**
	 * One counter serves every kind of object, and deleting never frees an id, so no two objects
	 * here ever share an id; a real driver numbers textures, buffers and the rest separately and
	 * may reuse deleted names.
	 */
	private final AtomicInteger ids = new AtomicInteger();
	/**
	 * Locations are kept per name for all programs together, so a name gets the same location in
	 * every program, and every name that is asked for gets one: the first new name gives 0, the
	 * next gives 1. A real driver answers per program and gives -1 for a name the program doesn't
	 * use. A null name is stored under "null".
	 */
	private final Map<String, Integer> locations = new ConcurrentHashMap<>();
	private volatile int[] viewport = {0, 0, 0, 0};
	private volatile int framebuffer;

	/** Ids of shaders, programs, textures, buffers, frame and render buffers: 1, 2, 3, ... */
	public int newId () { return ids.incrementAndGet(); }
	/** How many ids were handed out so far. */
	public int idsGiven () { return ids.get(); }

	private void fill (int n, IntBuffer b) { for (int i = 0; i < n; i++) b.put(b.position() + i, newId()); }

	/** Attribute and uniform locations: one stable non-negative number per name (never -1, so pedantic ShaderProgram is content). */
	private int location (String name) { return locations.computeIfAbsent(String.valueOf(name), k -> locations.size()); }

	/** What glGetIntegerv answers: the limits of a plain GL ES 2.0 device, the last viewport and the bound frame buffer. */
	private int[] integers (int pname) {
		switch (pname) {
		case GL20.GL_MAX_TEXTURE_SIZE: case GL20.GL_MAX_RENDERBUFFER_SIZE: return new int[] {4096};
		case GL20.GL_MAX_VIEWPORT_DIMS: return new int[] {4096, 4096};
		case GL20.GL_MAX_TEXTURE_IMAGE_UNITS: case GL20.GL_MAX_VERTEX_ATTRIBS: return new int[] {16};
		case GL20.GL_MAX_COMBINED_TEXTURE_IMAGE_UNITS: return new int[] {32};
		case GL20.GL_MAX_VERTEX_TEXTURE_IMAGE_UNITS: return new int[] {16};
		case GL20.GL_MAX_VERTEX_UNIFORM_VECTORS: return new int[] {256};
		case GL20.GL_MAX_FRAGMENT_UNIFORM_VECTORS: return new int[] {224};
		case GL20.GL_MAX_VARYING_VECTORS: return new int[] {15};
		case GL10.GL_MAX_TEXTURE_UNITS: return new int[] {8};
		case GL10.GL_MAX_MODELVIEW_STACK_DEPTH: case GL10.GL_MAX_PROJECTION_STACK_DEPTH: case GL10.GL_MAX_TEXTURE_STACK_DEPTH: return new int[] {16};
		case GL20.GL_VIEWPORT: return viewport.clone();
		case GL20.GL_FRAMEBUFFER_BINDING: return new int[] {framebuffer};
		case GL20.GL_UNPACK_ALIGNMENT: case GL20.GL_PACK_ALIGNMENT: return new int[] {4};
		case GL20.GL_RED_BITS: case GL20.GL_GREEN_BITS: case GL20.GL_BLUE_BITS: case GL20.GL_ALPHA_BITS: case GL20.GL_STENCIL_BITS: return new int[] {8};
		case GL20.GL_DEPTH_BITS: return new int[] {16};
		case GL20.GL_SUBPIXEL_BITS: return new int[] {4};
		// Any query not listed above writes 0, whereas a real driver writes its own value, or
		// leaves the data alone and raises GL_INVALID_ENUM for an unknown name.
		default: return new int[] {0};
		}
	}

	// Everything else draws nothing and answers 0, false or "".
	@Override public void glActiveTexture(int a) {}
	@Override public void glAlphaFunc(int a, float b) {}
	@Override public void glAlphaFuncx(int a, int b) {}
	@Override public void glAttachShader(int a, int b) {}
	@Override public void glBindAttribLocation(int a, int b, String c) {}
	@Override public void glBindBuffer(int a, int b) {}
	@Override public void glBindFramebuffer(int a, int b) { framebuffer = b; }
	@Override public void glBindRenderbuffer(int a, int b) {}
	@Override public void glBindTexture(int a, int b) {}
	@Override public void glBlendColor(float a, float b, float c, float d) {}
	@Override public void glBlendEquation(int a) {}
	@Override public void glBlendEquationSeparate(int a, int b) {}
	@Override public void glBlendFunc(int a, int b) {}
	@Override public void glBlendFuncSeparate(int a, int b, int c, int d) {}
	@Override public void glBufferData(int a, int b, Buffer c, int d) {}
	@Override public void glBufferSubData(int a, int b, int c, Buffer d) {}
	/**
	 * Every frame buffer reports complete, whatever is attached to it.
	 */
	@Override public int glCheckFramebufferStatus(int a) { return GL20.GL_FRAMEBUFFER_COMPLETE; }
	@Override public void glClear(int a) {}
	@Override public void glClearColor(float a, float b, float c, float d) {}
	@Override public void glClearColorx(int a, int b, int c, int d) {}
	@Override public void glClearDepthf(float a) {}
	@Override public void glClearDepthx(int a) {}
	@Override public void glClearStencil(int a) {}
	@Override public void glClientActiveTexture(int a) {}
	@Override public void glColor4f(float a, float b, float c, float d) {}
	@Override public void glColor4x(int a, int b, int c, int d) {}
	@Override public void glColorMask(boolean a, boolean b, boolean c, boolean d) {}
	@Override public void glColorPointer(int a, int b, int c, Buffer d) {}
	@Override public void glCompileShader(int a) {}
	@Override public void glCompressedTexImage2D(int a, int b, int c, int d, int e, int f, int g, Buffer h) {}
	@Override public void glCompressedTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	@Override public void glCopyTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {}
	@Override public void glCopyTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h) {}
	@Override public int glCreateProgram() { return newId(); }
	@Override public int glCreateShader(int a) { return newId(); }
	@Override public void glCullFace(int a) {}
	@Override public void glDeleteBuffer(int a) {}
	@Override public void glDeleteBuffers(int a, IntBuffer b) {}
	@Override public void glDeleteFramebuffer(int a) {}
	@Override public void glDeleteFramebuffers(int a, IntBuffer b) {}
	@Override public void glDeleteProgram(int a) {}
	@Override public void glDeleteRenderbuffer(int a) {}
	@Override public void glDeleteRenderbuffers(int a, IntBuffer b) {}
	@Override public void glDeleteShader(int a) {}
	@Override public void glDeleteTexture(int a) {}
	@Override public void glDeleteTextures(int a, int[] b, int c) {}
	@Override public void glDeleteTextures(int a, IntBuffer b) {}
	@Override public void glDepthFunc(int a) {}
	@Override public void glDepthMask(boolean a) {}
	@Override public void glDepthRangef(float a, float b) {}
	@Override public void glDepthRangex(int a, int b) {}
	@Override public void glDetachShader(int a, int b) {}
	@Override public void glDisable(int a) {}
	@Override public void glDisableClientState(int a) {}
	@Override public void glDisableVertexAttribArray(int a) {}
	@Override public void glDrawArrays(int a, int b, int c) {}
	@Override public void glDrawElements(int a, int b, int c, int d) {}
	@Override public void glDrawElements(int a, int b, int c, Buffer d) {}
	@Override public void glEnable(int a) {}
	@Override public void glEnableClientState(int a) {}
	@Override public void glEnableVertexAttribArray(int a) {}
	@Override public void glFinish() {}
	@Override public void glFlush() {}
	@Override public void glFogf(int a, float b) {}
	@Override public void glFogfv(int a, float[] b, int c) {}
	@Override public void glFogfv(int a, FloatBuffer b) {}
	@Override public void glFogx(int a, int b) {}
	@Override public void glFogxv(int a, int[] b, int c) {}
	@Override public void glFogxv(int a, IntBuffer b) {}
	@Override public void glFramebufferRenderbuffer(int a, int b, int c, int d) {}
	@Override public void glFramebufferTexture2D(int a, int b, int c, int d, int e) {}
	@Override public void glFrontFace(int a) {}
	@Override public void glFrustumf(float a, float b, float c, float d, float e, float f) {}
	@Override public void glFrustumx(int a, int b, int c, int d, int e, int f) {}
	@Override public int glGenBuffer() { return newId(); }
	@Override public void glGenBuffers(int a, IntBuffer b) { fill(a, b); }
	@Override public int glGenFramebuffer() { return newId(); }
	@Override public void glGenFramebuffers(int a, IntBuffer b) { fill(a, b); }
	@Override public int glGenRenderbuffer() { return newId(); }
	@Override public void glGenRenderbuffers(int a, IntBuffer b) { fill(a, b); }
	@Override public int glGenTexture() { return newId(); }
	@Override public void glGenTextures(int a, int[] b, int c) { for (int i = 0; i < a; i++) b[c + i] = newId(); }
	@Override public void glGenTextures(int a, IntBuffer b) { fill(a, b); }
	@Override public void glGenerateMipmap(int a) {}
	@Override public String glGetActiveAttrib(int a, int b, IntBuffer c, IntBuffer d) { return ""; }
	@Override public String glGetActiveUniform(int a, int b, IntBuffer c, IntBuffer d) { return ""; }
	@Override public void glGetAttachedShaders(int a, int b, Buffer c, IntBuffer d) {}
	@Override public int glGetAttribLocation(int a, String b) { return location(b); }
	@Override public void glGetBooleanv(int a, Buffer b) {}
	@Override public void glGetBufferParameteriv(int a, int b, IntBuffer c) {}
	/**
	 * No error is ever reported, even for calls that a real driver would reject.
	 */
	@Override public int glGetError() { return 0; }
	@Override public void glGetFloatv(int a, FloatBuffer b) {}
	@Override public void glGetFramebufferAttachmentParameteriv(int a, int b, int c, IntBuffer d) {}
	@Override public void glGetIntegerv(int a, int[] b, int c) { int[] v = integers(a); System.arraycopy(v, 0, b, c, Math.min(v.length, b.length - c)); }
	@Override public void glGetIntegerv(int a, IntBuffer b) { int[] v = integers(a); for (int i = 0; i < v.length && b.position() + i < b.limit(); i++) b.put(b.position() + i, v[i]); }
	@Override public String glGetProgramInfoLog(int a) { return ""; }
	/**
	 * Only the link and validate status answer 1. Every other query, such as GL_ACTIVE_UNIFORMS or
	 * GL_INFO_LOG_LENGTH, writes 0, so a program looks as if it has no active attributes or
	 * uniforms.
	 */
	@Override public void glGetProgramiv(int a, int b, IntBuffer c) { c.put(c.position(), b == GL20.GL_LINK_STATUS || b == GL20.GL_VALIDATE_STATUS ? 1 : 0); }
	@Override public void glGetRenderbufferParameteriv(int a, int b, IntBuffer c) {}
	@Override public String glGetShaderInfoLog(int a) { return ""; }
	@Override public void glGetShaderPrecisionFormat(int a, int b, IntBuffer c, IntBuffer d) {}
	/**
	 * Every shader reports compiled, whatever its source; every other query writes 0.
	 */
	@Override public void glGetShaderiv(int a, int b, IntBuffer c) { c.put(c.position(), b == GL20.GL_COMPILE_STATUS ? 1 : 0); }
	@Override public String glGetString(int a) { return a == GL20.GL_VERSION ? "OpenGL ES 2.0" : a == GL20.GL_VENDOR ? "GlStandIn" : a == GL20.GL_RENDERER ? "GlStandIn (draws nothing)" : a == GL20.GL_SHADING_LANGUAGE_VERSION ? "OpenGL ES GLSL ES 1.00" : ""; }
	@Override public void glGetTexParameterfv(int a, int b, FloatBuffer c) {}
	@Override public void glGetTexParameteriv(int a, int b, IntBuffer c) {}
	@Override public int glGetUniformLocation(int a, String b) { return location(b); }
	@Override public void glGetUniformfv(int a, int b, FloatBuffer c) {}
	@Override public void glGetUniformiv(int a, int b, IntBuffer c) {}
	@Override public void glGetVertexAttribPointerv(int a, int b, Buffer c) {}
	@Override public void glGetVertexAttribfv(int a, int b, FloatBuffer c) {}
	@Override public void glGetVertexAttribiv(int a, int b, IntBuffer c) {}
	@Override public void glHint(int a, int b) {}
	/**
	 * Ids handed out above are not recognised as objects, unlike in a real driver once they have
	 * been bound.
	 */
	@Override public boolean glIsBuffer(int a) { return false; }
	@Override public boolean glIsEnabled(int a) { return false; }
	@Override public boolean glIsFramebuffer(int a) { return false; }
	@Override public boolean glIsProgram(int a) { return false; }
	@Override public boolean glIsRenderbuffer(int a) { return false; }
	@Override public boolean glIsShader(int a) { return false; }
	@Override public boolean glIsTexture(int a) { return false; }
	@Override public void glLightModelf(int a, float b) {}
	@Override public void glLightModelfv(int a, float[] b, int c) {}
	@Override public void glLightModelfv(int a, FloatBuffer b) {}
	@Override public void glLightModelx(int a, int b) {}
	@Override public void glLightModelxv(int a, int[] b, int c) {}
	@Override public void glLightModelxv(int a, IntBuffer b) {}
	@Override public void glLightf(int a, int b, float c) {}
	@Override public void glLightfv(int a, int b, float[] c, int d) {}
	@Override public void glLightfv(int a, int b, FloatBuffer c) {}
	@Override public void glLightx(int a, int b, int c) {}
	@Override public void glLightxv(int a, int b, int[] c, int d) {}
	@Override public void glLightxv(int a, int b, IntBuffer c) {}
	@Override public void glLineWidth(float a) {}
	@Override public void glLineWidthx(int a) {}
	@Override public void glLinkProgram(int a) {}
	@Override public void glLoadIdentity() {}
	@Override public void glLoadMatrixf(float[] a, int b) {}
	@Override public void glLoadMatrixf(FloatBuffer a) {}
	@Override public void glLoadMatrixx(int[] a, int b) {}
	@Override public void glLoadMatrixx(IntBuffer a) {}
	@Override public void glLogicOp(int a) {}
	@Override public void glMaterialf(int a, int b, float c) {}
	@Override public void glMaterialfv(int a, int b, float[] c, int d) {}
	@Override public void glMaterialfv(int a, int b, FloatBuffer c) {}
	@Override public void glMaterialx(int a, int b, int c) {}
	@Override public void glMaterialxv(int a, int b, int[] c, int d) {}
	@Override public void glMaterialxv(int a, int b, IntBuffer c) {}
	@Override public void glMatrixMode(int a) {}
	@Override public void glMultMatrixf(float[] a, int b) {}
	@Override public void glMultMatrixf(FloatBuffer a) {}
	@Override public void glMultMatrixx(int[] a, int b) {}
	@Override public void glMultMatrixx(IntBuffer a) {}
	@Override public void glMultiTexCoord4f(int a, float b, float c, float d, float e) {}
	@Override public void glMultiTexCoord4x(int a, int b, int c, int d, int e) {}
	@Override public void glNormal3f(float a, float b, float c) {}
	@Override public void glNormal3x(int a, int b, int c) {}
	@Override public void glNormalPointer(int a, int b, Buffer c) {}
	@Override public void glOrthof(float a, float b, float c, float d, float e, float f) {}
	@Override public void glOrthox(int a, int b, int c, int d, int e, int f) {}
	@Override public void glPixelStorei(int a, int b) {}
	@Override public void glPointSize(float a) {}
	@Override public void glPointSizex(int a) {}
	@Override public void glPolygonOffset(float a, float b) {}
	@Override public void glPolygonOffsetx(int a, int b) {}
	@Override public void glPopMatrix() {}
	@Override public void glPushMatrix() {}
	/**
	 * Nothing is written into the buffer, so the read-back pixels keep whatever the caller put
	 * there.
	 */
	@Override public void glReadPixels(int a, int b, int c, int d, int e, int f, Buffer g) {}
	@Override public void glReleaseShaderCompiler() {}
	@Override public void glRenderbufferStorage(int a, int b, int c, int d) {}
	@Override public void glRotatef(float a, float b, float c, float d) {}
	@Override public void glRotatex(int a, int b, int c, int d) {}
	@Override public void glSampleCoverage(float a, boolean b) {}
	@Override public void glSampleCoveragex(int a, boolean b) {}
	@Override public void glScalef(float a, float b, float c) {}
	@Override public void glScalex(int a, int b, int c) {}
	@Override public void glScissor(int a, int b, int c, int d) {}
	@Override public void glShadeModel(int a) {}
	@Override public void glShaderBinary(int a, IntBuffer b, int c, Buffer d, int e) {}
	@Override public void glShaderSource(int a, String b) {}
	@Override public void glStencilFunc(int a, int b, int c) {}
	@Override public void glStencilFuncSeparate(int a, int b, int c, int d) {}
	@Override public void glStencilMask(int a) {}
	@Override public void glStencilMaskSeparate(int a, int b) {}
	@Override public void glStencilOp(int a, int b, int c) {}
	@Override public void glStencilOpSeparate(int a, int b, int c, int d) {}
	@Override public void glTexCoordPointer(int a, int b, int c, Buffer d) {}
	@Override public void glTexEnvf(int a, int b, float c) {}
	@Override public void glTexEnvfv(int a, int b, float[] c, int d) {}
	@Override public void glTexEnvfv(int a, int b, FloatBuffer c) {}
	@Override public void glTexEnvx(int a, int b, int c) {}
	@Override public void glTexEnvxv(int a, int b, int[] c, int d) {}
	@Override public void glTexEnvxv(int a, int b, IntBuffer c) {}
	@Override public void glTexImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	@Override public void glTexParameterf(int a, int b, float c) {}
	@Override public void glTexParameterfv(int a, int b, FloatBuffer c) {}
	@Override public void glTexParameteri(int a, int b, int c) {}
	@Override public void glTexParameteriv(int a, int b, IntBuffer c) {}
	@Override public void glTexParameterx(int a, int b, int c) {}
	@Override public void glTexSubImage2D(int a, int b, int c, int d, int e, int f, int g, int h, Buffer i) {}
	@Override public void glTranslatef(float a, float b, float c) {}
	@Override public void glTranslatex(int a, int b, int c) {}
	@Override public void glUniform1f(int a, float b) {}
	@Override public void glUniform1fv(int a, int b, float[] c, int d) {}
	@Override public void glUniform1fv(int a, int b, FloatBuffer c) {}
	@Override public void glUniform1i(int a, int b) {}
	@Override public void glUniform1iv(int a, int b, int[] c, int d) {}
	@Override public void glUniform1iv(int a, int b, IntBuffer c) {}
	@Override public void glUniform2f(int a, float b, float c) {}
	@Override public void glUniform2fv(int a, int b, float[] c, int d) {}
	@Override public void glUniform2fv(int a, int b, FloatBuffer c) {}
	@Override public void glUniform2i(int a, int b, int c) {}
	@Override public void glUniform2iv(int a, int b, int[] c, int d) {}
	@Override public void glUniform2iv(int a, int b, IntBuffer c) {}
	@Override public void glUniform3f(int a, float b, float c, float d) {}
	@Override public void glUniform3fv(int a, int b, float[] c, int d) {}
	@Override public void glUniform3fv(int a, int b, FloatBuffer c) {}
	@Override public void glUniform3i(int a, int b, int c, int d) {}
	@Override public void glUniform3iv(int a, int b, int[] c, int d) {}
	@Override public void glUniform3iv(int a, int b, IntBuffer c) {}
	@Override public void glUniform4f(int a, float b, float c, float d, float e) {}
	@Override public void glUniform4fv(int a, int b, float[] c, int d) {}
	@Override public void glUniform4fv(int a, int b, FloatBuffer c) {}
	@Override public void glUniform4i(int a, int b, int c, int d, int e) {}
	@Override public void glUniform4iv(int a, int b, int[] c, int d) {}
	@Override public void glUniform4iv(int a, int b, IntBuffer c) {}
	@Override public void glUniformMatrix2fv(int a, int b, boolean c, float[] d, int e) {}
	@Override public void glUniformMatrix2fv(int a, int b, boolean c, FloatBuffer d) {}
	@Override public void glUniformMatrix3fv(int a, int b, boolean c, float[] d, int e) {}
	@Override public void glUniformMatrix3fv(int a, int b, boolean c, FloatBuffer d) {}
	@Override public void glUniformMatrix4fv(int a, int b, boolean c, float[] d, int e) {}
	@Override public void glUniformMatrix4fv(int a, int b, boolean c, FloatBuffer d) {}
	@Override public void glUseProgram(int a) {}
	@Override public void glValidateProgram(int a) {}
	@Override public void glVertexAttrib1f(int a, float b) {}
	@Override public void glVertexAttrib1fv(int a, FloatBuffer b) {}
	@Override public void glVertexAttrib2f(int a, float b, float c) {}
	@Override public void glVertexAttrib2fv(int a, FloatBuffer b) {}
	@Override public void glVertexAttrib3f(int a, float b, float c, float d) {}
	@Override public void glVertexAttrib3fv(int a, FloatBuffer b) {}
	@Override public void glVertexAttrib4f(int a, float b, float c, float d, float e) {}
	@Override public void glVertexAttrib4fv(int a, FloatBuffer b) {}
	@Override public void glVertexAttribPointer(int a, int b, int c, boolean d, int e, int f) {}
	@Override public void glVertexAttribPointer(int a, int b, int c, boolean d, int e, Buffer f) {}
	@Override public void glVertexPointer(int a, int b, int c, Buffer d) {}
	@Override public void glViewport(int a, int b, int c, int d) { viewport = new int[] {a, b, c, d}; }
}
