/*
 * Shows a user's plans on one screen: three sliding panels for a dream, a near target and a
 * countdown, plus a list of general plans for yesterday, today or tomorrow, chosen by three tabs.
 * Each load posts a form body through JsonRequestTask. Replies are stored in PlanStore, and
 * refreshPlanInfo redraws the panels and the list from PlanStore, so cached data and fresh replies
 * reach the views by the same path. An edit mode reveals per-panel edit icons and an add-plan
 * sheet, and one shared edit panel serves all four plan kinds. A Timer ticks the countdown each
 * second until onDestroy cancels it.
 */
package com.zenvavex.coffeelife;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.CountDownPlanModel;
import com.zenvavex.coffeelife.model.DayPlanModel;
import com.zenvavex.coffeelife.model.DreamPlanModel;
import com.zenvavex.coffeelife.model.GeneralPlanModel;
import com.zenvavex.coffeelife.model.GetCountDownPlanResultModel;
import com.zenvavex.coffeelife.model.GetDreamPlanResultModel;
import com.zenvavex.coffeelife.model.GetTargetPlanResultModel;
import com.zenvavex.coffeelife.model.TargetPlanModel;
import com.zenvavex.coffeelife.model.UpdateDayPlanModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.views.nicespinner.NiceSpinner;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

/**
 * The view fields below are filled once by initViews and then read by the listeners, by the
 * request callbacks and by the theme code in applyTransparentBar.
 */
public class ViewPlanActivity extends BaseActivity {
    LinearLayout addPlanButton;
    LinearLayout addPlanLayout;
    ImageView completeButton;
    ImageView editButton;
    ImageView upButton;
    RelativeLayout topPartLayout;
    TextView addBigDreamButton;
    TextView addNearDreamButton;
    TextView addCountdownButton;
    TextView generatePlanButton;

    TextView dreamTitleView;
    TextView targetTitleView;
    TextView countdownTitleView;
    TextView countdownTimeView;
    TextView countdownRestDaysView;

    RelativeLayout dreamParent;
    RelativeLayout targetParent;
    RelativeLayout countdownParent;
    TextView dreamPlot;
    TextView targetPlot;
    TextView countdownPlot;
    LinearLayout dreamLayout;
    LinearLayout targetLayout;
    LinearLayout countdownLayout;

    LinearLayout generalPlanLayout;
    ImageView alertDeleteButton;
    List<String> alertTypes;
    private ArrayAdapter<String> alertTypeAdapter;
    TextView startTimeView;
    TextView endTimeView;
    CheckBox remindMeCheckBox;
    TextView noGeneralPlanTip;

    ShimmerTextView dreamTitleButton;
    ShimmerTextView targetTitleButton;
    ShimmerTextView countdownTitleButton;

    Shimmer dreamShimmer;
    Shimmer targetShimmer;
    Shimmer countdownShimmer;

    ListView planListView;
    NiceSpinner alertTypeSpinner;
    CheckBox yesterdayTab;
    CheckBox todayTab;
    CheckBox tomorrowTab;
    TextView generalTitleView;
    View generalTitleLayout;
    LinearLayout alertTimeLayout;
    TextView alertTimeButton;
    LinearLayout editParentLayout;
    TextView alertButton;
    TextView alertTitleView;
    EditText alertTextEdit;
    TextView alertCountdownView;
    LinearLayout alertCountdownPanel;
    TextView alertCountdownTimeButton;
    LinearLayout remindMeLayout;
    LinearLayout alertPlanTypeLayout;
    ImageView editDreamButton;
    ImageView editTargetButton;
    ImageView editCountdownButton;

    /**
     * Created in initViews over the list returned by resetPlanList. The adapter keeps that list
     * object, so planList is always cleared and refilled in place; assigning a new list would
     * leave the adapter showing the old rows.
     */
    SimpleAdapter planAdapter = null;
    /**
     * Each row is a map with the keys model, title, article_image, time_part, start_time,
     * end_time, guid and isReminded. Only article_image, title, time_part and isReminded are bound
     * to row views; the item click listener reads model.
     */
    LinkedList<Map<String, Object>> planList = null;
    PullToRefreshListView pullToRefreshList = null;

    ImageView loadingImage = null;
    RelativeLayout loadingLayout = null;
    private ImageView goBackButton = null;

    /**
     * Taken once, when the activity object is built. getSelectedDate and loadDayPlan both offset
     * from it, so yesterday, today and tomorrow stay fixed even if the screen stays open past
     * midnight.
     */
    Date currentDate = Calendar.getInstance().getTime();
    int dayOffset = 0;
    /**
     * Guards initViews, so its view lookup, listener binding and first load run only once per
     * activity instance.
     */
    private boolean firstLoad = true;

    /**
     * Fraction of the screen width by which a collapsed side panel is shifted left. On a
     * 1080-pixel-wide screen that gives a translationX of -680.4, and togglePanel animates between
     * that value and 0.
     */
    float slideRatio = 0.63f;
    /**
     * Expanded flags for the three panels. togglePanel reads one to choose the slide direction and
     * the plot background, then flips it.
     */
    private boolean dreamExpanded = false;
    private boolean targetExpanded = false;
    private boolean countdownExpanded = false;
    /**
     * SimpleDateFormat copies characters outside a–z and A–Z as literals, so only yyyy, MM and dd
     * are replaced with the countdown date's fields.
     */
    SimpleDateFormat countdownDateFormat = new SimpleDateFormat("距离yyyy年MM月dd日");
    /**
     * Shared by the once-a-second countdown task and the theme loading-image tasks. onDestroy
     * cancels it, and java.util.Timer then throws IllegalStateException on any further schedule
     * call, which is why refreshPlanInfo checks isDestroyed first.
     */
    public Timer refreshTimer = new Timer();
    /**
     * The countdown ticker currently scheduled on refreshTimer. It is kept so refreshPlanInfo can
     * cancel it before scheduling a replacement.
     */
    TimerTask refreshTask = null;

    public Handler refreshHandler = new PlanRefreshHandler(this);

    CountDownLatch initLatch = new CountDownLatch(1);
    Animation spinAnimation = null;
    ThemeListener layoutListener = null;

    boolean visible = true;

    /**
     * Loading listener handed to every request in this class. true restarts the spinning loading
     * image; false stops it and closes the pull-to-refresh header.
     */
    BooleanCallback requestCallback = new BooleanCallback() {
        @Override
        public void onToggle(boolean loading) {
            if (loading) {
                // The animation and the themed image are loaded again on each start, so a theme
                // change made between requests shows on the next spin.
                spinAnimation = AnimationUtils.loadAnimation(ViewPlanActivity.this, R.anim.rotate);
                AppUtils.loadAssetImage(ViewPlanActivity.this, loadingImage, ThemeManager.getInstance().getLoadingImagePath());
                spinAnimation.setInterpolator(new LinearInterpolator());
                loadingImage.startAnimation(spinAnimation);
            } else {
                loadingImage.clearAnimation();
                // Without this call, the pull-to-refresh header would stay open after a pull-down
                // reload.
                pullToRefreshList.onRefreshComplete();
            }
        }
    };

