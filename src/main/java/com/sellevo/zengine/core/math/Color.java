/*
 * Mutable RGBA colour whose methods change the receiver and return it for chaining. The public
 * constants are shared instances, so a set, add or fromString call on one changes the value every
 * user sees.
 */
package com.sellevo.zengine.core.math;

/**
 * RGBA colour, each component on a 0..255 scale.
 */
public class Color {
    public static final Color White = new Color(255, 255, 255, 255);
    public static final Color Black = new Color(0, 0, 0, 255);
    public static final Color Red = new Color(255, 0, 0, 255);
    public static final Color Yellow = new Color(255, 255, 0, 255);
    public static final Color TransparentBlack = new Color(0, 0, 0, 0);

    public float r;
    public float g;
    public float b;
    public float a;

    public Color(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public Color(Color c) {
        this(c.r, c.g, c.b, c.a);
    }

    public Color set(Color c) {
        r = c.r;
        g = c.g;
        b = c.b;
        a = c.a;
        return this;
    }

    /**
     * Adds c component-wise into this colour, each component capped at 255.
     */
    public Color add(Color c) {
        // Only the upper bound is enforced; for example, r 200 plus 100 gives 255, while negative
        // sums are kept as they are.
        r = Math.min(255, r + c.r);
        g = Math.min(255, g + c.g);
        b = Math.min(255, b + c.b);
        a = Math.min(255, a + c.a);
        return this;
    }

    /**
     * Sets this colour from "r,g,b[,a]" (0..255 each); alpha defaults to 255.
     */
    public Color fromString(String s) {
        // For example, "10, 20 ,30" is trimmed to 10, 20, 30 with alpha 255. Fewer than three
        // parts throws ArrayIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        String[] p = s.split(",");
        r = Float.parseFloat(p[0].trim());
        g = Float.parseFloat(p[1].trim());
        b = Float.parseFloat(p[2].trim());
        a = p.length > 3 ? Float.parseFloat(p[3].trim()) : 255;
        return this;
    }
}
