/*
 * Owns one vertex array buffer whose contents live in a direct native-order FloatBuffer. set()
 * writes vertices into it, and bind(GLProgram) uploads through GLResource.bindBuffer and points
 * each declared element at its shader attribute. unbind(GLProgram) disables those attributes
 * again.
 */
package com.sellevo.zengine.graphics;

import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A GL 2.0 array buffer. The data is kept on the Java side and uploaded on the next bind after
 * set() or after a context loss.
 */
public class VertexBufferObject extends GLResource {
    private final VertexDeclaration declaration;
    private final FloatBuffer data;
    private final int usage;
    private boolean dirty = true;

    public VertexBufferObject(boolean isStatic, int numVertices, VertexDeclaration declaration) {
        this.declaration = declaration;
        this.usage = isStatic ? GLES20.GL_STATIC_DRAW : GLES20.GL_DYNAMIC_DRAW;
        // The size is in bytes: 4 vertices with a 32-byte stride give 128 bytes, seen as 32
        // floats.
        data = ByteBuffer.allocateDirect(numVertices * declaration.stride).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Copies count vertices from vertices[offset] to the vertex at destination.
     */
    public void set(float[] vertices, int offset, int destination, int count) {
        // Elements are packed as floats, so a 32-byte stride is 8 floats. A destination of 2 then
        // starts the write at float index 16.
        int floatsPerVertex = declaration.stride / 4;
        data.position(destination * floatsPerVertex);
        data.put(vertices, offset, count * floatsPerVertex);
        dirty = true;
    }

    public void bind(GLProgram program) {
        GL20 gl = Z.gl20;
        // The size passed is in bytes, capacity times 4, and dirty tells bindBuffer whether the
        // Java-side data changed since the last upload.
        bindBuffer(GLES20.GL_ARRAY_BUFFER, data, data.capacity() * 4, usage, dirty);
        dirty = false;
        for (VertexElement e : declaration.elements) {
            int location = program.getAttributeLocation(e.usage.attribute);
            // Attributes the program lacks report a negative location and are skipped, so one
            // declaration can serve shaders that use only some of its elements.
            if (location >= 0) {
                gl.glEnableVertexAttribArray(location);
                gl.glVertexAttribPointer(location, e.format.components, GLES20.GL_FLOAT, false, declaration.stride, e.offset);
            }
        }
    }

    public void unbind(GLProgram program) {
        for (VertexElement e : declaration.elements) {
            int location = program.getAttributeLocation(e.usage.attribute);
            if (location >= 0)
                Z.gl20.glDisableVertexAttribArray(location);
        }
        // Unbinding the array buffer last leaves later client-side attribute pointers unaffected.
        Z.gl20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void dispose() {
        disposeBuffer();
    }
}
