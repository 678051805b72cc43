/*
 * Shows the live camera preview as the wallpaper. The camera is opened into the engine's own
 * surface when the engine is created or becomes visible, and released when it is hidden or
 * destroyed. The camera field is the only shared state, and null means closed, so repeated start
 * or stop calls do nothing extra.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.hardware.Camera;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zenvavex.coffeelife.util.AppUtils;

class CameraWallpaperEngine extends WallpaperService.Engine implements Camera.PreviewCallback {
  final CameraLiveWallpaper wallpaper;
  private Camera camera;

  CameraWallpaperEngine(CameraLiveWallpaper wallpaper) {
    wallpaper.super();
    this.wallpaper = wallpaper;
  }

  public void startCamera() {
	  // Already open, for example after onCreate and then the first visible event, so a second
	  // open is skipped.
	  if (this.camera != null) {
		  return;
	  }
	  try{
		  camera = Camera.open();
		  // Rotates the displayed preview by 90 degrees.
		  camera.setDisplayOrientation(90);
		  // If any step after open throws, the field keeps the opened camera, so a later
		  // stopCamera still releases it.
		  camera.setPreviewDisplay(getSurfaceHolder());
		  camera.startPreview();
	  }catch(Exception e){
		  // Shows a failure toast; the engine keeps running with no preview.
		  AppUtils.showToast("开启透明主题失败！");
		  e.printStackTrace();
	  }
  }
  
  public void stopCamera() {
    if (this.camera != null) {
      try {
	    	this.camera.stopPreview();
	    	this.camera.setPreviewCallback(null);
	    	this.camera.release();
      }
      catch (Exception e) {
    	  e.printStackTrace();
      }
      // Cleared even when release throws, so the next startCamera opens a fresh camera.
      this.camera = null;
    }
  }

  public void onCreate(SurfaceHolder holder) {
    super.onCreate(holder);
    startCamera();
    setTouchEventsEnabled(true);
  }

  public void onDestroy() {
    super.onDestroy();
    stopCamera();
  }

  public void onPreviewFrame(byte[] data, Camera camera) {
    // Returns each frame's buffer to the camera's queue unread so the camera can reuse it.
    camera.addCallbackBuffer(data);
  }

  public void onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
  }

  public void onVisibilityChanged(boolean visible) {
    // Releases the camera whenever the wallpaper is hidden and reopens it when it is shown.
    if (visible)
      startCamera();
    else
      stopCamera();
  }
}
