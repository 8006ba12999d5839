/*
 * Wraps one GL 2D texture name. The constructor fixes the filters and wraps, and
 * resolve(TextureResolver) creates the name, applies those parameters and lets the resolver upload
 * the pixels, recording the width and height the resolver reports. bind() first runs the rebuild
 * callback when no name is held, then binds. dispose() deletes the name before GLResource's own
 * disposal. The nested enums map engine choices to GLES20 constants.
 */
package com.sellevo.zengine.graphics;

import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.utils.BufferUtils;

import java.nio.IntBuffer;

public class Texture extends GLResource implements GLBindable {

    public enum TextureFormat {
        RGBA8888(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE),
        RGBA4444(GLES20.GL_RGBA, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_SHORT_4_4_4_4),
        RGB565(GLES20.GL_RGB, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5),
        Alpha8(GLES20.GL_ALPHA, GLES20.GL_ALPHA, GLES20.GL_UNSIGNED_BYTE);

        final int internalFormat, format, type;

        TextureFormat(int internalFormat, int format, int type) {
            this.internalFormat = internalFormat;
            this.format = format;
            this.type = type;
        }

        public static int getGLInternalFormat(TextureFormat f) {
            return f.internalFormat;
        }

        public static int getGLFormat(TextureFormat f) {
            return f.format;
        }

        public static int getGLType(TextureFormat f) {
            return f.type;
        }

        /** Null when no format matches. */
        public static TextureFormat fromGLTypeAndInternalFormat(int glType, int internalFormat) {
            for (TextureFormat f : values())
                if (f.type == glType && f.internalFormat == internalFormat)
                    return f;
            return null;
        }
    }

    public enum TextureFilter {
        Nearest(GLES20.GL_NEAREST), Linear(GLES20.GL_LINEAR);

        final int glValue;

        TextureFilter(int glValue) {
            this.glValue = glValue;
        }
    }

    public enum TextureWrap {
        ClampToEdge(GLES20.GL_CLAMP_TO_EDGE);

        final int glValue;

        TextureWrap(int glValue) {
            this.glValue = glValue;
        }
    }

    /**
     * Uploads the pixels into the bound texture; called once, synchronously, from resolve().
     */
    public interface TextureResolver {
        void resolve();
        int getTextureWidth();
        int getTextureHeight();
        TextureFormat getFormat();
    }

    /**
     * One-slot scratch buffer shared by every texture for passing names to glGenTextures and
     * glDeleteTextures; each use resets its position to 0 before the call.
     */
    private static final IntBuffer tmpBuffer = BufferUtils.newIntBuffer(1);
    final TextureFilter minFilter, magFilter;
    final TextureWrap wrapU, wrapV;
    private int width, height;
    /** Makes the texture again after a context loss, when it is next bound; null if nothing can. */
    public Runnable rebuild;

    public Texture(TextureFilter minFilter, TextureFilter magFilter, TextureWrap wrapU, TextureWrap wrapV) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
        this.wrapU = wrapU;
        this.wrapV = wrapV;
    }

    /**
     * Generates and binds a new name and sets filters and wraps before the resolver uploads
     * into it. The texture stays bound afterwards.
     */
    public void resolve(TextureResolver resolver) {
        GLCommon gl = Z.gl;
        tmpBuffer.position(0);
        gl.glGenTextures(1, tmpBuffer);
        glName = tmpBuffer.get(0);
        // Binding and setting the parameters must come before resolver.resolve(), since the
        // resolver uploads into whatever texture is currently bound.
        gl.glBindTexture(GLES20.GL_TEXTURE_2D, glName);
        gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, minFilter.glValue);
        gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, magFilter.glValue);
        gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapU.glValue);
        gl.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapV.glValue);
        // The size is taken from the resolver before the upload, so getWidth and getHeight match
        // the dimensions the resolver describes.
        width = resolver.getTextureWidth();
        height = resolver.getTextureHeight();
        resolver.resolve();
    }

    @Override
    public void bind() {
        // A name of zero or below means the texture has no name yet. rebuild runs first so the
        // bind below uses the name it produces; without rebuild, name 0 is bound.
        if (glName <= 0 && rebuild != null)
            rebuild.run();
        Z.gl.glBindTexture(GLES20.GL_TEXTURE_2D, glName);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void dispose() {
        // Only a real name is deleted, so disposing an unresolved texture makes no GL call.
        if (glName > 0) {
            tmpBuffer.put(0, glName);
            tmpBuffer.position(0);
            Z.gl.glDeleteTextures(1, tmpBuffer);
        }
        super.dispose();
    }
}
