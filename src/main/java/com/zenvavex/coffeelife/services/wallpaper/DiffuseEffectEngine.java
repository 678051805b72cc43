/*
 * Runs one OpenGL ES 2.0 live wallpaper instance backed by a RainThemeRenderer marked as animated.
 * onCreate builds the renderer and a paused GL view that draws into this engine's surface, and
 * onVisibilityChanged resumes or pauses it. onTouchEvent forwards every touch and, on some
 * presses, flips the stored wallpaper sound flag. onDestroy tears both down.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.wallpaper.rain.RainThemeRenderer;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;

final class DiffuseEffectEngine extends WallpaperService.Engine
{
	private DiffuseEffectSurfaceView glView;
	private RainThemeRenderer renderer;
	final DiffuseEffectService service;

	DiffuseEffectEngine(final DiffuseEffectService diffuseEffectService)
	{
		// Engine is an inner class of WallpaperService, so it is bound to the service instance
		diffuseEffectService.super();
		this.service = diffuseEffectService;
	}

	@Override
	public void onCreate(final SurfaceHolder surfaceHolder)
	{
		final WindowManager wm = (WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();

		super.onCreate(surfaceHolder);

		// 构造渲染器对象
		renderer = new RainThemeRenderer(true);
		// Called before setRenderer hands the renderer to the GL thread.
		renderer.markAnimated();

		// 创建GLSurfaceView
		glView = new DiffuseEffectSurfaceView(this, service);
		// 设置OpenGL ES版本
		glView.setEGLContextClientVersion(2);
		// 设置Renderer
		glView.setRenderer(renderer);

		// Drawing waits for onVisibilityChanged(true).
		glView.onPause();

		// 让WallpaperService接收touch事件
		this.setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the GL thread before release.
		this.glView.detach();
		this.glView = null;
		this.renderer.release();
		this.renderer = null;
		System.runFinalization();// 提示系统回收内存
	}

	@Override
	public void onTouchEvent(final MotionEvent event)
	{
		if (renderer != null)
		{
			renderer.handleTouch(event);
		}

		// Only a press can start the sound toggle; moves and releases are just forwarded above.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (AppUtils.isTooFrequent())
			{
				if (renderer != null)
				{
					// Both reads come before the write, so they agree: with sound on, the renderer
					// is told false and then false is stored.
					renderer.notifyCallback(!AppUtils.isWallPaperVideoSoundOn());
					AppUtils.setWallPaperVideoSound(!AppUtils.isWallPaperVideoSoundOn());
				}
			}
		}
	}

	@Override
	public void onVisibilityChanged(final boolean visible)
	{
		super.onVisibilityChanged(visible);
		if (visible)
		{
			glView.onResume();
		}
		else
		{
			glView.onPause();
		}

		if (renderer != null)
		{
			renderer.setActive(visible);
		}
	}
}
