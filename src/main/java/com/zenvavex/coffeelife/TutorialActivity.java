/*
 * Shows a tutorial page fetched from the server in a WebView under a given title, with a themed
 * status bar and a back arrow that changes with day and night. onCreate takes the guid and title
 * extras and passes them to loadPage. loadPage binds the views, hides the share view, enables
 * JavaScript, sets GBK as the default encoding and adds an alert handler, then loads the page and
 * wires the back arrow through getContentView. It then applies the current theme and registers a
 * ThemeListener, so each later change reruns applyTransparentBar.
 */
package com.zenvavex.coffeelife;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;

public class TutorialActivity extends BaseActivity {
    WebView webView = null;
    private ImageView backButton = null;
    TextView titleView = null;
    Animation animation = null;

    private void loadPage(String guid, String title) {
        webView = (WebView) findView(R.id.activity_view_artlife_webView);
        backButton = (ImageView) findView(R.id.activity_view_artlife_back);
        titleView = (TextView) findView(R.id.activity_view_artlife_title);
        ((View) findView(R.id.activity_view_artlife_share)).setVisibility(View.GONE);
        titleView.setText(title);
        // The guid is appended to a fixed tutorial path; a null guid would become the text "null"
        // in the URL.
        String url = "http://www.appsite.example/coffee_life/tutorial/" + guid;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("GBK");
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(TutorialActivity.this).setTitle("提示").setMessage(message)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                b.setCancelable(false);
                b.create();
                b.show();
                return true;
            }
        };
        webView.setWebChromeClient(wvcc);
        webView.loadUrl(url);
        webView.setWebViewClient(new ProtocolWebViewClient(this));
        // Has to follow the findView call that sets backButton, since listeners are attached to
        // it.
        getContentView();

        // Called once for the current theme now; later changes reach it through the listener added
        // below.
        applyTransparentBar(ThemeManager.getInstance());
        if (themeListener == null) {
            themeListener = new ThemeListener() {
                @Override
                public void onThemeChanged(ThemeManager themeManager) {
                    applyTransparentBar(themeManager);
                }
            };
        }
        ThemeManager.getInstance().addListener(themeListener);
    }

    private void getContentView() {
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        // Returns false so the click listener still receives the tap and finishes; this only plays
        // the scale-down animation on press and the scale-up animation on release.
        backButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(TutorialActivity.this, R.anim.scale_down);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(TutorialActivity.this, R.anim.scale_up);
                    v.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                }
                return false;
            }
        });
    }

    @Override
    protected void applyTransparentBar(ThemeManager themeManager) {
        super.applyTransparentBar(themeManager);

        // From API 21 the status bar takes the theme color, which shows only with system bar
        // backgrounds drawn and translucent status cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(themeManager.getThemeColor());
        }

        // Picks the day or night back drawable to match the theme; this runs on every theme
        // change, so the icon follows the theme.
        if (themeManager.isDay()) {
            backButton.setImageResource(R.drawable.btn_back_day);
        } else {
            backButton.setImageResource(R.drawable.btn_back_night);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_artlife);
        // Requires extras holding guid and title.
        Bundle b = getIntent().getExtras();
        String guid = b.getString("guid");
        String title = b.getString("title");
        loadPage(guid, title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and closes the screen with the same reverse slide as the arrow.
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

}
