package com.zenvavex.coffeelife.util.gl;

import android.opengl.Matrix;

public class Camera2 {

    /**
     * Rotation around the y-axis.
     */
    public float rotationY = 0.0f;
    public float rotationX = -90;

    private float distance = 3.5f;

    /**
     * 投影矩阵 Projection matrix.
     */
    private float[] projectionMatrix = new float[16];

    /**
     * Model matrix.
     */
    private float[] modelMatrix = new float[16];

    /**
     * The model-view-projection matrix that should be applied when rendering.
     */
    private float[] mvpMatrix = new float[16];

    /**
     * Creates a perspective matrix in the given output array.
     *
     * @param m      output array
     * @param fovy   field of view
     * @param aspect aspect ratio
     * @param near   near Z-coordinate
     * @param far    far Z-coordinate
     */
    private static void perspectiveM(float[] m, float fovy, float aspect, float near, float far) {
        // This is cot(fovy / 2), with fovy in radians; for 45 degrees f is about 2.414.
        final float f = (float) Math.tan(0.5f * (Math.PI - fovy));
        // Negative whenever near < far, which m[10] and m[14] rely on to map depth into clip
        // space.
        final float range = near - far;
        m[0] = f / aspect;
        m[1] = 0.0f;
        m[2] = 0.0f;
        m[3] = 0.0f;
        m[4] = 0.0f;
        m[5] = f;
        m[6] = 0.0f;
        m[7] = 0.0f;
        m[8] = 0.0f;
        m[9] = 0.0f;
        m[10] = far / range;
        m[11] = -1.0f;
        m[12] = 0.0f;
        m[13] = 0.0f;
        m[14] = near * far / range;
        m[15] = 0.0f;
    }

    /**
     * Order is translate, then rotate Y, then rotate X, then scale. The x scale is (width * 1.25)
     * / height, so 1080x1920 gives 0.703. Projection must already be set, or the product is all
     * zeros.
     */
    public void updateModelMatrix(int width, int height) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, 0, 0, -3.0f);
        Matrix.rotateM(modelMatrix, 0, rotationY, 0, 1, 0);
        Matrix.rotateM(modelMatrix, 0, rotationX, 1, 0, 0);
        Matrix.scaleM(modelMatrix, 0, (width * 1.25f) / height, 1.25f, 1.25f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
    }

    public void applyTo(ModelShaderProgram program) {
        program.setMvpMatrix(mvpMatrix);
    }

    /**
     * Returns the live array, so callers see every later update.
     */
    public float[] getModelMatrix() {
        return modelMatrix;
    }

    /**
     * Call this on every size change before applyTo; projectionMatrix starts as all zeros.
     */
    public void updateProjection(int width, int height) {
        // Cast before dividing to avoid integer division.
        final float aspectRatio = (float) width / height;
        final float fieldOfView = (float) Math.toRadians(45);
        final float nearPlaneDistance = 0.1f;
        final float farPlaneDistance = 15;
        perspectiveM(projectionMatrix, fieldOfView, aspectRatio, nearPlaneDistance, farPlaneDistance);
        updateModelMatrix(width, height);
    }
}
