/*
 * Checks LightingRenderer2D on an ES 2.0 setup under Robolectric shadows, with Z.gl20 wrapped in a
 * proxy that logs each call before passing it to the device. Two point lights are added, one at
 * (240,400) and one at (5000,5000); resolving draws the occluder once per light and issues two
 * indexed draws per light, and a second resolve redoes nothing. Asserts count logged calls by
 * prefix, so they depend on the exact Arrays.toString formatting of the arguments.
 */
package com.sellevo.zengine.lightning2d;

import static org.junit.Assert.*;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Color;
import com.sellevo.zengine.core.math.Rect;
import com.sellevo.zengine.core.math.Vector2;
import com.sellevo.zengine.graphics.GL20;
import com.sellevo.zengine.graphics2d.Viewport2D;
import com.sellevo.zengine.scene2d.tmxmap.TmxMapSceneTest;
import com.sellevo.zengine.stubs.ShadowGLES20Device;
import com.sellevo.zengine.stubs.ShadowGLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowGLES20Device.class, ShadowGLUtils.class})
public class LightingRenderer2DTest {

    // Minimal light: a box of side 2*radius around its position, with the light map centred on the
    // position.
    static class PointLight extends Light2D {
        PointLight(float x, float y, float radius) {
            super(new Vector2(x, y), 0, Color.Red, 1, radius);
        }

        @Override
        protected Rect getAABB() {
            return new Rect(position.x - radius, position.y - radius, 2 * radius, 2 * radius);
        }

        @Override
        protected Vector2 getLightMapCenter() {
            return position;
        }
    }

    /** Each GL 2.0 call as "name arg,arg", passed on to the device. */
    final List<String> calls = new ArrayList<String>();
    // A field, not a local, so the anonymous occluder can increment it.
    int occluderDraws;

    // Counts logged calls starting with the prefix, which may include part of the argument list.
    int count(String call) {
        int n = 0;
        for (String c : calls) if (c.startsWith(call)) n++;
        return n;
    }

    @Test
    public void twoLightsAndAnOccluderResolveAndDraw() {
        TmxMapSceneTest.setUpGL20("", "");
        final GL20 device = Z.gl20;
        // device keeps the real GL for forwarding; Z.gl and Z.gl20 both point to the proxy so
        // calls through either are logged.
        Z.gl = Z.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method m, Object[] a) throws Throwable {
                // Methods with no arguments log as the name plus a space.
                calls.add(m.getName() + " " + (a == null ? "" : Arrays.toString(a)));
                return m.invoke(device, a);
            }
        });
        Viewport2D vp = Z.renderer.createScreenViewport2D("main", new Rect(0, 0, 480, 800), 240, 400);
        LightingRenderer2D lighting = new LightingRenderer2D(vp, LightMapSize.Size256, new Color(20, 20, 20, 255));
        PointLight near = new PointLight(240, 400, 100), far = new PointLight(5000, 5000, 100);
        lighting.addLight(near);
        lighting.addLight(far);
        // Adding the same light again leaves the count at 2.
        lighting.addLight(near);
        assertEquals(2, lighting.getNum());
        Viewport2D.IRenderable2D occluder = new Viewport2D.IRenderable2D() {
            @Override
            public void draw(Viewport2D viewport, float layer) {
                occluderDraws++;
            }
        };

        // The occluder is drawn once for each light, the far one included.
        lighting.resolveLightMap(occluder);
        assertEquals(2, occluderDraws);
        // per light: the reduction to a 256x1 shadow map, then the light map
        assertEquals(4, count("glDrawElements [4, 6, 5123, 0]"));
        assertEquals(2, count("glViewport [0, 0, 256, 1]"));
        assertEquals(2, count("glUniform4f [0, 1.0, 0.0, 0.0, 1.0]"));
        // Each uniform name must be the last argument of some logged call, which is why "]"
        // follows it.
        for (String uniform : new String[] {"u_rtSize", "u_upScale", "u_texture", "u_softShadows", "u_color"})
            assertTrue(uniform, count("glGetUniformLocation") > 0 && calls.toString().contains(uniform + "]"));
        assertEquals(256, near.lightMap.getWidth());
        // 200/256 is the light's diameter, 2*100, over the map width of 256.
        assertEquals(200f / 256, near.drawScale.x, 1e-6f);
        assertTrue(near.draw(vp, 0));
        // The light at (5000,5000) is expected not to draw in this viewport.
        assertFalse(far.draw(vp, 0));

        // Static lights keep their maps: nothing is recomputed.
        calls.clear();
        lighting.resolveLightMap(occluder);
        assertEquals(2, occluderDraws);
        assertEquals(0, count("glDrawElements [4, 6, 5123, 0]"));

        calls.clear();
        lighting.draw(vp, 0);
        // The GL draw calls are checked after the viewport renders.
        vp.render();
        assertTrue(count("glDraw") > 0);

        // A light resolved on its own leaves the screen bound for the drawing after it.
        calls.clear();
        new PointLight(0, 0, 50).resolveLightMap(lighting.shadowMapResolver, null, LightMapSize.Size256);
        String bound = null;
        // Keeps only the last glBindFramebuffer call.
        for (String c : calls) if (c.startsWith("glBindFramebuffer")) bound = c;
        assertEquals("glBindFramebuffer [36160, 0]", bound);
    }
}
