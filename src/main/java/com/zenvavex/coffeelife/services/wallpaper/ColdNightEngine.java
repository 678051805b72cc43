/*
 * Runs one OpenGL ES 2.0 live wallpaper instance. onCreate builds a ColdNightRenderer and a GL
 * view that draws into this engine's surface. onVisibilityChanged resumes or pauses that view and
 * passes the flag to the renderer, and onDestroy tears both down. The view starts paused, so no
 * frame is drawn before the first visible callback.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.render.coldnight.ColdNightRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class ColdNightEngine extends WallpaperService.Engine
{
	private ColdNightSurfaceView glView;
	private ColdNightRenderer   renderer;
	final ColdNightService service;

	ColdNightEngine(final ColdNightService gameService)
	{
		// Engine is an inner class of WallpaperService, so it is bound to the service instance
		gameService.super();
		this.service = gameService;
	}

	@Override
	public void onCreate(final SurfaceHolder surfaceHolder)
	{
		final WindowManager wm = (WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();

		super.onCreate(surfaceHolder);

		// 构造渲染器对象
		renderer = new ColdNightRenderer();

		// 创建GLSurfaceView
		glView = new ColdNightSurfaceView(this, service);
		// 设置OpenGL ES版本
		glView.setEGLContextClientVersion(2);
		// 设置Renderer
		glView.setRenderer(renderer);

		// Pauses the GL thread that setRenderer just started, so it stays idle until
		// onVisibilityChanged(true) calls onResume.
		glView.onPause();

		// 让WallpaperService接收touch事件
		this.setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Asks the GL thread to stop, through onDetachedFromWindow, before the renderer is
		// released below.
		this.glView.detach();
		this.glView = null;
		this.renderer.release();
		this.renderer = null;
		System.runFinalization();// 提示系统回收内存
	}

	@Override
	public void onTouchEvent(final MotionEvent event)
	{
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

		// renderer is null before onCreate and after onDestroy, which is why it is checked.
		if (renderer != null)
		{
			renderer.setActive(visible);
		}
	}
}
