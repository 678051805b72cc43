/*
 * Runs one OpenGL ES 2.0 live wallpaper instance with an EarthRenderer that is given the display
 * size up front. onCreate builds the renderer and a paused GL view that draws into this engine's
 * surface. onVisibilityChanged resumes or pauses the view, and onDestroy tears both down.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.scene.EarthRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;

final class EarthEngine extends WallpaperService.Engine
{
	private EarthSurfaceView glView;
	private EarthRenderer   renderer;
	final EarthService service;

	EarthEngine(final EarthService earthService)
	{
		// Engine is an inner class of WallpaperService, so it is bound to the service instance
		earthService.super();
		this.service = earthService;
	}

	@Override
	public void onCreate(final SurfaceHolder surfaceHolder)
	{
		final WindowManager wm = (WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		final int width = wm.getDefaultDisplay().getWidth();
		final int height = wm.getDefaultDisplay().getHeight();

		super.onCreate(surfaceHolder);
		
		// 构造渲染器对象
		renderer = new EarthRenderer();
		// The size comes from the default display and is read before any surface exists; for a
		// 1080 by 2400 display this is resize(1080, 2400).
		renderer.resize(width, height);
		
		// 创建GLSurfaceView
		glView = new EarthSurfaceView(this, service);
		// 设置OpenGL ES版本
		glView.setEGLContextClientVersion(2);
		// 设置Renderer
		glView.setRenderer(renderer);
		
		// Stays paused until onVisibilityChanged(true) resumes it.
		glView.onPause();
		
		// 让WallpaperService接收touch事件
		this.setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Stops the GL thread before the renderer is released.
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

		// Guards against calls before onCreate or after onDestroy.
		if (renderer != null)
		{
			renderer.setActive(visible);
		}
	}
}
