/*
 * Runs a GL water-wave wallpaper whose renderer is built with the display size and drawn into this
 * engine's surface. Touches go to the renderer. A qualifying tap also switches the renderer's
 * water shaders and flips the stored wallpaper sound setting. The render thread is paused at
 * creation, follows visibility, and stops on destroy before the renderer is released.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.waterwave.WaterWaveRenderer;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;

final class WaterWaveWallpaperEngine extends WallpaperService.Engine {
	final WaterWaveService service;
	private WaterWaveSurfaceView surfaceView;
	private WaterWaveRenderer renderer;

	WaterWaveWallpaperEngine(WaterWaveService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		WindowManager wm = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		super.onCreate(surfaceHolder);

		// The renderer receives the display's pixel width and height when it is constructed.
		renderer = new WaterWaveRenderer(width,height);

		surfaceView = new WaterWaveSurfaceView(this, service);
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// No drawing happens until the wallpaper is first visible.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Stops the GL thread before releasing the renderer.
		surfaceView.detach();
		surfaceView = null;
		renderer.release();
		renderer = null;
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (this.renderer != null) {
			this.renderer.handleTouch(event);
		}
		
		// The toggle is checked only on the first finger down, not on moves or lifts.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// The toggle happens only when AppUtils.isTooFrequent() returns true.
			if(AppUtils.isTooFrequent() && renderer!=null){
				// Both calls read the setting before it changes. If sound is on,
				// useWaterShaders(false) runs and the setting becomes false, so the shader flag
				// always ends up equal to the new stored value.
				renderer.useWaterShaders(!AppUtils.isWallPaperVideoSoundOn());
				AppUtils.setWallPaperVideoSound(!AppUtils.isWallPaperVideoSoundOn());
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (visible) {
			// Assumes onCreate has set surfaceView.
			surfaceView.onResume();
		} else {
			surfaceView.onPause();
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
