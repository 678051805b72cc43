/*
 * Shows an about screen with the app version, the Android release and a stored GPU description,
 * and leaves with a slide transition. onCreate inflates the layout, then getContentView binds the
 * views, fills in their text, applies the theme bar and wires the back button. The back key and
 * the back button finish the screen the same way.
 */
package com.zenvavex.coffeelife;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;

public class AboutActivity extends BaseActivity {
	
	
	/** 返回按钮 */
	private ImageView backButton                 = null;
	/** 当前版本描述 */
	TextView versionView                       = null;
	/** 系统版本描述 */
	TextView systemVersionView                 = null;
	/** 显卡版本描述 */
	TextView gpuVersionView                    = null;
	/** 点击动画 */
	Animation touchAnimation                   = null;
	
	
	/**
	 * 根据布局查找控件
	 */
	private void getContentView(){
		backButton = (ImageView)findView(R.id.activity_about_back);
		versionView = (TextView)findView(R.id.activity_about_version);
		systemVersionView =  (TextView)findView(R.id.activity_about_system_version);
		gpuVersionView = (TextView)findView(R.id.activity_about_gpu_version);
		
		systemVersionView.setText("您机器的系统版本为: Android "+ android.os.Build.VERSION.RELEASE);
		versionView.setText("当前版本:v" + AppUtils.findAppPackageInfo().versionName);
		
		String gpuVersionString = AppUtils.getPrefString("GPUVERSION");
		// The GPU line is set only when the stored preference is non-empty; otherwise the view
		// keeps whatever text the layout gave it.
		if (gpuVersionString.length() != 0) {
			gpuVersionView.setText("您机器的显卡版本为: "+ gpuVersionString);
		}
		
		this.applyTransparentBar(ThemeManager.getInstance());
		
		initListeners();
	}

	/**
	 * 初始化监听按钮事件
	 */
	private void initListeners() {
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The transition is overridden right after finish, so this screen slides out to
				// the right while the previous one slides in from the left.
				AboutActivity.this.finish();
				AboutActivity.this.overridePendingTransition(R.anim.slide_in_left, 
																	R.anim.slide_out_right);		
			}
		});
		
		/********************点击效果**************************/
		backButton.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Press shrinks the button and release grows it back; a fresh animation is loaded
				// into the shared field each time.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					touchAnimation = AnimationUtils.loadAnimation(AboutActivity.this,R.anim.scale_down);
					v.startAnimation(touchAnimation);
				}
				if (event.getAction()==MotionEvent.ACTION_UP) {
					touchAnimation = AnimationUtils.loadAnimation(AboutActivity.this,R.anim.scale_up);
					v.startAnimation(touchAnimation);
				}
				
				int action = event.getAction();
				
				// Returning false leaves the event unconsumed, so the view still turns the touch
				// into a click and the click listener that finishes the screen runs.
				return false;
			}
		});
	
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		getContentView();
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and finishes with the same slide as the back button
		// instead of the default exit animation.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AboutActivity.this.finish();
			AboutActivity.this.overridePendingTransition(R.anim.slide_in_left, 
																R.anim.slide_out_right);
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
}
