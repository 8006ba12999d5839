/*
 * Holds four blend factors and applies them to the current context. set() enables blending, then
 * sets colour and alpha factors separately when a GL 2.0 wrapper exists, and otherwise passes only
 * the colour pair.
 */
package com.sellevo.zengine.graphics;

import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;

/**
 * Blend factors for colour and alpha. GL 1.x has no separate alpha factors and blends alpha
 * with the colour factors.
 */
public class BlendState {

    public enum BlendFactor {
        /**
         * Each constant carries the GL enum value that the blend calls take as a raw int.
         */
        Zero(GLES20.GL_ZERO), One(GLES20.GL_ONE), SrcAlpha(GLES20.GL_SRC_ALPHA), OneMinusSrcAlpha(GLES20.GL_ONE_MINUS_SRC_ALPHA);

        final int glValue;

        BlendFactor(int glValue) {
            this.glValue = glValue;
        }
    }

    public BlendFactor srcFactor, dstFactor, srcAlphaFactor, dstAlphaFactor;

    /**
     * The default is ordinary alpha blending, applied to both colour and alpha: src * srcAlpha +
     * dst * (1 - srcAlpha).
     */
    public BlendState() {
        this(BlendFactor.SrcAlpha, BlendFactor.OneMinusSrcAlpha, BlendFactor.SrcAlpha, BlendFactor.OneMinusSrcAlpha);
    }

    public BlendState(BlendFactor srcFactor, BlendFactor dstFactor, BlendFactor srcAlphaFactor, BlendFactor dstAlphaFactor) {
        this.srcFactor = srcFactor;
        this.dstFactor = dstFactor;
        this.srcAlphaFactor = srcAlphaFactor;
        this.dstAlphaFactor = dstAlphaFactor;
    }

    public void set() {
        Z.gl.glEnable(GLES20.GL_BLEND);
        // A non-null Z.gl20 is how the engine tells that a GL 2.0 context is active.
        if (Z.gl20 != null)
            Z.gl20.glBlendFuncSeparate(srcFactor.glValue, dstFactor.glValue, srcAlphaFactor.glValue, dstAlphaFactor.glValue);
        else
            Z.gl.glBlendFunc(srcFactor.glValue, dstFactor.glValue);
    }
}
