/*
 * Covers the Vector2 pool and arithmetic, Color parsing and addition, Matrix4 projection, rotation
 * and inversion, and Curve2 sampling, each against small values worked by hand.
 */
package com.sellevo.zengine.core.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class MathTest {
    @Test
    public void poolGivesZeroedVectorsAndIgnoresDoubleFree() {
        Vector2 a = Vector2.getOne();
        a.set(3, 4);
        a.free();
        // The second free is ignored: a comes out of the pool only once, and the next getOne gives
        // a different vector.
        a.free();
        Vector2 b = Vector2.getOne();
        Vector2 c = Vector2.getOne();
        assertSame(a, b);
        assertNotSame(b, c);
        // A pooled vector comes back zeroed, not holding (3, 4).
        assertEquals(0, b.x, 0);
        assertEquals(0, b.y, 0);
    }

    @Test
    public void vectorOps() {
        // The string may have a space after the comma.
        Vector2 v = new Vector2().set("3, 4");
        assertEquals(5, v.len(), 1e-6);
        // 3 / 5 = 0.6; normalized returns a new vector, so v keeps x at 3.
        assertEquals(0.6f, Vector2.normalized(v).x, 1e-6);
        assertEquals(3, v.x, 0);
        // A zero vector normalizes to length 0.
        assertEquals(0, Vector2.normalized(new Vector2()).len(), 0);
        assertEquals(-1, Vector2.diff(new Vector2(1, 1), new Vector2(2, 2)).x, 0);
        assertEquals(6, Vector2.scale(v, 2).x, 0);
        assertEquals(5, Vector2.sum(v, Vector2.One).y, 0);
        v.add(new Vector2(1, 1)).add(1, 1);
        // 3 + 1 + 1 = 5.
        assertEquals(5, v.x, 0);
    }

    @Test
    public void colorParsesAndAdds() {
        Color c = new Color(Color.Black).fromString("10,20,30");
        // With three parts, alpha ends at 255; a fourth part sets it, as the next line shows with
        // 5.
        assertEquals(255, c.a, 0);
        assertEquals(5, new Color(0, 0, 0, 0).fromString("1,2,3,5").a, 0);
        c.add(new Color(250, 1, 1, 0));
        // 10 + 250 = 260 is clamped to 255; g is 20 + 1 = 21.
        assertEquals(255, c.r, 0);
        assertEquals(21, c.g, 0);
    }

    @Test
    public void matrixOrthoRotateAndInvert() {
        Matrix4 m = new Matrix4().setOrtho(0, 800, 600, 0, -1, 1);
        Vector2 p = Vector2.transform(new Vector2(800, 600), m);
        // The ortho box maps x 800, the right edge, to 1, and y 600, the bottom, to -1.
        assertEquals(1, p.x, 1e-6);
        assertEquals(-1, p.y, 1e-6);
        // rotate 90 degrees about (100, 50)
        m = new Matrix4().translate(100, 50, 0).rotateZ(90).translate(-100, -50, 0);
        // (110, 50) is 10 to the right of the pivot; a 90 degree turn puts it 10 further along y,
        // at (100, 60).
        p = Vector2.transform(new Vector2(110, 50), m);
        assertEquals(100, p.x, 1e-4);
        assertEquals(60, p.y, 1e-4);
        Matrix4 inv = new Matrix4(m).invert();
        p = Vector2.transform(p, inv);
        assertEquals(110, p.x, 1e-4);
        assertEquals(50, p.y, 1e-4);
    }

    @Test
    public void curveIsLinearAndClamped() {
        Curve2 c = new Curve2();
        c.addPoint(0, 0, 0);
        c.addPoint(10, 20, 2);
        // Halfway in time between (0, 0) at time 0 and (10, 20) at time 2, x is 5.
        assertEquals(5, c.evaluate(1).x, 1e-6);
        // Times before the first point clamp to it.
        assertEquals(0, c.evaluate(-1).y, 0);
        c.replaceFinishPoint(20, 0);
        // The finish point changes position but keeps its time of 2.
        assertEquals(2, c.getFinishTime(), 0);
        assertEquals(20, c.evaluate(3).x, 0);
        // Now halfway from x 0 to x 20.
        assertEquals(10, c.evaluate(1).x, 1e-6);
    }
}
