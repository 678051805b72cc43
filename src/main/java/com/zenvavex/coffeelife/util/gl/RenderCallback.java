/*
 * Callback that Texture.render invokes while its framebuffer is bound, passing through its extra
 * arguments.
 */
package com.zenvavex.coffeelife.util.gl;

public interface RenderCallback {
    public void renderWith(Object ...params);
}
