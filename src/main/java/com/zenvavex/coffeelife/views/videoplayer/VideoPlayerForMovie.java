package com.zenvavex.coffeelife.views.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import b.a.i;
import b.a.l;

public class VideoPlayerForMovie extends l{

	// Shared player setup applied once for all instances
	static{
		i.a(new VideoPlayerCallback());
		i.e = false;
		i.a(2);
	}
	
	private BaseActivity controller = null;


    public VideoPlayerForMovie(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
    
    public VideoPlayerForMovie(Context context){
        super(context);
    }
    
	@Override
	public void g() {
		super.g();
	}
	@Override
	public void h() {
		super.h();
	}
	@Override
	public void k() {
		super.k();
	}
	@Override
	public void p() {
		super.p();
		// The parent's p() runs first, and the controller is told only when one is attached, since
		// the field starts as null.
		if(controller != null){
			controller.onPlayerEvent();
		}
	}
}
