/*
 * Lists feedback questions fetched as JSON from a remote endpoint, and opens web pages to post new
 * feedback or read an answer. onCreate binds the views, builds a SimpleAdapter over the
 * feedbackItems list, then starts the request. Its callback appends one row per returned item and
 * refreshes the adapter, while loadingListener shows or hides the loading overlay. The same list
 * backs both the adapter and the item click handler, so rows are looked up by list position.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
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

import com.zenvavex.coffeelife.model.FeedbackListModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FeedbackListActivity extends BaseActivity {
	private ImageView backButton                 = null; // 返回按钮
	TextView titleView                           = null; //标题
	View newFeedbackButton                       = null; //新建问答按钮
	ListView feedbackList                        = null; //问题列表
	RelativeLayout loadingLayout                 = null;
	ImageView loadingView                        = null;
	
	SimpleAdapter adapter                        = null; //适配器
	/**
	 * Each row map is keyed "title", "answer" and "guid"; the adapter shows the first two and the
	 * click handler reads guid and title. This instance must stay the one given to the adapter, so
	 * it is cleared rather than replaced.
	 */
	LinkedList<Map<String, Object>> feedbackItems = null;
	
	/* 加载进度监听 */
	BooleanCallback loadingListener              = new BooleanCallback() { 
		@Override
		public void onToggle(boolean enable) {
			setLoadingVisible(enable);
		}
	};
	Animation touchAnimation                   = null; //点击动画
	
	/**
	 * 清空并返回问题列表
	 */
	private List<Map<String, Object>> resetFeedbackItems() {
		// The existing list is reused rather than replaced, so an adapter already built over it
		// keeps seeing the same data.
		if (feedbackItems == null) {
			feedbackItems = new LinkedList<Map<String,Object>>();
		}
		feedbackItems.clear();

		return feedbackItems;
	}

	
	/**
	 * 显示问题列表信息
	 */
	private void addFeedbackItem(Object id, String title, String answer) {
		if (feedbackItems == null) {
			feedbackItems = new LinkedList<Map<String,Object>>();
		}

		Map<String, Object> item = new HashMap<String, Object>();
		item.put("title", title);
		item.put("answer", answer);
		item.put("guid", id);
		feedbackItems.add(item);

		// 刷新界面
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void getContentView() {
		backButton = (ImageView)findView(R.id.activity_feedback_list_back);
		titleView = (TextView)findView(R.id.activity_feedback_list_title); 
		newFeedbackButton = (View)findView(R.id.activity_feedback_list_new_feedback); 
		
		// loading动画
		loadingLayout = (RelativeLayout)findView(R.id.activity_webview_loadingLayout);
		loadingView = (ImageView)findView(R.id.activity_webview_loading);

		AppUtils.loadAssetImage(this, loadingView, ThemeManager.getInstance().getLoadingImagePath());
		
		feedbackList = (ListView)findView(R.id.activity_feedback_list_feedback_list);
		
		initListeners();
		
		this.applyTransparentBar(ThemeManager.getInstance());
		
		if (themeListener == null) {
			themeListener = new ThemeListener() {
				
				@Override
				public void onThemeChanged(ThemeManager themeManager) {
					applyTransparentBar(themeManager);
				}
			};
		}
		ThemeManager.getInstance().addListener(themeListener);
		
		// The adapter is built once over the cleared list; the keys "title" and "answer" map in
		// order to the title and answer text views of item_feedback.
		if (adapter == null) {
			adapter = new SimpleAdapter(this, resetFeedbackItems(), R.layout.item_feedback, 
					new String[]{"title", "answer",}, 
					new int[]{R.id.feedback_title, R.id.feedback_answer,});
		}
		feedbackList.setAdapter(adapter);
		
		
		// Loading starts only after the adapter is attached, so rows added by the callback show
		// up.
		loadFeedbackList();
	}
	
	/**
	 * 加载问题列表
	 */
	private void loadFeedbackList() {
		HashMap<String, Object> postPrepare = new HashMap<String, Object>();
		
		FeedbackListModel mode = new FeedbackListModel();
		JsonRequestTask<FeedbackListModel> request = new JsonRequestTask<FeedbackListModel>(this, 
				"http://www.app-host.example/coffeelife/get_feedback_list/", "", postPrepare, AppUtils.cacheText, mode);
		request.setLoadingListener(loadingListener);
		request.setCallback(new ValueCallback() {
			
			// Appends to any rows already present; a null result or a null list leaves the screen
			// unchanged.
			public void showFeedbackItems(FeedbackListModel result) {
				
				if (result == null) {
					return;
				}
				
				if (result.feedback_list == null) {
					return;
				}
				
				String description;
				for (int i = 0; i < result.feedback_list.size(); i++) {
					description = result.feedback_list.get(i).content;
					// Content longer than 36 characters is cut to its first 36 plus "...": a
					// 50-character question shows 39 characters.
					if (description.length() > 36) {
						description = description.substring(0, 36) + "...";
					}
					
					addFeedbackItem(result.feedback_list.get(i).guid, 
							result.feedback_list.get(i).title, 
							"问："+description);
					}
				// Each added row already notifies the adapter; this final call also refreshes when
				// the returned list is empty.
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void update(Object object) {
				showFeedbackItems((FeedbackListModel) object);
			}
		});
		request.startDelayed();
	}
	
	/**
	 * 设置监听事件
	 */
	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedbackListActivity.this.finish();
				FeedbackListActivity.this.overridePendingTransition(R.anim.slide_in_left, 
						R.anim.slide_out_right);
			}
		});
		
		/********************点击效果**************************/
		backButton.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Same press and release scaling as the other screens; returning false below lets
				// the click listener still fire.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					touchAnimation = AnimationUtils.loadAnimation(FeedbackListActivity.this,R.anim.scale_down);
					v.startAnimation(touchAnimation);
				}
				if (event.getAction()==MotionEvent.ACTION_UP) {
					touchAnimation = AnimationUtils.loadAnimation(FeedbackListActivity.this,R.anim.scale_up);
					v.startAnimation(touchAnimation);
				}
				
				int action = event.getAction();
				
				return false;
			}
		});
	
		newFeedbackButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// New feedback opens a web page titled for feedback, with the isShowOfShare flag
				// set to false.
				Intent intent = new Intent(FeedbackListActivity.this,WebActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", "http://www.app-host.example/coffeelife/feedback/");
				bundle.putString("title","反馈与建议");
				bundle.putBoolean("isShowOfShare", false);
				intent.putExtras(bundle);
				FeedbackListActivity.this.startActivity(intent);
				FeedbackListActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
			}
		});
	
		feedbackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				
				// With 3 rows, position 2 reads the last row; a position of 3 or more keeps the
				// empty id and title, so the URL ends at the answer base path.
				String id = "";
				String title="";
				if(position < feedbackItems.size()) {
					id = feedbackItems.get(position).get("guid").toString();
					title = feedbackItems.get(position).get("title").toString();
				}
				
				Intent intent = new Intent(FeedbackListActivity.this,WebActivity.class);
				String url = "http://www.app-host.example/coffeelife/feedback_answer/" + id;
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				bundle.putString("title", "反馈问答明细");
				bundle.putBoolean("isShowOfShare", false);
				intent.putExtras(bundle);
				FeedbackListActivity.this.startActivity(intent);
				FeedbackListActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
	
		
	}
	
	/**
	 * 效果切换
	 */
	public void setLoadingVisible(boolean enable) {
		// Guards against calls before the overlay is bound; GONE also frees the overlay's layout
		// space when hidden.
		if (loadingLayout == null) {
			return;
		}
		
		loadingLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_feedback);
		
		getContentView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and finishes with the same left/right slide as the back
		// button.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			FeedbackListActivity.this.finish();
			FeedbackListActivity.this.overridePendingTransition(R.anim.slide_in_left, 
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
