/*
 * Runs a GL wallpaper whose renderer class is chosen at runtime. onCreate reads the selected theme
 * as JSON from preferences and instantiates the renderer class it names. It sizes that renderer to
 * the display and attaches it to a surface view drawing into this engine's surface. If no renderer
 * results, the engine stays empty. Because of that, every later method checks surfaceView and
 * renderer for null.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

final class ThemeWallpaperEngine extends WallpaperService.Engine {
	final ThemeService service;
	private ThemeSurfaceView surfaceView;
	private BaseGlRenderer renderer;

	ThemeWallpaperEngine(ThemeService service) {
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		
		WindowManager wm = (WindowManager)ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE);
		// The display size in pixels is passed to the renderer through resize.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		
		super.onCreate(surfaceHolder);

		// load theme rendered class
		try {
			String themeJson = AppUtils.getPrefString("WallPaperSelectedRender");
			// Shows the raw stored JSON as a toast.
			AppUtils.showToast(themeJson);
			WallThemeItemModel wallPaperItem = AppUtils.parseJsonCompact(themeJson, new WallThemeItemModel());
			// Parsing gave nothing, so onCreate ends here with no surface view and touch events
			// left off.
			if(wallPaperItem==null) return;
			
			// Class.forName needs a fully qualified name and newInstance a public no-argument
			// constructor. A missing class or a type that is not a BaseGlRenderer throws and lands
			// in the catch.
			renderer = (BaseGlRenderer) Class.forName(wallPaperItem.RenderClassName).newInstance();
			renderer.resize(width, height);			
		} catch (Exception e) {
			// Any failure is reported only by its message. If resize is what threw, the renderer
			// is already set and setup continues.
			AppUtils.showToast(e.getMessage());
		}

		// A failed load leaves the engine with no surface view, so nothing is drawn.
		if (renderer == null) {
			return;
		}

		surfaceView = new ThemeSurfaceView(this, service);
		surfaceView.setEGLContextClientVersion(2);
		surfaceView.setRenderer(renderer);
		// Drawing waits until the wallpaper is shown.
		surfaceView.onPause();
		setTouchEventsEnabled(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Needed because onCreate may have returned before either object was created.
		if (surfaceView != null) {
			surfaceView.detach();
			surfaceView = null;
		}
		if (renderer != null) {
			renderer.release();
			renderer = null;
		}
		System.runFinalization();
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		if (this.renderer != null) {
			this.renderer.handleTouch(event);
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		if (surfaceView != null) {
			if (visible) {
				surfaceView.onResume();
			} else {
				surfaceView.onPause();
			}
		}
		if (renderer != null) {
			renderer.setActive(visible);
		}
	}

}
