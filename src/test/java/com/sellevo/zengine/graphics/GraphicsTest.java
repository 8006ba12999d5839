/*
 * Drives SpriteBatch, Texture, GLResource and GLProgram against FakeGL, which counts draw calls
 * and keeps the last vertex pointer. Each test starts on GL 1: gl1 resets Z.gl, Z.gl10, Z.gl20 and
 * the draw count, and the GL 2 tests switch Z.gl to AndroidGL20 themselves. texture() makes
 * textures whose resolver supplies the size and checks the GL binding. item() makes an unrotated,
 * unscaled quad over the whole texture.
 */
package com.sellevo.zengine.graphics;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.exceptions.EngineInvalidStateException;
import com.sellevo.zengine.core.math.Matrix4;
import com.sellevo.zengine.stubs.FakeGL;
import com.sellevo.zengine.stubs.ShadowGLES20Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGLES20Device.class)
public class GraphicsTest {
    Texture texture;

    @Before
    public void gl1() {
        Z.gl = Z.gl10 = new AndroidGL10(FakeGL.create());
        Z.gl20 = null;
        FakeGL.drawCalls = 0;
    }

    Texture texture(final int w, final int h) {
        final Texture t = new Texture(Texture.TextureFilter.Nearest, Texture.TextureFilter.Linear,
                Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);
        t.resolve(new Texture.TextureResolver() {
            @Override public void resolve() {
                // By the time resolve runs, a GL name has been created and bound.
                assertTrue(t.glName > 0);
                assertEquals(t.glName, FakeGL.boundTexture);
            }
            @Override public int getTextureWidth() { return w; }
            @Override public int getTextureHeight() { return h; }
            @Override public Texture.TextureFormat getFormat() { return Texture.TextureFormat.RGBA8888; }
        });
        return t;
    }

    static SpriteBatchItem item(Texture t, Matrix4 m) {
        SpriteBatchItem i = new SpriteBatchItem();
        i.texture = t;
        i.transform = m;
        // Scale 1 and right and bottom texture coordinates at 1, with the other edges at their
        // defaults.
        i.scaleX = i.scaleY = 1;
        i.right = i.bottom = 1;
        return i;
    }

    @Test
    public void rotatedScaledFlippedQuad() {
        SpriteBatchItem i = item(texture(64, 32), new Matrix4());
        // flipped horizontally: half the width, texcoords swapped
        i.left = 0.5f;
        i.right = 0;
        // The centre, scaled to (32, 8), is the pivot, so the quad spans x -32..32 and y -8..24
        // around the position.
        i.centerX = 16;
        i.centerY = 8;
        i.scaleX = 2;
        // A quarter turn maps (x, y) to (-y, x): corner (-32, -8) lands at (8, -32), which the
        // position moves to (108, 168).
        i.rotation = (float) (Math.PI / 2);
        i.positionX = 100;
        i.positionY = 200;
        // Colour channels are divided by 255: 51 gives 0.2 and 127.5 gives 0.5.
        i.color.r = 255;
        i.color.g = 0;
        i.color.b = 51;
        i.color.a = 127.5f;
        SpriteBatch batch = new SpriteBatch();
        batch.begin(null);
        batch.draw(i);
        batch.end();
        assertEquals(1, FakeGL.drawCalls);
        // Eight floats per vertex: position, texture coordinates, then red, green, blue and alpha.
        float[] expected = {
                108, 168, 0.5f, 0, 1, 0, 0.2f, 0.5f,
                76, 168, 0.5f, 1, 1, 0, 0.2f, 0.5f,
                76, 232, 0, 1, 1, 0, 0.2f, 0.5f,
                108, 232, 0, 0, 1, 0, 0.2f, 0.5f};
        for (int k = 0; k < expected.length; k++)
            assertEquals("float " + k, expected[k], FakeGL.vertexPointer.get(k), 1e-4f);
    }

    @Test
    public void flushesOnTextureOrTransformChange() {
        Texture a = texture(8, 8), b = texture(8, 8);
        Matrix4 world = new Matrix4(), screen = new Matrix4();
        SpriteBatch batch = new SpriteBatch();
        batch.begin(null);
        // Same texture and same matrix, so these two share one draw.
        batch.draw(item(a, world));
        batch.draw(item(a, world));
        batch.draw(item(b, world));
        // Same texture but a different matrix object, although both are identity: another flush,
        // for three draws in all.
        batch.draw(item(b, screen));
        batch.end();
        assertEquals(3, FakeGL.drawCalls);
    }

    @Test
    public void invalidateAllMarksResourcesStale() {
        Texture t = texture(4, 4), disposed = texture(4, 4);
        // Disposing already leaves this texture invalid.
        disposed.dispose();
        assertTrue(t.isValid());
        // invalidateAll marks the live texture stale as well.
        GLResource.invalidateAll();
        assertFalse(t.isValid());
        assertFalse(disposed.isValid());
    }

    @Test
    public void gl20BatchDrawsWithItsOwnProgram() {
        Texture t = texture(16, 16);
        // The texture was made under GL 1; the batch built after the switch draws under GL 2.
        Z.gl = Z.gl20 = new AndroidGL20();
        Z.gl10 = null;
        SpriteBatch batch = new SpriteBatch();
        batch.begin(null);
        batch.draw(item(t, new Matrix4()));
        batch.end();
        assertEquals(1, FakeGL.drawCalls);
    }

    @Test
    public void shaderCompileFailureIsReported() {
        Z.gl = Z.gl20 = new AndroidGL20();
        try {
            // A fragment shader without main must fail when the program is built.
            new GLProgram(SpriteBatch.DEFAULT_VS, "void broken() {}");
            fail();
        } catch (EngineInvalidStateException e) {
            // The compiler's message is carried in the exception text.
            assertTrue(e.getMessage(), e.getMessage().contains("no main function"));
        }
    }
}