    /**
     * Finds every view, wires the adapter and listeners, places the sliding parts off screen and
     * starts the first load. The views must be found before applyTransparentBar and bindListeners
     * run, because both use them.
     */
    private void initViews() {
        if (!firstLoad) {
            return;
        }

        // Created only when no listener is set yet. Together with the firstLoad guard, this keeps
        // one listener object for this activity.
        if (themeListener == null) {
            themeListener = new ThemeListener() {
                @Override
                public void onThemeChanged(ThemeManager themeManager) {
                    applyTransparentBar(themeManager);
                }
            };
        }
        firstLoad = false;

        // The ListView inside the PullToRefreshListView is the view that takes the adapter and the
        // item clicks.
        pullToRefreshList = (PullToRefreshListView) findView(R.id.activity_view_plan_listview);
        planListView = (ListView) pullToRefreshList.getRefreshableView();

        yesterdayTab = (CheckBox) findView(R.id.activity_view_plan_yesterday_tab);
        todayTab = (CheckBox) findView(R.id.activity_view_plan_today_tab);
        tomorrowTab = (CheckBox) findView(R.id.activity_view_plan_tomorrow_tab);

        generalTitleView = (TextView) findView(R.id.activity_view_plan_general_title);
        generalTitleLayout = (View) findView(R.id.activity_view_plan_general_title_layout);
        alertTimeLayout = (LinearLayout) findView(R.id.activity_view_plan_alert_time);
        alertTimeButton = (TextView) findView(R.id.activity_view_plan_alert_time_btn);
        alertTypeSpinner = (NiceSpinner) findView(R.id.activity_view_plan_alert_type_spinner);
        editButton = (ImageView) findView(R.id.activity_view_plan_edit_btn);
        completeButton = (ImageView) findView(R.id.activity_view_plan_complete_btn);
        editParentLayout = (LinearLayout) findView(R.id.activity_view_plan_edit_parent_layout);
        alertButton = (TextView) findView(R.id.activity_view_plan_alert_btn);
        editDreamButton = (ImageView) findView(R.id.activity_view_plan_edit_dream);
        editTargetButton = (ImageView) findView(R.id.activity_view_plan_edit_target);
        editCountdownButton = (ImageView) findView(R.id.activity_view_plan_edit_countdown);
        addPlanButton = (LinearLayout) findView(R.id.activity_view_plan_add_plan_btn);
        addPlanLayout = (LinearLayout) findView(R.id.activity_view_plan_add_plan_layout);
        alertTitleView = (TextView) findView(R.id.activity_view_plan_alert_title);
        alertTextEdit = (EditText) findView(R.id.activity_view_plan_alert_text);
        alertCountdownView = (TextView) findView(R.id.activity_view_plan_alert_countdown);
        alertCountdownPanel = (LinearLayout) findView(R.id.activity_view_plan_alert_countdown_time_panel);
        alertCountdownTimeButton = (TextView) findView(R.id.activity_view_plan_alert_countdown_time_btn);
        remindMeLayout = (LinearLayout) findView(R.id.activity_view_plan_alert_remindme_layout);
        alertPlanTypeLayout = (LinearLayout) findView(R.id.activity_view_plan_alert_plan_type_layout);

        addBigDreamButton = (TextView) findView(R.id.activity_add_big_dream);
        addNearDreamButton = (TextView) findView(R.id.activity_add_near_dreamm);
        addCountdownButton = (TextView) findView(R.id.activity_add_countdown);
        generatePlanButton = (TextView) findView(R.id.activity_add_generate_plan);

        dreamTitleView = (TextView) findView(R.id.activity_view_plan_dream_title);
        targetTitleView = (TextView) findView(R.id.activity_view_plan_target_title);
        countdownTitleView = (TextView) findView(R.id.activity_view_plan_countdown_title);
        countdownTimeView = (TextView) findView(R.id.activity_view_plan_countdown_time);
        countdownRestDaysView = (TextView) findView(R.id.activity_view_plan_countdown_rest_days);

        dreamParent = (RelativeLayout) findView(R.id.activity_view_plan_dream_parent);
        targetParent = (RelativeLayout) findView(R.id.activity_view_plan_target_parent);
        countdownParent = (RelativeLayout) findView(R.id.activity_view_plan_countdown_parent);
        dreamPlot = (TextView) findView(R.id.activity_view_plan_dream_plot);
        targetPlot = (TextView) findView(R.id.activity_view_plan_target_plot);
        countdownPlot = (TextView) findView(R.id.activity_view_plan_countdown_plot);
        dreamLayout = (LinearLayout) findView(R.id.activity_view_plan_dream_layout);
        targetLayout = (LinearLayout) findView(R.id.activity_view_plan_target_layout);
        countdownLayout = (LinearLayout) findView(R.id.activity_view_plan_countdown_layout);
        upButton = (ImageView) findView(R.id.activity_view_plan_button_up);
        topPartLayout = (RelativeLayout) findView(R.id.activity_view_plan_top_part_layout);
        generalPlanLayout = (LinearLayout) findView(R.id.activity_view_plan_general_plan_layout);
        alertDeleteButton = (ImageView) findView(R.id.activity_view_plan_alert_delete_btn);
        startTimeView = (TextView) findView(R.id.activity_view_plan_start_time);
        endTimeView = (TextView) findView(R.id.activity_view_plan_end_time);
        remindMeCheckBox = (CheckBox) findView(R.id.activity_view_plan_alert_remindme_checkbox);
        dreamTitleButton = (ShimmerTextView) findView(R.id.activity_view_plan_dream_title_button);
        targetTitleButton = (ShimmerTextView) findView(R.id.activity_view_plan_target_title_button);
        countdownTitleButton = (ShimmerTextView) findView(R.id.activity_view_plan_countdown_title_button);
        loadingImage = (ImageView) findView(R.id.activity_view_plan_loading);
        loadingLayout = (RelativeLayout) findView(R.id.activity_view_plan_loadingLayout);
        noGeneralPlanTip = (TextView) findView(R.id.activity_view_plan_none_general_plan_tip);
        goBackButton = (ImageView) findView(R.id.activity_view_plan_go_back);

        // Spinner choices. Their order gives the index that setupEditPanel matches against a
        // plan's PlanType, and a new plan resets the spinner to index 0.
        alertTypes = new ArrayList<>();
        alertTypes.add("无");
        alertTypes.add("每天");
        alertTypes.add("每周");
        alertTypes.add("每月");

        alertTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, alertTypes);
        alertTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alertTypeSpinner.setAdapter(alertTypeAdapter);

