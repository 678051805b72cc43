/*
 * Simulates rain in a small water map and has a WaterRenderer draw that map over the background.
 * onSurfaceCreated builds the drop sprite and drops any old WaterRenderer. onSurfaceChanged sizes
 * the map to a quarter of the surface and builds a WaterRenderer if none exists. Each onDrawFrame
 * advances the simulation by the elapsed time while active, repaints the map from the two drop
 * lists and hands it to the WaterRenderer. Positions and radii are in map pixels, so a map of a
 * new size starts empty.
 */
package com.zenvavex.coffeelife.services.render.raindrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.SystemClock;

import com.zenvavex.coffeelife.services.effects.water.WaterRenderer;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.views.BaseGlRenderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Rain drops running down a pane over a blurred background. The drops are simulated here and
 * painted into a water map bitmap (red/green: surface normal, blue: thickness, alpha: coverage);
 * effects.water.WaterRenderer draws the map over the background.
 */
public class RainDropRenderer extends BaseGlRenderer {

    /**
     * The water map is this many times smaller than the surface.
     */
    private static final int MAP_SCALE = 4;
    /**
     * Caps the big drops. At most one is added per frame, so the list never exceeds 60.
     */
    private static final int MAX_DROPS = 60;
    /**
     * The size is checked before three droplets are added, so the list can reach 302.
     */
    private static final int MAX_DROPLETS = 300;

    /**
     * x, y and radius are in map pixels and speed is in map pixels per second. A new drop starts
     * still, and once sliding is set it stays set.
     */
    private static class Drop {
        float x, y;
        float radius;
        float speed;
        boolean sliding;
    }

    /**
     * Null from each surface creation until the next onSurfaceChanged. While it is null, frames
     * only clear the screen.
     */
    private WaterRenderer water = null;
    private Bitmap waterMap = null;
    private Canvas mapCanvas = null;
    private Bitmap dropSprite = null;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF rect = new RectF();
    private final ArrayList<Drop> drops = new ArrayList<>();
    private final ArrayList<Drop> droplets = new ArrayList<>();
    private final Random random = new Random();
    /**
     * A value of 0 means there was no earlier frame, so the first frame after construction
     * advances the drops by nothing.
     */
    private long lastFrameTime = 0;

    public RainDropRenderer() {
        // With a 0 by 0 size, setupMap still makes a 1 by 1 map, because of its lower bound of 1.
        this(0, 0);
    }

    public RainDropRenderer(int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;
    }

    @Override
    public void release() {
        // After release, water and waterMap are null, so onDrawFrame only clears until the next
        // surface change rebuilds them.
        if (water != null) {
            water.release();
            water = null;
        }
        if (waterMap != null) {
            waterMap.recycle();
            waterMap = null;
        }
        if (dropSprite != null) {
            dropSprite.recycle();
            dropSprite = null;
        }
    }

