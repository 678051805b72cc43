/*
 * Holds three floats, narrowing the doubles given to the constructor; normalize and transform
 * return new vectors and leave this one unchanged.
 */
package com.zenvavex.coffeelife.util.gl;

/**
 * A three-component vector passed to shaders as a vec3 uniform.
 */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
    }

    /**
     * Returns a new vector of length 1 in the same direction; a zero vector is returned unchanged.
     */
    public Vector3 normalize() {
        // Example: (3, 4, 0) has length 5 and normalizes to (0.6, 0.8, 0).
        float length = (float) Math.sqrt(x * x + y * y + z * z);
        if (length == 0) {
            return new Vector3(x, y, z);
        }
        return new Vector3(x / length, y / length, z / length);
    }

    /**
     * Transforms this point (w = 1) by a column-major 4x4 matrix and divides by the resulting w.
     */
    public Vector3 transform(float[] m) {
        // Column-major, so m[12..14] hold the translation: an identity matrix with m[12] = 2 maps
        // (1, 1, 1) to (3, 1, 1).
        float tx = m[0] * x + m[4] * y + m[8] * z + m[12];
        float ty = m[1] * x + m[5] * y + m[9] * z + m[13];
        float tz = m[2] * x + m[6] * y + m[10] * z + m[14];
        float tw = m[3] * x + m[7] * y + m[11] * z + m[15];
        // When tw is 0, the perspective divide is skipped and the undivided coordinates are
        // returned.
        if (tw != 0) {
            tx /= tw;
            ty /= tw;
            tz /= tw;
        }
        return new Vector3(tx, ty, tz);
    }
}
