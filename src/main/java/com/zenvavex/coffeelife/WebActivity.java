/*
 * Shows a web page in a WebView with a title bar, a back button, a loading overlay and a slide-up
 * share panel, all set up from intent extras in onCreate. loadPage looks up every view and
 * configures the WebView, then bindListeners attaches the small listener classes, which call back
 * into this activity's package-private fields and its show and hide methods. The back key first
 * closes the share panel, then walks back through WebView history, and only then finishes. A theme
 * listener keeps the bar styling in step with ThemeManager.
 */
package com.zenvavex.coffeelife;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WebActivity extends BaseActivity {
	WebView webView = null;
	private ImageView backButton = null;
	TextView titleView = null;
	View shareButton = null;
	/**
	 * Created and registered in onCreate; both share listeners read it, together with title and
	 * url.
	 */
	IWXAPI wxApi = null;

	View shareLayout = null;
	View sharePanel = null;
	View wechatButton = null;
	View wecircleButton = null;

	/**
	 * Filled from the intent extras and reused by the share listeners as the shared page's title
	 * and link.
	 */
	String title = "";
	String url = "";

	LinearLayout loadingLayout = null;
	ImageView loadingImage = null;

	/**
	 * Written by BackTouchListener with whichever press animation it started last.
	 */
	Animation backAnimation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		// Expects extras keyed url, title and isShowOfShare; a missing boolean reads as false,
		// which hides the share button.
		Bundle bundle = this.getIntent().getExtras();
		url = bundle.getString("url");
		title = bundle.getString("title");
		boolean isShowOfShare = bundle.getBoolean("isShowOfShare");
		loadPage(url, title, isShowOfShare);
		//自带微信分享功能
		this.wxApi = WXAPIFactory.createWXAPI(ContextUtil.getContext(), "YOUR_WECHAT_APP_ID", false);
		if(this.wxApi != null){
	    	this.wxApi.registerApp("YOUR_WECHAT_APP_ID");
	    }
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadPage(String url, String title,boolean isShowOfShare) {
		webView = (WebView) findView(R.id.activity_view_artlife_webView);
		backButton = (ImageView) findView(R.id.activity_view_artlife_back);
		this.titleView = (TextView) findView(R.id.activity_view_artlife_title);
		this.shareButton = (View) findView(R.id.activity_view_artlife_share);
		// INVISIBLE rather than GONE keeps the button's space in the title bar layout when sharing
		// is not offered.
		this.shareButton.setVisibility(isShowOfShare ? View.VISIBLE : View.INVISIBLE);
		this.titleView.setText(title);
		
		this.loadingLayout = (LinearLayout) findView(R.id.activity_webview_loadingLayout);
		this.loadingImage = (ImageView) findView(R.id.activity_webview_loading);
		// The loading image is taken from the current theme's asset path.
		AppUtils.loadAssetImage(this, this.loadingImage, ThemeManager.getInstance().getLoadingImagePath());
		
		shareLayout = (View) findView(R.id.activity_view_shareLayout);
		sharePanel = (View) findView(R.id.activity_view_sharePanel);
		wechatButton = (View) findView(R.id.activity_view_wechat);
		wecircleButton = (View) findView(R.id.activity_view_wecircle);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Pages that declare no charset are decoded as GBK.
		webSettings.setDefaultTextEncodingName("GBK");
		webView.setWebChromeClient(new JsAlertChromeClient(this));
		webView.loadUrl(url);
		webView.setWebViewClient(new WebActivityViewClient(this));
		bindListeners();
		// Styles the bar for the current theme now; the listener registered below repeats this on
		// later theme changes.
		this.applyTransparentBar(ThemeManager.getInstance());
		// Reuses an existing theme listener instead of creating a new one each time.
		if(themeListener == null) {
			//建立对换肤监听器的控制
			themeListener = new ShareUpdateListener(this);
		}
		ThemeManager.getInstance().addListener(themeListener);
	}
	
	/**
	 * Runs only after loadPage has assigned every view field, because each setter here
	 * dereferences one of them.
	 */
	private void bindListeners() {
		backButton.setOnClickListener(new BackClickListener(this));
		backButton.setOnTouchListener(new BackTouchListener(this));
		this.shareButton.setOnClickListener(new ShowSharePanelClickListener(this));
		shareLayout.setOnClickListener(new HideSharePanelClickListener(this));
		wechatButton.setOnClickListener(new WechatShareClickListener(this));
		wecircleButton.setOnClickListener(new WecircleShareClickListener(this));
	}

	final void hideSharePanel() {
		// The panel is already hidden, so a repeated tap does not replay the hide animations.
		if(shareLayout.getVisibility() == View.GONE){
			return;
		}
		Animation layoutHideAnimation = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
		this.shareLayout.startAnimation(layoutHideAnimation);

		Animation shareHideAnimation = AnimationUtils.loadAnimation(this, R.animator.share_hide_animation);
		this.sharePanel.startAnimation(shareHideAnimation);

		shareLayout.setVisibility(View.GONE);
	}

	public void setLoadingVisibility(boolean isVisibility) {
		// Guards calls that arrive before loadPage has found the loading layout.
		if(this.loadingLayout == null){
			return;
		}
		this.loadingLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
	}

	public void showSharePanel() {
		// The panel is already showing, so the show animations are not restarted.
		if(this.shareLayout.getVisibility() == View.VISIBLE){
			return;
		}
		// The layout is made visible before animating so that the show animations are drawn.
		this.shareLayout.setVisibility(View.VISIBLE);

		Animation layoutShowAnimation = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
		this.shareLayout.startAnimation(layoutShowAnimation);

		Animation shareShowAnimation = AnimationUtils.loadAnimation(this, R.animator.share_show_animation);
		this.sharePanel.startAnimation(shareShowAnimation);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key order: an open share panel is closed first; otherwise the WebView steps back if
		// it has history; otherwise the activity finishes with the back button's slide transition.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.shareLayout.getVisibility() == View.VISIBLE) {
				this.hideSharePanel();
				return true;
			}
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			return true;
		}
		// Keys other than back keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
}
