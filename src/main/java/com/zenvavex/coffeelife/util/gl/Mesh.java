/*
 * Holds an interleaved vertex array and a 16-bit index array in two GL buffer objects and draws
 * them with glDrawElements. The constructor works out the per-vertex layout from the normal and
 * texture-coordinate flags. It then uploads both arrays once through uploadFloats and
 * uploadShorts, which copy them into native-order direct buffers and hand them to bindAndUpload.
 * drawAttributes binds the vertex buffer, points each enabled attribute at its offset inside a
 * vertex, draws, then unbinds both buffers and disables the attributes again. Construction and
 * drawing both issue GL calls, so a GL context must be current.
 */
package com.zenvavex.coffeelife.util.gl;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Mesh {
    int vertexBuffer;
    int indexBuffer;
    int indexCount;
    boolean hasNormals;
    boolean hasTexCoords;
    int byteStride;
    int vertexSize;
    int drawMode;

    public Mesh(float[] vertices, short[] indices, int drawMode, boolean hasNormals, boolean hasTexCoords, int byteStride) {
        this.drawMode = drawMode;
        this.hasNormals = hasNormals;
        this.hasTexCoords = hasTexCoords;
        // Floats per vertex: 3 for position, plus 3 for a normal and 2 for texture coordinates
        // when present, so a vertex with both holds 8 floats.
        vertexSize = 3 + (hasNormals ? 3 : 0) + (hasTexCoords ? 2 : 0);
        // A stride of zero or less means tightly packed, so 8 floats give 32 bytes; a positive
        // value allows extra data between vertices.
        this.byteStride = byteStride <= 0 ? vertexSize * 4 : byteStride;
        int[] buffers = {0, 0};
        GLES20.glGenBuffers(2, buffers, 0);
        vertexBuffer = buffers[0];
        indexBuffer = buffers[1];
        uploadFloats(GLES20.GL_ARRAY_BUFFER, vertices, vertexBuffer);
        uploadShorts(GLES20.GL_ELEMENT_ARRAY_BUFFER, indices, indexBuffer);
        indexCount = indices.length;
    }

    static void bindAndUpload(int target, Buffer buffer, int byteCount, int glHandle) {
        GLES20.glBindBuffer(target, glHandle);
        GLES20.glBufferData(target, byteCount, buffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(target, 0);
    }

    static void uploadFloats(int target, float[] data, int glHandle) {
        int byteCount = data.length * 4;
        // GL reads the raw memory as it is, so the buffer must be direct and in native byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data);
        // put leaves the position at the end, and resetting it to 0 makes GL read from the first
        // float.
        buffer.position(0);
        bindAndUpload(target, buffer, byteCount, glHandle);
    }

    /**
     * Upload a short array to the driver.
     */
    static void uploadShorts(int target, short[] data, int glHandle) {
        int byteCount = data.length * 2;
        ShortBuffer buffer = ByteBuffer.allocateDirect(byteCount).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(data);
        buffer.position(0);
        bindAndUpload(target, buffer, byteCount, glHandle);
    }

    public void draw(int positionAttribLocation, int normalAttribLocation) {
        // Draws with the texture-coordinate location given as -1.
        drawAttributes(positionAttribLocation, normalAttribLocation, -1);
    }

    public void drawAttributes(int positionAttribLocation, int normalAttribLocation,
                               int texCoordAttribLocation) {
        // A zero vertex buffer means glGenBuffers returned no name, so nothing is drawn.
        if (vertexBuffer == 0)
            return;
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBuffer);

        {
            GLES20.glEnableVertexAttribArray(positionAttribLocation);
            if (hasNormals)
                GLES20.glEnableVertexAttribArray(normalAttribLocation);
            if (hasTexCoords)
                GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

            GLES20.glVertexAttribPointer(positionAttribLocation, 3, GLES20.GL_FLOAT, false, byteStride, 0);
            // Normals start after the 12 bytes of position, and texture coordinates follow at 24,
            // or at 12 when there are no normals.
            int offset = 3 * 4;
            if (hasNormals) {
                GLES20.glVertexAttribPointer(normalAttribLocation, 3, GLES20.GL_FLOAT, false, byteStride, offset);
                offset += 3 * 4;
            }
            if (hasTexCoords)
                GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, byteStride, offset);
        }

        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer);
        {
            // indexCount indices are read as unsigned shorts from offset 0 of the bound element
            // buffer, so no vertex past index 65535 can be referenced.
            GLES20.glDrawElements(drawMode, indexCount, GLES20.GL_UNSIGNED_SHORT, 0);
        }
        // Both buffers are unbound and the attributes disabled so this mesh's bindings don't carry
        // into other drawing.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES20.glDisableVertexAttribArray(positionAttribLocation);
        if (hasNormals)
            GLES20.glDisableVertexAttribArray(normalAttribLocation);
        if (hasTexCoords)
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
    }
}
