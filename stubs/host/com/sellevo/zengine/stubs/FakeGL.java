/*
 * Stand-in for the GPU on the GL 1.x path: a javax GL10/GL11/GL11ExtensionPack that answers what a
 * device answers (renderer, version and extension strings, GL_MAX_TEXTURE_SIZE 4096, increasing
 * names, complete framebuffers) and draws nothing. It counts draw calls and texture binds, and keeps
 * the last vertex array given to glVertexPointer, so tests can see what was drawn.
 */
package com.sellevo.zengine.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

public class FakeGL {
    /** glDrawArrays and glDrawElements calls, on GL 1.x and (through ShadowGLES20Device) GL 2.0. */
    public static int drawCalls;
    /** glBindTexture calls with a texture other than 0, and the last texture bound. */
    public static int texturesBound, boundTexture;
    /** The array of the last glVertexPointer call, at the position it was given. */
    public static FloatBuffer vertexPointer;
    static int names;

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(FakeGL.class.getClassLoader(),
                new Class<?>[] {GL10.class, GL11.class, GL11ExtensionPack.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        if (m.getDeclaringClass() == Object.class)
                            return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : "FakeGL";
                        return answer(m.getName(), args, m.getReturnType());
                    }
                });
    }

    static Object answer(String name, Object[] args, Class<?> type) {
        if (name.equals("glGetString"))
            return string((Integer) args[0]);
        if (name.equals("glGetIntegerv") && (Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE)
            put(args, 1, 4096);
        else if (name.startsWith("glGen"))
            for (int i = 0; i < (Integer) args[0]; i++)
                put(args, i + 1, ++names);
        else if (name.startsWith("glDraw"))
            drawCalls++;
        else if (name.equals("glBindTexture")) {
            boundTexture = (Integer) args[1];
            if (boundTexture != 0)
                texturesBound++;
        } else if (name.equals("glVertexPointer"))
            vertexPointer = ((FloatBuffer) args[3]).duplicate();
        else if (name.startsWith("glCheckFramebufferStatus"))
            return GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES;
        if (type == int.class) return 0;
        if (type == boolean.class) return false;
        return null;
    }

    static String string(int name) {
        switch (name) {
            case GL10.GL_RENDERER: return "Stand-in GPU";
            case GL10.GL_VENDOR: return "stubs";
            case GL10.GL_VERSION: return "OpenGL ES-CM 1.1";
            case GL10.GL_EXTENSIONS: return "GL_OES_framebuffer_object GL_OES_blend_func_separate";
            default: return null;
        }
    }

    /** Writes the i-th value into an (int[], offset) or IntBuffer argument that starts at args[1]. */
    static void put(Object[] args, int i, int value) {
        if (args[1] instanceof IntBuffer)
            ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i - 1, value);
        else
            ((int[]) args[1])[(Integer) args[2] + i - 1] = value;
    }
}
