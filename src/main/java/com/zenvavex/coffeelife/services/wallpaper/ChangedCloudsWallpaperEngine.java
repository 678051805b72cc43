/*
 * Runs a GL wallpaper. onCreate builds a clouds renderer and a surface view that draws into this
 * engine's surface. Visibility changes resume or pause the view's render thread and tell the
 * renderer whether it is active. onDestroy tears both down. Touch events are enabled but ignored.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.changedclouds.ChangedCloudsRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class ChangedCloudsWallpaperEngine extends WallpaperService.Engine {
	final ChangedCloudsService service;
	private ChangedCloudsSurfaceView surfaceView;
	private ChangedCloudsRenderer renderer;

	ChangedCloudsWallpaperEngine(ChangedCloudsService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		WindowManager wm = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		
		super.onCreate(surfaceHolder);

		renderer = new ChangedCloudsRenderer();
		surfaceView = new ChangedCloudsSurfaceView(this, service);
		// Requests a GLES 2 context; GLSurfaceView accepts this only before setRenderer, which
		// starts the render thread.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// The view starts paused, so nothing is drawn until onVisibilityChanged(true) resumes it.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Detaching stops the render thread before the renderer it drew with is released.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		// Asks the VM to run pending finalizers now that both references are dropped.
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Assumes onCreate has already set surfaceView.
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
