/*
 * Runs a GL wallpaper whose vortex effect is drawn by a shader renderer inside a surface view
 * bound to this engine's surface. The render thread is created paused and follows visibility. On
 * destroy it is stopped before the renderer is released. Touch events are switched on with an
 * empty handler.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.shadertoy.ShadertoyRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class VortexWallpaperEngine extends WallpaperService.Engine {
	final VortexService service;
	private VortexSurfaceView surfaceView;
	private ShadertoyRenderer renderer;

	VortexWallpaperEngine(VortexService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		WindowManager wm = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		
		super.onCreate(surfaceHolder);

		renderer = new ShadertoyRenderer();

		surfaceView = new VortexSurfaceView(this, service);
		// GLES 2 is requested before setRenderer, because the context version is read when the
		// render thread starts.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// Holds drawing until the wallpaper is shown.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Shuts the render thread down before the renderer it drew with is released.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		// Prompts the VM to finalize what the cleared fields referenced.
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// surfaceView must already exist from onCreate.
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
