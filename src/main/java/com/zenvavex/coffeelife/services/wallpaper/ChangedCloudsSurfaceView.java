package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * GLSurfaceView never attached to a window; its GL thread renders through the owning engine's
 * surface holder.
 */
final class ChangedCloudsSurfaceView extends GLSurfaceView {
	final ChangedCloudsWallpaperEngine engine;

	public ChangedCloudsSurfaceView(ChangedCloudsWallpaperEngine engine, Context context) {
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
