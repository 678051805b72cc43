/*
 * Runs a GL wallpaper that draws a toddler renderer into this engine's surface. A dedicated
 * surface view owns the render thread. The thread is paused at creation, resumed and paused as the
 * wallpaper is shown and hidden, and stopped on destroy before the renderer is released. Touch
 * events are turned on but nothing handles them.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.toddler.ToddlerRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class ToddlerWallpaperEngine extends WallpaperService.Engine {
	final ToddlerService service;
	private ToddlerSurfaceView surfaceView;
	private ToddlerRenderer renderer;

	ToddlerWallpaperEngine(ToddlerService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		WindowManager wm = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		
		super.onCreate(surfaceHolder);

		renderer = new ToddlerRenderer();
		surfaceView = new ToddlerSurfaceView(this, service);
		// Sets GLES 2 before setRenderer, since GLSurfaceView rejects a version change after the
		// renderer is set.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// No frames are rendered until the first visible event.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the render thread so the renderer is no longer in use when released.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		// Requests that pending finalizers run after the references are cleared.
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Depends on surfaceView having been created in onCreate.
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
