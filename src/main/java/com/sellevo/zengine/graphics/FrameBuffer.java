/*
 * Provides an off-screen render target: a texture of the given size and format attached as colour
 * attachment 0 of a framebuffer object. Every GL call branches on Z.gl20, using the ES2 API when
 * it is set and otherwise the extension wrapper in Z.gl11fboEXT. The constructor creates the
 * texture before the framebuffer, because the attachment needs the texture's name. It leaves
 * framebuffer 0 bound. bind and unbind switch the render target, and dispose releases both GL
 * objects.
 */
package com.sellevo.zengine.graphics;

import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineRuntimeException;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.utils.BufferUtils;

import java.nio.IntBuffer;

public class FrameBuffer extends GLResource implements GLBindable{
    final int width;
    final int height;
    Texture.TextureFormat textureFormat;
    Texture texture;
    
    /**
     * One-int scratch buffer shared by every instance for generating and deleting names on the ES2
     * path. Its position is reset to 0 before each use.
     */
    private static IntBuffer tmpBuffer = BufferUtils.newIntBuffer(1);
    /**
     * When true, createFrameBuffer also attaches a 16-bit depth renderbuffer of the same size as
     * the texture.
     */
    private boolean usingDepthBuffer = false;
    
    public FrameBuffer(Texture.TextureFormat textureFormat, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter, int width, int height)
    {
            // The fields must be set before createTargetTexture, because the resolver reads width,
            // height and textureFormat from them.
            this.width = width;
            this.height = height;
            this.textureFormat = textureFormat;
            createTargetTexture(minFilter, magFilter);
            createFrameBuffer();
    }
    
    public Texture getTexture() {
        return texture;
    }
    
    public Viewport2D createFullFrameBufferViewport() {
        return new Viewport2D(this);
    }
    
    public int getWidth() {
        return width;
    }
    
    public int getHeight() {
        return height;
    }
    
    /**
     * The texture clamps to its edges on both axes. Its storage is allocated with null data, so
     * its contents are undefined until something renders into it.
     */
    private void createTargetTexture(Texture.TextureFilter minFilter, Texture.TextureFilter magFilter)
    {
            this.texture = new Texture(minFilter, magFilter, Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
            this.texture.resolve(new Texture.TextureResolver() {

                    @Override
                    public void resolve() {
                        Z.gl.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, Texture.TextureFormat.getGLInternalFormat(textureFormat), 
                                width, height, 0, 
                                Texture.TextureFormat.getGLFormat(textureFormat), Texture.TextureFormat.getGLType(textureFormat), null);
                    }

                    @Override
                    public int getTextureWidth() {
                        return width;
                    }

                    @Override
                    public int getTextureHeight() {
                        return height;
                    }

                    @Override
                    public Texture.TextureFormat getFormat() {
                        return textureFormat;
                    }
            });
    }

    private void createFrameBuffer() 
    {   
        // gen frame buffer
        if (Z.gl20 == null) {
            int[] fb = new int[1];
            Z.gl11fboEXT.glGenFramebuffersEXT(1, fb, 0);
            this.glName = fb[0];
        } else {
            // Rewinding makes the generated name land at index 0, where the next line reads it.
            tmpBuffer.position(0);
            Z.gl20.glGenFramebuffers(1, tmpBuffer);
            this.glName =  tmpBuffer.get(0);
        }
        
        // add texture as color attachment
        if (Z.gl20 == null) {
            Z.gl11fboEXT.glBindFramebufferEXT(GLES20.GL_FRAMEBUFFER, this.glName);
            Z.gl11fboEXT.glFramebufferTexture2DEXT(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture.glName, 0 );     
        } else {
            // The framebuffer stays bound from here so that the completeness check and any depth
            // attachment apply to it.
            Z.gl20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.glName);
            Z.gl20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, texture.glName, 0 );
        }
        // status keeps the driver's value so that the exception below can report it.
        boolean fbOk=false;
        int status;
            
        // check status
        if(Z.gl20 == null) {
            status = Z.gl11fboEXT.glCheckFramebufferStatusEXT(GLES20.GL_FRAMEBUFFER);
            if(status == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                fbOk = true;
            } 
        } else {
            status = Z.gl20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
            if(status == GLES20.GL_FRAMEBUFFER_COMPLETE)
                fbOk = true;
        }
        // An incomplete framebuffer is unbound and released, then throws with its status in hex.
        if(!fbOk) {
            unbind();
            dispose();
            throw new EngineRuntimeException("Framebuffer is not complete: " + Integer.toHexString(status));
        }
        
        // The depth attachment is added only after the completeness check has passed for the
        // colour attachment.
        if (usingDepthBuffer) 
        {
            if (Z.gl20 == null) {
                int[] renderbuffers = new int[1];
                Z.gl11fboEXT.glGenRenderbuffersEXT(1, renderbuffers, 0);
                int depthbuffer = renderbuffers[0];
                
                Z.gl11fboEXT.glBindRenderbufferEXT(GLES20.GL_RENDERBUFFER, depthbuffer);
                Z.gl11fboEXT.glRenderbufferStorageEXT(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
                Z.gl11fboEXT.glFramebufferRenderbufferEXT(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                                GLES20.GL_RENDERBUFFER, depthbuffer);
            } else {
                tmpBuffer.position(0);
                Z.gl20.glGenRenderbuffers(1, tmpBuffer);
                int depthbuffer = tmpBuffer.get(0);
                Z.gl20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, depthbuffer);
                Z.gl20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
                Z.gl20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                                GLES20.GL_RENDERBUFFER, depthbuffer);
            }
        }
        
        // Framebuffer 0 is rebound so that drawing after construction does not go into this target
        // by accident.
        if (Z.gl20==null)
            Z.gl11fboEXT.glBindFramebufferEXT(GLES20.GL_FRAMEBUFFER, 0);
        else
            Z.gl20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void bind()
    {
        if (Z.gl20 == null)
            Z.gl11fboEXT.glBindFramebufferEXT(GLES20.GL_FRAMEBUFFER, this.glName);
        else        
            Z.gl20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.glName);
    }
    
    public void unbind() {
        if (Z.gl20==null)
            Z.gl11fboEXT.glBindFramebufferEXT(GLES20.GL_FRAMEBUFFER, 0);
        else
            Z.gl20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void dispose() {
        // The texture is released first. The framebuffer name is deleted only if it is positive,
        // so a name of 0 is never passed to the delete call.
        texture.dispose();
        if(this.glName > 0) {            
            if(Z.gl20 == null) {
                int[] fb = {this.glName};
                Z.gl11fboEXT.glDeleteFramebuffersEXT(1, fb, 0);
            } else {
                // The name is written at index 0, and the buffer is rewound so the delete call
                // reads it.
                tmpBuffer.position(0);
                tmpBuffer.put(this.glName);
                tmpBuffer.position(0);
                Z.gl20.glDeleteFramebuffers(1, tmpBuffer);
            }
        }
        super.dispose();
    }

    @Override
    public void invalidate() {
        // Only the texture is invalidated, and isValid depends on the texture alone, so the
        // framebuffer object has no validity state of its own.
        if (texture != null)
            texture.invalidate();
    }

    @Override
    public boolean isValid() {
        return texture != null && texture.isValid();
    }
}
