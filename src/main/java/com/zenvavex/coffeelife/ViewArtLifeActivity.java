/*
 * Shows one article in a WebView and lets the reader share it to WeChat or tip through Alipay.
 * onCreate reads the article extras, then loadArticle looks up every view, builds the article URL
 * and wires all listeners, so every other method relies on it having run first. A tip goes from
 * the pay button through payAmount and startPayment, which runs the blocking Alipay call on a
 * worker thread and posts the result map to handler on the main thread; on success handler reports
 * the order to the server through reportPayment. The share and amount overlays open and close with
 * paired animations, and the back key closes an open overlay before it steps back in the WebView
 * history or finishes.
 */
package com.zenvavex.coffeelife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.ContextUtil;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ViewArtLifeActivity extends BaseActivity {
	String shareTitle = "";
	WebView webView = null;
	private ImageView backButton = null;
	TextView titleView = null;

	IWXAPI wxApi = null;
	
	View shareLayout = null;
	View sharePanel = null;
	View wechatButton = null;
	View wecircleButton = null;
	View givenButton = null;
	
	/**
	 * Set from the intent extras and used at share time as the key for the cached thumbnail
	 * bitmap.
	 */
	String articleImagePath = "";
	
	ImageView loadingView = null;
	LinearLayout loadingLayout = null;
	
	private LinearLayout moneyLayout;
	private LinearLayout givenLayout;
	private View moneyPayButton = null;
	
	CheckBox money1Box;
	CheckBox money5Box;
	CheckBox money10Box;
	CheckBox money50Box;
	EditText defineMoneyEdit;

	String articleTitle = "";
	Animation scaleAnimation = null;
	
	/**
	 * Makes the four preset boxes act as one single-choice group: all are unchecked and the
	 * clicked one is checked again, so clicking a box that is already checked leaves it checked
	 * instead of toggling it off. Greying the custom amount and clearing its focus shows that the
	 * preset, not the typed value, will be paid.
	 */
	View.OnClickListener moneyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views that are not CheckBoxes are ignored, so the cast below cannot fail.
			if (!(v instanceof CheckBox)) {
				return;
			}
			CheckBox box = (CheckBox)v;
			money1Box.setChecked(false);
			money5Box.setChecked(false);
			money10Box.setChecked(false);
			money50Box.setChecked(false);
			box.setChecked(true);
			defineMoneyEdit.clearFocus();
			defineMoneyEdit.setTextColor(Color.GRAY);
		}
		
	};
	
	ShimmerTextView moneyWordsView;
	Shimmer shimmer;
	
	/**
	 * 支付结果消息类型
	 */
	final int type = 1;
	
	private void payAmount(final float amount) {
		startPayment(amount, "晨星文章");
	}
	
	private void startPayment(
			final float					amount,
			final String				title) {
		// The signing key comes from AppUtils.statusText. When it is empty the order is dropped
		// with a failure toast before any thread starts, and the same hasStatus flag goes to both
		// the builder and the signer.
		boolean hasStatus = AppUtils.statusText.length() > 0;
		// One order number is used both in the signed order and in the result map, so the server
		// report names the order that was actually paid.
		final String						orderNo = PayOrderBuilder.generateOutTradeNo();
		Map<String, String> maps = PayOrderBuilder.buildOrderParamMap(
				AppUtils.appKey,
				"打赏",
				hasStatus,
				amount,
				orderNo);
		String					key;
		String					info = PayOrderBuilder.buildOrderString(maps);
		key = hasStatus ?
			AppUtils.statusText : "";
		if (key.length() == 0) {
			AppUtils.showToast("打赏" + "失败!");
			return;
		}
		try {
			key = PayOrderBuilder.signOrder(maps, key, hasStatus);
			// The signed part is joined to the unsigned order string with '&', and the whole
			// string is the request given to payV2.
			final String	payUrl = info + "&" + key;
			// payV2 blocks until the payment screen returns, so it runs on its own thread; the
			// result goes back through handler because UI work has to happen on the main thread.
			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask(ViewArtLifeActivity.this);
					Map<String, String> result = alipay.payV2(payUrl, true);
					// Order number and amount travel inside the SDK result map, so handler can
					// report them without shared fields; for example amount 5 becomes "5.0", which
					// Float.parseFloat reads back as 5.0.
					result.put("out_trade_no", orderNo);
					result.put("total_fee", amount + "");
					
					Message msg = new Message();
					// Only this title sets what to type. Any other title would leave what at 0,
					// and handler would ignore the result; payAmount always passes this title.
					if (title.equals("晨星文章")) {
						msg.what = type;
					}
					msg.obj = result;
					handler.sendMessage(msg);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();			
		} catch (Exception e) {
			AppUtils.showToast("打赏" + "失败!");
		}
	}
	
	private void showPaySuccess(String out_trade_no, float total_fee) {
		reportPayment(out_trade_no, total_fee, "晨星文章");
	}
	
	/**
	 * Joins order number, amount, user id, article title and tip type into one form-style query
	 * string and sends it with JsonRequestTask. The loading overlay follows the request through
	 * loadingListener, and the response text is passed to onUpdateText.
	 */
	private void reportPayment(final String out_trade_no, final float total_fee, final String type) {
		Map<String, String> headers = new HashMap<String, String>();
		String param = "out_trade_no=" + out_trade_no + 
				"&total_fee=" + total_fee +
				"&user_guid=" + AppUtils.getUserId() +
				"&given_title=" + articleTitle +
				"&given_type=" + type;
		JsonRequestTask task = new JsonRequestTask(this, 
				"http://www.artlife.example/given_complete/", 
				param,
				headers,
				AppUtils.cacheText, "");
		task.setLoadingListener(loadingListener);
		task.setCallback(new ValueCallback() {

			@Override
			public void update(Object value) {
				String text = (String)value;
				onUpdateText(text);
			}
			
			protected void onUpdateText(String text) {
				
			}});
		task.startDelayed();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == type) {
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>)msg.obj;
				
	            // PayResult reads the status out of the raw map the SDK returned.
	            PayResult payResult = new PayResult(result);
	            payResult.getResult();
	            String resultStatus = payResult.getResultStatus();
	            // resultStatus 为“9000”则代表支付成功
	            if (resultStatus.equals("9000")) {
	            	// The server report is tried before the thank-you dialog. If total_fee is
	            	// missing or cannot be parsed, the stack trace is printed and the report is
	            	// skipped, but the dialog still shows.
	            	try {
		        		String out_trade_no = result.get("out_trade_no");
		        		float total_fee = Float.parseFloat(result.get("total_fee"));
		        		showPaySuccess(out_trade_no, total_fee);
	            	} catch (Exception ex) {
	            		ex.printStackTrace();
	            	}
	            	new AlertDialog.Builder(ViewArtLifeActivity.this)
						.setTitle("打赏")
						.setMessage("感谢您的打赏，打赏成功！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).show();
	            } else {
					// Every other status gets the same failure toast and no server report.
					AppUtils.showToast("打赏" + "失败");
                }
			}
		};
	};
	
	/**
	 * Must be called after setContentView, since it finds every view and fills the fields that the
	 * listeners, onKeyDown and the show and hide methods use.
	 */
	private void loadArticle(String guid, String title) {
		loadingView = findView(R.id.activity_view_artlife_loading);
		AppUtils.loadAssetImage(this, loadingView, ThemeManager.getInstance().getLoadingImagePath());
		loadingLayout = findView(R.id.activity_view_artlife_loadingLayout);
		webView = findView(R.id.activity_view_artlife_webView);
		backButton = findView(R.id.activity_view_artlife_back);
		titleView = findView(R.id.activity_view_artlife_title);
		shareLayout = findView(R.id.activity_view_shareLayout);
		sharePanel = findView(R.id.activity_view_sharePanel);
		wechatButton = findView(R.id.activity_view_wechat);
		wecircleButton = findView(R.id.activity_view_wecircle);
		givenButton = findView(R.id.activity_view_artlife_given_btn);
		
		moneyLayout = findView(R.id.activity_view_artlife_money_layout);
		// The amount panel starts hidden, so the visibility checks in getContentView,
		// hideMoneyLayout and onKeyDown begin from a closed state.
		moneyLayout.setVisibility(View.GONE);
		
		givenLayout = findView(R.id.activity_view_artlife_given_layout);
		
		money1Box = findView(R.id.activity_view_artlife_money_1);
		money5Box = findView(R.id.activity_view_artlife_money_5);
		money10Box = findView(R.id.activity_view_artlife_money_10);
		money50Box = findView(R.id.activity_view_artlife_money_50);
		moneyPayButton = findView(R.id.activity_view_artlife_money_pay);
		defineMoneyEdit = findView(R.id.activity_view_artlife_define_money);
		defineMoneyEdit.clearFocus();
		defineMoneyEdit.setTextColor(Color.GRAY);
		moneyWordsView = findView(R.id.activity_view_artlife_money_words);
		// On this first call shimmer is still null, so toggleShimmer starts the animation.
		toggleShimmer();
		
		titleView.setText(title);
		// The path ends in guid, user id and theme colour hex joined by commas, and the device id
		// goes in the device query parameter, so the page is built for this user, theme and
		// device.
		String url = "http://www.artlife.example/coffee_life/article/" + 
				guid + "," +
				AppUtils.getUserId() + "," +
				ThemeManager.getInstance().getThemeColorHex() + 
				"?device=" +
				AppUtils.getDeviceId();
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("GBK");
		
		
		webView.setWebChromeClient(new ArticleWebChromeClient(this));
        
        webView.loadUrl(url);
        webView.setWebViewClient(new ArticleWebViewClient(this));
		
		bindClickListeners();
		
		applyTransparentBar(ThemeManager.getInstance());
		
		// The listener is built once and reapplies the status bar styling each time the theme
		// changes.
		if (themeListener == null) {
    		themeListener = new ThemeListener() {

				@Override
				public void onThemeChanged(ThemeManager theme) {
					applyTransparentBar(theme);
				}
    			
    		};
    	}
		ThemeManager.getInstance().addListener(themeListener);
	}

	/**
	 * Cancels the animation while one is running and otherwise starts a new one. The null check
	 * makes it a no-op if the words view was not found.
	 */
	private void toggleShimmer() {
		if (moneyWordsView == null) {
			return;
		}
		
		if (shimmer != null && shimmer.isAnimating()) {
			shimmer.cancel();
		} else {
			// 启动文字闪光动画
			shimmer = new Shimmer();
			shimmer.start(moneyWordsView);
		}
	}
	
	private void bindClickListeners() {
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}});
		// Returning false lets the click listener still fire; this listener only plays the
		// scale-down animation on press and the scale-up animation on release.
		backButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					scaleAnimation = AnimationUtils.loadAnimation(ViewArtLifeActivity.this, R.anim.scale_down);
					v.startAnimation(scaleAnimation);
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					scaleAnimation = AnimationUtils.loadAnimation(ViewArtLifeActivity.this, R.anim.scale_up);
					v.startAnimation(scaleAnimation);
				}

				int action = event.getAction();

				if (action == MotionEvent.ACTION_DOWN) {

				}
				return false;
			}
		});
		
		View shareButton = findView(R.id.activity_view_artlife_share);
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showShareLayout();
			}});
		
		shareLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideShareLayout();
			}});
		
		wechatButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			Bitmap bitmapThumb = AppUtils.getCachedBitmap(articleImagePath);
        			// The second argument chooses the share target passed to AppUtils: 0 here for
        			// the chat button and 1 for the circle button. The link is the WebView's
        			// current URL, so after in-page navigation the current page is shared. An
        			// exception shows its message, and the panel closes either way.
        			AppUtils.shareWebpageToWeChat(
        					wxApi, 
        					0, 
        					shareTitle,
        					"晨星整理、出品的与我们每个人生活息息相关的短文",
        					webView.getUrl(),
        					bitmapThumb);
	        	} catch (Exception ex) {
	        		AppUtils.showToast(ex.getMessage());
	        	}
				
				hideShareLayout();
			}
		});
		
		wecircleButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
        			Bitmap bitmapThumb = AppUtils.getCachedBitmap(articleImagePath);
        			AppUtils.shareWebpageToWeChat(
        					wxApi, 
        					1, 
        					shareTitle,
        					"晨星整理、出品的与我们每个人生活息息相关的短文",
        					webView.getUrl(),
        					bitmapThumb);
	        	} catch (Exception ex) {
	        		AppUtils.showToast(ex.getMessage());
	        	}
				
				hideShareLayout();
			}
		});
		
		givenButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the tip amount panel.
				getContentView();
			}
		});
		
		// A tap on the panel's background closes it.
		moneyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideMoneyLayout();
			}
		});
		// A checked preset wins; only when none is checked is the custom text read. The starting
		// value 1 covers the 1 box. Empty text, text that is not a number, or a value below 1 each
		// show a dialog and stop, so "0.5" is refused and "12.5" pays 12.5.
		moneyPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				float money = 1;
				if (money1Box.isChecked()) {
					
				} else if (money5Box.isChecked()) {
					money = 5;
				} else if (money10Box.isChecked()) {
					money = 10;
				} else if (money50Box.isChecked()) {
					money = 50;
				} else {
					String text = defineMoneyEdit.getText().toString().trim();
					if (text.length() == 0) {
						AppUtils.showSimpleDialog(ViewArtLifeActivity.this, "打赏金额", "打赏金额不能为空！");
						return;
					}
					try {
						money = Float.parseFloat(text);
					} catch (Exception ex) {
						AppUtils.showSimpleDialog(ViewArtLifeActivity.this, "打赏金额", "输入的不是正确的数字！");
						return;
					}
					if (money < 1) {
						AppUtils.showSimpleDialog(ViewArtLifeActivity.this, "打赏金额", "打赏金额必须大于1元！");
						return;
					}
				}
				payAmount(money);
			}
		});
		
		money1Box.setOnClickListener(moneyClickListener);
		money5Box.setOnClickListener(moneyClickListener);
		money10Box.setOnClickListener(moneyClickListener);
		money50Box.setOnClickListener(moneyClickListener);
		
		// Clicking or focusing the custom field unchecks every preset and turns its text black,
		// the reverse of moneyClickListener, so the pay button falls through to the custom branch.
		defineMoneyEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				money1Box.setChecked(false);
				money5Box.setChecked(false);
				money10Box.setChecked(false);
				money50Box.setChecked(false);
				defineMoneyEdit.setTextColor(Color.BLACK);
			}
			
		});
		defineMoneyEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					money1Box.setChecked(false);
					money5Box.setChecked(false);
					money10Box.setChecked(false);
					money50Box.setChecked(false);
					defineMoneyEdit.setTextColor(Color.BLACK);
				}
			}
			
		});
	}

	/**
	 * Returns at once if already hidden, so the hide animations are not replayed. Visibility is
	 * set to GONE right after the animations start.
	 */
	final void hideMoneyLayout() {
		if (moneyLayout.getVisibility() == View.GONE)
			return;
		
		Animation animHideLayout = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
		moneyLayout.startAnimation(animHideLayout);
		
		Animation animHideRecyclerView = AnimationUtils.loadAnimation(this, R.animator.weather_hide_animation);
		givenLayout.startAnimation(animHideRecyclerView);
		
		moneyLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Same pattern as hideMoneyLayout, with the share panel's own slide-out animation.
	 */
	final void hideShareLayout() {
		if (shareLayout.getVisibility() == View.GONE)
			return;
		
		Animation animHideLayout = AnimationUtils.loadAnimation(this, R.animator.weather_layout_hide_animation);
		shareLayout.startAnimation(animHideLayout);
		
		Animation animHideRecyclerView = AnimationUtils.loadAnimation(this, R.animator.share_hide_animation);
		sharePanel.startAnimation(animHideRecyclerView);
		
		shareLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The null check covers calls that arrive before loadArticle has found the overlay.
	 */
	public void setLoading (boolean loading) {
    	if (loadingLayout == null) {
    		return;
    	}
    	
    	loadingLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
	
	BooleanCallback loadingListener = new BooleanCallback() {

		@Override
		public void onToggle(boolean value) {
			setLoading(value);
		}
		
	};
	
	/**
	 * Opens the tip amount panel; returns at once if it is already visible, so the show animations
	 * are not restarted.
	 */
	public void getContentView() {
		if(moneyLayout.getVisibility() == View.VISIBLE)
			return;
		
		moneyLayout.setVisibility(View.VISIBLE);
		
		Animation animShowLayout = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
		moneyLayout.startAnimation(animShowLayout);
		
		Animation animShowRecyclerView = AnimationUtils.loadAnimation(this, R.animator.weather_show_animation);
		givenLayout.startAnimation(animShowRecyclerView);
	}
	
	public void showShareLayout() {
		if(shareLayout.getVisibility() == View.VISIBLE)
			return;
		
		shareLayout.setVisibility(View.VISIBLE);
		
		Animation animShowLayout = AnimationUtils.loadAnimation(this, R.animator.weather_layout_show_animation);
		shareLayout.startAnimation(animShowLayout);
		
		Animation animShowRecyclerView = AnimationUtils.loadAnimation(this, R.animator.share_show_animation);
		sharePanel.startAnimation(animShowRecyclerView);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_view_artlife);

	    // The caller must supply guid, title and article_image_path; the title is shown in the
	    // header and is also sent as given_title in the payment report.
	    Bundle bundle = this.getIntent().getExtras();
	    String guid = bundle.getString("guid");
	    articleTitle = bundle.getString("title");
	    articleImagePath = bundle.getString("article_image_path");
	    
        loadArticle(guid, articleTitle);
        
        // Created after loadArticle; the share buttons read wxApi only when clicked, so it is set
        // before any share can run.
        wxApi = WXAPIFactory.createWXAPI(ContextUtil.getContext(), "YOUR_WECHAT_APP_ID", false);
		if (wxApi != null) {
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a running text shimmer when the activity is destroyed.
		if (shimmer != null)
			shimmer.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the share overlay first, then the amount panel, then steps back in the
		// WebView history, and only then finishes with the same slide transition as the back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shareLayout.getVisibility() == View.VISIBLE) {
				hideShareLayout();
				return true;
			}
			
			if (moneyLayout.getVisibility() == View.VISIBLE) {
				hideMoneyLayout();
				return true;
			}
			if (webView != null) {
				if (webView.canGoBack()) {
					webView.goBack();
					return true;
				}
			}
			finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
	    super.onPostCreate(savedInstanceState);
	}
}
