package com.sellevo.zengine.graphics;

public class VertexElementFormat {

    /** Float vectors; the value is the number of components. */
    public enum Format {
        Vector2(2), Vector4(4);

        final int components;

        Format(int components) {
            this.components = components;
        }
    }
}
