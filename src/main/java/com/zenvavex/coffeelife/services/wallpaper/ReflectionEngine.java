/*
 * Runs a live wallpaper drawn by a ReflectionThemeRenderer created with true, on a
 * ReflectionGLView whose holder is this engine's surface. onCreate wires the renderer to an OpenGL
 * ES 2.0 view and leaves the GL thread paused until onVisibilityChanged resumes it; that callback
 * also flags the renderer. Taps toggle the stored sound setting through AppUtils and push the new
 * value to the renderer, and onDestroy releases the view, then the renderer.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.zenvavex.coffeelife.services.reflection2.ReflectionThemeRenderer;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;

/**
 * <pre>
 *     desc   : Reflection Dynamic Wallpaper
 * </pre>
 */
final class ReflectionEngine extends WallpaperService.Engine {

    final ReflectionService service;
    private ReflectionThemeRenderer renderer;
    private ReflectionGLView glView;

    ReflectionEngine(ReflectionService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        Display display = ((WindowManager) ContextUtil.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        super.onCreate(holder);
        renderer = new ReflectionThemeRenderer(true);
        glView = new ReflectionGLView(this, service);
        glView.setEGLContextClientVersion(2);
        glView.setRenderer(renderer);
        glView.onPause();
        setTouchEventsEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        glView.release();
        glView = null;
        renderer.release();
        renderer = null;
        System.runFinalization();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Only the first finger down counts, and only when AppUtils.isTooFrequent() returns true;
        // each such tap inverts the setting once, so two taps bring it back to where it started.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (AppUtils.isTooFrequent()) {
                // The null check covers touches that arrive after onDestroy has dropped the
                // renderer.
                if (null != renderer) {
                    // 改变音频状态
                    renderer.notifyCallback(!AppUtils.isWallPaperVideoSoundOn());
                    // 存储，改变音频状态
                    AppUtils.setWallPaperVideoSound(!AppUtils.isWallPaperVideoSoundOn());
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            glView.onResume();
        } else {
            glView.onPause();
        }
        if (renderer != null) renderer.setActive(visible);
    }
}
