package com.sellevo.zengine.graphics;

/**
 * What a vertex element holds, and the shader attribute it feeds.
 */
public enum VertexElementUsage {
    Position("a_position"), Color("a_color"), TextureCoordinate("a_texCoord0");

    final String attribute;

    VertexElementUsage(String attribute) {
        this.attribute = attribute;
    }
}
