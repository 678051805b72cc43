package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * Unattached GLSurfaceView whose GL thread draws into the owning engine's wallpaper surface, not a
 * window.
 */
final class UmbrellarSurfaceView extends GLSurfaceView {
	final UmbrellarWallpaperEngine engine;

	public UmbrellarSurfaceView(UmbrellarWallpaperEngine engine, Context context) {
		super(context);
		this.engine = engine;
		getHolder().addCallback(this);
	}

	// Render into the wallpaper engine's surface
	@Override
	public SurfaceHolder getHolder() {
		return this.engine == null ? super.getHolder() : this.engine.getSurfaceHolder();
	}

	// Tears down the GL thread when the engine is destroyed
	public void detach() {
		super.onDetachedFromWindow();
	}
}
