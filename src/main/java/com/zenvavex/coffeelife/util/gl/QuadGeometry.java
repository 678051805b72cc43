/*
 * Turns meshes into flat arrays ready for buffers. createSphere writes a UV sphere directly.
 * createQuad and createGrid copy a GridMesh into a float array of 3-float positions and a short
 * array of triangle indices.
 */
package com.zenvavex.coffeelife.util.gl;

import java.util.ArrayList;

public class QuadGeometry {
    public float[] vertices;
    public short[] indices;

    private QuadGeometry() {
    }

    public static QuadGeometry createQuad() {
        return createGrid(1);
    }

    /**
     * Each vertex takes 8 floats: the position scaled by r, the unit normal, then u and v. Rows
     * run from v 0 at the +y pole to v 1 at the -y pole. Each row repeats its first position at u
     * 1, so the texture seam has its own vertices. For example, columns 4 and rows 2 give 15
     * vertices, 120 floats and 48 indices.
     */
    public static QuadGeometry createSphere(float r, int columns, int rows) {
        QuadGeometry geometry = new QuadGeometry();
        int totalVerts = (rows + 1) * (columns + 1);
        float[] verts = new float[totalVerts * 8];
        ArrayList<Float[]> vertices = new ArrayList<>();
        ArrayList<Short[]> indices = new ArrayList<>();
        ArrayList<Float[]> texCoords = new ArrayList<>();

        for (int row = 0; row <= rows; row++) {
            float v = (float) row / rows;
            float rad = ((float) Math.PI) * v;
            for (int col = 0; col <= columns; col++) {
                int offset = (row * (columns + 1) + col) * 8;
                float u = (float) col / columns;
                double longRad = ((float) Math.PI * 2) * u;
                float x = (float) (Math.cos(longRad) * Math.sin(rad));
                float y = (float) (Math.cos(rad));
                float z = (float) (Math.sin(longRad) * Math.sin(rad));
                int i = offset + 1;
                verts[offset] = x * r;
                int i1 = i + 1;
                verts[i] = y * r;
                int i2 = i1 + 1;
                verts[i1] = z * r;
                int i3 = i2 + 1;
                verts[i2] = x;
                int i4 = i3 + 1;
                verts[i3] = y;
                int i5 = i4 + 1;
                verts[i4] = z;
                verts[i5] = u;
                verts[i5 + 1] = v;
            }
        }

        // Six indices are written for each of the columns * rows quads; rows are columns + 1 vertices apart.
        short[] inds = new short[columns * rows * 6];
        // index is the top-left vertex of the current quad. Each quad emits (index, below+1,
        // below) and (below+1, index, index+1), so with columns 4, quad 0 gives (0, 6, 5) and (6,
        // 0, 1).
        short index = 0;
        int quad = 0;
        while (quad < columns * rows) {
            int offset = quad * 6;
            inds[offset] = index;
            int below = index + columns + 1;
            short belowNext = inds[offset + 1] = (short) (below + 1);
            inds[offset + 2] = (short) below;
            inds[offset + 3] = belowNext;
            inds[offset + 4] = index;
            index++;
            inds[offset + 5] = index;
            // After the last quad of a row, index is bumped a second time to skip the seam vertex.
            // With columns 4, index goes from 4 to 5, which is where row 1 starts.
            if (++quad % columns == 0) {
                index++;
            }
        }

        geometry.vertices = verts;
        geometry.indices = inds;
        return geometry;
    }

    static public QuadGeometry createGrid(int unit) {
        GridMesh mesh = GridMesh.create(unit);
        QuadGeometry geometry = new QuadGeometry();
        ArrayList<Float[]> vertices = mesh.getVertices();
        int totalVerts = vertices.size();
        // The flat layout assumes three floats per vertex and three indices per triangle, as
        // GridMesh produces. createQuad therefore gives positions (-1,-1,0), (1,-1,0), (-1,1,0)
        // and (1,1,0), with indices 0,1,2 and 2,1,3.
        float[] verts = new float[totalVerts * vertices.get(0).length];
        for (int i = 0; i < vertices.size(); i++) {
            for (int j = 0; j < vertices.get(i).length; j++) {
                verts[i * 3 + j] = vertices.get(i)[j];
            }
        }
        ArrayList<Short[]> indices = mesh.getIndices();
        short[] inds = new short[indices.size() * indices.get(0).length];
        for (int i = 0; i < indices.size(); i++) {
            for (int j = 0; j < indices.get(i).length; j++) {
                inds[i * 3 + j] = indices.get(i)[j];
            }
        }
        geometry.vertices = verts;
        geometry.indices = inds;
        return geometry;
    }
}
