package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView kept off any window; its GL thread renders into the owning engine's wallpaper
 * surface.
 */
final class WaterWaveSurfaceView extends GLSurfaceView {
	final WaterWaveWallpaperEngine engine;

	public WaterWaveSurfaceView(WaterWaveWallpaperEngine engine, Context context) {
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
