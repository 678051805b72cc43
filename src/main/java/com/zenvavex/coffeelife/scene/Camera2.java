/*
 * Keeps the model, view and projection matrices and combines them into one MVP array that shader
 * programs read. rotateView or reset builds the model matrix from the eye offset and a fixed tilt,
 * updateMvp adds a spin around Y and recomputes the product, and resize rebuilds the projection
 * first.
 */
package com.zenvavex.coffeelife.scene;

import android.opengl.Matrix;

import com.zenvavex.coffeelife.util.gl.ModelShaderProgram;

public class Camera2 {
	public float spinSpeed = 0.1f;
	public float extraAngle = 0;
	private float[] projectionMatrix = new float[16];
	private float[] modelMatrix = new float[16];
	private float[] modelViewProjection = new float[16];
	private float[] viewMatrix = new float[16];
	private float[] eyePosition = new float[4];

	public Camera2() {
		Matrix.setIdentityM(projectionMatrix, 0);
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.setIdentityM(viewMatrix, 0);
	}

//	fovy为视角（弧度），aspect为宽高比，near为近平面距离，far为远平面距离。
	private static void perspectiveM(float[] m, float fovy, float aspect, float near, float far) {
		float vs = (float) Math.tan((Math.PI - fovy) * 0.5);
		float z = near - far;
		m[0] = vs / aspect;
		m[1] = 0;
		m[2] = 0;
		m[3] = 0;
		m[4] = 0;
		m[5] = vs;
		m[6] = 0;
		m[7] = 0;
		m[8] = 0;
		m[9] = 0;
		m[10] = far / z;
		m[11] = -1;
		m[12] = 0;
		m[13] = 0;
		m[14] = near * far / z;
		m[15] = 0;
	}

	public void rotateView(float dx, float dy, float dz) {
		// Starts from identity, so any spin built up by updateMvp is discarded; angles are in
		// degrees.
		Matrix.setIdentityM(modelMatrix, 0);
		Matrix.translateM(modelMatrix, 0, -eyePosition[0], -eyePosition[1], -eyePosition[2]);
		Matrix.rotateM(modelMatrix, 0, -dx, 1, 0, 0);
		Matrix.rotateM(modelMatrix, 0, -dy, 0, 1, 0);
		Matrix.rotateM(modelMatrix, 0, -dz, 0, 0, 1);

		Matrix.rotateM(modelMatrix, 0, 30, 1, 0, 0);
		Matrix.rotateM(modelMatrix, 0, 160, 0, 1, 0);
		Matrix.rotateM(modelMatrix, 0, -20, 1, 0, 0);
	}

	public void updateMvp(int width, int height) {
		// The spin builds up over calls; at 0.1 degrees per call a full turn takes 3600 calls. The
		// product is projection × model × view.
		Matrix.rotateM(modelMatrix, 0, spinSpeed, 0, 1, 0);
		Matrix.multiplyMM(modelViewProjection, 0, projectionMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(modelViewProjection, 0, modelViewProjection, 0, viewMatrix, 0);
	}

	public void applyTo(ModelShaderProgram program) {
		program.setMvpMatrix(modelViewProjection);
	}

	public void setEyePosition(float[] eyePosition) {
		// A 4-element array is kept by reference, a 3-element one is copied with w set to 1, and
		// other lengths are ignored; the model matrix only picks up the change on the next
		// rotateView or reset.
		if (eyePosition.length == 4)
			this.eyePosition = eyePosition;
		else if (eyePosition.length == 3) {
			this.eyePosition[0] = eyePosition[0];
			this.eyePosition[1] = eyePosition[1];
			this.eyePosition[2] = eyePosition[2];
			this.eyePosition[3] = 1;
		}
	}

	public float[] getModelViewProjection() {
		return modelViewProjection;
	}

	public void resize(int width, int height) {
		perspectiveM(projectionMatrix, (float) Math.toRadians(45), (float) width / (float) height, 0.1f, 15.f);
		updateMvp(width, height);
	}

	public float[] getViewMatrix() {
		return viewMatrix;
	}

	public float[] getModelMatrix() {
		return modelMatrix;
	}

	public float[] getEyePosition() {
		return eyePosition;
	}

	public void reset() {
		rotateView(0, 0, 0);
	}
}
