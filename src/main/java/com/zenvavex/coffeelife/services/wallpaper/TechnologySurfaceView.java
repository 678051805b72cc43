package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView never added to a window; its GL thread renders through the owning engine's surface
 * holder instead of its own.
 */
final class TechnologySurfaceView extends GLSurfaceView {
	final TechnologyWallpaperEngine engine;

	public TechnologySurfaceView(TechnologyWallpaperEngine engine, Context context) {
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
