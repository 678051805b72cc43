/*
 * Runs a GL wallpaper that draws a tube renderer through a surface view bound to this engine's
 * surface. The render thread begins paused, follows visibility, and is shut down on destroy before
 * the renderer is released. Touch delivery is enabled, though the handler does nothing.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.tube.TubeRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class TubeWallpaperEngine extends WallpaperService.Engine {
	final TubeService service;
	private TubeSurfaceView surfaceView;
	private TubeRenderer renderer;

	TubeWallpaperEngine(TubeService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		WindowManager wm = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();
		
		super.onCreate(surfaceHolder);

		renderer = new TubeRenderer();
		surfaceView = new TubeSurfaceView(this, service);
		// The GLES 2 request must precede setRenderer, which launches the render thread.
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// Starts paused; onVisibilityChanged(true) is what first resumes drawing.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The GL thread exits here, so releasing the renderer afterwards does not race with
		// drawing.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		// Asks the VM to finalize objects that are now unreachable.
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Assumes onCreate ran and set surfaceView.
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
