/*
 * Lets the user adjust the text settings stored under the WallPaperPraiseTheme preference keys:
 * text width, font size, text colour and distance from the top, each kept as an int. initViews
 * copies the stored values, or defaults, into labels and then calls initListeners. initListeners
 * ties each panel to a number wheel or a colour wheel, and these write the preference and the
 * label together. A separate button opens FontListActivity. Both the on-screen back button and the
 * hardware back key finish with a reverse slide, and low memory clears the image pipeline's
 * in-memory caches.
 */
package com.zenvavex.coffeelife;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PraiseSettingActivity extends BaseActivity {

    private ImageView backButton = null;

    ImageView loadingImage = null;
    LinearLayout loadingLayout = null;

    TextView textWidth;
    View textWidthPanel = null;
    TextView textSize;
    View textSizePanel;
    TextView textColor;
    View textColorPanel;
    TextView bottomHeight;
    View bottomHeightPanel;

    View downloadFontButton = null;

    /**
     * Holds the last press animation loaded by the back button's touch listener; it is replaced on
     * every down and up event.
     */
    Animation animation = null;


    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean visible) {
            setLoadingVisible(visible);
        }
    };

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Opens a colour wheel that starts at the stored text colour. The default of -1 is opaque
     * white as an ARGB int. Only the positive button saves: it writes the chosen colour to the
     * preference and paints the label's background with it. The negative button leaves both
     * unchanged, and no alpha slider is offered.
     */
    private void showTextColorDialog(View v) {
        int color = AppUtils.getPrefInt("WallPaperPraiseThemeTextColor", -1);
        com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(this)
                .setTitle("显示文字颜色")
                .initialColor(color)
                .wheelType(com.flask.colorpicker.ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .showAlphaSlider(false)
                .setPositiveButton("确定", new com.flask.colorpicker.builder.ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        AppUtils.putInt("WallPaperPraiseThemeTextColor", selectedColor);
                        textColor.setBackgroundColor(selectedColor);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .build()
                .show();
    }

    /**
     * Shows a single-column wheel of every integer from `from` to `to` inclusive, so list index i
     * holds the value from + i. The starting value is parsed from the label's text. Example: the
     * text size range 20..200 with the label showing 50 matches at index 30.
     */
    private void showNumberPicker(String name, int from, int to, TextView view, String key) {
        int selectedIndex = 0;
        int selectedValue = 0;
        // A label that is not a plain integer leaves selectedValue at 0, which can only match a
        // range that starts at 0.
        try {
            selectedValue = Integer.parseInt(view.getText().toString());
        }catch(Exception ex) {}

        List<Integer> values = new ArrayList<>();
        for(int i = from; i <= to; i++) {
            values.add(i);
        }
        com.bigkoo.pickerview.view.OptionsPickerView<Integer> picker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PraiseSettingActivity.this, new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {}
        }).setTitleText(name)
                .setContentTextSize(16)
                .setDividerColor(0xffcccccc)
                .setSelectOptions(0, 1)
                .setBgColor(0xffffffff)
                .setTitleBgColor(0xfff1f1f1)
                .setTitleColor(0xff8e8e8e)
                .setCancelColor(ContextCompat.getColor(PraiseSettingActivity.this, R.color.theme_color_day))
                .setSubmitColor(ContextCompat.getColor(PraiseSettingActivity.this, R.color.theme_color_day))
                .setTextColorCenter(ContextCompat.getColor(PraiseSettingActivity.this, R.color.theme_color_day))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setOutSideColor(0)
                .setOptionsSelectChangeListener(new com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener() {
                    // Saves on every wheel movement rather than on submit, because the select
                    // listener above does nothing. Scrolling alone therefore updates both the
                    // label and the preference, and no code here reverts them when the picker is
                    // cancelled.
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        int selectedVal = values.get(options1);
                        view.setText("" + selectedVal);
                        AppUtils.putInt(key, selectedVal);
                    }
                })
                .build();
        // Finds the list index of the current value. If nothing matches, setSelectOptions is never called.
        for(int i = 0; i < values.size(); i++){
          int val = values.get(i);
          if(val == selectedValue){
              picker.setSelectOptions(i);
              break;
          }
        }
        // Attaches the list built above as the only column of the wheel.
        picker.setPicker(values);
        picker.show();
    }

    private void showTextSizePicker(View v) {
        // The range 20..200 gives 181 entries; the default shown before anything is stored is 50.
        showNumberPicker("显示文字大小", 20, 200, textSize, "WallPaperPraiseThemeFontSize");
    }

    private void showBottomHeightPicker(View v) {
        // The range 0..2000 gives 2001 entries; a label that fails to parse still lands on index 0
        // here, because 0 is in range.
        showNumberPicker("距顶部的高度值", 0, 2000, bottomHeight, "WallPaperPraiseThemeBottomHeight");
    }

    private void showTextWidthPicker(View v) {
        // The range is 300..1080, so the default width of 720 sits at index 420.
        showNumberPicker("显示文字的宽度", 300, 1080, textWidth, "WallPaperPraiseThemeTextWidth");
    }

    /**
     * Slides the font list in from the right, the mirror of the slide used when leaving this
     * screen.
     */
    private void openFontList(View v) {
        Intent intent = new Intent(PraiseSettingActivity.this, FontListActivity.class);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Must run after setContentView, since every findView lookup reads the inflated layout. It
     * fills the labels from preferences before any listener is attached.
     */
    private void initViews() {
        backButton = (ImageView) findView(R.id.activity_praise_settings_back);

        textWidthPanel = (View) findView(R.id.activity_praise_settings_text_width_panel);
        bottomHeightPanel = (View) findView(R.id.activity_praise_settings_bottom_height_panel);

        downloadFontButton = (View) findView(R.id.activity_praise_settings_download_font);

        loadingImage = (ImageView) findView(R.id.activity_praise_settings_loading);
        // Loads the loading image using the main activity instance as context, with the asset path
        // taken from the current theme.
        AppUtils.loadAssetImage(MainActivity.getInstance(), loadingImage, ThemeManager.getInstance().getLoadingImagePath());

        textWidth = (TextView) findView(R.id.activity_praise_settings_text_width);
        bottomHeight = (TextView) findView(R.id.activity_praise_settings_bottom_height);

        textSizePanel = (View) findView(R.id.activity_praise_settings_text_size_panel);
        textSize = (TextView) findView(R.id.activity_praise_settings_text_size);

        textColorPanel = (View) findView(R.id.activity_praise_settings_text_color_panel);
        textColor = (TextView) findView(R.id.activity_praise_settings_text_color);

        loadingLayout = (LinearLayout) findView(R.id.activity_praise_settings_loadingLayout);

        // Defaults apply only when nothing is stored: width 720, height 640, size 50 and colour
        // -1.
        int iTextWidth = AppUtils.getPrefInt("WallPaperPraiseThemeTextWidth", 720);
        int iBottomHeight = AppUtils.getPrefInt("WallPaperPraiseThemeBottomHeight", 640);
        textWidth.setText("" + iTextWidth);
        bottomHeight.setText("" + iBottomHeight);
        int fontSize = AppUtils.getPrefInt("WallPaperPraiseThemeFontSize", 50);
        textSize.setText("" + fontSize);

        int textColorVal = AppUtils.getPrefInt("WallPaperPraiseThemeTextColor", -1);
        // The colour label shows the colour as its background, not as text.
        textColor.setBackgroundColor(textColorVal);

        applyTransparentBar(ThemeManager.getInstance());

        initListeners();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        // Plays a shrink animation on press and a grow animation on release. Returning false
        // leaves the event unconsumed, so the click listener above still receives the tap and
        // finishes the screen.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(PraiseSettingActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(PraiseSettingActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return false;
            }
        });

        downloadFontButton.setOnClickListener(v -> {
            openFontList(v);
        });

        textWidthPanel.setOnClickListener(v -> {showTextWidthPicker(v);});
        bottomHeightPanel.setOnClickListener(v -> {showBottomHeightPicker(v);});
        textSizePanel.setOnClickListener(v -> {showTextSizePicker(v);});
        textColorPanel.setOnClickListener(v -> {showTextColorDialog(v);});

    }

    /**
     * Shows or hides the loading overlay, and does nothing before initViews has found its layout.
     * GONE takes the overlay out of the layout entirely instead of only hiding it.
     */
    public void setLoadingVisible(boolean visible) {
        if(this.loadingLayout == null){
            return;
        }
        if(visible){
            this.loadingLayout.setVisibility(View.VISIBLE);
        }else{
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_settings);

        initViews();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Treats hardware back like the back button, using the same reverse slide. The key is
            // consumed so the default back handling does not also run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        try{
            // Frees the decoded images the image pipeline holds in memory; any exception is
            // swallowed so the low-memory callback cannot fail on it.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }catch(Exception ex) {}
    }
}
