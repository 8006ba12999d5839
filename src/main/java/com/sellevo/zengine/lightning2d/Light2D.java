/*
 * Base for a 2D light that owns a square light-map frame buffer and draws it, scaled, at its
 * position. resolveLightMap sizes that buffer from a LightMapSize, lets a ShadowMapResolver fill
 * it, and clears the recompute flag so later calls can keep the result. Subclasses supply the
 * world-space bounding box, which sets both the draw scale and the visibility test.
 */
package com.sellevo.zengine.lightning2d;

import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.IPositionable2D;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.Flip;
import com.sellevo.zengine.graphics.FrameBuffer;
import com.sellevo.zengine.graphics.Texture;
import com.sellevo.zengine.graphics2d.TextureRegion;
import com.sellevo.zengine.graphics2d.Viewport2D;

public abstract class Light2D implements IPositionable2D {

    Vector2 position;
    float direction;
    Color color;
    float intensity;
    float radius;
    TextureRegion region;
    FrameBuffer lightMap;
    LightMapSize lightMapSize;
    float maxRadius;
    Vector2 drawScale;
    /**
     * Starts true and is cleared by each resolve; nothing here sets it back, so once the light is
     * resolved, the resolver keeps its existing map.
     */
    private boolean needRecompute;

    boolean spoted;

    public Light2D(Vector2 position, float direction, Color color, float intensity, float radius) {
        this.position = new Vector2(position);
        this.direction = direction;
        this.color = new Color(color);
        this.intensity = intensity;
        this.radius = radius;
        this.maxRadius = radius;
        needRecompute = true;
    }

    public boolean isNeedRecompute() {
        return needRecompute;
    }

    @Override
    public float getX() {
        return position.x;
    }

    @Override
    public float getY() {
        return position.y;
    }

    @Override
    public void setX(float x) {
        position.x = x;
    }

    @Override
    public void setY(float y) {
        position.y = y;
    }

    @Override
    public void move(float offsetX, float offsetY) {
        position.add(offsetX, offsetY);
    }

    @Override
    public void moveTo(float x, float y) {
        position.set(x, y);
    }

    public void resolveLightMap(ShadowMapResolver resolver, Viewport2D.IRenderable2D occluders, LightMapSize lightMapSize) {
        // The map is 2 << value pixels square, so value 8 gives 512. Dividing the bounding box by
        // that gives the world units per map pixel, used as the draw scale and, inverted, as the
        // resolver's zoom.
        drawScale = new Vector2(getAABB().width / (2 << lightMapSize.value), getAABB().height / (2 << lightMapSize.value));
        // The buffer is created only once, at the first size given; later calls with another size
        // change drawScale but not the buffer.
        if (lightMap == null) {
            lightMap = new FrameBuffer(Texture.TextureFormat.RGBA8888, Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear, 2 << lightMapSize.value, 2 << lightMapSize.value);
            region = new TextureRegion(lightMap.getTexture(), null);
        }
        // The resolver reads lightMap and drawScale, so both must be set before this call.
        resolver.resolveShadows(occluders, this);
        needRecompute = false;
    }

    public boolean draw(Viewport2D vp, float layer) {
        boolean visible = true;
        Rect vpRect = vp.getWorldRect();
        Rect aabb = getAABB();
        // A light whose box misses the visible world rect is not drawn and returns false, which
        // the renderer counts.
        if (!vpRect.intersects(aabb)) {
            visible = false;
        } else {
            vp.drawTextureRegion(region, position.x, position.y, drawScale, 0, null, Color.White, true, Flip.None, layer);
        }
        return visible;
    }

    protected abstract Rect getAABB();

    protected abstract Vector2 getLightMapCenter();
}
