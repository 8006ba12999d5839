/*
 * Stand-in for the device's EGL (Robolectric shadow of com.google.android.gles_jni.EGLImpl, whose
 * natives Robolectric doesn't serve): answers as an ES 2.0 device to the probe the renderer makes
 * (one display, EGL 1.4, one ES2-capable config for any request); the native class init does nothing.
 */
package com.sellevo.zengine.stubs;

import com.google.android.gles_jni.EGLConfigImpl;
import com.google.android.gles_jni.EGLDisplayImpl;
import com.google.android.gles_jni.EGLImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

@Implements(EGLImpl.class)
public class ShadowEGLImpl {

    @Implementation
    protected static void _nativeClassInit() {
    }

    @Implementation
    protected EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return new EGLDisplayImpl(1);
    }

    @Implementation
    protected boolean eglInitialize(EGLDisplay display, int[] version) {
        version[0] = 1;
        version[1] = 4;
        return true;
    }

    @Implementation
    protected boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] num) {
        if (configs != null && size > 0)
            configs[0] = ReflectionHelpers.callConstructor(EGLConfigImpl.class, ClassParameter.from(long.class, 1L));
        num[0] = 1;
        return true;
    }

    @Implementation
    protected boolean eglTerminate(EGLDisplay display) {
        return true;
    }
}
