/*
 * Shared base for the app's screens. A static block installs StrictMode policies once per process.
 * Every resume makes the status and navigation bars transparent, paints the first content child
 * white, then pads that child by the status-bar height at the top and the navigation-bar height at
 * the bottom. Both heights come from the platform's dimension resources, and the navigation height
 * stays zero unless hasNavigationBar or hasXiaomiNavBar reports a bar. Subclasses keep their theme
 * listener in themeListener so onDestroy can unregister it from ThemeManager.
 */
package com.zenvavex.coffeelife;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.github.zackratos.ultimatebar.UltimateBar;

import java.lang.reflect.Method;

/**
 * 基础Activity
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set by subclasses; onDestroy passes whatever is stored here, null included, to
     * ThemeManager.removeListener.
     */
    protected ThemeListener themeListener = null;
    final Handler mainHandler = new Handler();
    /**
     * When true, applyTopBottomMargins keeps the view's existing top margin instead of the
     * status-bar height, so content may sit under the transparent status bar.
     */
    protected boolean statusBarOverlay = false;

    static {
        // Runs once when the class loads: disk and network access on a thread is only logged, but
        // a leaked SQLite object kills the process through penaltyDeath.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork()
                .penaltyLog().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog().penaltyDeath().build());
    }

    /**
     * Returns false unless the lowercased brand contains the checked name; otherwise reports
     * whether the global setting force_fsg_nav_bar is nonzero, reading 0 when it is absent.
     */
    public static boolean hasXiaomiNavBar(Context context) {
        String manufacturer = AppUtils.getBrand();
        boolean xiaomi = (manufacturer.toLowerCase().contains("xiaomi"));
        if (!xiaomi) return false;
        boolean hasNavBar = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) != 0;
        return hasNavBar;
    }

    /**
     * First child of the window's content frame, which is the root of the layout given to
     * setContentView; getChildAt yields null when nothing has been set.
     */
    private View getContentView() {
        return ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Example: with statusBarOverlay false, top 72 and bottom 126 give margins (left, 72, right,
     * 126), and left and right are kept. Params that are not margin params are copied into new
     * MarginLayoutParams before being set back; a null view returns null.
     */
    public ViewGroup.LayoutParams applyTopBottomMargins(View contentView, int bottom, int top) {
        if (contentView == null) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, statusBarOverlay ? marginLayoutParams.topMargin : top, marginLayoutParams.rightMargin, bottom);
        contentView.setLayoutParams(marginLayoutParams);

        return marginLayoutParams;
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException where the result is
     * assigned, not inside this method.
     */
    protected <T> T findView(int viewId) {
        return (T) findViewById(viewId);
    }

    protected void applyTransparentBar(ThemeManager manager) {
        UltimateBar localUltimateBar = UltimateBar.newTransparentBuilder()
                .statusColor(Color.TRANSPARENT)
                .statusAlpha(100)
                .applyNav(true)
                .navColor(Color.TRANSPARENT)
                .navAlpha(100)
                .build(this);
        localUltimateBar.apply();
    }

    /**
     * Starts from the framework flag config_showNavigationBar, then lets system property
     * qemu.hw.mainkeys override it: "1" means no bar and "0" means a bar. Any reflection failure
     * is swallowed and the framework value stands.
     */
    public boolean hasNavigationBar(Context context) {
        boolean mHasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
            mHasNavigationBar = rs.getBoolean(id);
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                mHasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                mHasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return mHasNavigationBar;
    }

    /**
     * Zero when neither check finds a bar, so onPostResume then sets a zero bottom margin.
     */
    public int getNavigationBarHeight() {
        int navigationBarHeight = 0;

        if (!hasNavigationBar(this) && !hasXiaomiNavBar(this))
            return navigationBarHeight;

        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        ThemeManager.getInstance().removeListener(themeListener);
        super.onDestroy();
    }

    /**
     * Runs on every resume, not once; the bars are made transparent first, and the margins then
     * inset the content from both bars by their measured heights.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();

        View contentView = getContentView();
        if (contentView != null) {
            contentView.setBackgroundColor(Color.WHITE);
        }
        applyTransparentBar(ThemeManager.getInstance());
        if (contentView != null) {
            applyTopBottomMargins(contentView, getNavigationBarHeight(), getStatusBarHeight());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
