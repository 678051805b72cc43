/*
 * Builds a flat grid over the square from -1 to 1 in x and y at z 0. It holds a list of 3-float
 * vertex positions and a list of index triples, two triangles per cell.
 */
package com.zenvavex.coffeelife.util.gl;

import java.util.ArrayList;

public class GridMesh {
    ArrayList<Short[]> indices = new ArrayList<>();
    ArrayList<Float[]> vertices = new ArrayList<>();
    String positionName = "vertices";
    String texCoordName = "gl_TexCoord";
    String normalName = "gl_Normal";
    String colorName = "gl_Color";

    public static GridMesh create(int unit) {
        return create(unit, unit);
    }

    /**
     * Vertices are laid out row by row, with xCoord + 1 vertices per row. For example, create(2,
     * 2) gives 9 vertices and 8 triangles, and the vertex at x=1, y=0 sits at (0, -1, 0).
     */
    public static GridMesh create(int xCoord, int yCoord) {
        GridMesh grid = new GridMesh();
        grid.indices.clear();

        // Define the vertices and the triangle indices.
        for (int y = 0; y <= yCoord; y++) {
            float yPos = (float) y / (float) yCoord;
            for (int x = 0; x <= xCoord; x++) {
                float xPos = (float) x / (float) xCoord;

                Float[] vertex = new Float[] { xPos * 2.0f - 1.0f, yPos * 2.0f - 1.0f, 0f};
                grid.vertices.add(vertex);

                Float[] texCoord = new Float[]{ xPos, yPos };

                Float[] normal = new Float[] { 0f, 0f, 1f };

                // For the cell at x=0, y=0 with xCoord 2: tl is 0, tr is 1, bl is 3 and br is 4,
                // giving triangles (0, 1, 3) and (3, 1, 4). Indices are shorts, so they stay
                // correct only up to 32768 vertices.
                if (x < xCoord && y < yCoord) {
                    // Add indices for two triangles
                    short tl = (short) (y * (xCoord + 1) + x), tr = (short) (tl + 1), bl = (short) (tl + xCoord + 1), br = (short) (bl + 1);
                    Short[] index =  new Short[] { tl, tr, bl };
                    grid.indices.add(index);
                    Short[] index2 =  new Short[] { bl, tr, br };
                    grid.indices.add(index2);
                }
            }
        }

        return grid;
    }

    public ArrayList<Float[]> getVertices(){
        return this.vertices;
    }

    public ArrayList<Short[]> getIndices(){
        return this.indices;
    }

}
