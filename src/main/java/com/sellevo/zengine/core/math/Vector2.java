package com.sellevo.zengine.core.math;

import com.sellevo.zengine.collection.TArray;

/**
 * Mutable 2D vector. The instance methods change the receiver; the static ones return a new vector.
 */
public class Vector2 {
    public static final Vector2 One = new Vector2(1, 1);
    public static final Vector2 Zero = new Vector2();

    private static final TArray<Vector2> pool = new TArray<Vector2>();

    public float x;
    public float y;
    private boolean pooled;

    public Vector2() {
    }

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Vector2(Vector2 v) {
        this(v.x, v.y);
    }

    /**
     * A pooled vector set to (0,0); give it back with free().
     */
    public static Vector2 getOne() {
        synchronized (pool) {
            Vector2 v = pool.pop();
            if (v == null)
                return new Vector2();
            v.pooled = false;
            v.set(0, 0);
            return v;
        }
    }

    /**
     * Returns this vector to the pool; a second free() before the next getOne() is ignored.
     */
    public void free() {
        synchronized (pool) {
            if (!pooled) {
                pooled = true;
                pool.addItem(this);
            }
        }
    }

    public Vector2 set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Vector2 set(Vector2 v) {
        return set(v.x, v.y);
    }

    /**
     * Parses "x,y".
     */
    public Vector2 set(String s) {
        String[] p = s.split(",");
        return set(Float.parseFloat(p[0].trim()), Float.parseFloat(p[1].trim()));
    }

    public Vector2 add(float x, float y) {
        return set(this.x + x, this.y + y);
    }

    public Vector2 add(Vector2 v) {
        return add(v.x, v.y);
    }

    public float len() {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Leaves a zero vector unchanged.
     */
    public void normalize() {
        float l = len();
        if (l != 0) {
            x /= l;
            y /= l;
        }
    }

    public static Vector2 sum(Vector2 a, Vector2 b) {
        return new Vector2(a.x + b.x, a.y + b.y);
    }

    public static Vector2 diff(Vector2 a, Vector2 b) {
        return new Vector2(a.x - b.x, a.y - b.y);
    }

    public static Vector2 scale(Vector2 v, float s) {
        return new Vector2(v.x * s, v.y * s);
    }

    public static Vector2 normalized(Vector2 v) {
        Vector2 r = new Vector2(v);
        r.normalize();
        return r;
    }

    /**
     * Transforms the point (x, y, 0, 1) by m.
     */
    public static Vector2 transform(Vector2 v, Matrix4 m) {
        float[] a = m.val;
        return new Vector2(a[0] * v.x + a[4] * v.y + a[12], a[1] * v.x + a[5] * v.y + a[13]);
    }

    @Override
    public String toString() {
        return x + "," + y;
    }
}
