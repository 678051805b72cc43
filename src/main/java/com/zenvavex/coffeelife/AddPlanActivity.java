/*
 * Shows the plan entry screen, whose buttons take their backgrounds and status bar colour from the
 * shared ThemeManager. getContentView binds the buttons, styles them once, then registers a
 * listener so that later theme changes restyle them. Only the big dream button is wired; it opens
 * the plan view with a vertical slide, and the back key leaves with the opposite slide.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;

public class AddPlanActivity extends BaseActivity {
	
	/** 大标题 , 近期计划, 近期安排 ,生成计划*/
	TextView planView                            = null;
	TextView bigDreamView                        = null;
	TextView nearDreamView                       = null;
	TextView countdownView                       = null;
	TextView generatePlanView                    = null;
	TextView nextMoveView                        = null;

	/**
	 * 初始化控件
	 */
	private void getContentView() {
		
		bigDreamView = (TextView) findView(R.id.activity_add_big_dream);
		nearDreamView = (TextView) findView(R.id.activity_add_near_dreamm);
		nextMoveView = (TextView) findView(R.id.activity_add_next_move);
		
		countdownView = (TextView) findView(R.id.activity_add_countdown);
		
		generatePlanView = (TextView) findView(R.id.activity_add_generate_plan);
		
		this.applyTransparentBar(ThemeManager.getInstance());
		
		initListeners();
		
		// The inherited listener is created once and registered with the shared ThemeManager, so
		// each theme change re-runs applyTransparentBar to recolour the status bar and buttons.
		if (themeListener == null) {
			themeListener = new ThemeListener() {
				
				@Override
				public void onThemeChanged(ThemeManager themeManager) {
					applyTransparentBar(themeManager);
				}
			};
		}
		ThemeManager.getInstance().addListener(themeListener);
	}

	/**
	 * 点击事件
	 */
	private void initListeners() {
		
		// This is the only click handler set here; the other buttons do nothing when tapped.
		bigDreamView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddPlanActivity.this,ViewPlanActivity.class);
				Bundle bundle = new Bundle();
				AddPlanActivity.this.startActivity(intent);
				AddPlanActivity.this.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_top);
			}
		});
	}
	
	@Override
	protected void applyTransparentBar(ThemeManager tm) {
		super.applyTransparentBar(tm);
		
        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) { // 5.0 此功能才起效  
            // Drawing system bar backgrounds must be enabled and translucent status cleared, or
            // setStatusBarColor has no visible effect.
            Window window = this.getWindow();  
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);  
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);  
            // finally change the color  
            window.setStatusBarColor(tm.getThemeColor());
        }
	
        // These run on every API level and dereference the bound views, so this method must not
        // run before getContentView has looked them up.
        bigDreamView.setBackgroundResource(tm.getPlanButton());
        nearDreamView.setBackgroundResource(tm.getPlanButton());
        countdownView.setBackgroundResource(tm.getPlanButton());
        generatePlanView.setBackgroundResource(tm.getPlanButton());
        nextMoveView.setBackgroundResource(tm.getHaoButton());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_plan);
		getContentView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves with a top/bottom slide rather than the left/right slide used by the other
		// screens.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AddPlanActivity.this.finish();
			AddPlanActivity.this.overridePendingTransition(R.anim.slide_in_top,R.anim.slide_out_bottom);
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
