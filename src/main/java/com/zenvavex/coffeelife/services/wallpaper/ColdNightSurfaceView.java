/*
 * A GLSurfaceView that renders into a wallpaper engine's surface instead of its own, because
 * getHolder returns the engine's holder.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class ColdNightSurfaceView extends GLSurfaceView
{
	final ColdNightEngine engine;

	public ColdNightSurfaceView(final ColdNightEngine engine, final Context context)
	{
		super(context);
		this.engine = engine;
		getHolder().addCallback(this);
	}

	public void detach()
	{
		super.onDetachedFromWindow();
	}

	@Override
	public SurfaceHolder getHolder()
	{
		// engine is still null while super(context) runs, so any call made then gets the view's
		// own holder.
		return this.engine == null ? super.getHolder() : this.engine.getSurfaceHolder();
	}
}
