/*
 * Builds TextureRegions over a texture of known size and checks the conversion between pixel
 * rectangles and normalized texture coordinates. texture() installs a Z.gl proxy that does nothing
 * on each call, so the texture can be created and resolved with no GL device, and gives it a fixed
 * size through its resolver.
 */
package com.sellevo.zengine.graphics2d;

import static org.junit.Assert.assertEquals;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.graphics.GLCommon;
import com.sellevo.zengine.graphics.Texture;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

public class TextureRegionTest {

    static Texture texture(final int width, final int height) {
        // Each GL call does nothing and returns null.
        Z.gl = (GLCommon) Proxy.newProxyInstance(GLCommon.class.getClassLoader(), new Class<?>[] {GLCommon.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
        Texture texture = new Texture(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest,
                Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        texture.resolve(new Texture.TextureResolver() {
            @Override
            public void resolve() {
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
                return Texture.TextureFormat.RGBA8888;
            }
        });
        return texture;
    }

    @Test
    public void pixelRectBecomesNormalisedCoordinates() {
        // Left 64 / 256 = 0.25 and right (64 + 64) / 256 = 0.5; top 32 / 128 = 0.25 and bottom (32
        // + 32) / 128 = 0.5.
        TextureRegion region = new TextureRegion(texture(256, 128), new Rect(64, 32, 64, 32));
        assertEquals(0.25f, region.left, 0f);
        assertEquals(0.5f, region.right, 0f);
        assertEquals(0.25f, region.top, 0f);
        assertEquals(0.5f, region.bottom, 0f);
        // The absolute getters scale back by the texture size and return the original pixel rect.
        assertEquals(64f, region.getAbsoluteLeft(), 0f);
        assertEquals(32f, region.getAbsoluteTop(), 0f);
        assertEquals(64f, region.getAbsoluteWidth(), 0f);
        assertEquals(32f, region.getAbsoluteHeight(), 0f);
    }

    @Test
    public void nullRectIsTheWholeTexture() {
        // With no rect, the region spans 0 to 1 on both axes, so its absolute height is the
        // texture's 128.
        TextureRegion region = new TextureRegion(texture(256, 128), null);
        assertEquals(0f, region.left + region.top, 0f);
        assertEquals(1f, region.right, 0f);
        assertEquals(1f, region.bottom, 0f);
        assertEquals(128f, region.getAbsoluteHeight(), 0f);
    }
}
