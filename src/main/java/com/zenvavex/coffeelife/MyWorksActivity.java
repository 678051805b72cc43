/*
 * Shows the current user's own videos in a two-column staggered grid, under a header with the
 * nickname, a masked phone number, the total count and the approved count. onCreate inflates the
 * layout and calls getContentView, which wires the views, sends the first request if the list is
 * empty, and binds listeners. Pull-to-refresh and load-more each request a page keyed by a
 * timestamp one second past the newest or oldest shown video. Every response goes through
 * onVideoListLoaded, which stops the indicator, merges the videos into videoList, re-sorts it and
 * recounts. videoList is shared with the adapter and changed under its own lock, and preview
 * results rename or remove entries through onActivityResult.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.model.VideoListModel;
import com.zenvavex.coffeelife.model.VideoModel;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.VideoCreateTimeComparator;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.widget.OnItemClickListener;
import com.zenvavex.coffeelife.widget.RecyclerItemTouchListener;
import com.zenvavex.coffeelife.widget.VideoAdapter;
import com.zenvavex.coffeelife.widget.VideoListType;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class MyWorksActivity extends BaseActivity {
	private ImageView backButton  =null;
	ImageView loadingView = null;
	LinearLayout loadingLayout = null;

	/**
	 * Applied after every merge; computeBoundaryDate reads index 0 as the newest side and the last
	 * index as the oldest, so it relies on this sort order.
	 */
	private VideoCreateTimeComparator dateComparator = new VideoCreateTimeComparator();

	View statusBarView = null;

	View uploadButton = null;

	/**
	 * The adapter holds this same list, so any change here shows in the grid once
	 * notifyDataSetChanged is called.
	 */
	LinkedList<VideoModel> videoList = new LinkedList<VideoModel>();

    private TextView nicknameView = null;
	private TextView telephoneView = null;
	TextView totalCountView = null;
	TextView checkOkCountView = null;
	/**
	 * Attached only to the initial request, so the full-screen loading layout appears just on
	 * first load; refresh and load-more use refreshLayout's own indicators instead.
	 */
	BooleanCallback loadingCallback = new BooleanCallback() {
		@Override
		public void onToggle(boolean isVisible) {
			setLoadingVisible(isVisible);
		}
	};
	private RefreshLayout refreshLayout = null;
	private RecyclerView recyclerView = null;
	private RecyclerView.LayoutManager layoutManager = null;
	private VideoAdapter videoAdapter = null;
	/**
	 * Formats the publish_time request parameter for every page request.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	Animation scaleAnimation = null;
	
	/**
	 * Opens the upload screen only when AppUtils.isUserChanged returns true; otherwise a dialog is
	 * shown and nothing else happens.
	 */
	private void onUploadClick(View view)
	{
		//先检查是否已登录
		if(!AppUtils.isUserChanged())
		{
			AppUtils.showSimpleDialog(this, "上传视频提示",
					"请先用户登录以后再进行视频上传哦！");
			return;
		}

		// 打开上传页面
		Intent intent = new Intent(this,UploadVideoActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Runs for every request type. It ends refresh if refresh is active and load-more otherwise,
	 * and this happens before the null checks so an empty or failed response never leaves a
	 * spinner running.
	 */
	private void onVideoListLoaded(VideoListModel list) {
		if (refreshLayout.isRefreshing()) {
			refreshLayout.finishRefresh();
		} else {
			refreshLayout.finishLoadMore();
		}
		if (list == null) {
			return;
		}
		if (list.VideoList == null) {
			return;
		}
		// Every page is appended as older, even after a forward refresh; the sort inside addVideos
		// then moves newer items into place.
		setVideos(list.VideoList);

		synchronized (videoList)
		{
			totalCountView.setText(videoList.size()+" 个");
			int checkOkCount = 0;
			for(int i=0;i<videoList.size();i++)
			{
				// Counts only entries whose status exactly matches the approval text; the same
				// count is recomputed after a delete in onActivityResult.
				if (videoList.get(i).CheckStatus.equals("审核通过")) {
					checkOkCount++;
				}
			}
			checkOkCountView.setText(checkOkCount+" 个");
		}

	}

	private void onLoadMore(RefreshLayout layout) {
		// Asks for the page before the oldest shown video, starting one second earlier than its
		// CreateTime.
		loadVideos("backward", dateFormat.format(computeBoundaryDate(false)));
	}

	private void loadVideos(String direction, String publishTime) {
		requestVideoList(direction, publishTime, false);
	}
	/**
	 * Sends direction, the user id as userTicket, and the boundary time as one query string, using
	 * MainActivity's instance as the context. The callback always routes to onVideoListLoaded.
	 */
	private void requestVideoList(String direction, String publishTime, boolean isInitialLoad) {
		HashMap<String, String> headers = new HashMap<String, String>();
		String params = "query_direction=" + direction +
				"&userTicket=" + AppUtils.getUserId() +
				"&publish_time=" + publishTime;
		JsonRequestTask<VideoListModel> task = new JsonRequestTask<VideoListModel>(MainActivity.getInstance(),
				"http://multinetwork.app-server.example/multinetwork/get_my_video_list", params, headers, AppUtils.tempText, new VideoListModel());
		if (isInitialLoad) {
			task.setLoadingListener(loadingCallback);
		}
		task.setCallback((card)->{onVideoListLoaded(card);});
		task.startDelayed();
	}

	/**
	 * 得到当前已经显示卡片时间的边界日期
	 * @param isNewer 是否取最新一侧的边界
	 * @return 返回时间边界值
	 */
	private Date computeBoundaryDate(boolean isNewer){
		// With nothing shown, both directions fall back to the current time, so the first refresh
		// or load-more behaves like an initial load.
		if (videoList == null || videoList.size() == 0) {
			// 返回当前时间
			return Calendar.getInstance().getTime();
		} else {
			synchronized (videoList)
			{
				// Example: if the newest CreateTime is t ms, a refresh sends t+1000; if the oldest
				// is u ms, load-more sends u-1000, so the boundary video itself is skipped.
				if (isNewer) {
					// 返回第一个视频的时间
					return new Date(videoList.get(0).CreateTime.getTime() + 1000);
				} else {
					// 返回最后一个的时间
					return new Date(videoList.get(videoList.size() - 1).CreateTime.getTime() - 1000);
				}
			}
		}
	}

	private void getContentView() {

		backButton = (ImageView)findView(R.id.activity_my_works_back);
		loadingView = (ImageView)findView(R.id.activity_my_works_loading);
		AppUtils.loadAssetImage(this, loadingView,ThemeManager.getInstance().getLoadingImagePath());
		loadingLayout = (LinearLayout)findView(R.id.activity_my_works_loadingLayout);

		statusBarView = (View)findView(R.id.activity_my_works_statusbar);
		// 状态栏占位高度
		ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
		// Sizes the placeholder view to the status bar height, so content starts below the
		// transparent status bar applied further down.
		params.height = getStatusBarHeight();
		statusBarView.requestLayout();

        nicknameView = (TextView)findView(R.id.activity_my_works_nickname);
		telephoneView = (TextView)findView(R.id.activity_my_works_telephone);

		totalCountView = (TextView)findView(R.id.activity_my_works_total_count);
		checkOkCountView = (TextView)findView(R.id.activity_my_works_checkok_count);
		
		refreshLayout = (RefreshLayout)findView(R.id.activity_my_works_pullrefresh);

		recyclerView = (RecyclerView)findView(R.id.activity_my_works_recyclerview);

		// Existing manager, list and adapter are reused, so calling this again keeps the loaded
		// videos.
		if (layoutManager == null) {
			layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		}
		recyclerView.setLayoutManager(layoutManager);

		// initialize a waterfall flow layout from the list
		if (videoList == null) {
			videoList = new LinkedList<>();
		}

		if (videoAdapter == null) {
			videoAdapter = new VideoAdapter(this, videoList, VideoListType.MyWorks);
		}
		recyclerView.setAdapter(videoAdapter);

		uploadButton = (View)findView(R.id.activity_my_works_upload);

		// Requests data only when nothing is loaded yet.
		if (videoList.size() == 0) {
			// 需要重新加载视频信息
			loadInitialVideos();
		}

		// 在这里初始化沉浸式导航条
				UltimateBar.newTransparentBuilder()
						.statusColor(0)
						.statusAlpha(100)
						.applyNav(true)
						.navColor(0)
						.navAlpha(100)
						.build(this)
						.apply();

				// A phone longer than 7 characters keeps its first 3 characters, then four
				// asterisks, then everything from index 7 on; for an 11-character number that
				// hides indices 3 to 6. A phone of 7 or fewer characters is shown as an empty
				// string.
				if(UserInfoModel.getInstance().IsLogined) {
					String phoneMask = "";
					if(UserInfoModel.getInstance().Telephone.length()>7) {
						phoneMask  = UserInfoModel.getInstance().Telephone.substring(0,3)+"****"+UserInfoModel.getInstance().Telephone.substring(7,UserInfoModel.getInstance().Telephone.length());
					}
					nicknameView.setText("昵称：" + UserInfoModel.getInstance().NickName);
					telephoneView.setText("手机：" + phoneMask);
				}

					// Must run last, because the listeners use views found above.
					bindListeners();
	}

	/**
	 * 加载最新的视频信息
	 */
	private void loadInitialVideos() {
		// The first page looks backward from the current time and shows the loading overlay.
		requestVideoList("backward", dateFormat.format(Calendar.getInstance().getTime()), true);
	}

	/**
	 * 界面中事件的绑定监听器
	 */
	private void bindListeners() {

		uploadButton.setOnClickListener((view)->{onUploadClick(view);});

		// A refresh asks for videos newer than the newest one shown.
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// 刷新事件发生
				loadVideos("forward", dateFormat.format(computeBoundaryDate(true)));
			}
		});
		refreshLayout.setOnLoadMoreListener((layout)->{onLoadMore(layout);});

		backButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});

		// Plays shrink and restore animations and returns false, so the click listener above still
		// receives the tap.
		backButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//按下事件 按钮缩小
					scaleAnimation = AnimationUtils.loadAnimation(MyWorksActivity.this, R.anim.scale_down);
					view.startAnimation(scaleAnimation);

				}
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					//弹起按钮 恢复大小
					scaleAnimation = AnimationUtils.loadAnimation(MyWorksActivity.this, R.anim.scale_up);
					view.startAnimation(scaleAnimation);
				}

				int action = event.getAction();
				switch (action){
					case MotionEvent.ACTION_UP:
						break;
				}

				return false;
			}
		});

		recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getApplicationContext(), recyclerView, new OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				// Ignores repeated taps within AppUtils' double-click window.
				if(AppUtils.isDoubleClick())
				{
					return;
				}
				// 点击视频后预览
				VideoModel video = (VideoModel)view.getTag();
				// The video is read from the item view's tag rather than from position; a view
				// without a tag opens nothing.
				if (video == null) {
					return;
				}

				Intent intent = new Intent(MyWorksActivity.this, MyVideoPreviewActivity.class);
				intent.putExtra("VideoItem", (Parcelable)video);
				// The preview can return a result code that onActivityResult handles to rename or
				// delete this video.
				startActivityForResult(intent, 600);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			}

			@Override
			public void onItemLongClick(View view, int position)
			{

			}
		}));

	}
	/**
	 * 设置视频标签的界面数据
	 * @param list  用于展示的视频列表
	 */
	public void setVideos(List<VideoModel> list) {
		addVideos(list, true);
	}
	/**
	 * 增加videos 到 list  为加载最新视频和加载更多的视频
	 * @param list 加载的视频列表
	 * @param isOld 是否加载老的
	 */
	public void addVideos(List<VideoModel> list, boolean isOld) {
		// With isOld false, each item is pushed to the head, which reverses their order; with
		// isOld true they are appended. The sort always runs afterward, so the final order depends
		// only on the comparator. The adapter is notified outside the lock.
		if (videoList == null) {
			videoList = new LinkedList<VideoModel>();
		}
		synchronized (videoList) {
			if(!isOld) {
				for(VideoModel item: list) {
					// 先把视频放到最前面
					videoList.addFirst(item);
				}
			}else {
				videoList.addAll(list);
			}
			//根据创建时间进行排序
			Collections.sort(videoList, dateComparator);
		}
		if(videoAdapter != null) {
			videoAdapter.notifyDataSetChanged();
		}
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UpdatedTitle is expected as "guid,name"; for example "abc,Trip" renames the first entry
		// whose Guid is "abc" to "Trip". A name containing commas keeps only the text before its
		// first comma, and fewer than two parts changes nothing.
		if (resultCode == 0x44)
		{
			// 视频标题已经被修改
			if (videoAdapter == null || videoList == null)
			{
				return;
			}
			String titleInfo = data.getStringExtra("UpdatedTitle");
			String[] infos = titleInfo.split(",");
			if(infos.length < 2)
			{
				return;
			}
			synchronized (videoList) {
				for(int i=0;i<videoList.size();i++)
				{
					if(videoList.get(i).Guid.equals(infos[0]))
					{
						videoList.get(i).Name = infos[1];
						break;
					}
				}
			}
			videoAdapter.notifyDataSetChanged();
		}
		else if (0x2b == resultCode)
		{
			// 视频被删除了
			if (videoAdapter == null || videoList == null)
			{
				return;
			}
			// Removes only the first entry with the matching Guid, then refreshes the grid and
			// recomputes both counts from what remains.
			String deleteVideoGuid =  data.getStringExtra("DeleteVideo");
			synchronized (videoList) {
				for(int i=0;i<videoList.size();i++)
				{
					if(videoList.get(i).Guid.equals(deleteVideoGuid))
					{
						videoList.remove(i);
						break;
					}
				}
			}

			videoAdapter.notifyDataSetChanged();

			synchronized (videoList)
			{
				totalCountView.setText(videoList.size()+" 个");
				int checkOkCount = 0;
				for(int i=0;i<videoList.size();i++)
				{
					if (videoList.get(i).CheckStatus.equals("审核通过")) {
						checkOkCount++;
					}
				}
				checkOkCountView.setText(checkOkCount+" 个");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initializes Fresco before the layout is inflated, so any Fresco views in it find the
		// library ready.
		Fresco.initialize(this);
		setContentView(R.layout.activity_my_works);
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
