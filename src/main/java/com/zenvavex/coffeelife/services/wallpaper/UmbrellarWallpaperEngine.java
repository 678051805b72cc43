/*
 * Runs a GL wallpaper with an umbrella renderer drawing into this engine's surface via its own
 * surface view. Creation sets up the view in a paused state, and visibility toggles both the
 * render thread and the renderer's active flag. Destruction stops the thread, then releases the
 * renderer. Touches are enabled yet ignored.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.umbrellar.UmbrellarRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class UmbrellarWallpaperEngine extends WallpaperService.Engine {
	final UmbrellarService service;
	private UmbrellarSurfaceView surfaceView;
	private UmbrellarRenderer renderer;

	UmbrellarWallpaperEngine(UmbrellarService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		WindowManager wm = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		
		super.onCreate(surfaceHolder);

		renderer = new UmbrellarRenderer();
		surfaceView = new UmbrellarSurfaceView(this, service);
		// Has to precede setRenderer; GLSurfaceView fixes the context version once the render
		// thread starts.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// Keeps the view idle until the wallpaper becomes visible.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the GL thread so the renderer is idle before release is called.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		// Runs pending finalizers once the references are gone.
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Needs the surfaceView that onCreate created.
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
