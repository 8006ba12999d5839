/*
 * Stages sprite quads in a float array between begin() and end() and draws them through whichever
 * GL path is active. begin() sets up the program or the client-state arrays. draw() appends four
 * vertices per item and flushes first when the texture or transform changes or the array is full.
 * end() flushes the remainder and undoes the setup. A fixed index buffer, built once in the
 * constructor, serves every flush.
 */
package com.sellevo.zengine.graphics;

import android.opengl.GLES10;
import android.opengl.GLES20;

import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.math.Matrix4;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Collects quads that share a texture and a transform and draws them as one call. Each vertex is
 * x, y, u, v, r, g, b, a (colour 0-1). GL 1.x draws through client arrays with the transform as
 * the projection matrix; GL 2.0 draws with a program (its own default unless one is passed to
 * begin) given the transform as u_projTrans and the texture unit 0 as u_texture.
 */
public class SpriteBatch {
    /**
     * Capacity per flush is 1000 quads. Each quad has 4 vertices of 8 floats (32 floats) and 6
     * indices, and the 4000 vertices fit the unsigned short index range.
     */
    static final int MAX_SPRITES = 1000;
    static final String DEFAULT_VS = "attribute vec4 a_position;\nattribute vec2 a_texCoord0;\nattribute vec4 a_color;\n"
            + "uniform mat4 u_projTrans;\nvarying vec2 v_texCoord;\nvarying vec4 v_color;\n"
            + "void main() {\n  v_texCoord = a_texCoord0;\n  v_color = a_color;\n  gl_Position = u_projTrans * a_position;\n}\n";
    static final String DEFAULT_FS = "precision mediump float;\nvarying vec2 v_texCoord;\nvarying vec4 v_color;\nuniform sampler2D u_texture;\n"
            + "void main() {\n  gl_FragColor = v_color * texture2D(u_texture, v_texCoord);\n}\n";

    /**
     * Vertices are staged in a Java array and copied into the direct buffer only at flush time.
     */
    private final float[] vertices = new float[MAX_SPRITES * 32];
    private final FloatBuffer vertexBuffer;
    private final ShortBuffer indexBuffer;
    private int numFloats;
    private Texture texture;
    private Matrix4 transform;
    private GLProgram program, defaultProgram;

    public SpriteBatch() {
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Twelve bytes per sprite hold its six 2-byte indices.
        indexBuffer = ByteBuffer.allocateDirect(MAX_SPRITES * 12).order(ByteOrder.nativeOrder()).asShortBuffer();
        // Each quad's vertices i..i+3 form the triangles (i, i+1, i+2) and (i, i+2, i+3). For
        // example, the second quad uses 4, 5, 6 and 4, 6, 7.
        for (int i = 0; i < MAX_SPRITES * 4; i += 4)
            indexBuffer.put((short) i).put((short) (i + 1)).put((short) (i + 2)).put((short) i).put((short) (i + 2)).put((short) (i + 3));
    }

    /**
     * shaders is used on GL 2.0 only; null selects the default program.
     */
    public void begin(GLProgram shaders) {
        // Clearing texture and transform makes the first draw() start a new batch. Its flush finds
        // nothing staged and returns at once.
        numFloats = 0;
        texture = null;
        transform = null;
        if (Z.gl20 != null) {
            // The default program is compiled once, on the first begin() that needs it.
            if (shaders == null && defaultProgram == null)
                defaultProgram = new GLProgram(DEFAULT_VS, DEFAULT_FS);
            program = shaders != null ? shaders : defaultProgram;
            program.begin();
            // The sampler reads from texture unit 0.
            program.setUniformi("u_texture", 0);
        } else {
            Z.gl10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
            Z.gl10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
            Z.gl10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
            // On GL 1.x the modelview matrix is reset here, and each flush loads the transform as
            // the projection matrix.
            Z.gl10.glMatrixMode(GLES10.GL_MODELVIEW);
            Z.gl10.glLoadIdentity();
        }
    }

