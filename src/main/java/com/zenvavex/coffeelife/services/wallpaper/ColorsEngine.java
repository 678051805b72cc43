/*
 * Runs one OpenGL ES 2.0 live wallpaper instance whose renderer also receives touches. onCreate
 * builds the ColorsRenderer and a paused GL view that draws into this engine's surface, and
 * onTouchEvent forwards events to the renderer. onVisibilityChanged resumes or pauses drawing and
 * informs the renderer, and onDestroy tears everything down.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.colors.ColorsRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class ColorsEngine extends WallpaperService.Engine
{
	private ColorsSurfaceView glView;
	private ColorsRenderer    renderer;
	final ColorsService service;

	ColorsEngine(final ColorsService colorsService)
	{
		// Engine is an inner class of WallpaperService, so it is bound to the service instance
		colorsService.super();
		this.service = colorsService;
	}

	@Override
	public void onCreate(final SurfaceHolder surfaceHolder)
	{
		final WindowManager wm = (WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();

		super.onCreate(surfaceHolder);

		// 构造渲染器对象
		renderer = new ColorsRenderer();

		// 创建GLSurfaceView
		glView = new ColorsSurfaceView(this, service);
		// 设置OpenGL ES版本
		glView.setEGLContextClientVersion(2);
		// 设置Renderer
		glView.setRenderer(renderer);

		// Keeps the freshly started GL thread paused; onVisibilityChanged(true) is what resumes
		// it.
		glView.onPause();

		// 让WallpaperService接收touch事件
		this.setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the GL thread through onDetachedFromWindow before the renderer is released.
		this.glView.detach();
		this.glView = null;
		this.renderer.release();
		this.renderer = null;
		System.runFinalization();// 提示系统回收内存
	}

	@Override
	public void onTouchEvent(final MotionEvent event)
	{
		// renderer is null before onCreate and after onDestroy, so touches outside that span are
		// dropped.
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
