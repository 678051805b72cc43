/*
 * Lets a user reset a forgotten password by phone. The verify button posts the phone number to a
 * code-generation endpoint, and the submit button posts phone, new password and code to a reset
 * endpoint, each through a JsonRequestTask whose loading callback toggles an overlay. A successful
 * code send starts a java.util.Timer that posts message 0 to the main-thread handler once a second
 * to drive the countdown text, while theme changes post message 1 to the same handler to restyle
 * the views. getContentView must run after setContentView, since it finds every view the listeners
 * and handler use, and onDestroy stops the timer and drops pending ticks.
 */
package com.zenvavex.coffeelife;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity {
	
	EditText phoneInput = null;
	EditText passwordInput = null;
	EditText verifyCodeInput = null;
	View verifyButton = null;
	View submitButton = null;
	TextView verifyTimeText = null;
	RelativeLayout loadingLayout = null;
	ImageView loadingImage = null;
	ImageView backButton = null;
	Animation scaleAnimation = null;
	
	/**
	 * Created in a field initializer while the activity is constructed, so it is bound to the main
	 * thread's looper; the timer thread and theme changes post here so every view change runs on
	 * that thread.
	 */
	Handler handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            // Shows the value before decrementing: from 120, the first tick shows 120, and the
            // tick that shows 1 drops countdown to 0, hides the text and stops the timer, so 120
            // ticks in all.
            case 0:
            	verifyTimeText.setText("" + countdown);
            	countdown--;
            	if (countdown <= 0) {
            		verifyTimeText.setVisibility(View.GONE);
            		if (timer != null) {
            			timer.cancel();
            			timer = null;
            		}
            	}
            	break;
            case 1:
            	{
            		// The theme arrives in msg.obj; it sets the loading image, the day or night
            		// back icon, the tint of the three inputs and the submit button background.
            		ThemeManager theme = (ThemeManager)msg.obj;
    	    	    AppUtils.loadAssetImage(ForgetPasswordActivity.this, loadingImage, theme.getLoadingImagePath());
    	    	    backButton.setImageResource(theme.isDay() ? R.drawable.btn_back_day : R.drawable.btn_back_night);
    	    	    
    	    	    AppUtils.tintEditText(phoneInput, theme.getThemeColor());
    	    	    AppUtils.tintEditText(passwordInput, theme.getThemeColor());
    	    	    AppUtils.tintEditText(verifyCodeInput, theme.getThemeColor());
    	    	    
    	    	    submitButton.setBackgroundResource(theme.getHaoButton());
            	}
            	break;
            }
        }
    };
    
    /**
     * Null whenever no countdown is running; startCountdown, the final tick and onDestroy all keep
     * that true.
     */
    Timer timer = null;
	int countdown = 120;
	
	/**
	 * Passed to both requests so the task can show the overlay while a request is in flight; the
	 * null check covers a toggle arriving before getContentView has found the layout.
	 */
	BooleanCallback loadingCallback = new BooleanCallback() {
		public void onToggle(boolean isOn) {
			if (loadingLayout == null) 
				return;

			loadingLayout.setVisibility(isOn ? View.VISIBLE : View.GONE);		
		}
	};
	
	private void sendVerifyCode(String phone)
	{
		// Trimming first makes a field of only spaces fail the empty check rather than the format
		// check.
		phone = phone.trim();
		if (phone.length() == 0) {
			AppUtils.showToast("手机号码不能为空！");
			return;
		}
		if (!AppUtils.isPhoneNumber(phone)) {
			AppUtils.showToast("不是正确的手机号码！");
			return;
		}
		
		String url = "http://www.app-server.example/generate_code_for_firebug_find_password/";
		Map<String, String> headers = new HashMap<String, String>();
		// The phone goes into the form body as typed, after isPhoneNumber has accepted it.
		String body = "telephone=" + phone;
		
		JsonRequestTask<String> request = new JsonRequestTask<String>(this, url, body,
				headers, AppUtils.cacheText, "");
		request.setLoadingListener(loadingCallback);
		request.setCallback(new ValueCallback<String>()
		{
			@Override
			public void update(String result)
			{
				// Null means the request gave no usable result; "1" also starts the resend
				// countdown, "0" and "2" show their own toasts, and any other code shows nothing.
				if (result == null)
					AppUtils.showToast("发送验证码出错，请重试！");
				else if (result.equals("1")) {
					AppUtils.showToast("发送验证码成功！");
					startCountdown();
				}
				else if (result.equals("0"))
					AppUtils.showToast("发送验证码失败！");
				else if (result.equals("2"))
					AppUtils.showToast("手机号还未注册！");
			}
		});
		
		request.startDelayed();
	}
	
	/*
	 * 1 success
	 * 0 error
	 * 2 verifycode incorrect
	 * 3 not registered
	 */
	private void resetPassword(String phone, String password, String verifycode)
	{
		phone = phone.trim();
		if (phone.length() == 0) {
			AppUtils.showToast("手机号码不能为空！");
			return;
		}
		if (!AppUtils.isPhoneNumber(phone)) {
			AppUtils.showToast("不是正确的手机号码！");
			return;
		}
		
		// Password and code are not trimmed, so spaces count as content; only a completely empty
		// field is rejected.
		if (password.length() == 0) {
			AppUtils.showToast("密码不能为空！");
			return;
		}
		if (verifycode.length() == 0) {
			AppUtils.showToast("验证码不能为空！");
			return;
		}
		
		String url = "https://www.app-server.example/reset_password_firebug/";
		Map<String, String> headers = new HashMap<String, String>();
		// Password and code pass through NewAddressActivity.encodeFormValue before being joined
		// with & into the form body.
		String body = "telephone=" + phone + "&password=" + NewAddressActivity.encodeFormValue(password) +
			"&verifycode=" + NewAddressActivity.encodeFormValue(verifycode);
		
		JsonRequestTask<String> request = new JsonRequestTask<String>(this, url, body,
				headers, AppUtils.cacheText, "");
		request.setLoadingListener(loadingCallback);
		request.setCallback(new ValueCallback<String>()
		{
			@Override
			public void update(String result)
			{
				// Starts as the generic error so a null result falls through to it; known failure
				// codes replace it, success closes the screen with the slide-out animation, and an
				// unknown code returns without a toast.
				String toast = "重置密码出错，请重试！";
				if (result != null) {
					if (result.equals("1")) {
						AppUtils.showToast("重置密码成功！");
			            finish();
			            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						return;
					}
					
					if (result.equals("0"))
						toast = "重置密码失败！";
					else if (result.equals("2"))
						toast = "验证码不正确！";
					else if (result.equals("3"))
						toast = "手机号未注册过，无法重置密码！";
					else
						return;
				}
				
				AppUtils.showToast(toast);
			}
		});
		
		request.startDelayed();
	}
	
	private void getContentView()
	{
		phoneInput = (EditText)findView(R.id.activity_findpwd_telephone);
		passwordInput = (EditText)findView(R.id.activity_findpwd_password);
		verifyCodeInput = (EditText)findView(R.id.activity_findpwd_verify);
		
		verifyButton = (View)findView(R.id.activity_findpwd_verify_btn);
		submitButton = (View)findView(R.id.activity_findpwd_btn);
		
		verifyTimeText = (TextView)findView(R.id.activity_findpwd_verify_time);
		// Stays hidden until a code has been sent and startCountdown shows it.
		verifyTimeText.setVisibility(View.GONE);
		
		loadingImage = (ImageView)findView(R.id.activity_findpwd_loading);
		loadingLayout = (RelativeLayout)findView(R.id.activity_findpwd_loadingLayout);
        
        backButton = (ImageView)findView(R.id.activity_forget_password_back);
        
        // Applied once with the current theme before any change arrives, so the status bar, image
        // and tints match from the first frame.
        applyTransparentBar(ThemeManager.getInstance());
        
        bindListeners();
        
        // Built only on the first call, then registered so every later theme change reruns
        // applyTransparentBar.
        if (themeListener == null) {
	        themeListener = new ThemeListener()
	        {
	            @Override
	            public void onThemeChanged(ThemeManager theme)
	            {
	            	applyTransparentBar(theme);
	            }
	        };
        }
        ThemeManager.getInstance().addListener(themeListener);
	}
	
	private void bindListeners()
    {
		verifyButton.setOnClickListener(new View.OnClickListener()
		{
    		@Override
    		public void onClick(View view)
    		{
    			sendVerifyCode(phoneInput.getText().toString());
    		}
    	});
		
		submitButton.setOnClickListener(new View.OnClickListener()
		{
    		@Override
    		public void onClick(View view)
    		{
    			resetPassword(phoneInput.getText().toString(), 
    					passwordInput.getText().toString(), verifyCodeInput.getText().toString());
    		}
    	});
		
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
	            finish();
	            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		// Returning false leaves the event unconsumed, so the click listener still closes the
		// screen; down plays the shrink animation and up plays the grow-back one.
		backButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_DOWN) {
					scaleAnimation = AnimationUtils.loadAnimation(ForgetPasswordActivity.this, R.anim.scale_down);
					view.startAnimation(scaleAnimation);
				}
				
				if (e.getAction() == MotionEvent.ACTION_UP) {
		            scaleAnimation = AnimationUtils.loadAnimation(ForgetPasswordActivity.this, R.anim.scale_up);
		            view.startAnimation(scaleAnimation);
				}
				e.getAction();
				return false;
			}
        });
    }	
	
	final void startCountdown()
	{
		// A cancelled Timer cannot be rescheduled, so a new one is made each time; cancelling the
		// old one keeps a second successful send from running two timers at double speed.
		if (timer != null)
			timer.cancel();
		
		timer = new Timer();
		countdown = 120;
		verifyTimeText.setVisibility(View.VISIBLE);
		
		// The first tick fires after 1000 ms and then every 1000 ms, on the timer's own thread,
		// which is why it only posts a message.
		timer.schedule(new TimerTask()
		{
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}, 1000, 1000);
	}
	
    @Override
    protected void applyTransparentBar(ThemeManager theme)
    {    	
    	super.applyTransparentBar(theme);
    	// On API 21 and up, the status bar only shows setStatusBarColor once system bar
    	// backgrounds are drawn and translucent status is cleared.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    	    Window window = getWindow();
    	    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    	    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    	    window.setStatusBarColor(theme.getThemeColor());
    	}
    	
    	// Restyling is queued on the handler, not done inline, so it runs on the main thread
    	// whichever thread reported the theme change.
    	Message msg = new Message();
    	msg.obj = theme;
    	msg.what = 1;
    	handler.sendMessage(msg);
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgetpassword);
        
        getContentView();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the screen with the same slide animation as the back button
		// and is consumed by returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
		}

		return super.onKeyDown(keyCode, event);
	}
    
    @Override
    protected void onDestroy() {
        // Stopping the timer and removing queued tick messages keeps the handler from updating the
        // countdown text after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeMessages(0);
        super.onDestroy();
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);     
    }

}
