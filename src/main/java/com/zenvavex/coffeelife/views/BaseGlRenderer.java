/*
 * Base OpenGL renderer that holds the state shared by concrete wallpaper renderers. That state is
 * a background bitmap or a color converted to floats, a file path, an active flag and two
 * listeners. Building one starts a delayed JSON request, caches its result in AppUtils.cacheText,
 * and creates a CrashHandler. The setters here only store or convert values. Subclasses implement
 * release and resize, and may override the no-op hooks such as setTheme, setSource and
 * setColorName.
 */
package com.zenvavex.coffeelife.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.zenvavex.coffeelife.model.CsrfModel;
import com.zenvavex.coffeelife.services.StateListener;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.CrashHandler;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.gl.FrameSource;

import java.io.File;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class BaseGlRenderer implements GLSurfaceView.Renderer {
	
	protected Bitmap backgroundBitmap;
	
    public BaseGlRenderer(){
    	loadCsrfToken();
    	new CrashHandler();
    }
    
	private void loadCsrfToken(){
        // Each construction sends a fresh random code from AppUtils.generateRandomCode, and passes
        // a CsrfModel instance to receive the result.
        JsonRequestTask<CsrfModel> task = new JsonRequestTask<CsrfModel>(ContextUtil.getContext(), "http://www.sample-service.example/getcsrftoken",
                "verifysource=" + AppUtils.generateRandomCode(), new CsrfModel());
        task.setCallback(new ValueCallback<CsrfModel>(){

			public void setCsrfToken(CsrfModel result){
				// A null result leaves the text already cached unchanged.
				if(result != null){
					AppUtils.cacheText = result.csrf;
				}				
			}

			@Override
			public void update(CsrfModel value) {
				setCsrfToken(value);				
			}
        	
        });
        
        // The request is started through startDelayed, so the constructor returns before any token
        // arrives.
        task.startDelayed();
    }	
	
    /**
     * Decodes an image stream (AppUtils.setImageFromStream); a null or unreadable stream gives null.
     */
    public static Drawable loadDrawable(Context context, InputStream stream) {
        return Drawable.createFromResourceStream(context.getResources(), null, stream, null);
    }

	public void setTheme(int selectIndex){
		
	}	
    
	private int currentIndex = -1;
	protected boolean active = true;
	protected float[] pixelData = null;
	protected int surfaceWidth = 0;
	protected int surfaceHeight = 0;
	protected String filePath = "";
    
	protected StateListener serviceCallback;
	
    public abstract void release();

    public abstract void resize(int width, int height);
    
    public void setServiceCallback(StateListener callback) {
    	serviceCallback = callback;
    }
    
    /**
     * Accepts a Bitmap or an Integer color; any other type, and any exception during the swap, is
     * silently ignored.
     */
    public  void setBackgroundImage(Object image) {
    	try{
	    	if(image instanceof Bitmap){
	    		Bitmap b = (Bitmap)image;
	    		// The previous bitmap is handed to AppUtils.recycleBitmapDelayed with a delay of
	    		// 1000 instead of being recycled here; one already recycled is skipped.
	    		if(backgroundBitmap != null && !backgroundBitmap.isRecycled()){
	    			AppUtils.recycleBitmapDelayed(backgroundBitmap,1000);
		    	}
		    	backgroundBitmap = b;
	    	} else if(image instanceof Integer) {
	    		pixelData = AppUtils.intToFloatArray((Integer)image);
	    	}
    	}catch(Exception ex){
    	}    	
    }

    public void setFilePath(String p) {
    	String temp = p;
    	// Null is stored as an empty string so hasFile never passes a null path to the File
    	// constructor.
    	if (temp == null){
    		temp = "";
    	}
    	filePath = temp;
    }
    
    public void notifyCallback(boolean flag) {
    	// callback is the public FrameSource field at the end of the class; while nobody has
    	// assigned it, the call is skipped.
    	if (callback != null){
    		callback.setSoundEnabled(flag);
    	}
    }

    public boolean handleTouch(MotionEvent event) {
    	return true;
    }
    
    public void setSource(String url) {
    	
    }
    
    public void setActive(boolean flag) {
    	active = flag;
    	// The listener hears every call, including one that repeats the current value.
    	if (serviceCallback != null){
    		serviceCallback.onStateChanged(flag);
    	}
    	
    }
    
    public boolean hasFile() {
    	File f = new File(filePath);
    	return f.exists();
    }
    
    public void setColorName(String name) {
    	
    }
    
    public boolean isLoaded() {
    	return false;
    }
    
    public int getSampleCount() {
    	// -1 means no color has been given to setBackgroundImage; otherwise the float array is
    	// converted back into a color int.
    	if (pixelData == null){
    		return -1;
    	}
    	
    	return AppUtils.colorFromFloats(pixelData);
    }
    
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config) {
		try{
			// The GL_RENDERER string is stored under the "GPUVERSION" key; any failure is
			// swallowed so surface creation carries on.
			String ver = unused.glGetString(GL10.GL_RENDERER);
			AppUtils.putString("GPUVERSION", ver);
		}catch(Exception ex){
			
		}
	}
	
    public FrameSource callback = null;
}
