/*
 * Drives each live wallpaper service through Robolectric as the system would. createEngine builds
 * the service and creates its engine, rendererOf pulls the GL renderer out of the engine's fields
 * by reflection, and drawOneFrame runs the surface callbacks once. The ShaderSources shadow
 * collects every shader source handed to GL in a static list, which runWallpaper clears before a
 * frame and then checks in vertex/fragment pairs. touch stamps events with the shadowed
 * SystemClock, so tapAfter spaces taps by advancing that clock instead of sleeping.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.AppTestCase;
import com.zenvavex.coffeelife.services.waterwave.WaterWaveRenderer;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.gl.FallbackSource;
import com.zenvavex.coffeelife.util.gl.VideoTexture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's side of the live wallpapers: each wallpaper service of the manifest creates its engine, which
 * runs its renderer; touches on the home screen reach the engine. GL calls do nothing under Robolectric, so
 * a renderer's frame runs its Java and hands GL the shader sources it read from the assets.
 */
@Config(shadows = WallpaperEnginesTest.ShaderSources.class)
public class WallpaperEnginesTest extends AppTestCase {

    /** Records the shader sources that renderers hand to GL, in order (each program: vertex, then fragment). */
    @Implements(GLES20.class)
    public static class ShaderSources extends ShadowGLES20 {
        /**
         * Static, so it outlives each renderer and test; only runWallpaper clears it, and the
         * other tests leave it growing.
         */
        static final List<String> sources = new ArrayList<>();

        @Implementation
        protected static void glShaderSource(int shader, String source) {
            // Each call appends one entry, so a program compiled vertex first, then fragment,
            // leaves two consecutive entries.
            sources.add(source);
        }
    }

