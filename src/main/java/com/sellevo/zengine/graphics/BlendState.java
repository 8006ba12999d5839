package com.sellevo.zengine.graphics;

import com.sellevo.zengine.core.Z;

/**
 * Blend factors for colour and alpha. GL 1.x has no separate alpha factors and blends alpha
 * with the colour factors.
 */
public class BlendState {

    public enum BlendFactor {
        Zero(0), One(1), SrcAlpha(770), OneMinusSrcAlpha(771);

        final int glValue;

        BlendFactor(int glValue) {
            this.glValue = glValue;
        }
    }

    public BlendFactor srcFactor, dstFactor, srcAlphaFactor, dstAlphaFactor;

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
        Z.gl.glEnable(3042);
        if (Z.gl20 != null)
            Z.gl20.glBlendFuncSeparate(srcFactor.glValue, dstFactor.glValue, srcAlphaFactor.glValue, dstAlphaFactor.glValue);
        else
            Z.gl.glBlendFunc(srcFactor.glValue, dstFactor.glValue);
    }
}
