/*
 * Declares the framebuffer and renderbuffer calls used on GL 1.x. They mirror the GL 2.0 ones but
 * take int arrays with offsets for name lists.
 */
package com.sellevo.zengine.graphics;

/**
 * Framebuffer objects on GL 1.x through the OES framebuffer extension.
 */
public interface GL11FBOExt {
    /**
     * Writes n new names into framebuffers, starting at offset.
     */
    void glGenFramebuffersEXT(int n, int[] framebuffers, int offset);
    void glDeleteFramebuffersEXT(int n, int[] framebuffers, int offset);
    void glBindFramebufferEXT(int target, int framebuffer);
    void glFramebufferTexture2DEXT(int target, int attachment, int textarget, int texture, int level);
    int glCheckFramebufferStatusEXT(int target);
    void glGenRenderbuffersEXT(int n, int[] renderbuffers, int offset);
    void glBindRenderbufferEXT(int target, int renderbuffer);
    void glRenderbufferStorageEXT(int target, int internalformat, int width, int height);
    void glFramebufferRenderbufferEXT(int target, int attachment, int renderbuffertarget, int renderbuffer);
}