        // Applied directly once so the first frame is themed. After that it runs on each theme
        // change through themeListener.
        applyTransparentBar(ThemeManager.getInstance());
        ThemeManager.getInstance().addListener(themeListener);

        // resetPlanList hands over the same planList instance that showDayPlans and
        // addGeneralPlanItem fill later.
        if (planAdapter == null) {
            planAdapter = new SimpleAdapter(this, resetPlanList(), R.layout.item_general_plan,
                    new String[] {"article_image", "title", "time_part", "isReminded"},
                    new int[] { R.id.item_general_plan_article_image, R.id.item_general_plan_title,
                            R.id.item_general_plan_time, R.id.item_general_plan_ringine });
        }

        planAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // A Bitmap from AppUtils.getMappedBitmap is set straight on the image view.
                // SimpleAdapter's default ImageView binding only handles a resource id or a URI
                // string.
                if (data instanceof Bitmap) {
                    ((ImageView) view).setImageBitmap((Bitmap) data);
                    return true;
                }
                // The bell view's visibility follows the row's isReminded value: true shows it,
                // false removes it from the layout.
                if (view.getId() == R.id.item_general_plan_ringine) {
                    boolean reminded = (boolean) data;
                    if (reminded) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    return true;
                }
                // Returning false leaves title and time_part to SimpleAdapter's default text
                // binding.
                return false;
            }
        });

        // The adapter is set before bindListeners, so the item click listener reads rows from this
        // adapter.
        planListView.setAdapter(planAdapter);

        bindListeners();

        // setChecked does not fire the click listeners bound above, so no tab load runs here.
        // Today must be checked before loadAllPlans so that refreshPlanInfo shows today's cached
        // plan.
        todayTab.setChecked(true);
        
        toggleShimmers();
        // Hidden start positions: the add sheet sits one screen height below, and each panel sits
        // slideRatio of the screen width to the left. These match the start values of the
        // animations in getContentView and togglePanel.
        addPlanLayout.setTranslationY(AppUtils.screenHeight);
        dreamParent.setTranslationX(-AppUtils.screenWidth * slideRatio);
        targetParent.setTranslationX(-AppUtils.screenWidth * slideRatio);
        countdownParent.setTranslationX(-AppUtils.screenWidth * slideRatio);
        dreamPlot.setBackgroundResource(R.drawable.plan_plot);
        targetPlot.setBackgroundResource(R.drawable.plan_plot);
        countdownPlot.setBackgroundResource(R.drawable.plan_plot);

        // Starts outside edit mode. Only the edit button shows, and setupEditPanel refuses to open
        // until the complete button is visible.
        setEditButtonsVisible(false);

        loadAllPlans();
        // The edit button spins once, one second after setup finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                spinEditButton();
            }
        }, 1000);
        // Made visible but still translated off screen, so it only appears when getContentView
        // slides it in.
        addPlanLayout.setVisibility(View.VISIBLE);
        // Only yesterday's tab gets a date label. It is written as MM.dd from the device clock at
        // setup time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date yesterDate = calendar.getTime();
        yesterdayTab.setText(dateFormat.format(yesterDate));
    }

    /**
     * One full turn about the button's own centre over two seconds, speeding up as it goes.
     * fillAfter is false, so the button keeps no transform when the animation ends.
     */
    final void spinEditButton() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        editButton.startAnimation(rotateAnimation);
    }

    /**
     * Redraws from cached PlanStore data first, then starts four requests, and each reply redraws
     * again. loadDayPlan(0) always fetches today's plan, whichever tab is checked; it is also used
     * by pull-to-refresh.
     */
    private void loadAllPlans() {
        refreshPlanInfo();
        loadDreamPlans();
        loadTargetPlans();
        loadCountdownPlans();
        loadDayPlan(0);
    }

    /**
     * Clears and returns the single planList instance, creating it only on the first call.
     */
    private List<Map<String, Object>> resetPlanList() {
        if (planList == null) {
            planList = new LinkedList<>();
        }
        planList.clear();
        return planList;
    }

    /**
     * Orders the rows with PlanStartTimeComparator. It is called after each single add, so the
     * list stays sorted between adds.
     */
    private void sortPlanList() {
        Collections.sort(planList, new PlanStartTimeComparator(this));
    }

    private void bindListeners() {
        // Yesterday and today taps are handled by separate listener classes that receive this
        // activity; tomorrow's handler is inline below.
        yesterdayTab.setOnClickListener(new YesterdayTabClickListener(this));

        todayTab.setOnClickListener(new TodayTabClickListener(this));

        // Checks only the tomorrow tab, requests the plan one day after currentDate, and redraws
        // at once from the cached tomorrow plan while that request runs.
        tomorrowTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesterdayTab.setChecked(false);
                tomorrowTab.setChecked(true);
                todayTab.setChecked(false);
                loadDayPlan(1);
                refreshPlanInfo();
            }
        });

        // Opens a small dialog holding copies of the start and end labels. Changes are written
        // back only by the done button, so closing the dialog any other way keeps the old times.
        alertTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout contView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_change_time, null);
                final CustomTextAlert customTextAlert = new CustomTextAlert(ViewPlanActivity.this, contView);
                customTextAlert.show();
                final TextView startButton = (TextView) contView.findViewById(R.id.view_change_time_start_btn);
                final TextView endButton = (TextView) contView.findViewById(R.id.view_change_time_end_btn);
                TextView doneButton = (TextView) contView.findViewById(R.id.view_change_time_done);

                ThemeManager themeManager = ThemeManager.getInstance();
                AppUtils.tintEditText(startButton, themeManager.getThemeColor());
                AppUtils.tintEditText(endButton, themeManager.getThemeColor());
                AppUtils.setTextViewStroke(startButton, themeManager.getThemeColor(), R.drawable.border, 1.5f);
                AppUtils.setTextViewStroke(endButton, themeManager.getThemeColor(), R.drawable.border, 1.5f);
                doneButton.setBackgroundResource(themeManager.getHaoButton());

                startButton.setText(startTimeView.getText());
                endButton.setText(endTimeView.getText());

                startButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens at the current clock time, not at the time shown on the
                        // label. Its result is shown as 24-hour HH:mm, for example 14:05.
                        TimeSelectAlert timeSelectAlert = new TimeSelectAlert(ViewPlanActivity.this, Calendar.getInstance().getTime(), new DateCallback() {
                            @Override
                            public void callback(Date time) {
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
                                startButton.setText(dateFormat1.format(time));
                            }
                        });
                        timeSelectAlert.show();
                    }
                });

                endButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimeSelectAlert timeSelectAlert = new TimeSelectAlert(ViewPlanActivity.this, Calendar.getInstance().getTime(), new DateCallback() {
                            @Override
                            public void callback(Date time) {
                                SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm");
                                endButton.setText(dateFormat1.format(time));
                            }
                        });
                        timeSelectAlert.show();
                    }
                });

                // Copies both dialog values back to the edit panel's labels, then closes the
                // dialog.
                doneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startTimeView.setText(startButton.getText());
                        endTimeView.setText(endButton.getText());
                        customTextAlert.dismiss();
                    }
                });
            }
        });

        // Saving the open edit panel is handled by PlanSaveClickListener, which is given this
        // activity.
        alertButton.setOnClickListener(new PlanSaveClickListener(this));

        editButton.setOnClickListener(new ShowEditButtonsClickListener(this));

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEditButtonsVisible(false);
            }
        });

        // getContentView slides the add sheet up from below; it does not return a view.
        addPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContentView();
            }
        });

        // All four add buttons share one listener, which switches on the view id.
        addBigDreamButton.setOnClickListener(addButtonClickListener);
        addNearDreamButton.setOnClickListener(addButtonClickListener);
        addCountdownButton.setOnClickListener(addButtonClickListener);
        generatePlanButton.setOnClickListener(addButtonClickListener);

        // Kept in layoutListener so onDestroy can unregister it. On a theme change it asks the add
        // sheet to lay itself out again.
        ThemeManager.getInstance().addListener(layoutListener = new ThemeListener() {
            @Override
            public void onThemeChanged(ThemeManager themeManager) {
                addPlanLayout.requestLayout();
            }
        });

        // Tapping a panel's strip slides that panel in or out through togglePanel.
        dreamLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(dreamParent);
            }
        });

        targetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(targetParent);
            }
        });

        countdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePanel(countdownParent);
            }
        });

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideOutAddPlan();
            }
        });

        // The edit panel's tag, set in setupEditPanel, tells which kind of plan is open. A general
        // plan is deleted for the day of the checked tab; the other three kinds are deleted by
        // type alone. The toast and the hiding run right after the request starts, without waiting
        // for a reply.
        alertDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object obj = editParentLayout.getTag();
                if (obj instanceof GeneralPlanModel) {
                    GeneralPlanModel planModel = (GeneralPlanModel) obj;
                    deleteGeneralPlan(getSelectedDate().getTime(), planModel.Guid);
                } else if (obj instanceof DreamPlanModel) {
                    deleteDreamPlan();
                } else if (obj instanceof TargetPlanModel) {
                    deleteTargetPlan();
                } else if (obj instanceof CountDownPlanModel) {
                    deleteCountdownPlan();
                }
                AppUtils.showToast("删除成功");

                editParentLayout.setVisibility(View.GONE);
            }
        });

        // Opens the date picker at the date shown in the label, parsed with the same pattern
        // setupEditPanel writes. If parsing fails, only the stack trace is printed and no picker
        // opens.
        alertCountdownTimeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    Date selectedDate = dateFormat.parse(alertCountdownView.getText().toString());
                    TimeSelectAlert timeSelectAlert = new TimeSelectAlert(ViewPlanActivity.this, selectedDate, new DateCallback() {
                        @Override
                        public void callback(Date time) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                            alertCountdownView.setText(format.format(time));
                        }
                    });
                    timeSelectAlert.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Each edit icon opens the shared panel with the plan held in PlanStore. setupEditPanel
        // returns at once unless edit mode is on.
        editDreamButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupEditPanel(PlanType.Dream, PlanStore.getInstance().getDreamPlan());
            }
        });

        editTargetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupEditPanel(PlanType.Target, PlanStore.getInstance().getTargetPlan());
            }
        });

        editCountdownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupEditPanel(PlanType.CountDown, PlanStore.getInstance().getCountDownPlan());
            }
        });

        // Each row carries its GeneralPlanModel under the model key, so the panel edits the same
        // object the row was built from.
        planListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Map<String, Object> planItem = (Map<String, Object>) adapterView.getAdapter().getItem(position);
                GeneralPlanModel planModel = (GeneralPlanModel) planItem.get("model");
                setupEditPanel(PlanType.General, planModel);
            }
        });

        // A tap that reaches the panel layout itself closes the panel.
        editParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editParentLayout.getVisibility() == View.VISIBLE) {
                    editParentLayout.setVisibility(View.GONE);
                }
            }
        });

        pullToRefreshList.setOnRefreshListener(pullRefreshListener);

        // The empty-list tip acts as the add button by replaying that button's click.
        noGeneralPlanTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addPlanButton.performClick();
            }
        });

        // Closes the screen with the same slide pair the back key uses.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
            }
        });
        // x and y convert the touch from the button's own coordinates to its parent's. A touch
        // inside the button's bounds grown by 15 pixels on each side returns false, so the click
        // goes through; any other touch returns true and is consumed. Example: a button from left
        // 20 to right 80 accepts parent x from 5 to 95.
        goBackButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int x = (int) motionEvent.getX() + goBackButton.getLeft();
                int y = (int) motionEvent.getY() + goBackButton.getTop();
                int marginEx = 15;
                int left = goBackButton.getLeft() - marginEx;
                int right = goBackButton.getRight() + marginEx;
                int top = goBackButton.getTop() - marginEx;
                int bottom = goBackButton.getBottom() + marginEx;
                if (x >= left && x <= right && y >= top && y <= bottom) {
                    return false;
                } else {
                    return true;
                }
            }
        });
    }

    /**
     * Pull down reloads all plans; pull up does nothing. The header closes through
     * requestCallback's false branch once a request stops loading.
     */
    OnRefreshListener2 pullRefreshListener = new OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
            loadAllPlans();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {

        }
    };

    /**
     * Dream, target and countdown use one endpoint and differ only in plan_type. A reply with
     * result 1 and a non-null plan is applied through updateInstance and saved with
     * PlanStore.saveDreamPlan. Every reply that reaches callback then redraws from PlanStore,
     * including one with a different result.
     */
    private void loadDreamPlans() {
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=dream";
        JsonRequestTask<GetDreamPlanResultModel> getDreamPlanAsyncTask = new JsonRequestTask<>(this, "https://www.plans.example/get_big_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, new GetDreamPlanResultModel());
        getDreamPlanAsyncTask.setLoadingListener(requestCallback);
        getDreamPlanAsyncTask.setCallback(new RequestCallback<GetDreamPlanResultModel>() {
            @Override
            public void callback(GetDreamPlanResultModel response) {
                if (response.result == 1 && response.plan != null) {
                    response.plan.updateInstance();
                    PlanStore.getInstance().saveDreamPlan();
                }
                refreshPlanInfo();
            }

            @Override
            public void fail() {
                // On failure only a toast is shown; the panels keep what they showed before.
                AppUtils.showToast("您还没设定大梦想呐。");
            }
        });
        getDreamPlanAsyncTask.startDelayed();
    }

    /**
     * Same flow as loadDreamPlans, with plan_type=target and saving through
     * PlanStore.saveTargetPlan.
     */
    private void loadTargetPlans() {
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=target";
        JsonRequestTask<GetTargetPlanResultModel> getTargetPlanAsyncTask = new JsonRequestTask<>(this, "https://www.plans.example/get_big_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, new GetTargetPlanResultModel());
        getTargetPlanAsyncTask.setLoadingListener(requestCallback);
        getTargetPlanAsyncTask.setCallback(new RequestCallback<GetTargetPlanResultModel>() {
            @Override
            public void callback(GetTargetPlanResultModel response) {
                if (response.result == 1 && response.plan != null) {
                    response.plan.updateInstance();
                    PlanStore.getInstance().saveTargetPlan();
                }
                refreshPlanInfo();
            }

            @Override
            public void fail() {
                AppUtils.showToast("您还没设定近期目标呐。");
            }
        });
        getTargetPlanAsyncTask.startDelayed();
    }

    /**
     * Same request with plan_type=countdown. Reply handling is done by
     * CountDownPlanFetchedCallback, which is given this activity.
     */
    private void loadCountdownPlans() {
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=countdown";
        JsonRequestTask<GetCountDownPlanResultModel> getCountdownPlanAsyncTask = new JsonRequestTask<>(this, "https://www.plans.example/get_big_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, new GetCountDownPlanResultModel());
        getCountdownPlanAsyncTask.setLoadingListener(requestCallback);
        getCountdownPlanAsyncTask.setCallback(new CountDownPlanFetchedCallback(this));
        getCountdownPlanAsyncTask.startDelayed();
    }

    /**
     * Returns the day of the checked tab: currentDate, one day before it for yesterday, or one day
     * after it for tomorrow. With no tab checked, it returns currentDate itself.
     */
    final Calendar getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        if (yesterdayTab.isChecked()) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        } else if (tomorrowTab.isChecked()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar;
    }

    /**
     * dayOffset is added to currentDate and the day is sent as yyyy-MM-dd, so -1, 0 and 1 give
     * yesterday, today and tomorrow. The same offset is passed to DayPlanLoadedCallback along with
     * the reply.
     */
    void loadDayPlan(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        calendar.add(Calendar.DATE, dayOffset);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(calendar.getTime());

        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_time=" + dateString;
        JsonRequestTask<DayPlanModel> getDayPlanAsyncTask = new JsonRequestTask<>(this, "https://www.plans.example/get_day_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, new DayPlanModel());
        getDayPlanAsyncTask.setLoadingListener(requestCallback);
        getDayPlanAsyncTask.setCallback(new DayPlanLoadedCallback(this, dayOffset));
        getDayPlanAsyncTask.startDelayed();
    }

    /**
     * Rebuilds the rows in place from a day plan. null is treated as a new DayPlanModel, and the
     * empty tip shows exactly when no row is left.
     */
    void showDayPlans(DayPlanModel dayPlanModel) {
        if (planList == null) {
            planList = new LinkedList<>();
        }
        planList.clear();

        if (dayPlanModel == null) {
            dayPlanModel = new DayPlanModel();
        }

        // Each addGeneralPlanItem call sorts the list again. The rows therefore end up in
        // comparator order, whatever order Plans had.
        for (int i = 0; i < dayPlanModel.Plans.size(); ++i) {
            GeneralPlanModel planModel = dayPlanModel.Plans.get(i);
            addGeneralPlanItem(planModel);
        }

        if (planAdapter != null) {
            planAdapter.notifyDataSetChanged();
        }
        noGeneralPlanTip.setVisibility(planList.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns one plan into a row map and appends it. Re-sorting the whole list then moves the row
     * to its sorted position.
     */
    private void addGeneralPlanItem(GeneralPlanModel planModel) {
        if (planList == null) {
            planList = new LinkedList<>();
        }

        String guid = planModel.Guid;
        String title = planModel.Name;
        Date startTime = planModel.PlanStartTime;
        Date endTime = planModel.PlanEndTime;
        boolean isReminded = planModel.IsReminded;

        Map<String, Object> newItem = new HashMap<>();
        newItem.put("model", planModel);
        newItem.put("title", title);
        newItem.put("article_image", AppUtils.getMappedBitmap(title));
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        // Shows the times as start-end in 24-hour form. For example, a plan from 09:00 to 10:30
        // shows 09:00-10:30.
        String timePart = dateFormat.format(startTime) + "-" + dateFormat.format(endTime);
        newItem.put("time_part", timePart);
        newItem.put("start_time", startTime);
        newItem.put("end_time", endTime);
        newItem.put("guid", guid);
        newItem.put("isReminded", isReminded);
        planList.add(newItem);

        sortPlanList();
        if (planAdapter != null) {
            planAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posts one general plan. The day is sent as yyyy-MM-dd and the times as HH:mm:ss, so the
     * calendar date inside startTime and endTime is not sent. isReminde is concatenated as true or
     * false. Title, type and guid go through encodeFormValue, so an ampersand, equals sign or
     * space in them cannot split the form body.
     */
    final void updateGeneralPlan(Date planDate, String title, Date startTime, Date endTime,
                                         Boolean isReminde, String planType, String guid) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOfPlan = dateTimeFormat.format(planDate.getTime());
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        String startTimeString = dateFormat.format(startTime);
        String endTimeString = dateFormat.format(endTime);
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_time=" + dateOfPlan + "&common_plan_title=" + encodeFormValue(title)
                + "&common_plan_starttime=" + startTimeString + "&common_plan_endtime=" + endTimeString
                + "&common_plan_remind=" + isReminde + "&common_plan_type=" + encodeFormValue(planType) + "&common_plan_guid=" + encodeFormValue(guid);

        JsonRequestTask<UpdateDayPlanModel> updateGeneralPlanTask = new JsonRequestTask<>(this, "https://www.plans.example/update_general_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, new UpdateDayPlanModel());
        updateGeneralPlanTask.setLoadingListener(requestCallback);
        updateGeneralPlanTask.setCallback(new GeneralPlanUpdatedCallback(this));
        updateGeneralPlanTask.startDelayed();
    }

    /**
     * Form-encodes a value as UTF-8; String.valueOf turns null into the text null. Every Java
     * platform must support UTF-8, so the checked exception is only rethrown as an unchecked one.
     */
    private static String encodeFormValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deletes the general plan with this guid from the day given as yyyy-MM-dd. The reply is read
     * as a DayPlanModel and handled by GeneralPlanDeletedCallback.
     */
    final void deleteGeneralPlan(Date planDate, String guid) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateOfPlan = dateTimeFormat.format(planDate.getTime());
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_time=" + dateOfPlan + "&common_plan_guid=" + guid;

        JsonRequestTask<DayPlanModel> deleteGeneralPlanTask = new JsonRequestTask<>(this, "https://www.plans.example/delete_general_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, new DayPlanModel());
        deleteGeneralPlanTask.setLoadingListener(requestCallback);
        deleteGeneralPlanTask.setCallback(new GeneralPlanDeletedCallback(this));
        deleteGeneralPlanTask.startDelayed();
    }

    /**
     * Sends a new dream title. DreamPlanModel.getInstance() is passed as the reply model, where
     * the load requests pass a new object; DreamPlanUpdatedCallback handles the reply.
     */
    void updateDreamPlan(String title) {
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=dream&title=" + encodeFormValue(title);
        JsonRequestTask<DreamPlanModel> updateDreamPlanTask = new JsonRequestTask<>(this, "https://www.plans.example/update_dream_or_target_of_id/",
                postBodyString, headers, AppUtils.cacheText, DreamPlanModel.getInstance());
        updateDreamPlanTask.setLoadingListener(requestCallback);
        updateDreamPlanTask.setCallback(new DreamPlanUpdatedCallback(this));
        updateDreamPlanTask.startDelayed();
    }

    /**
     * Same as updateDreamPlan, with plan_type=target and the TargetPlanModel instance.
     */
    void updateTargetPlan(String title) {
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=target&title=" + encodeFormValue(title);
        JsonRequestTask<TargetPlanModel> updateTargetPlanTask = new JsonRequestTask<>(this, "https://www.plans.example/update_dream_or_target_of_id/",
                postBodyString, headers, AppUtils.cacheText, TargetPlanModel.getInstance());
        updateTargetPlanTask.setLoadingListener(requestCallback);
        updateTargetPlanTask.setCallback(new TargetPlanUpdatedCallback(this));
        updateTargetPlanTask.startDelayed();
    }

    /**
     * The three big-plan deletes pass an empty string as the reply model. They differ only in
     * plan_type and in the callback class.
     */
    final void deleteDreamPlan() {
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=dream";
        JsonRequestTask<String> deleteDreamPlanTask = new JsonRequestTask<>(this, "https://www.plans.example/delete_big_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, "");
        deleteDreamPlanTask.setLoadingListener(requestCallback);
        deleteDreamPlanTask.setCallback(new DreamPlanDeletedCallback(this));
        deleteDreamPlanTask.startDelayed();
    }

    final void deleteTargetPlan() {
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=target";
        JsonRequestTask<String> deleteTargetPlanTask = new JsonRequestTask<>(this, "https://www.plans.example/delete_big_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, "");
        deleteTargetPlanTask.setLoadingListener(requestCallback);
        deleteTargetPlanTask.setCallback(new TargetPlanDeletedCallback(this));
        deleteTargetPlanTask.startDelayed();
    }

    /**
     * Sends the countdown day as yyyy-MM-dd, which drops the time of day, together with the
     * encoded title.
     */
    void updateCountdownPlan(Date time, String title) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String timeString = dateFormat.format(time.getTime());
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&time=" + timeString + "&title=" + encodeFormValue(title);

        JsonRequestTask<CountDownPlanModel> updateCountdownPlanTask = new JsonRequestTask<>(this, "https://www.plans.example/update_countdown_of_id/",
                postBodyString, headers, AppUtils.cacheText, CountDownPlanModel.getInstance());
        updateCountdownPlanTask.setLoadingListener(requestCallback);
        updateCountdownPlanTask.setCallback(new CountDownPlanUpdatedCallback(this));
        updateCountdownPlanTask.startDelayed();
    }

    final void deleteCountdownPlan() {
        HashMap<String, String> headers = new HashMap<>();
        String postBodyString = "user_guid=" + AppUtils.getUserId() + "&plan_type=countdown";
        JsonRequestTask<String> deleteCountdownPlanTask = new JsonRequestTask<>(this, "https://www.plans.example/delete_big_plan_of_id/",
                postBodyString, headers, AppUtils.cacheText, "");
        deleteCountdownPlanTask.setLoadingListener(requestCallback);
        deleteCountdownPlanTask.setCallback(new CountDownPlanDeletedCallback(this));
        deleteCountdownPlanTask.startDelayed();
    }

    /**
     * Formats the time left until time as days, hours, minutes and seconds. Each unit is the
     * remainder below the next larger unit. For example, 90,061,000 ms left gives 1天1时1分1秒.
     */
    void refreshCountdownRestDays(Date time) {
        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();
        long currentTimeMillis = currentTime.getTime();
        long timeMillis = time.getTime();
        long restTimeMillis = timeMillis - currentTimeMillis;

        String timeString;

        // The title is checked before the time, so a countdown with no title shows an empty line
        // instead of a count or the past-time text.
        if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)) {
            timeString = "";
        } else if (restTimeMillis < 0) {
            timeString = "已过时间";
        } else {
            long day = restTimeMillis / (24 * 60 * 60 * 1000);
            long hour = (restTimeMillis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long minute = (restTimeMillis % (60 * 60 * 1000)) / (60 * 1000);
            long seconds = (restTimeMillis % (60 * 1000)) / 1000;
            timeString = day + "天" + hour + "时" + minute + "分" + seconds + "秒";
        }
        countdownRestDaysView.setText(timeString);
    }

    /**
     * Fills and opens the single edit panel for one plan kind, and only while edit mode is on.
     * planObject may be null for a new plan. It is stored as the panel's tag for the delete
     * button, and a general plan's guid also goes into alertTitleView's tag.
     */
    private void setupEditPanel(PlanType type, Object planObject) {
        if (completeButton.getVisibility() != View.VISIBLE) {
            return;
        }
        // General plans of yesterday can no longer be edited.
        if (yesterdayTab.isChecked() && type == PlanType.General && !tomorrowTab.isChecked()) {
            AppUtils.showToast("昨天的计划已无法再编辑哦！");
            return;
        }

        // Reset first, so a guid left from an earlier general plan does not stay on the title.
        alertTitleView.setTag("");

        switch (type) {
            case Dream:
                alertTitleView.setText("我的梦想");
                alertTextEdit.setGravity(Gravity.CENTER);
                alertCountdownPanel.setVisibility(View.GONE);
                alertTimeLayout.setVisibility(View.GONE);
                remindMeLayout.setVisibility(View.GONE);
                alertPlanTypeLayout.setVisibility(View.GONE);

                // planObject is used only for the type check here; the text itself comes from the
                // DreamPlanModel singleton.
                if (planObject != null && planObject instanceof DreamPlanModel) {
                    alertTextEdit.setText(DreamPlanModel.getInstance().DreamTitle);
                }
                break;
            case Target:
                alertTitleView.setText("近期目标");
                alertTextEdit.setGravity(Gravity.CENTER);
                alertCountdownPanel.setVisibility(View.GONE);
                alertTimeLayout.setVisibility(View.GONE);
                remindMeLayout.setVisibility(View.GONE);
                alertPlanTypeLayout.setVisibility(View.GONE);
                alertTextEdit.setText("");

                if (planObject != null && planObject instanceof TargetPlanModel) {
                    alertTextEdit.setText(TargetPlanModel.getInstance().TargetTitle);
                }
                break;
            case CountDown:
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                alertTitleView.setText("倒计时");
                alertTextEdit.setGravity(Gravity.CENTER);
                alertCountdownPanel.setVisibility(View.VISIBLE);
                alertTimeLayout.setVisibility(View.GONE);
                remindMeLayout.setVisibility(View.GONE);
                alertPlanTypeLayout.setVisibility(View.GONE);
                alertTextEdit.setText("");
                // A new countdown defaults to today's date, written in the same pattern the date
                // button parses back.
                alertCountdownView.setText(dateFormat.format(Calendar.getInstance().getTime()));

                if (planObject != null && planObject instanceof CountDownPlanModel) {
                    alertTextEdit.setText(CountDownPlanModel.getInstance().CountDownTitle);
                    alertCountdownView.setText(dateFormat.format(CountDownPlanModel.getInstance().CountDownDate));
                }
                break;
            case General:
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                alertTitleView.setText("常规计划");
                alertTextEdit.setGravity(Gravity.CENTER);
                alertCountdownPanel.setVisibility(View.GONE);
                alertTimeLayout.setVisibility(View.VISIBLE);
                remindMeLayout.setVisibility(View.VISIBLE);
                alertPlanTypeLayout.setVisibility(View.VISIBLE);
                alertTextEdit.setText("");

                if (planObject != null && planObject instanceof GeneralPlanModel) {
                    GeneralPlanModel planModel = (GeneralPlanModel) planObject;
                    alertTextEdit.setText(planModel.Name);
                    alertTitleView.setTag(planModel.Guid);
                    startTimeView.setText(timeFormat.format(planModel.PlanStartTime));
                    endTimeView.setText(timeFormat.format(planModel.PlanEndTime));
                    remindMeCheckBox.setChecked(planModel.IsReminded);

                    // Selects the spinner entry whose text equals PlanType. With no match, the
                    // spinner keeps whatever it selected before.
                    for (int i = 0; i < alertTypes.size(); ++i) {
                        if (alertTypes.get(i).equals(planModel.PlanType)) {
                            alertTypeSpinner.setSelectedIndex(i);
                        }
                    }
                } else {
                    // A new plan on today's tab starts now and ends 30 minutes later, for example
                    // 14:50 to 15:20, or 23:45 to 00:15 across midnight. On the other tabs, the
                    // time labels keep whatever they last showed.
                    if (todayTab.isChecked()) {
                        Calendar calendar = Calendar.getInstance();
                        Date now = calendar.getTime();
                        startTimeView.setText(timeFormat.format(now));
                        calendar.add(Calendar.MINUTE, 30);
                        Date stepLater = calendar.getTime();
                        endTimeView.setText(timeFormat.format(stepLater));
                    }
                    remindMeCheckBox.setChecked(true);
                    alertTypeSpinner.setSelectedIndex(0);
                }
                break;
        }
        // Focus is moved to the text field so the panel opens ready for typing.
        alertTextEdit.setFocusable(true);
        alertTextEdit.setFocusableInTouchMode(true);
        alertTextEdit.requestFocus();
        alertTextEdit.requestFocusFromTouch();
        editParentLayout.setTag(planObject);
        editParentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Animates a panel between -slideRatio screen widths and 0 over one second, using the panel's
     * expanded flag to choose the direction and then flipping that flag. Both animations use fixed
     * start values, so a tap during a slide makes the panel jump to the other start point. A view
     * other than the three panels is left unchanged.
     */
    private void togglePanel(RelativeLayout panel) {
        float panelWidth = AppUtils.screenWidth;
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(panel, "translationX", -panelWidth * slideRatio, 0);
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(panel, "translationX", 0, -panelWidth * slideRatio);

        slideIn.setDuration(1000);
        slideOut.setDuration(1000);

        if (panel == dreamParent) {
            if (dreamExpanded) {
                dreamExpanded = false;
                dreamPlot.setBackgroundResource(R.drawable.plan_plot);
                slideOut.start();
            } else {
                dreamExpanded = true;
                dreamPlot.setBackgroundResource(R.drawable.plan_extand_plot);
                slideIn.start();
            }
        } else if (panel == targetParent) {
            if (targetExpanded) {
                targetExpanded = false;
                targetPlot.setBackgroundResource(R.drawable.plan_plot);
                slideOut.start();
            } else {
                targetExpanded = true;
                targetPlot.setBackgroundResource(R.drawable.plan_extand_plot);
                slideIn.start();
            }
        } else if (panel == countdownParent) {
            if (countdownExpanded) {
                countdownExpanded = false;
                countdownPlot.setBackgroundResource(R.drawable.plan_plot);
                slideOut.start();
            } else {
                countdownExpanded = true;
                countdownPlot.setBackgroundResource(R.drawable.plan_extand_plot);
                slideIn.start();
            }
        }

    }

    @Override
    protected void applyTransparentBar(final ThemeManager themeManager) {
        super.applyTransparentBar(themeManager);
        yesterdayTab.setBackgroundResource(themeManager.getYesterdayTitle());
        todayTab.setBackgroundResource(themeManager.getTodayTitle());
        tomorrowTab.setBackgroundResource(themeManager.getTomorrowTitle());
        generalTitleLayout.setBackgroundResource(themeManager.getGeneralPlanTitle());
        AppUtils.tintEditText(alertTextEdit, themeManager.getThemeColor());
        addPlanButton.setBackgroundResource(themeManager.getAddPlanButton());
        alertButton.setBackgroundResource(themeManager.getHaoButton());
        completeButton.setImageResource(R.drawable.plan_button_complete_day);
        editButton.setImageResource(R.drawable.plan_button_edit_day);
        upButton.setImageResource(R.drawable.plan_button_up_day);
        alertDeleteButton.setImageResource(R.drawable.delete_day);
        addBigDreamButton.setBackgroundResource(themeManager.getPlanButton());
        addNearDreamButton.setBackgroundResource(themeManager.getPlanButton());
        addCountdownButton.setBackgroundResource(themeManager.getPlanButton());
        generatePlanButton.setBackgroundResource(themeManager.getPlanButton());
        remindMeCheckBox.setTextColor(themeManager.getThemeColor());
        refreshTimer.schedule(new ThemeLoadingImageTask(this, themeManager), 0);
    }

    /**
     * Switches edit mode. true shows the complete button, the three edit icons and the add button,
     * and hides the edit button; false does the reverse. setupEditPanel and onKeyDown read the
     * complete button's visibility as the edit-mode flag.
     */
    public void setEditButtonsVisible(boolean visible) {
        if (visible) {
            completeButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            editDreamButton.setVisibility(View.VISIBLE);
            editTargetButton.setVisibility(View.VISIBLE);
            editCountdownButton.setVisibility(View.VISIBLE);
            addPlanButton.setVisibility(View.VISIBLE);
        } else {
            completeButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            editDreamButton.setVisibility(View.GONE);
            editTargetButton.setVisibility(View.GONE);
            editCountdownButton.setVisibility(View.GONE);
            addPlanButton.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the add sheet up from one screen height below to 0 in 450 ms. onKeyDown treats a
     * translationY of 0 as the sheet being open.
     */
    public void getContentView() {
        ObjectAnimator slideInYAnim = ObjectAnimator.ofFloat(addPlanLayout, "translationY", AppUtils.screenHeight, 0);
        slideInYAnim.setDuration(450);
        slideInYAnim.start();
    }

    /**
     * The reverse of getContentView: the sheet slides back to one screen height below.
     */
    public void slideOutAddPlan() {
        ObjectAnimator slideOutYAnim = ObjectAnimator.ofFloat(addPlanLayout, "translationY", 0, AppUtils.screenHeight);
        slideOutYAnim.setDuration(450);
        slideOutYAnim.start();
    }

    /**
     * Each add button opens its own activity and shows its message; ids not listed do nothing.
     * When the user comes back, onRestart redraws from PlanStore.
     */
    View.OnClickListener addButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.activity_add_big_dream:
                    intent = new Intent(ViewPlanActivity.this, SetDreamActivity.class);
                    startActivity(intent);
                    AppUtils.showToast("别做白日梦，戳出你的大梦想吧。");
                    break;
                case R.id.activity_add_near_dreamm:
                    intent = new Intent(ViewPlanActivity.this, AddNearDreamActivity.class);
                    startActivity(intent);
                    AppUtils.showToast("就是现在，向着你的目标进发吧。");
                    break;
                case R.id.activity_add_countdown:
                    intent = new Intent(ViewPlanActivity.this, AddCountdownPlanActivity.class);
                    startActivity(intent);
                    AppUtils.showToast("目标已定，明确时间吧！");
                    break;
                case R.id.activity_add_generate_plan:
                    intent = new Intent(ViewPlanActivity.this, AddPlanActivity.class);
                    startActivity(intent);
                    AppUtils.showToast("看看你最终能靠什么计划到达终点！");
                    break;
            }
        }
    };

    /**
     * Redraws the screen from PlanStore: the three panel titles, the countdown date line and the
     * checked tab's day plan. It then restarts the one-second ticker. An empty countdown title
     * blanks the date line.
     */
    public void refreshPlanInfo() {
        dreamTitleView.setText(PlanStore.getInstance().getDreamPlan().DreamTitle);
        targetTitleView.setText(PlanStore.getInstance().getTargetPlan().TargetTitle);
        countdownTitleView.setText(PlanStore.getInstance().getCountDownPlan().CountDownTitle);
        String timeString;
        if ("".equals(PlanStore.getInstance().getCountDownPlan().CountDownTitle)) {
            timeString = "";
        } else {
            Date countdownDate = PlanStore.getInstance().getCountDownPlan().CountDownDate;
            timeString = countdownDateFormat.format(countdownDate);
        }
        countdownTimeView.setText(timeString);

        DayPlanModel refereceDayPlan = null;
        // Only the checked tab's cached day is shown, and the tab click handlers keep a single tab
        // checked.
        if (todayTab.isChecked()) {
            refereceDayPlan = PlanStore.getInstance().getTodayPlan();
            showDayPlans(refereceDayPlan);
        } else if (yesterdayTab.isChecked()) {
            refereceDayPlan = PlanStore.getInstance().getYesterdayPlan();
            showDayPlans(refereceDayPlan);
        } else if (tomorrowTab.isChecked()) {
            refereceDayPlan = PlanStore.getInstance().getTomorrowPlan();
            showDayPlans(refereceDayPlan);
        }

        // One countdown ticker at a time: the one scheduled by an earlier call is dropped, and a
        // reply that arrives after the screen is gone (its timer cancelled) schedules none.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        if (isDestroyed()) {
            return;
        }
        refreshTask = new CountdownRefreshTask(this);
        // First tick after one second, then one tick every second.
        refreshTimer.schedule(refreshTask, 1000, 1000);
    }

    /**
     * Starts each title's shimmer, or stops it if it is already running. A null title button ends
     * the method, so the buttons after it are left untouched.
     */
    private void toggleShimmers() {
        if (dreamTitleButton == null) {
            return;
        }
        // isAnimating decides the direction, so a second call stops the shimmers that the first
        // call started.
        if (dreamShimmer != null && dreamShimmer.isAnimating()) {
            dreamShimmer.cancel();
        } else {
            dreamShimmer = new Shimmer();
            dreamShimmer.start(dreamTitleButton);
        }

        if (targetTitleButton == null) {
            return;
        }
        if (targetShimmer != null && targetShimmer.isAnimating()) {
            targetShimmer.cancel();
        } else {
            targetShimmer = new Shimmer();
            targetShimmer.start(targetTitleButton);
        }

        if (countdownTitleButton == null) {
            return;
        }
        if (countdownShimmer != null && countdownShimmer.isAnimating()) {
            countdownShimmer.cancel();
        } else {
            countdownShimmer = new Shimmer();
            countdownShimmer.start(countdownTitleButton);
        }
    }

    /**
     * The layout must be set before initViews looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_plan);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editParentLayout.getVisibility() == View.VISIBLE) {
                editParentLayout.setVisibility(View.GONE);
                return true;
            } else {
                // translationY is exactly 0 only once getContentView's animation has finished.
                // While hidden or mid-slide it is some other value.
                if (addPlanLayout.getTranslationY() == 0) {
                    slideOutAddPlan();
                    return true;
                }

                // The complete button is visible only in edit mode.
                if (completeButton.getVisibility() == View.VISIBLE) {
                    setEditButtonsVisible(false);
                    return true;
                }
                finish();
                overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /** Back from the add screens (dream, near dream, countdown), which keep what they set in PlanStore. */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Besides redrawing from PlanStore, this call also replaces the countdown ticker.
        refreshPlanInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().removeListener(layoutListener);
        refreshTimer.cancel();
        if (dreamShimmer != null)
            dreamShimmer.cancel();
        if (targetShimmer != null)
            targetShimmer.cancel();
        if (countdownShimmer != null)
            countdownShimmer.cancel();
    }
}
