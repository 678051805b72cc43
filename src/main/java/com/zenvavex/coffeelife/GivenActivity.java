/*
 * Lets the user send a tip through Alipay, picking a preset amount or typing one into a
 * custom-amount panel. Every amount path ends in startPayment, which builds and signs an order and
 * then runs the blocking Alipay call on a worker thread. The worker posts the result map to
 * paymentHandler on the main thread. On a success status, the handler reports the order to the app
 * server through reportCompletion and shows a thanks dialog. Theme colours for the status bar,
 * input tint and submit button are reapplied whenever ThemeManager announces a theme change.
 */
package com.zenvavex.coffeelife;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class GivenActivity extends BaseActivity{

	/**
	 * Fallback signing account, used only when AppUtils.statusText is empty; an empty value here
	 * makes startPayment stop with a failure toast.
	 */
	String account = "";
	final int sourceId = 1;
	
	EditText moneyInput = null;
	View submitButton = null;
	
	RelativeLayout loadingLayout = null;
	ImageView loadingView = null;

	LinearLayout defineLayout = null;
	View button1 = null;	
	View button2 = null;
	View button5 = null;	
	View button10 = null;	
	View button20 = null;	
	View button50 = null;	
	View otherButton = null;
	
	private ImageView backView = null;	
	Animation touchAnimation = null;


	private void getContentView(){

		// The views must be looked up before applyTransparentBar runs, because it tints moneyInput
		// and styles submitButton.
		moneyInput = (EditText) findView(R.id.activity_given_money_editText);
		submitButton = (View) findView(R.id.activity_given_submit_btn);

		loadingView = (ImageView) findView(R.id.activity_given_loading);

		loadingLayout = (RelativeLayout) findView(R.id.activity_given_loadingLayout);

		// 自定义打赏数目
		defineLayout = (LinearLayout) findView(R.id.fragment_given_defineLayout);
		button1 = (View) findView(R.id.activity_given_1_btn);
		button2 = (View) findView(R.id.activity_given_2_btn);
		button5 = (View) findView(R.id.activity_given_5_btn);
		button10 = (View) findView(R.id.activity_given_10_btn);
		button20 = (View) findView(R.id.activity_given_20_btn);
		button50 = (View) findView(R.id.activity_given_50_btn);
		otherButton = (View) findView(R.id.activity_given_other_btn);
		
		backView = (ImageView) findView(R.id.activity_given_back);

		// 需要调用这一行的方法把自己作为监听者，当换肤的时候自动调用applyTransparentBar
		// 要保证作为监听者的对象生命周期一直到程序退出
		applyTransparentBar(ThemeManager.getInstance());
		initListeners();
		// The listener is created only once, but it is registered with ThemeManager every time
		// this method runs.
		if(themeListener == null)
			themeListener = new ThemeListener() {
				@Override
				public void onThemeChanged(ThemeManager themeManager) {
					applyTransparentBar(themeManager);					
				}
			};
		ThemeManager.getInstance().addListener(themeListener);

		/******* 加载页面的时候不显示自定义打赏数目页面*******/
		defineLayout.setVisibility(View.GONE);		
	}

	private void initListeners(){

		defineLayout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				defineLayout.setVisibility(View.GONE);
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 首先检查输入金额是否合法
				try{
					// Parsing "12.5" gives 12.5f. An empty or non-numeric entry throws, so the
					// catch shows a toast and returns, leaving the panel open for correction.
					float money = Float.parseFloat(moneyInput.getText().toString());
					startPayment(money);
				}catch (Exception e) {
					AppUtils.showToast("打赏金额只能为数字！");
					return;// 如果输入为空或者不合法，则返回
				}
				
				// The custom panel is hidden only after a successful parse.
				defineLayout.setVisibility(View.GONE);
			}
		});
		
		/***********自定义打赏**********/
		otherButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				defineLayout.setVisibility(View.VISIBLE);		
				
			}
		});

		
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});


		backView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					touchAnimation = AnimationUtils.loadAnimation(GivenActivity.this, R.anim.scale_down); 
					v.startAnimation(touchAnimation); 
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					touchAnimation = AnimationUtils.loadAnimation(GivenActivity.this, R.anim.scale_up); 
					v.startAnimation(touchAnimation); 
				}
				if(event.getAction() == MotionEvent.ACTION_CANCEL){
				}
				// Returning false leaves the event unconsumed, so the click listener still
				// receives the tap and finishes the activity.
				return false;
			}
		});
		
		/**********支付相关*************/
		button1.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startPayment(1);				
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startPayment(2);				
			}
		});
		button5.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startPayment(5);				
			}
		});
		button10.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startPayment(10);				
			}
		});
		button20.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startPayment(20);				
			}
		});
		button50.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startPayment(50);				
			}
		});
	}

	@Override
	protected void applyTransparentBar(ThemeManager themeManager) {
		super.applyTransparentBar(themeManager);
		// On Lollipop and later, setStatusBarColor takes effect only when the window draws system
		// bar backgrounds and the translucent status flag is cleared.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(themeManager.getThemeColor());
		}

		AppUtils.tintEditText(moneyInput, themeManager.getThemeColor());
		
		submitButton.setBackgroundResource(themeManager.getHaoButton());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_given);
		getContentView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only closes the custom-amount panel. A back press with the
			// panel already hidden finishes the activity with the same slide animation as the back
			// icon.
			if(defineLayout.getVisibility() == View.VISIBLE){
				defineLayout.setVisibility(View.GONE);
				return true;
			}else{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				return true; 
			}			
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}


	/********支付相关*****************/
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * 用于支付宝支付业务的入口
	 */
	private void startPayment(final float totalFee) {
		// A non-empty AppUtils.statusText selects partner mode. In that mode the order is built
		// with isPartner true and signed with statusText instead of account.
		boolean isPartner = AppUtils.statusText.length() > 0;
		// The trade number travels with the payment result so the handler can report this exact
		// order after payment.
		final String outTradeNo = PayOrderBuilder.generateOutTradeNo();
		// The order fields are built once and used both for the order string and for the
		// signature, so both describe the same order.
		Map<String, String> params = PayOrderBuilder.buildOrderParamMap(AppUtils.appKey, "打赏", isPartner, totalFee, outTradeNo);

		String orderParam = PayOrderBuilder.buildOrderString(params);

		// 对订单做RSA 签名
		String payAccount = isPartner ? AppUtils.statusText : account;
		
		if(payAccount.length() == 0){
			AppUtils.showToast("打赏失败!");
			return;
		}
		try{
			String sign = PayOrderBuilder.signOrder(params, payAccount, isPartner);
			// The final order string is the encoded parameters followed by "&" and the signature.
			final String orderInfo = orderParam + "&" + sign;

			// payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than the
			// main thread.
			Runnable payRunnable = new Runnable() {
	
				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(GivenActivity.this);
					// 调用支付接口，获取支付结果
					Map<String, String> result = alipay.payV2(orderInfo, true);
					
					// The trade number and amount are added to the returned map because the
					// handler needs them for the report. For example, 5f is stored as "5.0" and
					// parsed back to 5.0f in the handler.
					result.put("out_trade_no", outTradeNo);
					result.put("total_fee", totalFee + "");
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// The handler was created on the main thread, so the dialog and toasts in
					// handleMessage run there and not on the pay thread.
					paymentHandler.sendMessage(msg);
				}
			};
						
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}catch(Exception e){
			AppUtils.showToast("打赏失败!");
		}
	}

	/**
	 * 支付宝支付业务返回结果
	 */
	@SuppressLint("HandlerLeak")
    Handler paymentHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// SDK_PAY_FLAG marks messages that carry an Alipay result map; any other message is
			// ignored.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Map<String, String> resultMap = (Map<String, String>) msg.obj;
				/**
				 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				PayResult payResult = new PayResult(resultMap);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (resultStatus.equals("9000")) {
					// A failed report, such as an unparsable total_fee, is only printed and does
					// not stop the success dialog.
					try{			
						String outTradeNo = resultMap.get("out_trade_no");
						float totalFee = Float.parseFloat(resultMap.get("total_fee"));
						reportCompletion(outTradeNo, totalFee);
					}catch(Exception e){
						e.printStackTrace();
					}
					new AlertDialog.Builder(GivenActivity.this)
					.setTitle("打赏")
					.setMessage("感谢您的打赏，打赏成功！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
					
				} else {
					// 交易失败
					AppUtils.showToast("打赏" + "失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	// 控制加载界面的显示与隐藏
	BooleanCallback loadingCallback = new BooleanCallback() {
		@Override
		public void onToggle(boolean show) {
			// Returns early while the layout has not yet been looked up.
			if (loadingLayout == null) {
				return;
			}
			if (show) {
				loadingLayout.setVisibility(View.VISIBLE);
			} else {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Sends the paid order to the server as a form string, for example
	 * "out_trade_no=X&total_fee=5.0&user_guid=U". It passes an empty header map,
	 * AppUtils.cacheText and an empty string to JsonRequestTask.
	 */
	final void reportCompletion(String outTradeNo, float totalFee){
		Map<String, String> params = new HashMap<String, String>();
		String path = "http://www.app-server.example/given_complete/";
		
		String sendParam = "out_trade_no=" + outTradeNo
				+ "&total_fee=" + totalFee				
				+ "&user_guid=" + AppUtils.getUserId();
		
		JsonRequestTask task = new JsonRequestTask<String>(
				GivenActivity.this,
				path,
				sendParam,
				params,
				AppUtils.cacheText,
				"");
		
		// The server reply is passed to handleResult, which does nothing with it, so the outcome
		// of the report has no effect on the screen.
		task.setCallback(new ValueCallback<String>() {
			public void handleResult(String result) {
			}

			@Override
			public void update(String t) {
				handleResult(t);
			}
		});
		// The request starts through startDelayed rather than running inline in the payment
		// handler.
		task.startDelayed();
	}

}
