/*
 * Renders the caustics pass into whatever target Texture.render has set up. It reads the current
 * water state from waterBufferA on unit 0 and the renderer's light direction, then draws the
 * full-screen quad. If the caustics program has no id, the target is only cleared.
 */
package com.zenvavex.coffeelife.services.waterwave;

import android.opengl.GLES20;

import com.zenvavex.coffeelife.util.gl.RenderCallback;

class CausticsCallback implements RenderCallback {
    final WaterWaveRenderer renderer;

    CausticsCallback(WaterWaveRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void renderWith(Object... args) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // A program id of 0 means there is no usable program, so the pass stops after the clear
        // and leaves the target blank.
        if (this.renderer.causticsShader.getProgramId() == 0) {
            return;
        }
        this.renderer.causticsShader.useProgram();
        this.renderer.waterBufferA.bind(0);
        this.renderer.causticsShader.setUniform("light", this.renderer.lightDirection);
        this.renderer.causticsShader.setIntUniform("water", new int[]{0});
        this.renderer.screenMesh.draw(this.renderer.causticsShader.getPositionLocation(), this.renderer.causticsShader.getTexCoordLocation());
    }
}
