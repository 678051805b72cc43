/*
 * Shows a ranking of users by total money given. onCreate inflates the layout, then initViews
 * binds the views, starts the shimmer on the first-place name and attaches a one-column
 * RecyclerView to rankList through RankItemAdapter before calling loadRankData. That method starts
 * a JsonRequestTask: its loading listener shows or hides the overlay, and its callback runs on the
 * UI thread to number the entries, fill the three podium slots and pass every entry after the
 * third to addRankItems. The back button and the back key both finish with the same slide
 * transition, and onDestroy stops the shimmer.
 */
package com.zenvavex.coffeelife;

import android.os.Bundle;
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

import com.zenvavex.coffeelife.adapter.RankItemAdapter;
import com.zenvavex.coffeelife.model.RankItemModel;
import com.zenvavex.coffeelife.model.RankListModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ValueCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.views.SpacingItemDecoration;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class GivenRankActivity extends BaseActivity{

    private ImageView backButton = null;
    /**
     * Name and amount views for the top three, filled from positions 0, 1 and 2 of the loaded
     * list; a slot keeps its layout text when the list has fewer entries.
     */
    ShimmerTextView firstNameView;
    TextView firstMoneyView;
    TextView secondNameView;
    TextView secondMoneyView;
    TextView thirdNameView;
    TextView thirdMoneyView;
    ImageView loadingView = null;
    LinearLayout loadingLayout = null;

    /**
     * Backing list shared with RankItemAdapter; it only ever receives entries ranked fourth and
     * lower.
     */
    LinkedList<RankItemModel> rankList = new LinkedList<RankItemModel>();
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RankItemAdapter adapter;
    /**
     * Given to the request so it can show the overlay while it runs and hide it afterwards.
     */
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean loading) {
            setLoadingVisible(loading);
        }
    };

    /**
     * Pattern "#" prints whole numbers only; with DecimalFormat's default half-even rounding, 88.6
     * becomes "89" and 12.5 becomes "12".
     */
    DecimalFormat moneyFormat = new DecimalFormat("#");

    Shimmer shimmer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_given_rank);

        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.activity_given_rank_back);
        firstNameView = (ShimmerTextView) findView(R.id.activity_given_rank_one_username);
        firstMoneyView = (TextView) findView(R.id.activity_given_rank_one_money);
        shimmer = new Shimmer();
        shimmer.setDuration(2000);
        // Started here so the first-place name shimmers before any data arrives; the load callback
        // restarts it once the real name is set.
        shimmer.start(firstNameView);
        secondNameView = (TextView) findView(R.id.activity_given_rank_two_username);
        secondMoneyView = (TextView) findView(R.id.activity_given_rank_two_money);
        thirdNameView = (TextView) findView(R.id.activity_given_rank_three_username);
        thirdMoneyView = (TextView) findView(R.id.activity_given_rank_three_money);

        loadingView = (ImageView) findView(R.id.activity_given_rank_loading);
        AppUtils.loadAssetImage(this, loadingView, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_given_rank_loadingLayout);

        recyclerView = (RecyclerView) findView(R.id.activity_given_rank_listView);
        if (layoutManager == null) {
            // A staggered grid with one span and vertical orientation lays items out as a plain
            // vertical list.
            layoutManager = new StaggeredGridLayoutManager(
                    1,
                    StaggeredGridLayoutManager.VERTICAL
            );
            recyclerView.setLayoutManager(layoutManager);
        }

        // Converts 5dp to pixels for the current screen density and uses that as the gap between
        // list items.
        recyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPx(5f)));

        if (rankList == null) {
            rankList = new LinkedList<RankItemModel>();
        }
        if (adapter == null) {
            // The adapter holds this same rankList instance, so addRankItems only has to append
            // and notify.
            adapter = new RankItemAdapter(this, rankList);
        }
        recyclerView.setAdapter(adapter);

        applyTransparentBar(ThemeManager.getInstance());


        initListeners();

        // Runs last, so the views and the overlay exist before the request can call back.
        loadRankData();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GivenRankActivity.this.finish();
                GivenRankActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Plays scale_down on press and scale_up on release; returning false leaves the event
        // unconsumed, so the click listener above still receives the tap and finishes the
        // activity.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(
                            GivenRankActivity.this, R.anim.scale_down);
                    view.startAnimation(animation);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(
                            GivenRankActivity.this, R.anim.scale_up);
                    view.startAnimation(animation);
                }
                // Return false so let to take over this event.
                if (MotionEvent.ACTION_MASK == motionEvent.getAction()) {
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    private void loadRankData() {
        HashMap param = new HashMap<>();
        JsonRequestTask request = new JsonRequestTask<RankListModel>(
                this,
                "http://www.api.example/walltheme/get_given_money_rank/",
                "",
                param,
                AppUtils.cacheText,
                new RankListModel()
        );
        request.setLoadingListener(loadingListener);
        final ValueCallback listener = new ValueCallback(){
            @Override
            public void update(Object data) {
                onRankListLoaded((RankListModel) data);
            }

            void onRankListLoaded(final RankListModel data) {
                // A null result leaves the screen as it was; the overlay is controlled only by the
                // loading listener.
                if (data == null) {
                    return;
                }
                // The callback may arrive off the main thread, but view and adapter updates have
                // to run on it.
                GivenRankActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing username is replaced with a fixed placeholder, and each
                        // entry's rank is its 1-based position, so the response order sets the
                        // ranking: five entries at indices 0 to 4 get ranks 1 to 5, and the list
                        // then shows ranks 4 and 5.
                        for (int i = 0; i < data.rank_list.size(); i++) {
                            if (data.rank_list.get(i).username == null) {
                                data.rank_list.get(i).username = "匿名用户";
                            }
                            data.rank_list.get(i).rank = i + 1;
                        }
                        if (data.rank_list.size() > 0) {
                            firstNameView.setText(data.rank_list.get(0).username);
                            firstMoneyView.setText("打赏：" + moneyFormat.format(data.rank_list.get(0).totalMoney) + "元");
                        }
                        if (data.rank_list.size() > 1) {
                            secondNameView.setText(data.rank_list.get(1).username);
                            secondMoneyView.setText("打赏：" + moneyFormat.format(data.rank_list.get(1).totalMoney) + "元");
                        }
                        if (data.rank_list.size() > 2) {
                            thirdNameView.setText(data.rank_list.get(2).username);
                            thirdMoneyView.setText("打赏：" + moneyFormat.format(data.rank_list.get(2).totalMoney) + "元");
                        }
                        // Entries after the top three go into the list
                        if (data.rank_list.size() > 3) {
                            // subList is a view over the response list; addAll copies its elements
                            // into rankList.
                            addRankItems(data.rank_list.subList(3, data.rank_list.size()));
                        }
                        // Cancelling before starting again resets the shimmer on the newly set
                        // first-place text.
                        shimmer.cancel();
                        shimmer.start(firstNameView);
                    }
                });
            }
        };
        request.setCallback(listener);
        request.start();
    }

    /**
     * Appends under the list's lock and then refreshes the whole adapter; an empty list still
     * triggers a refresh.
     */
    public void addRankItems(List<RankItemModel> items) {
        if (rankList == null) {
            rankList = new LinkedList<RankItemModel>();
        }

        synchronized (rankList) {
            rankList.addAll(items);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Does nothing until initViews has bound the overlay; GONE is used for hiding so the overlay
     * takes no layout space.
     */
    public void setLoadingVisible(boolean show) {
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility((show == true) ? View.VISIBLE : View.GONE);
    }

    Animation animation = null;
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the running shimmer on the first-place name before the activity is torn down.
        if (shimmer != null) {
            shimmer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back button: it finishes with the same slide transition and
        // returns true so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GivenRankActivity.this.finish();
            GivenRankActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
