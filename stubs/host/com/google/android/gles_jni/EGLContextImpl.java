/*
 * Stand-in for the device's EGL context handle, host tests only: replaces android-all's class on the
 * test classpath, whose constructor builds a GLImpl whose native class init Robolectric can't serve
 * (this class is loaded outside its sandbox, when EGL10 initialises its EGL_NO_CONTEXT). Holds the
 * handle only; no GL behind it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
