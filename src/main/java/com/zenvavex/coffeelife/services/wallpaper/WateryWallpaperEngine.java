/*
 * Runs a GL wallpaper with a watery renderer, drawn through a surface view that uses this engine's
 * surface. The view is created paused and is then resumed or paused with visibility while the
 * renderer's active flag is kept in step. Destroy stops the render thread before releasing the
 * renderer. Touch events are enabled but not handled.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.watery.WateryRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class WateryWallpaperEngine extends WallpaperService.Engine {
	final WateryService service;
	private WaterySurfaceView surfaceView;
	private WateryRenderer renderer;

	WateryWallpaperEngine(WateryService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		WindowManager wm = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		
		super.onCreate(surfaceHolder);

		renderer = new WateryRenderer();
		surfaceView = new WaterySurfaceView(this, service);
		// Must be called before setRenderer, since GLSurfaceView fixes the context version when
		// the render thread starts.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// Drawing waits for the first visible event.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Ends the GL thread so the renderer is no longer in use when released.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		// Asks for pending finalizers to run after the fields are cleared.
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Depends on surfaceView from onCreate.
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
