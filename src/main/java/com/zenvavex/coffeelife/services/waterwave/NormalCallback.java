/*
 * Runs the normal-computation pass: it binds waterBufferA and draws the full-screen quad with the
 * normal shader into the current target, so the output holds normals derived from the latest
 * heightfield.
 */
package com.zenvavex.coffeelife.services.waterwave;

import com.zenvavex.coffeelife.util.gl.RenderCallback;

class NormalCallback implements RenderCallback {

    final WaterWaveRenderer renderer;

    NormalCallback(WaterWaveRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void renderWith(Object... args) {
        this.renderer.normalShader.useProgram();
        this.renderer.waterBufferA.bindFirst();
        // delta is one texel scaled by timeStep. For a 256-wide buffer and timeStep 1, x is 1/256,
        // about 0.0039.
        this.renderer.normalShader.setFloatUniform("delta", this.renderer.timeStep / this.renderer.waterBufferA.getWidth(), this.renderer.timeStep / this.renderer.waterBufferA.getHeight());
        this.renderer.normalShader.setIntUniform("texture", new int[]{0});
        this.renderer.screenMesh.draw(this.renderer.normalShader.getPositionLocation(), this.renderer.normalShader.getTexCoordLocation());
    }
}
