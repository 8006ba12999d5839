/*
 * Stand-in for the device's EGL, host tests only: replaces android-all's EGLContext on the test
 * classpath. Robolectric never loads javax.* classes in its sandbox, so the EGLImpl that the real
 * getEGL() builds is never instrumented and its natives (_nativeClassInit) can't be shadowed.
 * getEGL() answers as an ES 2.0 device to the renderer's probe: a display, EGL 1.4, one
 * ES2-capable config for any request; terminate succeeds.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[] {EGL10.class}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method m, Object[] args) {
                    String name = m.getName();
                    if (name.equals("eglGetDisplay"))
                        return new EGLDisplay() {};
                    if (name.equals("eglInitialize")) {
                        ((int[]) args[1])[0] = 1;
                        ((int[]) args[1])[1] = 4;
                    } else if (name.equals("eglChooseConfig")) {
                        if (args[2] != null && (Integer) args[3] > 0)
                            ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
                        ((int[]) args[4])[0] = 1;
                    } else if (!name.equals("eglTerminate"))
                        throw new UnsupportedOperationException("EGL stand-in: " + name);
                    return true;
                }
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
