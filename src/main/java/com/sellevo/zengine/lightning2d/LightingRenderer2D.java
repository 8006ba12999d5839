/*
 * Gathers lights into a screen-sized light map. Each resolveLightMap call has every light refresh
 * its own shadowed map, then draws each light that passes the visibility test into a frame buffer
 * cleared to the ambient colour and tied to the main viewport, merging them with mergeBlend. draw
 * then places that buffer over the scene as one full-screen region. A single ShadowMapResolver is
 * shared by every light, so its frame buffers and shaders are reused across lights.
 */
package com.sellevo.zengine.lightning2d;

import com.sellevo.zengine.collection.TArray;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.BlendState;
import com.sellevo.zengine.graphics.Flip;
import com.sellevo.zengine.graphics.FrameBuffer;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.Viewport2D;

public class LightingRenderer2D {

    final TArray<Light2D> lights = new TArray<Light2D>();
    final Viewport2D vp;
    final FrameBuffer lightMap;
    TextureRegion region;
    ShadowMapResolver shadowMapResolver;
    Color ambientLight;

    private BlendState mergeBlend;

    LightMapSize size;

    public LightingRenderer2D(Viewport2D vp, LightMapSize size, Color ambientLight) {
        this.vp = vp;
        this.lightMap = new FrameBuffer(Texture.TextureFormat.RGBA8888, Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear, vp.getScreenWidth(), vp.getScreenHeight());
        this.region = new TextureRegion(lightMap.getTexture(), null);
        // Soft shadows are fixed at 1.0 for every light.
        shadowMapResolver = new ShadowMapResolver(size, 1.0f);
        this.ambientLight = ambientLight;
        mergeBlend = new BlendState(BlendState.BlendFactor.One, BlendState.BlendFactor.One, BlendState.BlendFactor.Zero, BlendState.BlendFactor.SrcAlpha);
        this.size = size;
    }

    public int getNum(){
        return lights.getNum();
    }
    private int drawedLights;
    public void resolveLightMap(Viewport2D.IRenderable2D occluders) {
        for(Light2D light: lights) {
            light.resolveLightMap(shadowMapResolver, occluders, size);
        }
        Viewport2D lightMapViewport = lightMap.createFullFrameBufferViewport();
        lightMapViewport.setBackgroundColor(ambientLight);
        lightMapViewport.wrap(vp);
        // Lights are queued at layer -90, and drawedLights counts those that pass the visibility
        // test.
        drawedLights = 0;
        for(Light2D light: lights) {
            if(light.draw(lightMapViewport, -90.0f)) drawedLights++;
        }

        // The queued draws are rendered only here, while the light-map buffer is bound.
        lightMap.bind();
        lightMapViewport.render(mergeBlend, null);
        lightMap.unbind();
    }

    public void addLight(Light2D light) {
        lights.addUniqueItem(light,true);
    }

    public void draw(Viewport2D vp, float layer) {
        // Centred at half the screen width and height at unit scale, so the screen-sized map
        // covers the viewport.
        vp.drawTextureRegion(region, vp.getScreenWidth() / 2, vp.getScreenHeight() / 2, Vector2.One, 0, null, Color.White, false, Flip.None, layer);
    }
}
