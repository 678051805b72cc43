package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * Same wrapper as the other surface views, bound to BeautifulTimesWallpaperEngine and drawing into
 * that engine's wallpaper surface.
 */
final class ServiceSurfaceView extends GLSurfaceView {
	final BeautifulTimesWallpaperEngine engine;

	public ServiceSurfaceView(BeautifulTimesWallpaperEngine engine, Context context) {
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
