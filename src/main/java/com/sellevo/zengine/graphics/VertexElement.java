package com.sellevo.zengine.graphics;

public class VertexElement {
    final VertexElementFormat.Format format;
    final VertexElementUsage usage;
    /** Byte offset in the vertex, set by the declaration. */
    int offset;

    public VertexElement(VertexElementFormat.Format format, VertexElementUsage usage) {
        this.format = format;
        this.usage = usage;
    }
}
