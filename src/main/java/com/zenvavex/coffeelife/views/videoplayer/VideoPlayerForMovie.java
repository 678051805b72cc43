package com.zenvavex.coffeelife.views.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

public class VideoPlayerForMovie extends JzvdStd{

	// Shared player setup applied once for all instances
	static{
		Jzvd.SAVE_PROGRESS = false;
		Jzvd.setVideoImageDisplayType(2);
	}

	@Override
	public void setUp(JZDataSource jzDataSource, int screen, Class mediaInterfaceClass) {
		super.setUp(jzDataSource, screen, MediaPlayerBackend.class);
	}
	
	private PlayCallback controller = null;


    public VideoPlayerForMovie(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    
    public VideoPlayerForMovie(Context context){
        super(context);
    }
    
	@Override
	public void startVideo() {
		super.startVideo();
	}
	@Override
	public void onPrepared() {
		super.onPrepared();
	}
	@Override
	public void onAutoCompletion() {
		super.onAutoCompletion();
		// The parent's onAutoCompletion() runs first, and the controller is told only when one is attached, since
		// the field starts as null.
		if(controller != null){
			controller.onPlay();
		}
	}
}
