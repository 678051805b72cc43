/*
 * A GLSurfaceView tied to a FastCloudsEngine, rendering onto that engine's surface because
 * getHolder returns the engine's holder.
 */
package com.zenvavex.coffeelife.services.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

final class FastCloudsSurfaceView extends GLSurfaceView
{
	final FastCloudsEngine engine;

	public FastCloudsSurfaceView(final FastCloudsEngine engine, final Context context)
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
		// engine reads null only during super(context), and the view's own holder is used then.
		return this.engine == null ? super.getHolder() : this.engine.getSurfaceHolder();
	}
}
