/*
 * Shows one health theme, identified by the "guid" extra, as a header with a rounded background
 * picture, a page per ranking entry and a focus toggle button. onCreate reads the extras and then
 * calls getContentView, which binds views, styles them and starts two background requests:
 * loadTheme fills the pager, tab strip and texts, and loadFocusStatus sets the focus button. The
 * focus button's tag string ("关注" or "已关注") is the shared record of focus state, read by
 * updateFocus, loadFocusStatus and applyTransparentBar. focusCallback shows or hides the loading
 * overlay for every request, and a theme listener re-applies colours when the theme changes.
 */
package com.zenvavex.coffeelife;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.artlife.HealthThemeItemFragment;
import com.zenvavex.coffeelife.model.HealthThemeAndRankingModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.views.AdaptiveImageView_Width_Wrap_content;
import com.zenvavex.coffeelife.views.TabContainerView;
import com.zenvavex.coffeelife.widget.FragmentListAdapter;

import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

public class HealthThemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	RelativeLayout loadingLayout = null;
	ImageView loadingView = null;
	ViewPager tabPager = null;
	TabContainerView tabContainer = null;
	TextView titleView = null;
	TextView detailView = null;
	AdaptiveImageView_Width_Wrap_content backgroundImage = null;
	ImageView focusButton = null;
	ImageView backButton = null;
	/**
	 * Starts as an empty array so that onDestroy's loop does nothing if the theme never loaded;
	 * after loading it is sized [n][2], with grayscale at index 0 and full colour at index 1.
	 */
	Bitmap[][] thumbnails = new Bitmap[0][];
	/**
	 * Two colour resource ids, passed as a pair to the tab container together with the thumbnail
	 * pairs.
	 */
	final int[] tabTextColors = new int[] {
			R.color.health_theme_tab_textcolor_normal,
			R.color.health_theme_tab_textcolor_selected };
	/**
	 * Empty until the theme loads, so onPageSelected does nothing when a page event arrives before
	 * any data.
	 */
	Fragment[] fragments = new Fragment[0];
	String guid ="";
	String name ="";
	Animation animation=null;
	/**
	 * Loading listener shared by all three requests; it shows the overlay when toggle is true and
	 * hides it when false, and it is skipped while the overlay view is still unbound.
	 */
	BooleanCallback focusCallback = new BooleanCallback() {
		@Override
		public void onToggle(boolean toggle) {
			if (loadingLayout == null) {
				return;
			}
			loadingLayout.setVisibility(toggle ? View.VISIBLE : View.GONE);
		}
	};
	/**
	 * Sends the requested focus state for this theme and user; the button's look and tag change
	 * only after the request answers.
	 */
	private void updateFocus(boolean isFocused) {
		Map<String, String> headers = new HashMap<String, String>();
		String params = "theme_guid=" + guid + "&user_guid=" + AppUtils.getUserId() + "&is_focused=" + isFocused;
		JsonRequestTask<String> task = new JsonRequestTask<String>(HealthThemeActivity.this, "http://www.health-service.example/update_health_theme_focused/", params, headers, AppUtils.cacheText, "");
	    
	    task.setLoadingListener(focusCallback);
		task.setCallback(new ValueCallback<String>() {
			@Override
			public void update(String value) {
				onFocusToggled(value);
			}
			public void onFocusToggled(String value) {
				// A null value means no result arrived, so the button keeps its current state.
				if (value == null) {
					return;
				}
				// Any non-null answer flips the tag and image. For example, a button tagged "关注"
				// becomes "已关注" with the selected image.
				if (focusButton.getTag().toString().equals("关注")) {
					focusButton.setImageResource(ThemeManager.getInstance().getHealthFocusSelected());
					focusButton.setTag("已关注");
				}else {
					focusButton.setImageResource(ThemeManager.getInstance().getHealthFocusGray());
					focusButton.setTag("关注");
				}
			}
		});
		task.startDelayed();
	
	}
	/**
	 * Must run after setContentView and after guid is read, because the requests built here put
	 * guid in their parameters.
	 */
	private void getContentView() {
		titleView = (TextView) findView(R.id.health_theme_activity_title);
		detailView = (TextView) findView(R.id.health_theme_activity_detail);
		backgroundImage = (AdaptiveImageView_Width_Wrap_content) findView(R.id.activity_main_background);
		loadingLayout = (RelativeLayout) findView(R.id.activity_view_plan_loadingLayout);
		loadingView = (ImageView) findView(R.id.activity_view_plan_loading);
		focusButton = (ImageView) findView(R.id.health_theme_activity_focus_btn);
		backButton = (ImageView) findView(R.id.health_theme_activity_goback);
		AppUtils.loadAssetImage(this, loadingView, ThemeManager.getInstance().getLoadingImagePath());
		// Runs only after the title, detail and back views are bound, because applyTransparentBar
		// styles all three.
		applyTransparentBar(ThemeManager.getInstance());
		// Creates the listener only once and registers it with the shared ThemeManager, so later
		// theme changes restyle this screen.
		if (themeListener == null) {
			themeListener = new ThemeListener() {
				@Override
				public void onThemeChanged(ThemeManager theme) {
					applyTransparentBar(theme);
				}
			};
		}
		ThemeManager.getInstance().addListener(themeListener);
		
		tabPager = (ViewPager) findView(R.id.health_theme_activity_tab_pager);
		// Keeps up to 10 pages on each side of the current one alive, so ranking fragments are not
		// rebuilt while swiping.
		tabPager.setOffscreenPageLimit(10);
		// A negative margin makes neighbouring pages overlap by 9 dp instead of being separated by
		// a gap.
		int marginPixels = AppUtils.dpToPx(-9.0f);
		tabPager.setPageMargin(marginPixels);
	
		tabContainer = (TabContainerView) findView(R.id.health_theme_activity_tab_container);
		// Stays hidden until loadTheme has given it titles and icons.
		tabContainer.setVisibility(View.GONE);
		tabContainer.setPageListener(this);
		
		loadTheme();
		loadFocusStatus();
		
		final ImageView relatvelayout = (ImageView) findView(R.id.activity_main_background);
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	Rect rect = new Rect();
		        HealthThemeActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		    }
		}, 700L);
		
		focusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tag of "关注" asks for is_focused=true; any other tag asks for false.
				updateFocus(((ImageView) view).getTag().toString().trim().equals("关注") ? true : false);
			}
		});
		backButton.setOnTouchListener(new View.OnTouchListener(){	
	        public boolean onTouch(View v, MotionEvent event) {
	        	// Scales the button down on press and back up on release, purely as visual
	        	// feedback.
	        	if(event.getAction()==MotionEvent.ACTION_DOWN){
	                animation = AnimationUtils.loadAnimation(HealthThemeActivity.this, R.anim.scale_down);
	                v.startAnimation(animation);
	            }
	        	if(event.getAction()==MotionEvent.ACTION_UP){
	                animation = AnimationUtils.loadAnimation(HealthThemeActivity.this, R.anim.scale_up);
	                v.startAnimation(animation);
	            }
	        	switch(event.getAction()){
	        	case MotionEvent.ACTION_DOWN:
	        	case MotionEvent.ACTION_MOVE:
	       
	        	case MotionEvent.ACTION_UP:
	        		
	        	}
	            // Returning false leaves the event unconsumed, so the click listener below still
	            // receives the tap.
	            return false;
	        }
		});
		backButton.setOnClickListener(new View.OnClickListener(){
		    @Override
		    public void onClick(View v){
				finish();
				// Uses the same slide-out transition as the hardware back key in onKeyDown.
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				System.gc();
				System.runFinalization();
		    }
		});
	}

	String[] tabTitles = null;
	/**
	 * Fetches the theme and its ranking list into the shared HealthThemeAndRankingModel and then
	 * builds every page and tab from it.
	 */
	private void loadTheme() {
		Map<String, String> headers = new HashMap<String, String>();
		String params = "guid=" + guid;
		JsonRequestTask<HealthThemeAndRankingModel> task = new JsonRequestTask<HealthThemeAndRankingModel>(
				HealthThemeActivity.this, "http://www.health-service.example/get_health_theme/",
				params, headers, AppUtils.cacheText,
				HealthThemeAndRankingModel.getInstance());
		task.setLoadingListener(focusCallback);
		task.setCallback(new ValueCallback<HealthThemeAndRankingModel>() {
			@Override
			public void update(HealthThemeAndRankingModel m) {
				onThemeLoaded(m);
			}
			public void onThemeLoaded(HealthThemeAndRankingModel m) {
				if (m == null) {
					return;
				}
				// Titles are built only on the first load. For three ranking entries they are
				// "No.1", "No.2" and "No.3".
				if (tabTitles == null) {
					tabTitles = new String[m.health_theme_ranking.size()];
					for (int i = 0; i < m.health_theme_ranking.size(); i += 1) {
						tabTitles[i] = "No.";
						tabTitles[i] = tabTitles[i] + (i + 1);
					}
				}

				Bitmap body =AppUtils.getCachedBitmap(m.health_theme.health_main_picture_path);
				if(body==null){
					body =AppUtils.getCachedBitmap(m.health_theme.health_main_picture_path);
				}
				Bitmap cropedBackground = null;
				// Crops the main picture to the background view's current width-to-height ratio
				// and rounds its corners with radius 6; the cropped bitmap is scheduled for
				// recycling 600 ms later.
				cropedBackground = AppUtils.cropBitmapToRatio(body, backgroundImage.getWidth(), backgroundImage.getHeight());		
				Bitmap roundedImage = cropedBackground == null ? null : AppUtils.toRoundCorner(cropedBackground, 6);
				AppUtils.recycleBitmapDelayed(cropedBackground, 600);
				backgroundImage.setImageBitmap(roundedImage);
				
				fragments = new Fragment[m.health_theme_ranking.size()];
				int[] dims = new int[] { m.health_theme_ranking.size(), 2 };
				// Creates an n-by-2 array in one call. For example, 4 rankings give
				// thumbnails[4][2].
				thumbnails = (Bitmap[][]) Array.newInstance(Bitmap.class, dims);
				for (int i = 0; i < m.health_theme_ranking.size(); i += 1) {
					HealthThemeItemFragment fragment = new HealthThemeItemFragment();
					fragment.setRankingModel(m.health_theme_ranking.get(i));
					fragments[i] = fragment;
					Bitmap icon = AppUtils.getCachedBitmap(m.health_theme_ranking.get(i).fruit_vegetable.image_path);
					if(icon==null){
						icon = AppUtils.getCachedBitmap(m.health_theme_ranking.get(i).fruit_vegetable.image_path);
					}
					// The grayscale copy exists only when the icon was found; otherwise both slots
					// stay null.
					Bitmap grayIcon = icon == null ? null : AppUtils.toGrayscale(icon);
					thumbnails[i][0] = grayIcon;
					thumbnails[i][1] = icon;
				}

				titleView.setText(m.health_theme.health_type_name);
				// The eight leading spaces indent the first line of the detail paragraph.
				detailView.setText("        "+m.health_theme.heath_type_detail);
				detailView.setVisibility(View.VISIBLE);

				FragmentListAdapter adapter = new FragmentListAdapter(getSupportFragmentManager(),fragments);
				tabPager.setAdapter(adapter);
				tabContainer.setTabData(tabTitles, thumbnails, tabTextColors, true);
				int iconWidth = getResources().getDimensionPixelSize(R.dimen.tab_icon_width);
				int iconHeight = getResources().getDimensionPixelSize(R.dimen.tab_icon_height);
				tabContainer.setTabStyle(R.layout.tab_container_view, R.id.iv_tab_icon, R.id.tv_tab_text, iconWidth, iconHeight);
				tabContainer.setVisibility(View.VISIBLE);
				// The tab container is linked to the pager only after the adapter is set, so tabs
				// and pages line up.
				tabContainer.setViewPager(tabPager);
				// The optional "tab" extra picks the page shown first; without it the first
				// ranking (index 0) is shown.
				int currentTab = getIntent().getIntExtra("tab", 0);
				tabPager.setCurrentItem(currentTab);
			}
		});
		task.startDelayed();
	}
	/**
	 * Reads whether this user already follows the theme; the focus button stays hidden until an
	 * answer arrives.
	 */
	private void loadFocusStatus() {
		Map<String, String> headers = new HashMap<String, String>();
		String params	= "theme_guid=" + guid + "&user_guid=" + AppUtils.getUserId();
		JsonRequestTask<String> task = new JsonRequestTask<String>(HealthThemeActivity.this, "http://www.health-service.example/get_health_theme_focus_status/", params, headers, AppUtils.cacheText, "");
	    task.setLoadingListener(focusCallback);
		task.setCallback(new ValueCallback<String>() {

			@Override
			public void update(String value) {
				onFocusLoaded(value);
			}
			public void onFocusLoaded(String value) {
				if (value == null) {
					return;
				}
				// The comparison ignores case and surrounding spaces, so " True " counts as
				// focused; any other non-null text means not focused.
				if (value.toLowerCase().trim().equals("true")) {					
					focusButton.setImageResource(ThemeManager.getInstance().getHealthFocusSelected());
					focusButton.setTag("已关注");
				}else {
					focusButton.setImageResource(ThemeManager.getInstance().getHealthFocusGray());
					focusButton.setTag("关注");
				}
				focusButton.setVisibility(View.VISIBLE);
			}
		});
		task.startDelayed();
	}


	@Override
	protected void applyTransparentBar(ThemeManager theme) {
		super.applyTransparentBar(theme);
		// Setting the status bar colour needs API 21 or later; older versions keep only the base
		// class styling.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(theme.getThemeColor());
		}
		detailView.setBackgroundResource(theme.getHealthDetailBackground());
		titleView.setTextColor(theme.getThemeColor());
		backButton.setImageResource(theme.isDay() ? R.drawable.btn_back_day : R.drawable.btn_back_night);

		// The focus image is redrawn only once a tag exists, that is after the focus status has
		// loaded, so its state is not guessed before then.
		if (focusButton != null && focusButton.getTag() != null) {
			if (focusButton.getTag().toString().equals("关注")) {
				focusButton.setImageResource(theme.getHealthFocusGray());
			}else {
				focusButton.setImageResource(theme.getHealthFocusSelected());
			}	
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.health_theme_activity);
		Bundle bd = getIntent().getExtras();
		// Reads the extras without a null check, so the launching intent must carry extras.
		this.guid = bd.getString("guid", "");
		this.name= bd.getString("name","");
        getContentView()
        ;	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Recycles both bitmaps of every thumbnail pair 600 ms later, after the tab views no
		// longer use them.
		for (int i = 0; i < thumbnails.length; i += 1) {
	  		AppUtils.recycleBitmapDelayed(thumbnails[i][0], 600);
	  		AppUtils.recycleBitmapDelayed(thumbnails[i][1], 600);
		}
		
    }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true consumes the back key, so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK){   	
    		finish();
    		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    		System.gc();
			System.runFinalization();
            return true;
        }
		return super.onKeyDown(keyCode, event);
    }
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		//此方法会在页面选中之前被调用多次
		
	}
	@Override
	public void onPageSelected(int position) {
		int length = fragments.length;
		// For example, with three fragments and position 1, fragments 0 and 2 receive hidden=true
		// and fragment 1 receives false.
		for(int i=0; i<length ;i++) {
			//仅当前选中的Fragment可见，其余标记为隐藏
			fragments[i].onHiddenChanged( !(position == i) );
		}	
	}
	@Override
	public void onPageScrollStateChanged(int state) {
		//  该方法会多次调用
	}
	
}