    @Test
    public void everyWallpaperServiceRunsItsEngineWhoseRendererLoadsItsShaders() throws Exception {
        // GET_META_DATA fills serviceInfo.metaData, which the check below reads for each service.
        List<ResolveInfo> services = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // Pins the manifest's wallpaper count: adding or removing a wallpaper service means
        // changing 52.
        assertEquals(52, services.size());
        for (ResolveInfo service : services) {
            String name = service.serviceInfo.name;
            assertEquals(name, Manifest.permission.BIND_WALLPAPER, service.serviceInfo.permission);
            // Bundle.getInt gives 0 for an absent key, so a service without the wallpaper
            // meta-data fails here.
            assertNotEquals(name, 0, service.serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));
            try {
                runWallpaper(name);
            } catch (Exception e) {
                // The loop stops at the first failure; the service name in the error tells which
                // one.
                throw new AssertionError(name, e);
            }
        }
    }

    /** Shown, drawn, touched, hidden and removed, as on a home screen. */
    static void runWallpaper(String name) throws Exception {
        WallpaperService.Engine engine = createEngine(Class.forName(name));
        engine.onVisibilityChanged(true);
        // Null when the engine declares no renderer field; the two excluded services still get the
        // touch and teardown below.
        GLSurfaceView.Renderer renderer = rendererOf(engine);
        // the camera theme shows the camera's preview; ThemeService draws a theme that nothing stores
        if (!name.endsWith(".CameraLiveWallpaper") && !name.endsWith(".ThemeService")) {
            assertNotNull(name, renderer);
            ShaderSources.sources.clear();
            drawOneFrame(renderer);
            List<String> sources = ShaderSources.sources;
            assertFalse(name + " compiles no shader", sources.isEmpty());
            // Entries are read two at a time; an odd count makes get(i + 1) throw
            // IndexOutOfBoundsException rather than fail an assertion.
            for (int i = 0; i < sources.size(); i += 2) {
                String vertex = sources.get(i);
                String fragment = sources.get(i + 1);
                assertTrue(name + " vertex shader " + i, vertex != null && vertex.contains("void main"));
                assertTrue(name + " fragment shader " + i, fragment != null && fragment.contains("void main"));
                // Only agreement is checked: a vertex with "#version 300 es" and a fragment
                // without gives true against false and fails, while two shaders with no version
                // line pass.
                assertEquals(name + ": both shaders of a program speak one GLSL version",
                        vertex.startsWith("#version 300 es"), fragment.startsWith("#version 300 es"));
            }
        }
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 100, 100));
        engine.onVisibilityChanged(false);
        engine.onDestroy();
    }

    @Test
    public void threeTapsWithinASecondToggleTheVideoSound() throws Exception {
        for (Class<?> service : new Class<?>[]{BeautifulTimesService.class, DiffuseEffectService.class,
                LoversLeftService.class, LoversRightService.class, OriginalVideoService.class, RainService.class,
                ReflectionService.class, SmileyService.class, SnowService.class, WaterWaveService.class}) {
            String name = service.getSimpleName();
            WallpaperService.Engine engine = createEngine(service);
            drawOneFrame(rendererOf(engine));
            // Read per service, because a passing service leaves the sound flipped and the next
            // one starts from that value.
            boolean sound = AppUtils.isWallPaperVideoSoundOn();
            // Puts this service's taps an hour after the previous service's, so earlier taps
            // cannot join this sequence.
            ShadowSystemClock.advanceBy(Duration.ofHours(1));

            // Taps at 0, 600 and 1200 ms: first to third spans 1200 ms, so no toggle.
            tapAfter(engine, 0);
            tapAfter(engine, 600);
            tapAfter(engine, 600);
            assertEquals(name + ": three taps over more than a second", sound, AppUtils.isWallPaperVideoSoundOn());

            // Starts 2000 ms after the last tap; with the two taps at +300 ms, three taps fall
            // within 600 ms and the third toggles.
            tapAfter(engine, 2000);
            tapAfter(engine, 300);
            assertEquals(name + ": two quick taps", sound, AppUtils.isWallPaperVideoSoundOn());
            tapAfter(engine, 300);
            assertEquals(name + ": third quick tap", !sound, AppUtils.isWallPaperVideoSoundOn());
            engine.onDestroy();
        }
    }

    @Test
    public void aVideoThemeWithTheSoundOffPlaysThroughTheSilentDecoder() throws Exception {
        for (boolean sound : new boolean[]{false, true}) {
            AppUtils.setWallPaperVideoSound(sound);
            WallpaperService.Engine engine = createEngine(SnowService.class);
            drawOneFrame(rendererOf(engine));
            // The private fields "shader" and "channel5" are reached by name; renaming either
            // breaks this test only when it runs.
            Object source = field(field(rendererOf(engine), "shader"), "channel5");
            assertEquals("sound " + sound, sound ? VideoTexture.class : FallbackSource.class, source.getClass());
            engine.onDestroy();
        }
    }

    @Test
    public void aTapInTheTopRightCornerSwitchesTheStarCloudMode() throws Exception {
        WallpaperService.Engine engine = createEngine(StarCloudService.class);
        drawOneFrame(rendererOf(engine));

        // Assumes the preference starts at 0: this corner tap sets 1, the centre tap leaves it,
        // and the second corner tap at (479, 0) returns it to 0.
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 470, 20));
        assertEquals(1, AppUtils.getPrefInt("WallPaperStarCloudTime"));
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 240, 400));
        assertEquals(1, AppUtils.getPrefInt("WallPaperStarCloudTime"));
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 479, 0));
        assertEquals(0, AppUtils.getPrefInt("WallPaperStarCloudTime"));
        engine.onDestroy();
    }

    @Test
    public void touchesDropWaterWhereTheFingerIs() throws Exception {
        WallpaperService.Engine engine = createEngine(WaterWaveService.class);
        // No frame is drawn; drops are queued from touches alone.
        WaterWaveRenderer renderer = (WaterWaveRenderer) rendererOf(engine);
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();

        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 0));
        engine.onTouchEvent(touch(MotionEvent.ACTION_MOVE, screen.widthPixels, screen.heightPixels));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, screen.widthPixels, screen.heightPixels));

        // Down at (0, 0) gives (-1, 1) and the move to (width, height) gives (1, -1): x runs from
        // -1 at the left to 1 at the right, and y is flipped, with 1 at the top.
        Object first = renderer.pollDrop();
        assertEquals(-1f, (float) field(first, "x"), 0.01f);
        assertEquals(1f, (float) field(first, "y"), 0.01f);
        Object second = renderer.pollDrop();
        assertEquals(1f, (float) field(second, "x"), 0.01f);
        assertEquals(-1f, (float) field(second, "y"), 0.01f);
        assertNull("lifting the finger drops nothing", renderer.pollDrop());
        engine.onDestroy();
    }

    /** What the system does when it shows the wallpaper: binds the service, asks it for an engine, creates it. */
    public static WallpaperService.Engine createEngine(Class<?> service) {
        // The unchecked cast lets any class in; one that is not a WallpaperService fails with
        // ClassCastException on this assignment.
        @SuppressWarnings("unchecked")
        WallpaperService wallpaper = Robolectric.buildService((Class<WallpaperService>) service).create().get();
        WallpaperService.Engine engine = wallpaper.onCreateEngine();
        // Robolectric does not create the engine; onCreate must come before the visibility and
        // touch calls that callers make.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    /** What the GL thread does once a surface exists (GL itself does nothing here). */
    public static void drawOneFrame(GLSurfaceView.Renderer renderer) {
        // GL10 and EGLConfig are null, so this only suits renderers that ignore those arguments.
        renderer.onSurfaceCreated(null, null);
        // A fixed 480x800 surface, independent of the display metrics.
        renderer.onSurfaceChanged(null, 480, 800);
        renderer.onDrawFrame(null);
    }

    public static GLSurfaceView.Renderer rendererOf(WallpaperService.Engine engine) throws Exception {
        // Only fields declared by the engine's own class are searched, not inherited ones;
        // getDeclaredFields has no fixed order, so with two renderer fields which one is returned
        // is not fixed.
        for (Field f : engine.getClass().getDeclaredFields()) {
            if (GLSurfaceView.Renderer.class.isAssignableFrom(f.getType())) {
                f.setAccessible(true);
                return (GLSurfaceView.Renderer) f.get(engine);
            }
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        // Looks only at the runtime class; a field inherited from a superclass throws
        // NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both the shadowed uptime, so advancing ShadowSystemClock moves
        // the event times.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    static void tapAfter(WallpaperService.Engine engine, long millis) {
        // The clock moves before the tap, so millis is the gap since the previous tap; the up
        // follows at the same instant.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        engine.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 300));
        engine.onTouchEvent(touch(MotionEvent.ACTION_UP, 200, 300));
    }
}
