/*
 * Shows one payment order and takes the user through paying for it. Each time the screen resumes
 * it posts the order guid to the server, then fills the sorted item list, the totals and the
 * recipient address from the reply. Tapping pay first checks the local data, then asks the server
 * to validate every item. Only after that does it sign an order and run Alipay's PayTask on a
 * worker thread. The result returns to the main thread through the handler. There a success status
 * sends both a status update and a completion report, and a "success" reply to the report shows a
 * dialog that closes the screen. The reply callbacks store paymentOrder, orderItems and
 * totalPrice, and the pay path later reads them. onCreate must set orderGuid and bind the views
 * before onResume starts the first load.
 */
package com.zenvavex.coffeelife;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zenvavex.coffeelife.adapter.OrderAdapter;
import com.zenvavex.coffeelife.model.OrderItemModel;
import com.zenvavex.coffeelife.model.PaymentOrderModel;
import com.zenvavex.coffeelife.payment.PayResult;
import com.zenvavex.coffeelife.payment.PayOrderBuilder;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.views.SpacingItemDecoration;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PaymentOrderActivity

    extends BaseActivity {

    /** 返回按钮
     *
     */
    private ImageView backButton = null;

    /** 收件人信息及地址修改
     *
     */
    LinearLayout addressChangeLayout;

    /** 收件人姓名
     *
     */
    TextView addressNameText;

    /** 收件人电话
     *
     */
    TextView addressTelephoneText;

    /** 收件人详细地址
     *
     */
    TextView addressDetailText;

    /** 收货地址设置按钮
     *
     */
    LinearLayout addressEmptyLayout;

    /** 收货地址存在的布局
     *
     */
    LinearLayout addressLayout;

    /** 订单商品列表
     *
     */
    SwipeRecyclerView orderList;

    /** 订单商品列表的适配器
     *
     */
    OrderAdapter orderAdapter = null;

    /** 加载指示图
     *
     */
    ImageView loadingImage = null;

    /** 加载过程通知布局
     *
     */
    LinearLayout loadingLayout = null;

    /** 列表布局管理器，单列纵向排列。
     *
     */
    private RecyclerView.LayoutManager layoutManager;

    /** 商品数量
     *
     */
    TextView shopAmountText;

    /** 购物车总价及金额
     *
     */
    TextView totalText;

    /** 支付按钮
     *
     */
    View payButton = null;

    /** 支付消息号
     *
     */
    final int payMessageWhat = 168;

    /** 支付订单实体
     *
     */
    PaymentOrderModel paymentOrder = null;

    /** 订单中的商品列表
     *
     */
    LinkedList<OrderItemModel> orderItems = null;

    /** 订单商品排序比较器。
     *
     */
    OrderItemComparator itemComparator = new OrderItemComparator(this);

    /** 订单全局描述符
     *
     */
    String orderGuid = "";

    /** 价格格式化工具
     *
     */
    DecimalFormat priceFormat = new DecimalFormat("##0.00");

    /** 总金额
     *
     */
    float totalPrice = 0.0f;

    /** 总数量
     *
     */
    int totalCount = 0;

    /** 动画效果
     *
     */
    Animation animation = null;

    /** 加载回调函数
     *
     */
    BooleanCallback loadingCallback = new BooleanCallback() {
        // Every JsonRequestTask here gets this same listener, so all requests share one loading
        // overlay. Calls that arrive before initViews binds loadingLayout are ignored by
        // setLoadingVisible.
        @Override
        public void onToggle(boolean loading) {
            setLoadingVisible(loading);
        }
    };

    /** 初始化视图，加载布局数据。
     *
     */
    private void initViews() {

        // 加载返回按钮，并绑定到相应的事件监听上。
        backButton = (ImageView) findViewById(R.id.activity_payment_order_back);
        addressChangeLayout = (LinearLayout) findViewById(R.id.activity_payment_order_address_change_layout);
        addressNameText = (TextView) findViewById(R.id.activity_payment_order_address_name);
        addressTelephoneText = (TextView) findViewById(R.id.activity_payment_order_address_telephone);
        addressDetailText = (TextView) findViewById(R.id.activity_payment_order_address_detail);
        addressEmptyLayout = (LinearLayout) findViewById(R.id.activity_payment_order_address_empty);
        addressLayout = (LinearLayout) findViewById(R.id.activity_payment_order_address_layout);
        // Until the first reply arrives, only the filled address layout is shown.
        // refreshOrderViews later picks which of the two layouts is visible.
        addressEmptyLayout.setVisibility(View.GONE);

        // 加载loading指示图
        loadingImage = (ImageView) findViewById(R.id.activity_payment_order_loading);
        AppUtils.loadAssetImage(this, loadingImage, ThemeManager.getInstance().getLoadingImagePath()); // 加载全局设置的指示图
        loadingLayout = (LinearLayout) findViewById(R.id.activity_payment_order_loadingLayout);

        // 加载商品列表数据
        orderList = (SwipeRecyclerView) findViewById(R.id.activity_payment_order_list);
        shopAmountText = (TextView) findViewById(R.id.activity_payment_order_shop_amount);
        // initViews runs once per onCreate, and the null check keeps an existing manager from
        // being replaced.
        if (layoutManager == null) {
            // A staggered grid with one span and vertical orientation acts as a plain
            // single-column list.
            layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            orderList.setLayoutManager(layoutManager);
        }
        orderList.addItemDecoration(
            new SpacingItemDecoration(AppUtils.dpToPx(1.0f))
        );

        // 加载合计金额及按钮，绑定到点击事件上
        totalText = (TextView) findViewById(R.id.activity_payment_order_total);
        payButton = (View) findViewById(R.id.activity_payment_order_pay);

        // 初始化数据队列及适配器，绑定到列表控件上。
        if (orderItems == null) {
            orderItems = new LinkedList<OrderItemModel>();
        }
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter(this, orderItems);
        }
        orderList.setAdapter(orderAdapter);

        // 应用全局配置
        applyTransparentBar(ThemeManager.getInstance());

        // 绑定布局中各控件的事件监听
        bindListeners();

    }

    /**
     * // 获取订单商品列表，从服务端中获取。
     */
    private void loadOrderItems() {

        HashMap headers = new HashMap<>();
        // The form body carries the user id and the orderGuid that the launching intent supplied.
        // The values are concatenated as they stand.
        String postData = "userTicket=" + AppUtils.getUserId() + "&orderGuid=" + orderGuid;
        JsonRequestTask<PaymentOrderModel> httpRequest
            = new JsonRequestTask<>(
                    this,
                    "http://api.shop.example/fireflychoices/get_payment_order_items",
                    postData,
                    headers,
                    AppUtils.cacheText,
                    new PaymentOrderModel());
        httpRequest.setLoadingListener(loadingCallback);
        httpRequest.setCallback(new ValueCallback() {
            @Override
            public void update(Object data) {
                // The request hands back the parsed reply as an Object, which is cast to the model
                // type whose empty instance was passed to the task.
                onOrderLoaded((PaymentOrderModel) data);
            }
            /*订单数据加载成功并解析完成，数据同步到视图中，并回到主线程中刷新。
             *
             * @param data 订单数据。
             */
            private void onOrderLoaded(final PaymentOrderModel data) {

                // 验证数据是否为有效数据
                paymentOrder = data;
                if (data == null) {
                    return;
                }
                if (data.OrderInfo == null || data.OrderItems == null) {
                    return;
                }

                // 将订单数据加载到列表中
                synchronized (orderItems) {
                    // Clearing before the merge keeps repeated resumes from piling the same items
                    // up twice, since addOrderItems only appends.
                    orderItems.clear();
                }
                addOrderItems(data.OrderItems);

                // 计算订单金额及数量
                totalPrice = 0.0f;
                totalCount = 0;
                synchronized (data.OrderItems) {
                    for (int index = 0; index < data.OrderItems.size(); index++) {
                        totalPrice += data.OrderItems.get(index).Amount * data.OrderItems.get(index).Price;
                        totalCount += data.OrderItems.get(index).Amount;
                    }
                }

                // 将数据刷新到视图上
                runOnUiThread(() -> refreshOrderViews(data));

            }
            /*重新设置订单相关的视图数据
             *
             * @param data 订单数据。
             */
            private void refreshOrderViews(final PaymentOrderModel data) {
                // 计算订单价格，并刷新到视图中
                totalText.setText("合计：" + priceFormat.format(totalPrice) + "元");

                // 修改订单数量，并将总数量显示到视图中
                shopAmountText.setText("共" + totalCount + "件商品");

                // 设置收货地址信息
                if (data.OrderInfo.Name != null && data.OrderInfo.Telephone != null && data.OrderInfo.Address != null) {
                    addressEmptyLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);
                    addressNameText.setText(data.OrderInfo.Name);
                    addressTelephoneText.setText(data.OrderInfo.Telephone);
                    addressDetailText.setText(data.OrderInfo.Address);
                } else {
                    addressEmptyLayout.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                }
            }
        });
        httpRequest.start();

    }

    /** 绑定视图中各控件的事件监听
     *
     */
    private void bindListeners() {

        // 点击返回操作，回到上一级界面。
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 点击后直接回到上一级界面，并加上向右退出的动画效果。
                finish();
                // Setting the transition right after finish gives the left-in, right-out slide
                // used by every exit path on this screen.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });
        // 变换按钮样式，派发触摸事件
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 按住时候收缩图标，抬起时候缩放图标
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // ACTION_DOWN plays the shrink animation and ACTION_UP plays the restore
                    // animation. Other actions such as ACTION_CANCEL start nothing.
                    animation = AnimationUtils.loadAnimation(PaymentOrderActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction()  == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(PaymentOrderActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                event.getAction();
                // Returning false leaves the event to the view's own handling, so the click
                // listener above still fires.
                return false;
            }
        });


        // 点击支付操作。
        payButton.setOnClickListener(view -> onPayClick(view));

        // 修改地址信息。
        addressChangeLayout.setOnClickListener(view -> openAddressList(view));

    }

    /** 关闭当前界面。
     *
     */
    private void finishOnConfirm(DialogInterface dialog, int which) {
        // The dialog and which parameters are unused. They exist only so the method fits the
        // DialogInterface.OnClickListener lambda passed to the dialogs.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /** 选择收货地址
     *
     */
    private void openAddressList(View view) {

        // 验证订单中有数据，启动地址列表窗口，并修改标题内容
        if (this.paymentOrder == null || this.paymentOrder.OrderInfo == null) {
            return;
        }

        Intent addressListIntent = new Intent(this, AddressListActivity.class);
        // The current address guid is passed only when one is set. The order guid comes from the
        // loaded OrderInfo rather than from the orderGuid field. When the user returns, onResume
        // reloads the order, so a changed address appears.
        if (this.paymentOrder.OrderInfo.AddressGuid != null) {
            addressListIntent.putExtra("selectedAddressGuid", this.paymentOrder.OrderInfo.AddressGuid);
        }
        addressListIntent.putExtra("orderGuid", this.paymentOrder.OrderInfo.OrderGuid);
        startActivity(addressListIntent);
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /** 点击支付按钮
     *
     */
    private void onPayClick(View view) {

        // 验证数据正常
        if (this.paymentOrder == null || this.paymentOrder.OrderInfo == null || this.paymentOrder.OrderItems == null) {
            return;
        }

        // 验证收货地址正常
        if (this.paymentOrder.OrderInfo.AddressGuid == null || this.paymentOrder.OrderInfo.AddressGuid.trim().length() == 0) {
            AppUtils.showSimpleDialog(
                this,
                "支付订单",
                "收货地址还没填好，不能支付！"
            );
            return;
        }

        // 检查商品数量，如果没有任何商品，则不允许支付，直接返回上一级窗口。
        if (this.paymentOrder.OrderItems.size() == 0) {
            AppUtils.showAlertDialog(
                this,
                "支付订单",
                "没有需要支付的商品，将退回到购物车。",
                (dialog, which) -> finishOnConfirm(dialog, which)
            );
            return;
        }

        // 检查订单商品状态
        checkOrderStatus();

    }

    /** 检查订单状态
     *
     */
    private void checkOrderStatus() {

        // Builds comma-separated "guid-amount" pairs. Items A×2 and B×1 give "A-2,B-1", and an
        // empty list gives "". It locks orderItems, just as the loader does when it clears the
        // list.
        String orderItemsData = "";
        synchronized (orderItems) {
            for (int index = 0; index < orderItems.size(); index++) {
                if (index > 0) {
                    orderItemsData = orderItemsData + ",";
                }
                orderItemsData = orderItemsData
                    + orderItems.get(index).Guid + "-"
                    + orderItems.get(index).Amount;
            }
        }

        // 构造Http请求对象
        HashMap headers = new HashMap<>();
        String postData = "userTicket=" + AppUtils.getUserId() + "&guids=" + orderItemsData + "&orderGuid=" + orderGuid;
        JsonRequestTask<String> httpRequest = new JsonRequestTask<>(
            this,
            "http://api.shop.example/fireflychoices/check_payment_order_status",
            postData,
            headers,
            AppUtils.cacheText,
            ""
        );
        httpRequest.setLoadingListener(loadingCallback);
        httpRequest.setCallback(new ValueCallback() {
            @Override
            public void update(Object data) {
                onPaymentResult((String) data);
            }

            /** 订单验证结果返回之后，如果验证失败则显示错误提示，如果验证成功则开始支付宝支付。
             *
             * @param data 返回错误信息（订单信息无法通过校验），或者"success"（订单信息通过校验）
             */
            private void onPaymentResult(final String data) {

                // 验证数据有效性
                if (data == null) {
                    return;
                }

                // 验证结果是否为"success"
                if (!data.equals("success")) {

                    // 显示服务端返回的错误提示
                    AppUtils.showAlertDialog(
                        PaymentOrderActivity.this,
                        "支付订单",
                        data,
                        (dialog, which) -> finishOnConfirm(dialog, which)
                    );
                    return;

                }

                // 开始支付宝支付
                startAlipayPayment(totalPrice);
            }
            /** 关闭当前界面。
             *
             */
            private void finishOnConfirm(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        httpRequest.start();

    }

    /** 开始支付宝支付
     *
     * @param totalPrice 总价格。
     */
	private void startAlipayPayment(final float totalPrice) {

        // 支付宝配置数据
        boolean rsa2 = (AppUtils.statusText.length() > 0);

        // 标题
        String subject = "支付萤火精选订单";

        // 生成随机订单号，并跟着结果走，用来验证订单正确性
		String outTradeNo = PayOrderBuilder.generateOutTradeNo();

		// 根据签名方式，获取签名的订单信息。
		Map params = PayOrderBuilder.buildOrderParamMap(AppUtils.appKey, subject, rsa2,
                totalPrice, outTradeNo);
		String orderParam = PayOrderBuilder.buildOrderString(params);

		// 签名用的私钥
		String privateKey = rsa2 ? AppUtils.statusText : "";

        // 没有私钥时，提醒支付失败。
        if (privateKey.length() == 0) {
            AppUtils.showToast("支付萤火精选订单失败!");
            return;
        }

		try {
			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderParam + "&" + PayOrderBuilder.signOrder(params, privateKey, rsa2);

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(PaymentOrderActivity.this);

					// 调用支付
					Map<String, String> result = alipay.payV2(payInfo, true);
	                // The trade number and the total are added to the SDK's result map, so the
	                // handler gets them together with the status. totalPrice 28.0 is stored as the
	                // string "28.0".
	                result.put("out_trade_no", outTradeNo);
	                result.put("total_fee", "" + totalPrice);

					Message msg = new Message();
					msg.what = payMessageWhat;
					msg.obj = result;
					// The handler was created while the activity was being initialized on the main
					// thread. Its no-argument constructor binds it to that thread's looper, so
					// handleMessage runs where dialogs and toasts are allowed.
					handler.sendMessage(msg);
				}
			};

			// 异步调用支付
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		} catch (Exception e) {
            AppUtils.showToast("支付萤火精选订单失败!");
		}
    }

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only messages tagged with payMessageWhat are handled, and any other message is
			// ignored.
			if (msg.what == payMessageWhat) {

                // 获取支付宝检验结果
				Map<String, String> result = (Map<String, String>) msg.obj;

                // 构造支付结果对象。
				PayResult payResult = new PayResult(result);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (resultStatus.equals("9000")) {
                    try {

                        // 取出支付订单号
                        String outTradeNo = result.get("out_trade_no");
                        // The total is parsed back from the string stored on the worker thread, so
                        // "28.0" becomes 28.0f again.
                        float totalFee = Float.parseFloat(result.get("total_fee"));

                        // 通知服务端更新订单状态。
                        updateOrderStatus();

                        // 将付款结果传输到服务器，服务器确认后提示用户付款成功。
                        reportPaymentComplete(outTradeNo, totalFee);

                    } catch (Exception ex) {
                        // An exception from parsing or from starting a request is only printed,
                        // and the user sees no message.
                        ex.printStackTrace();
                    }
                } else {
					// 其他值判断为支付失败
					AppUtils.showToast("支付订单失败");
				}
			}
		};
	};

    /** 向服务端报告，已经支付成功。并传递订单号，支付总金额，验证双方的一致性。
     *
     * @param totalFee 付款总金额。
     */
    private void reportPaymentComplete(final String outTradeNo, final float totalFee) {

        // 构造Http请求对象
        HashMap headers = new HashMap<>();
        // The report sends the trade number, the paid total, the user id and this screen's order
        // guid, with a fixed text as the type.
        String postData
            = "out_trade_no=" + outTradeNo
            + "&total_fee=" + totalFee
            + "&user_guid=" + AppUtils.getUserId()
            + "&given_title=" + this.orderGuid
            + "&given_type=支付商品订单";
        JsonRequestTask<String> httpRequest
            = new JsonRequestTask<>(
                    this,
                    "http://www.shop.example/given_complete/",
                    postData,
                    headers,
                    AppUtils.cacheText,
                    "");
        httpRequest.setLoadingListener(loadingCallback);
        httpRequest.setCallback(new ValueCallback() {
            @Override
            public void update(Object data) {

                // 回复有效的订单结果。显示支付完成提示
                onPaymentSuccess((String) data);

            }
            /** 支付成功后，显示提示窗口，关闭当前界面。
             *
             * @param data 订单支付信息。
             */
            private void onPaymentSuccess(final String data) {

                // 判断订单存在性
                if (data == null) {
                    return;
                }

                // 服务端确认支付结果
                if (data.equals("success")) {
                    AppUtils.showAlertDialog(
                            PaymentOrderActivity.this,
                            "支付订单",
                            "支付成功，我们将会尽快为你安排发货，可在我的商品订单中查看发货状态和快递单号！",
                            (dialog, which) -> finishOnConfirm(dialog, which)
                    );
                }

            }
            /** 关闭当前界面。
             *
             */
            private void finishOnConfirm(DialogInterface dialog, int which) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        httpRequest.start();

    }

    /** 告知服务端更新订单状态。
     *
     */
    final void updateOrderStatus() {

        // 构造Http请求对象
        HashMap headers = new HashMap<>();
        // The body carries only the user and the order guid, so the server decides the new status
        // from those alone.
        String postData
            = "userTicket=" + AppUtils.getUserId()
            + "&orderGuid=" + this.orderGuid;
        JsonRequestTask<String> httpRequest
            = new JsonRequestTask<>(
                this,
                "http://api.shop.example/fireflychoices/update_order_status",
                postData,
                headers,
                AppUtils.cacheText,
                "");
        httpRequest.setLoadingListener(loadingCallback);
        httpRequest.setCallback(new ValueCallback() {

            public void onStatusResult(String data) {

            }

            @Override
            public void update(Object data) {

                // 返回结果不做处理
                onStatusResult((String) data);

            }

        });
        httpRequest.start();

    }

    /** 添加订单数据项。
     *
     * @param items 待新增的订单列表。
     */
    public void addOrderItems(List<OrderItemModel> items) {

        // 验证订单列表存在性
        if (orderItems == null) {
            orderItems = new LinkedList<>();
        }

        // 合并新订单商品列表到当前列表中，并重新排序
        orderItems.addAll(items);
        // Collections.sort is stable, so items the comparator treats as equal keep the order they
        // were added in.
        Collections.sort(orderItems, itemComparator);

        // 通知适配器刷新
        if (orderAdapter != null) {
            // notifyDataSetChanged redraws every row, because after a sort any position may have
            // changed.
            orderAdapter.notifyDataSetChanged();
        }

    }

    /** 设置loading布局是否可见。
     *
     * @param isVisible 可见与否。
     */
    public void setLoadingVisible(boolean isVisible) {

        // 未绑定则不允许设置显示
        if (loadingLayout == null) {
            return;
        }

        // 设置指示布局的显示
        loadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 调用父类的创建方法，并加载布局显示。
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_order);

        // 获取启动类时候传递的数据。
        Bundle extras = getIntent().getExtras();
        // Without a "guid" extra, the screen closes before initViews runs. An activity finished
        // inside onCreate skips onResume, so loadOrderItems never runs with unbound views.
        if (extras == null || !extras.containsKey("guid")) {

            // 如果没有传递指定信息，直接回到上一级界面
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;

        }

        // 获取订单描述符
        orderGuid = extras.getString("guid");

        // 初始化视图内容
        initViews();

    }

    @Override
    protected void onDestroy() {

        // 调用父类的方法
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // 启用退出按钮，点击退出当前显示界面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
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

    @Override
    protected void onResume() {

        // 调用父类的处理方法
        super.onResume();

        // 获取商品订单列表
        loadOrderItems();

    }

}
