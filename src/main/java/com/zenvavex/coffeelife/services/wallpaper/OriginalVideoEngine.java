/*
 * Runs a live wallpaper drawn by a ReflectionVideoWallpaper on an OriginalVideoGLView whose holder
 * is this engine's surface. A first finger down, when AppUtils.isTooFrequent() returns true, flips
 * the stored sound setting and passes the new value to the renderer. Visibility changes resume or
 * pause the GL thread and flag the renderer, and onDestroy releases both.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zenvavex.coffeelife.services.reflection.ReflectionVideoWallpaper;
import com.zenvavex.coffeelife.util.AppUtils;

final class OriginalVideoEngine extends WallpaperService.Engine {

    final OriginalVideoService service;
    private ReflectionVideoWallpaper renderer;
    private OriginalVideoGLView glView;

    OriginalVideoEngine(OriginalVideoService service) {
        service.super();
        this.service = service;
    }

    @Override
    public void onCreate(SurfaceHolder holder) {
        super.onCreate(holder);
        glView = new OriginalVideoGLView(this, service);
        glView.setEGLContextClientVersion(2);
        // renderer is null on a fresh engine and again after onDestroy, so each create gets a new
        // one.
        if (renderer == null) {
            renderer = new ReflectionVideoWallpaper(true);
        }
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
        // getAction matches ACTION_DOWN only for the first pointer. Both calls read the old
        // setting before it is stored: with sound on, the renderer gets false and false is saved.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (AppUtils.isTooFrequent()) {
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
        if (renderer != null) {
            renderer.setActive(visible);
        }
    }

}
