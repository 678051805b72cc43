/*
 * Runs one step of the wave simulation: it reads waterBufferA and draws the full-screen quad with
 * the update shader into the current target, which becomes the next state once the caller swaps
 * the buffers.
 */
package com.zenvavex.coffeelife.services.waterwave;

import com.zenvavex.coffeelife.util.gl.RenderCallback;

class UpdateCallback implements RenderCallback {
    final WaterWaveRenderer renderer;

    UpdateCallback(WaterWaveRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void renderWith(Object... args) {
        this.renderer.updateShader.useProgram();
        this.renderer.waterBufferA.bindFirst();
        // Per-axis texel size. With a buffer 455 texels high, y is 1/455, about 0.0022.
        this.renderer.updateShader.setFloatUniform("delta", this.renderer.timeStep / this.renderer.waterBufferA.getWidth(), this.renderer.timeStep / this.renderer.waterBufferA.getHeight());
        this.renderer.updateShader.setIntUniform("texture", new int[]{0});
        this.renderer.screenMesh.draw(this.renderer.updateShader.getPositionLocation(), this.renderer.updateShader.getTexCoordLocation());
    }
}
