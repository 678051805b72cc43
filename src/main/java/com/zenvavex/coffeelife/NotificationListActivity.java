/*
 * Lists notices for this device and marks each one as read or unread. onCreate calls
 * getContentView, which finds the views, binds listeners, applies the transparent bar and keeps it
 * updated on theme changes, builds a SimpleAdapter over items, and then fetches the list once
 * using the device id. Each returned notice becomes a map row. Read state is stored as a string
 * under "isRead": empty means unread, and the ViewBinder paints its Circle red; otherwise it is
 * grey. Tapping a row marks it read locally and opens WebActivity on that notice's detail page.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.NotificationListModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.views.Circle;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 通知公告列表界面
 */
public class NotificationListActivity extends BaseActivity {
	
	private ImageView backButton;
	
	TextView titleView = null;
	ListView listView = null;
	RelativeLayout loadingLayout = null;
	ImageView loadingImage = null;
	SimpleAdapter itemAdapter = null;
	/**
	 * The same list instance backs the adapter, so rows added here appear after
	 * notifyDataSetChanged.
	 */
	LinkedList<Map<String, Object>> items = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	BooleanCallback loadingCallback = new BooleanCallback() {
		@Override
		public void onToggle(boolean isVisible) {
			setLoadingVisible(isVisible);
		}
	};
	
	Animation animation = null;
	
	/**
	 * 增加一个通知项
	 * @param guid
	 * @param title
	 * @param isRead
	 * @param updatedTime
	 */
	final void addNotification(Object guid, String title, String isRead, String updatedTime) {
		if (items == null) {
			items = new LinkedList<>();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", title);
		map.put("isRead", isRead);
		map.put("guid", guid);
		map.put("updatetime", updatedTime);
		items.add(map);
		if (itemAdapter != null) {
			itemAdapter.notifyDataSetChanged();
		}
	}
	
	private void getContentView()
	{
		backButton = (ImageView)findView(R.id.activity_notification_list_back);
		titleView = (TextView)findView(R.id.activity_notification_list_title);
		loadingLayout = (RelativeLayout)findView(R.id.activity_webview_loadingLayout);
		loadingImage = (ImageView)findView(R.id.activity_webview_loading);
		AppUtils.loadAssetImage(this, loadingImage,ThemeManager.getInstance().getLoadingImagePath());
		listView = (ListView)findView(R.id.activity_notification_list_notification_list);
		bindListeners();
		applyTransparentBar(ThemeManager.getInstance());
		// Registered with ThemeManager, so a later theme change re-applies the transparent bar.
		if (themeListener == null) {
			themeListener = new ThemeListener() {

				@Override
				public void onThemeChanged(ThemeManager theme) {
					applyTransparentBar(theme);
				}

			};
		}
		ThemeManager.getInstance().addListener(themeListener);
		// The adapter is built from getItems(), which clears items, so any earlier rows are
		// dropped before binding.
		if (itemAdapter == null) {
			itemAdapter = new SimpleAdapter(this,
					getItems(),
					R.layout.item_notification,
					new String[]{"title","isRead", "updatetime"},
					new int[]{R.id.notification_title, R.id.notification_circle, R.id.notification_time});
		}
		// Handles only a Circle given a String; returning false leaves title and time to
		// SimpleAdapter's default text binding. Example: "" paints red and any non-empty value
		// paints grey.
		itemAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
				if ((view instanceof Circle) && (data instanceof String)) {
					((Circle)view).setPaintColor(((String)data).length() > 0 ?
							Color.rgb(204, 204, 204) : Color.rgb(255, 0, 0));
					return true;
				}
				return false;
			}
		});
		listView.setAdapter(itemAdapter);
		// Runs after the adapter is attached, so rows added by the callback are shown when it
		// notifies.
		loadNotifications();
	}

	/**
	 * 加载通知公告的消息列表
	 */
	private void loadNotifications() {
		HashMap<String, String> headers = new HashMap<String, String>();
		String params = "device_guid=" + AppUtils.getDeviceId();
		JsonRequestTask<NotificationListModel> task = new JsonRequestTask<NotificationListModel>(this,
				"http://www.app-server.example/walltheme/get_notification_list/", params, headers, AppUtils.cacheText,
				new NotificationListModel());

		// Shows or hides the loading overlay while the request runs.
		task.setLoadingListener(loadingCallback);
		task.setCallback(new ValueCallback<NotificationListModel>() {
			@Override
			public void update(NotificationListModel value) {
				onNotificationsLoaded(value);
			}

			private void onNotificationsLoaded(NotificationListModel notificationListModel) {
				if (notificationListModel == null) {
					// 没有内容
					return;
				}
				if (notificationListModel.notification_list == null) {
					// 没有内容
					return;
				}

				// 给定内容
				for(int i=0;i<notificationListModel.notification_list.size();i++) {
					// A missing readme_guid becomes an empty string, which the ViewBinder paints
					// as unread.
					String isRead = notificationListModel.notification_list.get(i).readme_guid;
					if(isRead == null){
						isRead = "";
					}
					addNotification(notificationListModel.notification_list.get(i).guid,
							notificationListModel.notification_list.get(i).title,
							isRead,
							dateFormat.format(notificationListModel.notification_list.get(i).last_update_time));
				}
				itemAdapter.notifyDataSetChanged();
			}
		});

		task.startDelayed();
	}

	/**
	 * Always returns the same list, emptied, and creates it on first use.
	 */
	private List<Map<String, Object>> getItems() {
		if (items == null) {
			items = new LinkedList<>();
		}
		items.clear();
		return items;
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});
		
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//按下事件 按钮缩小
					animation = AnimationUtils.loadAnimation(NotificationListActivity.this, R.anim.scale_down);
					view.startAnimation(animation);

				}
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					//弹起按钮 恢复大小
					animation = AnimationUtils.loadAnimation(NotificationListActivity.this, R.anim.scale_up);
					view.startAnimation(animation);
				}

				int action = event.getAction();
				switch (action){
					case MotionEvent.ACTION_UP:
						break;
				}

				return false;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//点击通知后标记已读并打开公告明细页面
				String guid = "";
				// If the position is out of range, guid stays empty and the detail page still
				// opens with an empty guid.
				if (position < items.size()) {
					guid = items.get(position).get("guid").toString();
					items.get(position).get("title").toString();
					// Any non-empty value counts as read for the ViewBinder, so the dot turns grey
					// at once without a server round trip.
					items.get(position).put("isRead", "isRead");
					if (itemAdapter != null) {
						itemAdapter.notifyDataSetChanged();
					}
				}
				Intent intent = new Intent(NotificationListActivity.this, WebActivity.class);
				// The detail address joins the notice guid and the device id with a comma.
				String url = "http://www.app-server.example/walltheme/get_the_notification/" +
						guid + "," + AppUtils.getDeviceId();
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", "公告明细");
				// Passes the address, a fixed title and a flag that turns off sharing to
				// WebActivity.
				bundle.putBoolean("isShowOfShare", false);
				intent.putExtras(bundle);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	}
	/**
	 * 设置加载器动画是否显示
	 * @param isShow true;显示,false:隐藏
	 */
	public void setLoadingVisible(boolean isShow) {
		if (loadingLayout == null) {
			return;
		}
		loadingLayout.setVisibility(isShow? View.VISIBLE:View.GONE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_notification);
		getContentView();
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	/**
	 * 返回执行finish()方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the screen with the same slide as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
