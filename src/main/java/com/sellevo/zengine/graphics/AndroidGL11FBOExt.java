/*
 * Adapts the platform GL11ExtensionPack to the engine's GL11FBOExt. Each EXT-named method passes
 * its arguments unchanged to the OES-named call for the same operation and returns that call's
 * result. Framebuffer and renderbuffer names are therefore created, bound and attached by the
 * extension pack that the caller supplied.
 */
package com.sellevo.zengine.graphics;

import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * The engine's EXT framebuffer calls mapped onto the OES names of the extension pack.
 */
public class AndroidGL11FBOExt implements GL11FBOExt {
    /**
     * This is the extension pack that every call goes to. It is set once in the constructor.
     */
    final GL11ExtensionPack gl;

    public AndroidGL11FBOExt(GL11ExtensionPack gl) {
        this.gl = gl;
    }

    /**
     * The extension pack itself writes the n new names into framebuffers from offset on. Nothing
     * is copied here.
     */
    @Override public void glGenFramebuffersEXT(int n, int[] framebuffers, int offset) { gl.glGenFramebuffersOES(n, framebuffers, offset); }
    @Override public void glDeleteFramebuffersEXT(int n, int[] framebuffers, int offset) { gl.glDeleteFramebuffersOES(n, framebuffers, offset); }
    @Override public void glBindFramebufferEXT(int target, int framebuffer) { gl.glBindFramebufferOES(target, framebuffer); }
    @Override public void glFramebufferTexture2DEXT(int target, int attachment, int textarget, int texture, int level) {
        gl.glFramebufferTexture2DOES(target, attachment, textarget, texture, level);
    }
    /**
     * The status value is returned exactly as the OES call gives it, with no translation.
     */
    @Override public int glCheckFramebufferStatusEXT(int target) { return gl.glCheckFramebufferStatusOES(target); }
    @Override public void glGenRenderbuffersEXT(int n, int[] renderbuffers, int offset) { gl.glGenRenderbuffersOES(n, renderbuffers, offset); }
    @Override public void glBindRenderbufferEXT(int target, int renderbuffer) { gl.glBindRenderbufferOES(target, renderbuffer); }
    @Override public void glRenderbufferStorageEXT(int target, int internalformat, int width, int height) {
        gl.glRenderbufferStorageOES(target, internalformat, width, height);
    }
    @Override public void glFramebufferRenderbufferEXT(int target, int attachment, int renderbuffertarget, int renderbuffer) {
        gl.glFramebufferRenderbufferOES(target, attachment, renderbuffertarget, renderbuffer);
    }
}
