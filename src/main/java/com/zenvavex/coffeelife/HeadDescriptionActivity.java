/*
 * Shows a fixed legend of avatar images, each paired with a description. onCreate inflates the
 * layout, then initViews binds the back button and loading overlay and attaches a one-column
 * RecyclerView to the items list through HeadDescriptionAdapter before calling
 * loadHeadDescriptions. That method builds the entries in memory and makes no network request.
 * Each avatar tier (default, first, second, third, fourth to tenth, outside the top ten) appears
 * twice, first without and then with the yearly card. The back button and the back key both finish
 * the activity with the same slide transition.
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

import com.zenvavex.coffeelife.adapter.HeadDescriptionAdapter;
import com.zenvavex.coffeelife.model.HeadDescriptionModel;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.views.SpacingItemDecoration;

import java.util.LinkedList;

public class HeadDescriptionActivity extends BaseActivity{

    private ImageView backButton = null;
    ImageView loadingView = null;
    /**
     * Overlay whose visibility is set through setLoadingVisible; its image comes from the current
     * theme's loading image path.
     */
    LinearLayout loadingLayout = null;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Backing list handed to HeadDescriptionAdapter; loadHeadDescriptions appends to this same
     * instance, so notifying the adapter is enough to show the new entries.
     */
    LinkedList<HeadDescriptionModel> items = new LinkedList<HeadDescriptionModel>();
    private HeadDescriptionAdapter adapter;
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean loading) {
            setLoadingVisible(loading);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_description);

        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findView(R.id.activity_head_description_back);
        loadingView = (ImageView) findView(R.id.activity_head_description_loading);
        AppUtils.loadAssetImage(this, loadingView, ThemeManager.getInstance().getLoadingImagePath());
        loadingLayout = (LinearLayout) findView(R.id.activity_head_description_loadingLayout);

        recyclerView = (RecyclerView) findView(R.id.activity_head_description_listView);
        if (layoutManager == null) {
            // A staggered grid with one span and vertical orientation gives a plain vertical list;
            // it is only created and set while no manager exists yet.
            layoutManager = new StaggeredGridLayoutManager(
                    1,
                    StaggeredGridLayoutManager.VERTICAL
            );
            recyclerView.setLayoutManager(layoutManager);
        }

        // Converts 7dp to pixels for the current screen density and uses that as the gap between
        // rows.
        recyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.dpToPx(7f)));

        if (items == null) {
            items = new LinkedList<HeadDescriptionModel>();
        }
        if (adapter == null) {
            adapter = new HeadDescriptionAdapter(this, items);
        }
        recyclerView.setAdapter(adapter);

        applyTransparentBar(ThemeManager.getInstance());


        initListeners();

        // Called after the adapter is attached, so the notifyDataSetChanged at the end of loading
        // reaches the visible list.
        loadHeadDescriptions();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HeadDescriptionActivity.this.finish();
                HeadDescriptionActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Plays scale_down on press and scale_up on release; returning false leaves the event
        // unconsumed, so the click listener above still finishes the activity.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(
                            HeadDescriptionActivity.this, R.anim.scale_down);
                    view.startAnimation(animation);
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(
                            HeadDescriptionActivity.this, R.anim.scale_up);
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

    /**
     * Does nothing until initViews has bound the overlay; GONE removes it from the layout rather
     * than just hiding it.
     */
    public void setLoadingVisible(boolean show) {
        if (loadingLayout == null) {
            return;
        }
        loadingLayout.setVisibility((show == true) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reused across touch events; every press or release loads a fresh animation into it.
     */
    Animation animation = null;
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key mirrors the back button: it finishes with the slide transition and returns
        // true so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HeadDescriptionActivity.this.finish();
            HeadDescriptionActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Appends twelve fixed entries to items in display order; every call appends again, so a
     * second call would list each entry twice.
     */
    public void loadHeadDescriptions() {
        if (items == null) {
            items = new LinkedList<HeadDescriptionModel>();
        }
        HeadDescriptionModel item = null;
        // A new model is made for each entry because the list stores references; refilling one
        // shared instance would make every row show the last values written.
        item = new HeadDescriptionModel();
        // headResId selects the drawable for the row and description supplies its text; the first
        // pair covers the default avatar, without and with the yearly card.
        item.headResId = R.drawable.firebug_head_image;
        item.description = "用户的默认头像，代表既没有打赏记录也没有购买年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_image_yearcard;
        item.description = "代表用户无打赏记录，但已经购买了年卡时的头像";
        items.add(item);
        // From here on the entries come in pairs for ranks one, two, three, four to ten and
        // outside the top ten, each pair ordered without and then with the yearly card.
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_no1_image;
        item.description = "代表用户打赏排行第一名，尚没有购买年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_no1_image_yearcard;
        item.description = "代表用户打赏排行第一名，且已经购买了年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_no2_image;
        item.description = "代表用户打赏排行第二名，尚没有购买年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_no2_image_yearcard;
        item.description = "代表用于打赏排行第二名，且已经购买了年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_no3_image;
        item.description = "代表用户打赏排行第三名，尚没有购买年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_no3_image_yearcard;
        item.description = "代表用户打赏排行第三名，且已经购买了年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        // The fourth-to-tenth tier uses one image for that whole range of ranks.
        item.headResId = R.drawable.firebug_head_no410_image;
        item.description = "代表用户打赏排行第四至十名，尚没有购买年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_no410_image_yearcard;
        item.description = "代表用户打赏排行第四至十名，且已经购买了年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        // The last pair covers users who have given money but rank outside the top ten.
        item.headResId = R.drawable.firebug_head_no11_image;
        item.description = "代表用户打赏过，但打赏排行没有进入前十，尚没有购买年卡时的头像";
        items.add(item);
        item = new HeadDescriptionModel();
        item.headResId = R.drawable.firebug_head_no11_image_yearcard;
        item.description = "代表用户打赏过，但打赏排行没有进入前十，且已经购买了年卡时的头像";
        items.add(item);

        // The null check keeps a call made before initViews has created the adapter from failing;
        // the entries still reach the list once the adapter is built on the same instance.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
