/*
 * Puts a full-screen overlay window above other apps and shows a WallpaperSurfaceView for the
 * theme passed in the start intent. onStartCommand reads the parcelable theme and builds the
 * window through initOverlay only when a theme is present. It then starts a repeating five-second
 * check and publishes the service in a static field. setOpacity reaches the live window through
 * that field, so it takes effect only after a start that built the overlay. onDestroy removes the
 * window, releases the surface view's resources and clears the field.
 */
package com.zenvavex.coffeelife.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.views.WallpaperSurfaceView;

/**
 * Service that lays a full-screen overlay window over other apps and hosts a WallpaperSurfaceView in
 * it. The static instance is set at the end of onStartCommand and cleared in onDestroy.
 */
public class FxService extends Service {

    private static final String TAG = FxService.class.getCanonicalName();

    private static FxService instance = null;
    public static FxService getInstance() {
        return instance;
    }

    /**
     * Applies one opacity to the window params, the root layout and the surface view so the three
     * layers stay in step. It returns quietly when the service has not started. It also returns
     * when the start intent carried no theme, since layoutParams is then still null: such a start
     * leaves instance set, but the call does nothing.
     */
    public static void setOpacity(float opacity) {
        if (instance == null) return;

        if (instance.layoutParams == null) return;
        instance.layoutParams.alpha = opacity;
        instance.windowManager.updateViewLayout(instance.overlayLayout, instance.layoutParams);
        instance.overlayLayout.setAlpha(opacity);
        instance.themeView.setAlpha(opacity);

    }

    LinearLayout overlayLayout;
    WindowManager.LayoutParams layoutParams;
    WindowManager windowManager;

    WallThemeItemModel themeItem  = null;
    WallpaperSurfaceView themeView = null;

    /**
     * Builds and attaches the overlay, and must run after themeItem is set because the surface
     * view is constructed from that theme. The starting opacity comes from the preference,
     * defaulting to 0.6, and the same value goes to the window, the root layout and the surface
     * view.
     */
    private void initOverlay() {
        float opacity = AppUtils.getPrefFloat("TransluentOpacityValue", 0.6f);
        // The type and flags given here are overwritten below: the type by the API-level branch
        // and the flags by a full assignment.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        Log.i(TAG, "mWindowManager--->" + windowManager);
        // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY; older releases fall back to
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touchable, so keys and touches reach the app underneath; the
        // layout flags let the window span the whole screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.buttonBrightness = 0;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = opacity;

        overlayLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.activity_float,null);
        // onDestroy removes this same view and treats a non-null overlayLayout as the sign that it
        // was added.
        windowManager.addView(overlayLayout, layoutParams);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        overlayLayout.measure(widthSpec, heightSpec);
        overlayLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        overlayLayout.setAlpha(opacity);


        // The surface view is built from themeItem and given the same RGBA_8888 format as the
        // window, so translucent pixels keep their alpha.
        themeView = new WallpaperSurfaceView(this, themeItem);
        themeView.getHolder().setFormat(PixelFormat.RGBA_8888);
        overlayLayout.addView(themeView);
        themeView.setAlpha(opacity);


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "oncreat");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // overlayLayout is non-null only if initOverlay ran, so a service started without a theme
        // skips the window removal.
        if (overlayLayout != null) {
            windowManager.removeView(overlayLayout);
        }
        if (themeView != null){
            themeView.releaseResources();
        }
        // Cleared so that a later setOpacity call finds no instance and does nothing.
        instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A missing theme under the key wallThemeItem leaves the overlay unbuilt, but the
        // repeating check and the static instance are still set up.
        themeItem = (WallThemeItemModel) (intent.getExtras().getParcelable("wallThemeItem"));
        if (themeItem != null){
            initOverlay();
        }
        // The no-argument Handler binds to the current thread's looper; onStartCommand runs on the
        // main thread, so the check runs there.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Every five seconds, when AppUtils.isAppRunning returns false for this package
                // name, a toast is shown. The runnable then reschedules itself, and nothing in
                // this class cancels it.
                if (!AppUtils.isAppRunning("com.tencent.mm")){
                    AppUtils.showToast("微信运行于前台!");
                }

                handler.postDelayed(this, 5 * 1000);
            }
        };
        handler.postDelayed(runnable, 5 * 1000);
        // Published only after initOverlay finishes, so setOpacity calls on the main thread see
        // the finished window.
        instance = this;
        return super.onStartCommand(intent, flags, startId);
    }
}
