/*
 * Adds one drop to the water simulation. It reads the current heightfield from waterBufferA on
 * unit 0 and draws the full-screen quad with the drop shader into the target that Texture.render
 * has bound.
 */
package com.zenvavex.coffeelife.services.waterwave;

import com.zenvavex.coffeelife.util.gl.RenderCallback;

class DropCallback implements RenderCallback {
    final WaterWaveRenderer renderer;

    DropCallback(WaterWaveRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void renderWith(Object... args) {
        // args must be four boxed Floats in the order x, y, radius, strength, which is how
        // applyDrop passes them. Any other type throws ClassCastException, and fewer than four
        // throws an index error.
        float x = (Float) args[0];
        float y = (Float) args[1];
        float radius = (Float) args[2];
        float strength = (Float) args[3];

        this.renderer.dropShader.useProgram();
        this.renderer.waterBufferA.bind(0);
        // The center is in clip space (-1..1), as produced by handleTouch.
        this.renderer.dropShader.setFloatUniform("center", x, y);
        this.renderer.dropShader.setFloatUniform("radius", new float[]{radius});
        this.renderer.dropShader.setFloatUniform("strength", new float[]{strength});
        this.renderer.dropShader.setIntUniform("texture", new int[]{0});
        this.renderer.screenMesh.draw(this.renderer.dropShader.getPositionLocation(), this.renderer.dropShader.getTexCoordLocation());
    }
}
