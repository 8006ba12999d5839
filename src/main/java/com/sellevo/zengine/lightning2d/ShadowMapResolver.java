/*
 * Turns a light's surroundings into a shadowed light map through GL ES 2.0 shader passes.
 * Occluders are drawn around the light into a square frame buffer, one shader renders that into a
 * one-pixel-high shadow map, and a second expands the shadow map into the light's own frame
 * buffer, tinted with the light's colour. Both shader passes draw the same full-viewport quad from
 * shared vertex and index buffers. The frame buffers are sized once from the LightMapSize, and one
 * resolver serves every light passed to it.
 */
package com.sellevo.zengine.lightning2d;

import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineInvalidStateException;
import com.sellevo.zengine.core.io.FileHandle;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.graphics.FrameBuffer;
import com.sellevo.zengine.graphics.GLProgram;
import com.sellevo.zengine.graphics.IndexBufferObject;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics.VertexBufferObject;
import com.sellevo.zengine.graphics.VertexDeclaration;
import com.sellevo.zengine.graphics.VertexElement;
import com.sellevo.zengine.graphics.VertexElementFormat;
import com.sellevo.zengine.graphics.VertexElementUsage;
import com.sellevo.zengine.graphics2d.Viewport2D;

public class ShadowMapResolver {

    FrameBuffer shadowMapFBO;
    FrameBuffer occludersFBO;
    VertexBufferObject vbo;
    IndexBufferObject ibo;
    GLProgram shadowMapShader;
    GLProgram shadowRenderShader;
    LightMapSize lightMapSize;
    /**
     * Side of the square occluder buffer and width of the shadow map, 2 << value; value 7 gives
     * 256.
     */
    private int size;
    /**
     * While true, a light whose map has already been computed is not redrawn.
     */
    private boolean keepLightMapForStaticLights = true;
    private float softShadows;

    public ShadowMapResolver(LightMapSize lightMapSize, float softShadows) {

        // Throws without a GL ES 2.0 context, since every pass needs shaders.
        if (Z.gl20 == null) {
            throw new EngineInvalidStateException("2D lightning needs gl 2.0.");
        }
        this.lightMapSize = lightMapSize;
        this.size = 2 << lightMapSize.value;
        // Only one row tall: the shadow-map pass writes a single line of size texels.
        shadowMapFBO = new FrameBuffer(Texture.TextureFormat.RGBA8888, Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear, size, 1);
        occludersFBO = new FrameBuffer(Texture.TextureFormat.RGBA8888, Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear, size, size);
        vbo = new VertexBufferObject(true, 4, new VertexDeclaration(new VertexElement(VertexElementFormat.Format.Vector2, VertexElementUsage.Position),
                new VertexElement(VertexElementFormat.Format.Vector2, VertexElementUsage.TextureCoordinate)));

        // Each vertex is clip-space x and y followed by texture u and v; the corners span -1..1,
        // so the quad fills whatever viewport is set.
        float[] vertexData = new float[]{
                -1, -1, 0, 0,
                -1, 1, 0, 1,
                1, 1, 1, 1,
                1, -1, 1, 0
        };
        vbo.set(vertexData, 0, 0, 4);
        ibo = new IndexBufferObject(true, 6);
        // Two triangles sharing the 0-2 diagonal cover the quad.
        short[] indexData = new short[]{
                0, 1, 2,
                0, 2, 3
        };
        ibo.set(indexData, 0, 0, indexData.length);
        shadowMapShader = new GLProgram(new FileHandle("shaders/n_pass_vs.glsl", 2), new FileHandle("shaders/n_shadowMap_ps.glsl", 2));
        shadowRenderShader = new GLProgram(new FileHandle("shaders/n_pass_vs.glsl", 2), new FileHandle("shaders/n_shadowRender_ps.glsl", 2));
        keepLightMapForStaticLights = true;
        this.softShadows = softShadows;
    }

    private void resolveShadowMap(Light2D light) {
        shadowMapShader.begin();
        // u_rtSize is given the square occluder size on both axes, not the one-pixel height of the
        // target.
        shadowMapShader.setUniformf("u_rtSize", size, size);
        shadowMapShader.setUniformf("u_upScale", 1.0f);
        shadowMapShader.setUniformi("u_texture", 0);
        vbo.bind(shadowMapShader);
        ibo.bind();

        shadowMapFBO.bind();

        // The occluder texture is the input, sampled through u_texture 0, and the viewport is
        // narrowed to size by 1 to match the shadow-map buffer.
        occludersFBO.getTexture().bind();
        Z.gl.glViewport(0, 0, size, 1);
        Z.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Z.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Z.gl20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);
        Z.gl.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        ibo.unbind();
        vbo.unbind(shadowMapShader);
        shadowMapShader.end();
    }

    private void resolveLightMap(Light2D light) {

        shadowRenderShader.begin();
        shadowRenderShader.setUniformf("u_rtSize", light.lightMap.getWidth(), light.lightMap.getHeight());
        shadowRenderShader.setUniformf("u_softShadows", softShadows);
        shadowRenderShader.setUniformi("u_texture", 0);
        // Colour channels are divided by 255 to give 0..1 for the shader; for example, 255, 128, 0
        // becomes 1.0, about 0.5 and 0.
        shadowRenderShader.setUniformf("u_color", light.color.r / 255.0f, light.color.g / 255.0f, light.color.b / 255.0f, light.color.a / 255.0f);
        vbo.bind(shadowRenderShader);
        ibo.bind();
        light.lightMap.bind();
        // The shadow map from the previous pass is the input here, so resolveShadowMap must run
        // first.
        shadowMapFBO.getTexture().bind();
        Z.gl.glViewport(0, 0, light.lightMap.getWidth(), light.lightMap.getHeight());
        Z.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        Z.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        Z.gl20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, 0);
        Z.gl.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        light.lightMap.unbind();
        ibo.unbind();
        vbo.unbind(shadowRenderShader);
        shadowRenderShader.end();
    }

    public void resolveShadows(Viewport2D.IRenderable2D occluders, Light2D light) {
        boolean keepLightmap;
        // Maps are redrawn only when the light needs recomputing or keeping is disabled; keeping
        // stays true, so each light is computed once while its flag stays clear.
        if (keepLightMapForStaticLights && !light.isNeedRecompute()) {
            keepLightmap = true;
        } else {
            keepLightmap = false;
        }
        if (!keepLightmap) {
            // With null occluders the occluder buffer is not redrawn, and both passes use whatever
            // it last held.
            if (occluders != null) {
                Viewport2D vp = occludersFBO.createFullFrameBufferViewport();
                // The camera is centred on the light with zoom 1/drawScale; for example, a
                // 1024-unit box with size 512 gives drawScale 2 and zoom 0.5.
                vp.setFocus(light.position.x, light.position.y);
                vp.setBackgroundColor(Color.TransparentBlack);
                vp.setZoom(1 / light.drawScale.x, 1 / light.drawScale.y);
                occluders.draw(vp, 0);
                occludersFBO.bind();
                vp.render();
                occludersFBO.unbind();
            }
            resolveShadowMap(light);
            resolveLightMap(light);
        }
    }
}