    @Override
    public void resize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * A 64x64 hemisphere: the normal's x and y go to red and green (0.5 = flat), the height to
     * blue, and the edge fades out in alpha.
     */
    private static Bitmap createDropSprite() {
        // Example: near the centre the pixel is about (r, g, b, a) = (127, 127, 255, 255). Alpha
        // fades only in the outer tenth of the radius, so at d = 0.95 it is 127.
        int size = 64;
        int[] pixels = new int[size * size];
        for (int j = 0; j < size; j++) {
            for (int i = 0; i < size; i++) {
                float dx = (i + 0.5f) / size * 2 - 1;
                float dy = (j + 0.5f) / size * 2 - 1;
                float d = (float) Math.sqrt(dx * dx + dy * dy);
                if (d >= 1) {
                    pixels[j * size + i] = Color.TRANSPARENT;
                    continue;
                }
                float h = (float) Math.sqrt(1 - d * d);
                int a = (int) (255 * Math.min(1f, (1 - d) * 10));
                int r = (int) ((dx * 0.5f + 0.5f) * 255);
                int g = (int) ((dy * 0.5f + 0.5f) * 255);
                int b = (int) (h * 255);
                pixels[j * size + i] = Color.argb(a, r, g, b);
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    private void setupMap() {
        // Example: a 1080 by 1920 surface gives a 270 by 480 map.
        int mapWidth = Math.max(1, surfaceWidth / MAP_SCALE);
        int mapHeight = Math.max(1, surfaceHeight / MAP_SCALE);
        // A surface change of the same size keeps the map and the drops, so the rain continues
        // unbroken.
        if (waterMap != null && waterMap.getWidth() == mapWidth && waterMap.getHeight() == mapHeight) {
            return;
        }
        if (waterMap != null) {
            waterMap.recycle();
        }
        waterMap = Bitmap.createBitmap(mapWidth, mapHeight, Bitmap.Config.ARGB_8888);
        mapCanvas = new Canvas(waterMap);
        // Old positions belong to the old map size, so all drops start over.
        drops.clear();
        droplets.clear();
        if (water != null) {
            // The next draw creates a texture of the new map size.
            water.setNeedsUpload(true);
        }
    }

    private Drop newDrop(float minRadius, float maxRadius) {
        // Position is uniform over the whole map and radius is uniform between the bounds. Speed
        // and sliding keep their defaults of 0 and false.
        Drop drop = new Drop();
        drop.x = random.nextFloat() * waterMap.getWidth();
        drop.y = random.nextFloat() * waterMap.getHeight();
        drop.radius = minRadius + random.nextFloat() * (maxRadius - minRadius);
        return drop;
    }

    /**
     * Advances the drops by dt seconds: new drops and droplets appear, big drops slide down and
     * wipe the droplets on their way, and drops that leave the pane are dropped.
     */
    private void updateDrops(float dt) {
        // One unit is 1% of the map width. Example: for a 270-wide map, unit = 2.7, droplets get
        // radii of 0.81 to 2.16 px, drops 4.05 to 10.8 px, and growth stops at 16.2 px.
        float unit = waterMap.getWidth() / 100f;
        if (droplets.size() < MAX_DROPLETS) {
            for (int i = 0; i < 3; i++) {
                droplets.add(newDrop(0.3f * unit, 0.8f * unit));
            }
        }
        // The chance scales with dt, giving about eight drops per second at any frame rate.
        // Example: dt = 0.016 gives about 13%; the cap dt = 0.1 gives 80%.
        if (drops.size() < MAX_DROPS && random.nextFloat() < dt * 8) {
            Drop drop = newDrop(1.5f * unit, 4f * unit);
            // New drops appear only in the upper half, leaving room to slide.
            drop.y = random.nextFloat() * waterMap.getHeight() * 0.5f;
            drops.add(drop);
        }
        Iterator<Drop> it = drops.iterator();
        while (it.hasNext()) {
            Drop drop = it.next();
            // Bigger drops start sliding sooner. Example: a 4-unit drop with dt = 0.02 starts with
            // a chance of 0.02 * 4 * 0.3 = 2.4% per frame.
            if (!drop.sliding && random.nextFloat() < dt * drop.radius / unit * 0.3f) {
                drop.sliding = true;
            }
            if (drop.sliding) {
                // Bigger drops run faster; each one wobbles a little sideways.
                drop.speed = Math.min(drop.speed + dt * drop.radius * 20, drop.radius * 40);
                // Speed grows by 20 radii per second up to 40 radii per second, so full speed is
                // reached after two seconds of sliding.
                drop.y += drop.speed * dt;
                drop.x += (random.nextFloat() - 0.5f) * drop.radius * 0.1f;
                Iterator<Drop> small = droplets.iterator();
                while (small.hasNext()) {
                    Drop d = small.next();
                    float dx = d.x - drop.x;
                    float dy = d.y - drop.y;
                    // A droplet whose centre lies inside the drop's circle is absorbed. Each one
                    // adds 5% of its own radius to the drop.
                    if (dx * dx + dy * dy < drop.radius * drop.radius) {
                        small.remove();
                        drop.radius = Math.min(drop.radius + d.radius * 0.05f, 6f * unit);
                    }
                }
            }
            // A drop is removed only once it is wholly below the bottom edge. Droplets leave only
            // by being wiped or by a map reset.
            if (drop.y - drop.radius > waterMap.getHeight()) {
                it.remove();
            }
        }
    }

    private void drawDrop(Drop drop, float stretch) {
        // Stretch lengthens only the top. Example: radius 10 at y = 100 with stretch 1.5 gives a
        // rect from y = 85 to y = 110.
        rect.set(drop.x - drop.radius, drop.y - drop.radius * stretch, drop.x + drop.radius, drop.y + drop.radius);
        mapCanvas.drawBitmap(dropSprite, null, rect, paint);
    }

    private void drawMap() {
        // The map is rebuilt from the lists every frame, so it is first cleared to fully
        // transparent. Droplets are drawn before drops so drops cover them.
        mapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (Drop d : droplets) {
            drawDrop(d, 1);
        }
        for (Drop d : drops) {
            // A sliding drop is drawn taller, with its tail above it.
            drawDrop(d, d.sliding ? 1.5f : 1);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
        if (water == null || waterMap == null) {
            return;
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            // A background set by the preview replaces the default one.
            water.setBackground(backgroundBitmap);
            // Clearing the field means the same bitmap is not passed again on later frames.
            backgroundBitmap = null;
        }
        long now = SystemClock.uptimeMillis();
        // Example: frames 16 ms apart give dt = 0.016. A 2-second stall is capped at 0.1, so drops
        // cannot jump far.
        float dt = lastFrameTime == 0 ? 0 : Math.min(0.1f, (now - lastFrameTime) / 1000f);
        lastFrameTime = now;
        // While inactive, the time stamp still moves on, so resuming does not produce one large
        // step. The map is still drawn, leaving the drops frozen.
        if (active) {
            updateDrops(dt);
        }
        drawMap();
        water.updateAndDraw(waterMap, surfaceWidth, surfaceHeight);
        // Pauses 10 ms per frame to cap the draw rate.
        SystemClock.sleep(10);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // The map is sized before any WaterRenderer is built or drawn.
        setupMap();
        if (water == null) {
            // The water renderer needs the surface size to crop and blur the background.
            water = new WaterRenderer(ContextUtil.getContext(), width, height, backgroundBitmap);
            // The constructor has taken the background, so onDrawFrame must not set it again.
            backgroundBitmap = null;
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Textures of an earlier context are gone; the water renderer is rebuilt at the next size.
        water = null;
        // The sprite is a plain Bitmap, not a GL object, so it survives a new context and is built
        // only once.
        if (dropSprite == null) {
            dropSprite = createDropSprite();
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    }
}
