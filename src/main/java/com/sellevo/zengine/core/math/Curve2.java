package com.sellevo.zengine.core.math;

import com.sellevo.zengine.collection.TArray;

/**
 * Piecewise-linear 2D path through timed points, added in time order.
 */
public class Curve2 {
    private final TArray<float[]> points = new TArray<float[]>();

    public void addPoint(float x, float y, float time) {
        points.addItem(new float[] { x, y, time });
    }

    public void replaceFinishPoint(float x, float y) {
        float[] p = points.last();
        p[0] = x;
        p[1] = y;
    }

    public float getFinishTime() {
        return points.last()[2];
    }

    /**
     * Position at time t, held at the first/last point outside the curve's time range.
     */
    public Vector2 evaluate(float t) {
        float[] p = points.get(0);
        for (int i = 1; i < points.getNum(); i++) {
            float[] q = points.get(i);
            if (t < q[2]) {
                if (t <= p[2])
                    break;
                float k = (t - p[2]) / (q[2] - p[2]);
                return new Vector2(p[0] + (q[0] - p[0]) * k, p[1] + (q[1] - p[1]) * k);
            }
            p = q;
        }
        return new Vector2(p[0], p[1]);
    }
}
