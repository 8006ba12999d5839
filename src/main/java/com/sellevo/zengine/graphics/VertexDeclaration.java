package com.sellevo.zengine.graphics;

/**
 * The elements of one vertex in order, packed as floats.
 */
public class VertexDeclaration {
    final VertexElement[] elements;
    /** Bytes per vertex. */
    final int stride;

    public VertexDeclaration(VertexElement... elements) {
        this.elements = elements;
        int offset = 0;
        for (VertexElement e : elements) {
            e.offset = offset;
            offset += e.format.components * 4;
        }
        stride = offset;
    }
}
