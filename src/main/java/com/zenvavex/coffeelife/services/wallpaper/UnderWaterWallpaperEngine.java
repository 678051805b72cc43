/*
 * Runs a GL wallpaper for an underwater renderer, using a surface view that targets this engine's
 * surface. The view is paused at creation and follows visibility after that. Teardown stops the
 * render thread, then releases the renderer. Touch events are enabled but unused.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zenvavex.coffeelife.services.underwater.UnderwaterRenderer;

final class UnderWaterWallpaperEngine extends WallpaperService.Engine {
	final UnderWaterService service;
	private UnderWaterSurfaceView surfaceView;
	private UnderwaterRenderer renderer;

	UnderWaterWallpaperEngine(UnderWaterService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		
		super.onCreate(surfaceHolder);

		renderer = new UnderwaterRenderer();

		surfaceView = new UnderWaterSurfaceView(this, service);
		// Selects GLES 2, which must happen before setRenderer.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// The first resume comes from onVisibilityChanged(true).
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ends the render thread ahead of renderer.release so no frame is drawn with a released
		// renderer.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Relies on onCreate having set surfaceView.
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
