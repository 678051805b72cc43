/*
 * Runs one OpenGL ES 2.0 live wallpaper instance with a FishRenderer inside a SunShineGLView built
 * for this engine and its service. onCreate sets up the paused view, and onTouchEvent forwards
 * touches to the renderer. onVisibilityChanged resumes or pauses drawing and informs the renderer,
 * and onDestroy detaches the view and releases the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.render.fish.FishRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class FishEngine extends WallpaperService.Engine
{
	private SunShineGLView glView;
	private FishRenderer   renderer;
	final FishService service;

	FishEngine(final FishService fishService)
	{
		// Engine is an inner class of WallpaperService, so it is bound to the service instance
		fishService.super();
		this.service = fishService;
	}

	@Override
	public void onCreate(final SurfaceHolder surfaceHolder)
	{
		final WindowManager wm = (WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();

		super.onCreate(surfaceHolder);

		// 构造渲染器对象
		renderer = new FishRenderer();

		// 创建GLSurfaceView
		glView = new SunShineGLView(this, service);
		// 设置OpenGL ES版本
		glView.setEGLContextClientVersion(2);
		// 设置Renderer
		glView.setRenderer(renderer);

		// Holds drawing off until the wallpaper first becomes visible.
		glView.onPause();

		// 让WallpaperService接收touch事件
		this.setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		this.glView.detach();
		this.glView = null;
		this.renderer.release();
		// Clearing renderer makes the null checks in onTouchEvent and onVisibilityChanged skip it
		// after destruction.
		this.renderer = null;
		System.runFinalization();// 提示系统回收内存
	}

	@Override
	public void onTouchEvent(final MotionEvent event)
	{
		// Touches that arrive before onCreate or after onDestroy are dropped.
		if (renderer != null)
		{
			renderer.handleTouch(event);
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
