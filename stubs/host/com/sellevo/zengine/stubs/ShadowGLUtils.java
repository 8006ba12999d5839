/*
 * Stand-in for the device's android.opengl.GLUtils (Robolectric shadow): formats and types answer
 * from the bitmap's config as a device does; uploads do nothing.
 */
package com.sellevo.zengine.stubs;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowGLUtils {

    @Implementation
    protected static int getInternalFormat(Bitmap bitmap) {
        Bitmap.Config c = bitmap.getConfig();
        return c == Bitmap.Config.ALPHA_8 ? GLES20.GL_ALPHA : c == Bitmap.Config.RGB_565 ? GLES20.GL_RGB : GLES20.GL_RGBA;
    }

    @Implementation
    protected static int getType(Bitmap bitmap) {
        return bitmap.getConfig() == Bitmap.Config.RGB_565 ? GLES20.GL_UNSIGNED_SHORT_5_6_5 : GLES20.GL_UNSIGNED_BYTE;
    }

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
    }
}