    /**
     * The quad is the region's size in pixels, placed with its centre point on the position,
     * scaled, then rotated about that point. Flips only swap texture coordinates, so the size
     * uses their distance.
     */
    public void draw(SpriteBatchItem item) {
        // Texture and transform are compared by reference. Because fullness is checked before
        // appending, the 1001st quad triggers the flush.
        if (item.texture != texture || item.transform != transform || numFloats == vertices.length) {
            flush();
            texture = item.texture;
            transform = item.transform;
        }
        // Region edges are texture coordinates, so the pixel size is their span times the texture
        // size. For example, left 0.25 and right 0.75 on a 512-wide texture gives w = 256.
        float w = Math.abs(item.right - item.left) * texture.getWidth();
        float h = Math.abs(item.bottom - item.top) * texture.getHeight();
        // Corners are measured from the centre point, then scaled. With w = 256, centerX = 128 and
        // scaleX = 2, the quad spans x from -256 to 256.
        float x0 = -item.centerX * item.scaleX, x1 = (w - item.centerX) * item.scaleX;
        float y0 = -item.centerY * item.scaleY, y1 = (h - item.centerY) * item.scaleY;
        // rotation goes straight into Math.cos and Math.sin, so it is in radians.
        float cos = (float) Math.cos(item.rotation), sin = (float) Math.sin(item.rotation);
        // The corner order (x0,y0), (x0,y1), (x1,y1), (x1,y0) matches the index pattern, and each
        // corner takes its texture edge from the item, so swapped edges mirror only the image.
        vertex(item, x0, y0, item.left, item.top, cos, sin);
        vertex(item, x0, y1, item.left, item.bottom, cos, sin);
        vertex(item, x1, y1, item.right, item.bottom, cos, sin);
        vertex(item, x1, y0, item.right, item.top, cos, sin);
    }

    private void vertex(SpriteBatchItem item, float x, float y, float u, float v, float cos, float sin) {
        float[] d = vertices;
        int i = numFloats;
        // Rotates the offset about the centre point, then translates it to the position. For
        // example, a rotation of pi/2 turns offset (10, 0) into (0, 10).
        d[i] = item.positionX + x * cos - y * sin;
        d[i + 1] = item.positionY + x * sin + y * cos;
        d[i + 2] = u;
        d[i + 3] = v;
        // Colour channels are divided by 255 to reach the 0-1 range.
        d[i + 4] = item.color.r / 255f;
        d[i + 5] = item.color.g / 255f;
        d[i + 6] = item.color.b / 255f;
        d[i + 7] = item.color.a / 255f;
        numFloats += 8;
    }

    public void end() {
        flush();
        if (Z.gl20 != null) {
            // The attribute arrays are disabled so that later GL 2.0 draws do not read through
            // pointers into this batch's client buffer.
            disableAttribute("a_position");
            disableAttribute("a_texCoord0");
            disableAttribute("a_color");
            program.end();
        } else {
            Z.gl10.glDisableClientState(GLES10.GL_VERTEX_ARRAY);
            Z.gl10.glDisableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
            Z.gl10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
        }
    }

    private void flush() {
        // An empty batch skips the texture bind and the draw.
        if (numFloats == 0)
            return;
        // The batch's texture is bound before the draw call that samples it.
        texture.bind();
        // clear() resets position and limit, so put() fills from index 0.
        vertexBuffer.clear();
        vertexBuffer.put(vertices, 0, numFloats);
        if (Z.gl20 != null) {
            program.setUniformMatrix("u_projTrans", transform);
            attribute("a_position", 2, 0);
            attribute("a_texCoord0", 2, 2);
            attribute("a_color", 4, 4);
        } else {
            GL10 gl = Z.gl10;
            gl.glMatrixMode(GLES10.GL_PROJECTION);
            gl.glLoadMatrixf(transform.val, 0);
            // All three pointers share one interleaved buffer with a 32-byte stride. The position
            // is set to each field's float offset first: 0 for xy, 2 for uv and 4 for colour.
            vertexBuffer.position(0);
            gl.glVertexPointer(2, GLES10.GL_FLOAT, 32, vertexBuffer);
            vertexBuffer.position(2);
            gl.glTexCoordPointer(2, GLES10.GL_FLOAT, 32, vertexBuffer);
            vertexBuffer.position(4);
            gl.glColorPointer(4, GLES10.GL_FLOAT, 32, vertexBuffer);
        }
        indexBuffer.position(0);
        // numFloats / 32 is the quad count. For example, 64 floats make 2 quads and 12 indices.
        Z.gl.glDrawElements(GLES20.GL_TRIANGLES, numFloats / 32 * 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        numFloats = 0;
    }

    private void attribute(String name, int size, int offset) {
        int location = program.getAttributeLocation(name);
        // An attribute the program does not declare reports -1 and is skipped, so a custom program
        // may leave out any of the three.
        if (location >= 0) {
            Z.gl20.glEnableVertexAttribArray(location);
            vertexBuffer.position(offset);
            Z.gl20.glVertexAttribPointer(location, size, GLES20.GL_FLOAT, false, 32, vertexBuffer);
        }
    }

    private void disableAttribute(String name) {
        int location = program.getAttributeLocation(name);
        if (location >= 0)
            Z.gl20.glDisableVertexAttribArray(location);
    }
}
