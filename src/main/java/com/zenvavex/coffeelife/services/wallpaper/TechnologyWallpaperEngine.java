/*
 * Runs a GL wallpaper built on a technology renderer drawn into this engine's surface. Unlike
 * several sibling engines, it forwards each touch event to the renderer. The create, visibility
 * and destroy steps follow the same paused-until-visible pattern.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zenvavex.coffeelife.services.technology.TechnologyRenderer;

final class TechnologyWallpaperEngine extends WallpaperService.Engine {
	final TechnologyService service;
	private TechnologySurfaceView surfaceView;
	private TechnologyRenderer renderer;

	TechnologyWallpaperEngine(TechnologyService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);

		renderer = new TechnologyRenderer();
		surfaceView = new TechnologySurfaceView(this, service);
		// Must come before setRenderer, because GLSurfaceView fixes the context version when the
		// render thread starts.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// Keeps the render thread paused until the wallpaper is first shown.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ends the GL thread first, then releases the renderer.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// Touches that arrive after onDestroy has cleared the renderer are dropped.
		if (this.renderer != null) {
			this.renderer.handleTouch(event);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
