package com.sellevo.zengine.graphics;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.utils.BufferUtils;

import java.nio.IntBuffer;

public class Texture extends GLResource implements GLBindable {

    public enum TextureFormat {
        RGBA8888(6408, 6408, 5121),
        RGBA4444(6408, 6408, 32819),
        RGB565(6407, 6407, 33635),
        Alpha8(6406, 6406, 5121);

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
        Nearest(9728), Linear(9729);

        final int glValue;

        TextureFilter(int glValue) {
            this.glValue = glValue;
        }
    }

    public enum TextureWrap {
        ClampToEdge(33071);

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
        gl.glBindTexture(3553, glName);
        gl.glTexParameterf(3553, 10241, minFilter.glValue);
        gl.glTexParameterf(3553, 10240, magFilter.glValue);
        gl.glTexParameterf(3553, 10242, wrapU.glValue);
        gl.glTexParameterf(3553, 10243, wrapV.glValue);
        width = resolver.getTextureWidth();
        height = resolver.getTextureHeight();
        resolver.resolve();
    }

    @Override
    public void bind() {
        if (glName <= 0 && rebuild != null)
            rebuild.run();
        Z.gl.glBindTexture(3553, glName);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public void dispose() {
        if (glName > 0) {
            tmpBuffer.put(0, glName);
            tmpBuffer.position(0);
            Z.gl.glDeleteTextures(1, tmpBuffer);
        }
        super.dispose();
    }
}
