/*
 * Column-major 4x4 float matrix built as the identity or as a copy, filled by setOrtho, composed
 * in place by translate and rotateZ, and inverted in place through a scratch array. Each mutator
 * returns this for chaining, and val can be handed straight to glLoadMatrixf.
 */
package com.sellevo.zengine.core.math;

/**
 * 4x4 matrix in column-major order (OpenGL layout): val[col * 4 + row]. Transform calls
 * right-multiply, so the last one applied acts first on a point.
 */
public class Matrix4 {
    public final float[] val = new float[16];
    /**
     * Scratch storage for invert, so inverting allocates nothing; its contents mean nothing
     * between calls.
     */
    private final float[] tmp = new float[16];

    /**
     * Identity.
     */
    public Matrix4() {
        // New Java float arrays start at zero, so only the diagonal needs setting.
        val[0] = val[5] = val[10] = val[15] = 1;
    }

    public Matrix4(Matrix4 m) {
        System.arraycopy(m.val, 0, val, 0, 16);
    }

    /**
     * Same as glOrtho.
     */
    public Matrix4 setOrtho(float left, float right, float bottom, float top, float near, float far) {
        java.util.Arrays.fill(val, 0);
        // For example, left 0 and right 800 give val[0] = 0.0025 and val[12] = -1, mapping x 0 to
        // -1 and x 800 to +1. Equal bounds divide by zero and produce Infinity or NaN.
        val[0] = 2 / (right - left);
        val[5] = 2 / (top - bottom);
        val[10] = -2 / (far - near);
        val[12] = -(right + left) / (right - left);
        val[13] = -(top + bottom) / (top - bottom);
        val[14] = -(far + near) / (far - near);
        val[15] = 1;
        return this;
    }

    public Matrix4 translate(float x, float y, float z) {
        // Adds x*column0 + y*column1 + z*column2 to column 3, which is this times a translation.
        // For example, the identity translated by (5, 3, 0) gets val[12] = 5 and val[13] = 3.
        for (int r = 0; r < 4; r++)
            val[12 + r] += val[r] * x + val[4 + r] * y + val[8 + r] * z;
        return this;
    }

    /**
     * Rotates about the z axis by the given degrees (counter-clockwise for y up).
     */
    public Matrix4 rotateZ(float degrees) {
        double rad = Math.toRadians(degrees);
        float c = (float) Math.cos(rad), s = (float) Math.sin(rad);
        for (int r = 0; r < 4; r++) {
            // Both old column values are saved first because each new column needs both. At 90
            // degrees, c is about 0 and s is 1, so the identity's column 0 becomes (0,1) and
            // column 1 becomes (-1,0), sending point (1,0) to (0,1). Float cos leaves a tiny
            // residue rather than an exact 0.
            float c0 = val[r], c1 = val[4 + r];
            val[r] = c0 * c + c1 * s;
            val[4 + r] = c1 * c - c0 * s;
        }
        return this;
    }

    /**
     * Inverts in place (cofactor expansion); a singular matrix is left unchanged.
     */
    public Matrix4 invert() {
        float[] m = val, inv = tmp;
        // Fills tmp with the adjugate, the transposed cofactors of m.
        inv[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
        inv[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
        inv[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
        inv[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
        inv[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
        inv[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
        inv[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
        inv[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
        inv[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
        inv[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
        inv[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
        inv[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
        inv[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
        inv[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
        inv[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
        inv[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
        // Determinant, taken by expanding m's first column against the matching cofactors.
        float det = m[0] * inv[0] + m[1] * inv[4] + m[2] * inv[8] + m[3] * inv[12];
        // Only an exact zero is rejected; a nearly singular matrix is still divided and can yield
        // very large entries. A singular matrix keeps val but still overwrites tmp.
        if (det != 0) {
            for (int i = 0; i < 16; i++)
                m[i] = inv[i] / det;
        }
        return this;
    }
}
