/*
 * GLSurfaceView that creates its OpenGL ES 2 renderer by reflection from the class name in a
 * WallThemeItemModel, then passes its setters through to that BaseGlRenderer. Any error is
 * swallowed and renderer stays null. This happens if the class cannot be loaded, instantiated or
 * cast, or if the theme is null. Every public method then falls back to a no-op or a default
 * result. The view also decodes an optional background bitmap from a styled attribute and recycles
 * it in releaseResources.
 */
package com.zenvavex.coffeelife.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zenvavex.coffeelife.Styleable;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.util.AppUtils;

public class WallpaperSurfaceView extends GLSurfaceView {

	BaseGlRenderer renderer = null;
	private Context context;
	private WallThemeItemModel themeItem;
	private Bitmap backgroundBitmap;
	
	public WallpaperSurfaceView(Context context,WallThemeItemModel theme){
		this(context,null,theme);
	}	
	
	public WallpaperSurfaceView(Context context,AttributeSet attrs,WallThemeItemModel theme){
		super(context,attrs);
		this.themeItem = theme;
		initRenderer(context,attrs);
	}
	
	private void loadBackground(Context c,AttributeSet attrs){
		if(attrs == null)
			return;
		
		TypedArray a = c.obtainStyledAttributes(attrs,Styleable.surfaceViewAttrs); 
		// The first attribute in Styleable.surfaceViewAttrs is read as a resource id, defaulting
		// to 0.
		int backId = a.getResourceId(0, 0);
		backgroundBitmap = BitmapFactory.decodeResource(c.getResources(), backId);
		a.recycle();
	}
	
	private void initRenderer(Context c,AttributeSet attrs){
		
		loadBackground(c,attrs);
		
		this.context = c;
		// GLSurfaceView requires the client version to be set before setRenderer.
		this.setEGLContextClientVersion(2); 
		
        try {
			// The named class must extend BaseGlRenderer and have a public no-argument
			// constructor.
			renderer = (BaseGlRenderer)Class.forName(themeItem.RenderClassName).newInstance();
		} catch (Exception e) {
			
		}

		if(renderer == null)
			return;
		
		this.setRenderer(renderer);
	}	
	
	public void setThemeImage(int drawableId) {
		if (renderer == null){
			return;
		}
		renderer.setSource("");
		Bitmap bitmap = AppUtils.loadRawBitmap(drawableId);
		renderer.setBackgroundImage(bitmap);		
	}
	
	public void setImagePath(String filePath) {
		if (renderer != null){
			renderer.setSource(filePath);
			Bitmap bitmap = AppUtils.loadBitmapFromFile(filePath);
			renderer.setBackgroundImage(bitmap);
		}
	}

	public void setCallbackEnabled(boolean a) {
		if (renderer != null){
			renderer.notifyCallback(a);
		}
	}

	public boolean hasImageFile() {
		if (renderer == null) {
			return false;
		}
		return renderer.hasFile();
	}
	
	public void setRenderActive(boolean active) {
		if (renderer != null){
			renderer.setActive(active);
		}
	}

	public void setThemeId(int id) {
		if (renderer != null){
			renderer.setTheme(id);
		}
	}

	public void setImageFile(String f) {
		if (renderer != null){
			renderer.setFilePath(f);
		}
	}	
	
	public boolean isRendering() {
		if (renderer != null){
			return renderer.isLoaded();
		}
		
		return false;
	}
	
	public int getPixelSamples() {
		if (renderer == null){
			return -1;
		}
		return renderer.getSampleCount();
	}
	
	public void releaseResources(){
		if(backgroundBitmap != null){
			AppUtils.recycleBitmapDelayed(backgroundBitmap,100);
			backgroundBitmap = null;
		}
		if(renderer != null)
			renderer.release();
	}		
	
	@Override
	public void onPause(){
		// GLSurfaceView's render thread exists only after setRenderer, so super is skipped when no
		// renderer was set; onResume and surfaceCreated guard the same way.
		if(renderer != null)
			super.onPause();
		if(renderer != null)
			renderer.setActive(false);
	}	
	
	@Override
	public void onResume(){
		if(renderer != null)
			super.onResume();
		if(renderer != null)
			renderer.setActive(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// The superclass result is ignored; without a renderer the event is still reported as
		// handled.
		super.onTouchEvent(event);
		if(renderer != null)
			return renderer.handleTouch(event);
		return true;
	}

	@Override
    public void setBackgroundColor(int pixelColor) {
		// This overrides View's version without calling super, so the view's own background is
		// untouched and the color becomes the renderer's pixel data instead.
		if (renderer != null){
			renderer.setColorName("" + pixelColor);
			renderer.setBackgroundImage(pixelColor);
		}    	
    }
	
	@Override
	public void surfaceCreated(SurfaceHolder holder){
		if(renderer != null)
			super.surfaceCreated(holder);
		
		if(renderer != null){
			renderer.resize(getWidth(), getHeight());
		}
	}	
}
