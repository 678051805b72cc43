/*
 * Drives the user tab: it inflates one layout, looks up every widget once, and switches between a
 * logged-out panel and a logged-in panel based on the shared UserInfoModel instance. Login,
 * nickname change and password change check their input locally, post form-encoded bodies through
 * JsonRequestTask and share one loading listener. On success they update singleton models and call
 * refreshUserState to redraw. A successful login also fires the pay-theme, balance, year-card,
 * dream-plan and countdown-plan loads, while onResume only re-checks the year card. Theme changes
 * arrive through a ThemeManager listener and are applied partly at once and partly through a
 * Handler message.
 */
package com.zenvavex.coffeelife.artlife;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvavex.coffeelife.AboutActivity;
import com.zenvavex.coffeelife.FeedbackListActivity;
import com.zenvavex.coffeelife.FireflyMoneyActivity;
import com.zenvavex.coffeelife.ForgetPasswordActivity;
import com.zenvavex.coffeelife.GivenActivity;
import com.zenvavex.coffeelife.MainActivity;
import com.zenvavex.coffeelife.MyWorksActivity;
import com.zenvavex.coffeelife.NotificationListActivity;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.RegisterActivity;
import com.zenvavex.coffeelife.ViewHealthCategoriesActivity;
import com.zenvavex.coffeelife.WebActivity;
import com.zenvavex.coffeelife.YearCardActivity;
import com.zenvavex.coffeelife.model.GetCountDownPlanResultModel;
import com.zenvavex.coffeelife.model.GetDreamPlanResultModel;
import com.zenvavex.coffeelife.model.LoginModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.BooleanCallback;
import com.zenvavex.coffeelife.util.JsonRequestTask;
import com.zenvavex.coffeelife.util.PlanStore;
import com.zenvavex.coffeelife.util.ThemeListener;
import com.zenvavex.coffeelife.util.ThemeManager;
import com.zenvavex.coffeelife.util.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用户页面：登录、资料修改以及各功能入口。
 */
public class UserFragment extends BaseFragment {

    /**
     * Loading overlay: the image is reloaded on every theme change, and the layout is shown or
     * hidden by loadingListener around the requests that register it.
     */
    ImageView loadingImage = null;
    RelativeLayout loadingLayout = null;

    /**
     * Widgets of the login form, which sits inside loginLayout; the form only appears after the
     * logged-out panel's login button opens that popup.
     */
    TextView registerButton = null;
    TextView forgetPasswordButton = null;
    View loginButton = null;
    EditText accountInput;
    EditText passwordInput;

    /**
     * loginLayout is the login popup, and unloginLayout is the panel shown while no user is logged
     * in; its two buttons open the popup or the registration screen.
     */
    LinearLayout loginLayout = null;
    LinearLayout unloginLayout = null;
    View unloginLoginButton = null;
    View unloginRegisterButton = null;

    /**
     * Entry to the balance screen; refreshUserState sets it to INVISIBLE rather than GONE when
     * logged out, so it keeps its space in the layout.
     */
    LinearLayout fireflyMoneyLayout = null;

    /**
     * Nickname and password popups; both are set to GONE in initViews, toggled with showView and
     * hideView, and dismissed by a tap on the popup background.
     */
    LinearLayout nicknameLayout = null;
    EditText newNicknameInput = null;
    View updateNicknameButton = null;
    LinearLayout passwordLayout = null;
    EditText oldPasswordInput = null;
    EditText newPasswordInput = null;
    EditText newRepasswordInput = null;
    View updatePasswordButton = null;

    View logoutButton = null;
    LinearLayout logoutLayout = null;

    /**
     * Profile lines written by refreshUserState from the shared UserInfoModel, with the telephone
     * partly masked.
     */
    TextView nicknameText = null;
    TextView telephoneText = null;

    View alterNicknameButton = null;
    View alterPasswordButton = null;

    View aboutButton = null;
    View givenButton = null;
    View yearCardButton = null;
    View myWorksButton = null;
    View feedbackButton = null;
    View notificationButton = null;
    View whiteListButton = null;
    View fvProposalButton = null;
    View healthThemeButton = null;
    /**
     * Row that toggles background silent playback; initViews hides it and its divider below API
     * 23.
     */
    View closeMusicRow = null;

    /**
     * The label also serves as the toggle's state: the row's click handler compares this text to
     * decide whether to switch the setting off or on.
     */
    TextView closeMusicText = null;
    View closeMusicLine = null;

    /**
     * headImage shows either the year-card avatar or the plain one, chosen from YearCardModel
     * availability in both refreshUserState and loadYearCard.
     */
    LinearLayout headLayout = null;
    LinearLayout userInfoLayout = null;
    LinearLayout userOperationLayout = null;
    LinearLayout cardLayout = null;
    ImageView headImage = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        // initialize must run after rootView is assigned, because findView returns null while
        // rootView is still null and every lookup would fail.
        initialize();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted with a 200 ms delay on the fragment's handler, so the year-card reload starts
        // after onResume has returned.
        handler.postDelayed(this::refreshOnResume, 200);
    }

    @Override
    public void onDestroyView() {
        // Removes the exact listener instance registered in initViews, so later theme changes do
        // not call applyTheme on a destroyed view hierarchy.
        ThemeManager.getInstance().removeListener(themeListener);
        super.onDestroyView();
    }

    private void initialize() {
        initViews();
        bindListeners();
    }

    /**
     * Assigned in onCreateView before any lookup; findView, the theme code and the animation
     * helpers all read their context from it.
     */
    View rootView = null;
    /**
     * Kept in a field so onDestroyView can remove the same instance that was added.
     */
    ThemeListener themeListener = null;

    /**
     * Handles only messages with what equal to 1, which applyTheme sends with the ThemeManager in
     * obj; any other code is passed to the superclass and otherwise ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                ThemeManager themeManager = (ThemeManager) msg.obj;
                // All tints below use the same theme colour, and the login, update-password and
                // update-nickname buttons all share the add-plan button background.
                AppUtils.loadAssetImage(rootView.getContext(), loadingImage, themeManager.getLoadingImagePath());

                AppUtils.tintEditText(accountInput, themeManager.getThemeColor());
                AppUtils.tintEditText(passwordInput, themeManager.getThemeColor());
                // 登录按钮背景
                loginButton.setBackgroundResource(themeManager.getAddPlanButton()); // 添加按钮样式

                registerButton.setTextColor(themeManager.getThemeColor());
                forgetPasswordButton.setTextColor(themeManager.getThemeColor());

                AppUtils.tintEditText(oldPasswordInput, themeManager.getThemeColor());
                AppUtils.tintEditText(newPasswordInput, themeManager.getThemeColor());
                AppUtils.tintEditText(newRepasswordInput, themeManager.getThemeColor());

                updatePasswordButton.setBackgroundResource(themeManager.getAddPlanButton());

                AppUtils.tintEditText(newNicknameInput, themeManager.getThemeColor());

                updateNicknameButton.setBackgroundResource(themeManager.getAddPlanButton());
            }
        }
    };

    // 应用主题
    private void applyTheme(ThemeManager themeManager) {
        // 输入框样式
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 低版本处理
            accountInput.setTextAppearance(rootView.getContext(), themeManager.getEditTextStyle());
            passwordInput.setTextAppearance(rootView.getContext(), themeManager.getEditTextStyle());
        } else {
            // 高版本处理
            accountInput.setTextAppearance(themeManager.getEditTextStyle());
            passwordInput.setTextAppearance(themeManager.getEditTextStyle());
        }

        // Text appearance is applied directly, while image loading, tinting and button backgrounds
        // are queued to the handler as message code 1 carrying the theme manager.
        Message msg = new Message();
        msg.obj = themeManager;
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * Looks up every widget, hides the popups and logout row, registers the theme listener,
     * applies the current theme and finally draws the login state; the lookups must come first
     * because those later calls touch the fields.
     */
    private void initViews() {
        headImage = (ImageView) findView(R.id.fragment_user_logined_head_image);
        registerButton = (TextView) findView(R.id.activity_user_btn_register);
        forgetPasswordButton = (TextView) findView(R.id.activity_user_btn_forget_password);
        accountInput = findView(R.id.activity_user_telephone_or_name);
        passwordInput = findView(R.id.activity_user_password);
        loginButton = (View) findView(R.id.activity_user_login_btn);

        loadingImage = (ImageView) findView(R.id.fragment_user_loading);
        loadingLayout = (RelativeLayout) findView(R.id.fragment_user_loadingLayout);
        loginLayout = (LinearLayout) findView(R.id.fragment_user_loginLayout);

        unloginLayout = (LinearLayout) findView(R.id.fragment_user_unlogin_layout);
        unloginLoginButton = (View) findView(R.id.fragment_user_unlogin_btn_login);
        unloginRegisterButton = (View) findView(R.id.fragment_user_unlogin_btn_register);
        fireflyMoneyLayout = (LinearLayout) findView(R.id.fragment_user_firefly_money);
        userOperationLayout = (LinearLayout) findView(R.id.fragment_user_user_operation_layout);
        cardLayout = (LinearLayout) findView(R.id.fragment_card_layout);

        nicknameLayout = (LinearLayout) findView(R.id.fragment_user_nickNameLayout);
        newNicknameInput = (EditText) findView(R.id.activity_user_new_nickname);
        updateNicknameButton = (View) findView(R.id.activity_user_update_nick_btn);

        passwordLayout = (LinearLayout) findView(R.id.fragment_user_passwordLayout);
        oldPasswordInput = (EditText) findView(R.id.activity_user_old_password);
        newPasswordInput = (EditText) findView(R.id.activity_user_new_password);
        newRepasswordInput = (EditText) findView(R.id.activity_user_new_repassword);
        updatePasswordButton = (View) findView(R.id.activity_user_update_password_btn);

        alterNicknameButton = (View) findView(R.id.fragment_user_alter_nickname);
        alterPasswordButton = (View) findView(R.id.fragment_user_alter_password);

        nicknameText = (TextView) findView(R.id.fragment_user_nickname);
        telephoneText = (TextView) findView(R.id.fragment_user_telephone);

        logoutButton = (View) findView(R.id.fragment_user_logout_btn);
        logoutLayout = (LinearLayout) findView(R.id.fragment_user_logout_layout);
        // Hidden here and shown again only by refreshUserState for a logged-in user.
        logoutLayout.setVisibility(View.GONE);

        userInfoLayout = (LinearLayout) findView(R.id.fragment_user_userInfoLayout);
        aboutButton = (View) findView(R.id.fragment_user_about);
        feedbackButton = (View) findView(R.id.fragment_user_feedback);
        notificationButton = (View) findView(R.id.fragment_user_notification);
        headLayout = (LinearLayout) findView(R.id.fragment_user_head_layout);

        givenButton = (View) findView(R.id.fragment_user_given);
        yearCardButton = (View) findView(R.id.fragment_user_yearcard);
        myWorksButton = (View) findView(R.id.fragment_user_myworks);
        whiteListButton = (View) findView(R.id.fragment_user_white_list);

        fvProposalButton = (View) findView(R.id.fragment_user_fv_proposal);
        healthThemeButton = (View) findView(R.id.fragment_user_health_theme);
        closeMusicRow = (View) findView(R.id.fragment_user_is_close_music_background);
        closeMusicLine = (View) findView(R.id.fragment_user_is_close_music_background_line);

        // Below API 23 the silent-playback row and its divider are removed; the row's click
        // listener is still bound later but cannot be tapped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            closeMusicRow.setVisibility(View.GONE);
            closeMusicLine.setVisibility(View.GONE);
        }

        closeMusicText = (TextView) findView(R.id.fragment_user_text_is_close_music_background);
        // The label mirrors the stored setting; the click handler later reads this label back, so
        // the two texts must stay identical in every place they are written.
        if (AppUtils.isMusicBackgroundEnabled()) {
            closeMusicText.setText("关闭后台高耗能静音播放");
        } else {
            closeMusicText.setText("开启后台高耗能静音播放");
        }

        // 添加主题监听
        ThemeManager.getInstance().addListener(themeListener = new ThemeListener() {
            @Override
            public void onThemeChanged(ThemeManager themeManager) {
                applyTheme(themeManager);
            }
        });

        // Applies the current theme now; the listener registered above handles later changes.
        applyTheme(ThemeManager.getInstance());

        // Both edit popups start hidden, so the first showView on each passes its VISIBLE check
        // and plays the show animation.
        nicknameLayout.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        // Draws the panels from whatever user state the shared model already holds.
        refreshUserState();
    }

    private void refreshOnResume() {
        loadYearCard();
    }

    /**
     * Validates both fields, posts the telephone, the URI-encoded password and the device id, then
     * on success saves the credentials and fires the follow-up loads; an empty field shows a toast
     * and sends nothing.
     */
    final void login(String telephone, String password) {
        if (telephone.length() == 0) {
            AppUtils.showToast("手机号码不能为空！");
            return;
        }

        if (password.length() == 0) {
            AppUtils.showToast("密码不能为空！");
            return;
        }

        // No extra headers are sent; the map is passed empty.
        HashMap<String, String> headers = new HashMap<>();

        String body = "telephone=" + telephone + "&password=" + Uri.encode(password)
                + "&device_id=" + AppUtils.getUserId();

        // The shared UserInfoModel instance is passed as the model argument, and the callback
        // copies the parsed result into that instance through updateInstance.
        JsonRequestTask<UserInfoModel> userInfoModelJsonRequestTask = new JsonRequestTask<>(
                rootView.getContext(),
                "https://www.server.example/login_firebug_user/",
                body,
                headers,
                AppUtils.cacheText,
                UserInfoModel.getInstance()
        );
        // Uses the shared loadingListener, so the overlay is toggled for the duration of the
        // request.
        userInfoModelJsonRequestTask.setLoadingListener(loadingListener);
        userInfoModelJsonRequestTask.setCallback(new ValueCallback<UserInfoModel>() {

            @Override
            public void update(UserInfoModel value) {
                onLogin(value);
            }

            public void onLogin(UserInfoModel userInfo) {
                // A null value is reported as a general login error, distinct from the
                // wrong-credentials message below.
                if (userInfo == null) {
                    AppUtils.showToast("登录出错，请重试！");
                    return;
                }

                // The shared instance is updated before the IsLogined check, so a rejected login
                // still overwrites the shared user model that refreshUserState and the other
                // requests read.
                userInfo.updateInstance();

                if (!userInfo.IsLogined) {
                    AppUtils.showToast("登录失败，手机号或密码不正确！");
                    return;
                }

                // Redraws both panels from the just-updated singleton before the credentials are
                // saved.
                refreshUserState();

                // 保存登录信息
                LoginModel.getInstance().telephone = telephone;
                LoginModel.getInstance().pwd = password;
                LoginModel.getInstance().SaveData();
                AppUtils.showToast("登录成功");

                // Stores the returned user ID through setUserGuid before the follow-up loads,
                // which build their bodies from AppUtils.getUserId.
                AppUtils.setUserGuid(userInfo.ID);
                // 再加载一次数据
                accountInput.setText("");
                passwordInput.setText("");
                // The popup and the logged-out panel are hidden directly, without the hide
                // animation used by hideView.
                loginLayout.setVisibility(View.GONE);
                unloginLayout.setVisibility(View.GONE);
                // Five separate requests follow; each callback writes its own shared state, so
                // they do not wait on one another.
                loadPayThemes();
                loadFireflyMoney();
                loadYearCard();
                loadDreamPlan();
                loadCountDownPlan();

            }
        });
        userInfoModelJsonRequestTask.startDelayed();
    }

    /**
     * Single overlay toggle shared by login, nickname, password and balance requests; it returns
     * early if called before initViews has assigned loadingLayout.
     */
    BooleanCallback loadingListener = new BooleanCallback() {
        @Override
        public void onToggle(boolean isShown) {
            if (loadingLayout == null) {
                return;
            }

            if (isShown) {
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Fetches the user's paid themes and marks the matching wall themes; it has no loading
     * listener, so it runs without the overlay.
     */
    final void loadPayThemes() {
        HashMap<String, String> headers = new HashMap<>();

        String body = "user_guid=" + AppUtils.getUserId();

        JsonRequestTask<com.zenvavex.coffeelife.model.PayThemeListModel> payThemeListModelJsonRequestTask = new JsonRequestTask<>(
                MainActivity.getInstance(),
                "http://www.server.example/walltheme/get_kill_countdown_theme_list/",
                body,
                headers,
                AppUtils.cacheText,
                new com.zenvavex.coffeelife.model.PayThemeListModel()
        );
        payThemeListModelJsonRequestTask.setCallback(new ValueCallback<com.zenvavex.coffeelife.model.PayThemeListModel>() {

            @Override
            public void update(com.zenvavex.coffeelife.model.PayThemeListModel value) {
                onPayThemes(value);
            }

            public void onPayThemes(com.zenvavex.coffeelife.model.PayThemeListModel payThemeListModel) {
                if (payThemeListModel == null) {
                    return;
                }

                // The result replaces the global pay theme list before the matching runs.
                AppUtils.payThemeList = payThemeListModel;
                if (AppUtils.payThemeList != null
                        && AppUtils.payThemeList.pay_theme_list != null
                ) {
                    List<com.zenvavex.coffeelife.model.PayThemeModel> payThemeModels = AppUtils.payThemeList.pay_theme_list;
                    ArrayList<com.zenvavex.coffeelife.model.WallThemeItemModel> themeItemModels = AppUtils.getWallThemes();

                    // Every flag is cleared first, so a wall theme no longer in the paid list
                    // loses its mark.
                    for (com.zenvavex.coffeelife.model.WallThemeItemModel wallTheme : themeItemModels) {
                        wallTheme.IsKillCountDown = false;
                    }

                    // Matches by exact name and stops at the first wall theme with that name, so
                    // if two wall themes share a name only the first is marked. Example: paid [A,
                    // C] against wall themes [A, B, C] leaves A and C true and B false.
                    for (int j = 0; j < payThemeModels.size(); j++) {
                        for (int i = 0; i < themeItemModels.size(); i++) {
                            if (payThemeModels.get(j).ThemeName.equals(themeItemModels.get(i).Name)) {
                                themeItemModels.get(i).IsKillCountDown = true;
                                break;
                            }
                        }
                    }
                }
            }
        });
        payThemeListModelJsonRequestTask.startDelayed();
    }

    /**
     * Refreshes YearCardModel and swaps the avatar accordingly; called after login and on every
     * resume, whether or not a user is logged in.
     */
    final void loadYearCard() {
        HashMap<String, String> headers = new HashMap<>();

        String body = "user_guid=" + AppUtils.getUserId();

        JsonRequestTask<com.zenvavex.coffeelife.model.YearCardModel> yearCardModelJsonRequestTask = new JsonRequestTask<>(
                MainActivity.getInstance(),
                "http://www.server.example/walltheme/get_available_of_yearcard",
                body,
                headers,
                AppUtils.cacheText,
                com.zenvavex.coffeelife.model.YearCardModel.getInstance()
        );
        yearCardModelJsonRequestTask.setCallback(new ValueCallback<com.zenvavex.coffeelife.model.YearCardModel>() {

            @Override
            public void update(com.zenvavex.coffeelife.model.YearCardModel value) {
                onYearCard(value);
            }

            public void onYearCard(com.zenvavex.coffeelife.model.YearCardModel yearCard) {
                if (yearCard == null) {
                    return;
                }

                // The shared instance is updated first, and the branch below reads the shared
                // instance rather than the parsed value.
                yearCard.updateInstance();
                if (com.zenvavex.coffeelife.model.YearCardModel.getInstance().available) {
                    // 更改头像
                    headImage.setImageResource(R.drawable.firebug_head_image_yearcard);
                } else {
                    headImage.setImageResource(R.drawable.firebug_head_image);
                }
            }
        });
        yearCardModelJsonRequestTask.startDelayed();
    }

    /**
     * Checks run in order: logged in with a non-empty ID, old password present, new password
     * present, repeat matching; the first failure shows its toast and nothing is sent.
     */
    final void changePassword(String oldPassword, String newPassword, String repassword) {
        if (!UserInfoModel.getInstance().IsLogined || UserInfoModel.getInstance().ID.length() == 0) {
            AppUtils.showToast("用户未登录，无法修改密码！");
            return;
        }

        if (oldPassword.length() == 0) {
            AppUtils.showToast("旧密码不能为空！");
            return;
        }

        if (newPassword.length() == 0) {
            AppUtils.showToast("新密码不能为空！");
            return;
        }

        // A non-empty new password with an empty repeat fails here, since the two strings differ.
        if (!newPassword.equals(repassword)) {
            AppUtils.showToast("前后两次输入的新密码不一致！");
            return;
        }

        HashMap<String, String> headers = new HashMap<>();

        String body = "ID=" + UserInfoModel.getInstance().ID
                + "&oldpassword=" + Uri.encode(oldPassword)
                + "&newpassword=" + Uri.encode(newPassword);

        // The reply is read as a plain String, with an empty string passed as the model argument.
        JsonRequestTask<String> userInfoModelJsonRequestTask = new JsonRequestTask<>(
                rootView.getContext(),
                "https://www.server.example/alter_firebug_user_password/",
                body,
                headers,
                AppUtils.cacheText,
                ""
        );
        userInfoModelJsonRequestTask.setLoadingListener(loadingListener);
        userInfoModelJsonRequestTask.setCallback(new ValueCallback<String>() {

            @Override
            public void update(String value) {
                onPasswordChanged(value);
            }

            public void onPasswordChanged(String result) {
                if (result == null) {
                    AppUtils.showToast("登录出错，请重试！");
                    return;
                }

                // Reply codes: 1 means changed, 2 means the old password was rejected, and
                // anything else gives a generic failure toast.
                if (result.equals("1")) {
                    AppUtils.showToast("修改密码成功！");
                    // 关闭修改框
                    hideView(passwordLayout);
                    // 保存登录信息
                    LoginModel.getInstance().pwd = newPassword;
                    // The saved credentials take the new password so they match what the server
                    // just accepted.
                    LoginModel.getInstance().SaveData();
                } else if (result.equals("2")) {
                    AppUtils.showToast("输入的旧密码不正确，无法修改密码！");
                } else {
                    AppUtils.showToast("修改密码失败！");
                }
            }
        });
        userInfoModelJsonRequestTask.startDelayed();
    }

    /**
     * Requires a logged-in user and a non-empty nickname with no space character; only the plain
     * space is checked, so other whitespace passes.
     */
    final void changeNickname(String newNick) {
        if (!UserInfoModel.getInstance().IsLogined || UserInfoModel.getInstance().ID.length() == 0) {
            AppUtils.showToast("用户未登录，无法修改昵称！");
            return;
        }

        if (newNick.length() == 0) {
            AppUtils.showToast("昵称不能为空！");
            return;
        }

        if (newNick.contains(" ")) {
            AppUtils.showToast("昵称不能包含空格！");
            return;
        }

        HashMap<String, String> headers = new HashMap<>();

        String body = "ID=" + UserInfoModel.getInstance().ID
                + "&nickname=" + Uri.encode(newNick);

        // The reply is parsed as a full UserInfoModel, copied into the shared instance and redrawn
        // by refreshUserState.
        JsonRequestTask<UserInfoModel> userInfoModelJsonRequestTask = new JsonRequestTask<>(
                rootView.getContext(),
                "http://www.server.example/alter_firebug_user_nickname/",
                body,
                headers,
                AppUtils.cacheText,
                UserInfoModel.getInstance()
        );
        userInfoModelJsonRequestTask.setLoadingListener(loadingListener);
        userInfoModelJsonRequestTask.setCallback(new ValueCallback<UserInfoModel>() {

            @Override
            public void update(UserInfoModel value) {
                onNicknameChanged(value);
            }

            public void onNicknameChanged(UserInfoModel userInfo) {
                if (userInfo == null) {
                    AppUtils.showToast("修改昵称出错，请重试！");
                    return;
                }

                // The popup closes before the model update, and any non-null reply is treated as
                // success.
                hideView(nicknameLayout);
                userInfo.updateInstance();
                refreshUserState();
            }
        });
        userInfoModelJsonRequestTask.startDelayed();
    }

    /**
     * Requests the plan of type dream for the current user id; only a result code of 1 with a
     * non-null plan is applied, and other replies are dropped silently.
     */
    final void loadDreamPlan() {
        HashMap<String, String> headers = new HashMap<>();

        String body = "user_guid=" + AppUtils.getUserId() + "&plan_type=dream";

        JsonRequestTask<GetDreamPlanResultModel> getDreamPlanResultModelJsonRequestTask = new JsonRequestTask<>(
                MainActivity.getInstance(),
                "https://www.server.example/get_big_plan_of_id/",
                body,
                headers,
                AppUtils.cacheText,
                new GetDreamPlanResultModel()
        );
        getDreamPlanResultModelJsonRequestTask.setCallback(new ValueCallback<GetDreamPlanResultModel>() {

            @Override
            public void update(GetDreamPlanResultModel value) {
                onDreamPlan(value);
            }

            public void onDreamPlan(GetDreamPlanResultModel dreamPlan) {
                if (dreamPlan == null) {
                    return;
                }

                if (dreamPlan.result != 1) {
                    return;
                }

                if (dreamPlan.plan == null) {
                    return;
                }

                // Copies the plan into its shared instance, after which PlanStore persists it.
                dreamPlan.plan.updateInstance(); // 更新梦想计划
                PlanStore.getInstance().saveDreamPlan();
            }
        });
        getDreamPlanResultModelJsonRequestTask.startDelayed();
    }

    /**
     * Same request and checks as loadDreamPlan but with plan type countdown, persisted through
     * saveCountDownPlan.
     */
    final void loadCountDownPlan() {
        HashMap<String, String> headers = new HashMap<>();

        String body = "user_guid=" + AppUtils.getUserId() + "&plan_type=countdown";

        JsonRequestTask<GetCountDownPlanResultModel> getCountDownPlanResultModelJsonRequestTask = new JsonRequestTask<>(
                MainActivity.getInstance(),
                "https://www.server.example/get_big_plan_of_id/",
                body,
                headers,
                AppUtils.cacheText,
                new GetCountDownPlanResultModel()
        );
        getCountDownPlanResultModelJsonRequestTask.setCallback(new ValueCallback<GetCountDownPlanResultModel>() {

            @Override
            public void update(GetCountDownPlanResultModel value) {
                onCountDownPlan(value);
            }

            public void onCountDownPlan(GetCountDownPlanResultModel countDownPlanResultModel) {
                if (countDownPlanResultModel == null) {
                    return;
                }

                if (countDownPlanResultModel.result != 1) {
                    return;
                }

                if (countDownPlanResultModel.plan == null) {
                    return;
                }

                countDownPlanResultModel.plan.updateInstance();
                PlanStore.getInstance().saveCountDownPlan();
            }
        });
        getCountDownPlanResultModelJsonRequestTask.startDelayed();
    }

    /**
     * Reads the user's balance list and stores the first entry's Balance in AppUtils.index, or 0
     * when the list is empty.
     */
    final void loadFireflyMoney() {
        HashMap<String, String> headers = new HashMap<>();

        String body = "user_guid=" + AppUtils.getUserId();

        JsonRequestTask<com.zenvavex.coffeelife.model.FireflyMoneyListModel> fireflyMoneyListModelJsonRequestTask = new JsonRequestTask<>(
                MainActivity.getInstance(),
                "http://www.server.example/walltheme/get_fireflymoney",
                body,
                headers,
                AppUtils.cacheText,
                new com.zenvavex.coffeelife.model.FireflyMoneyListModel()
        );
        fireflyMoneyListModelJsonRequestTask.setLoadingListener(loadingListener);
        fireflyMoneyListModelJsonRequestTask.setCallback(new ValueCallback<com.zenvavex.coffeelife.model.FireflyMoneyListModel>() {
            @Override
            public void update(com.zenvavex.coffeelife.model.FireflyMoneyListModel value) {
                onFireflyMoney(value);
            }

            public void onFireflyMoney(com.zenvavex.coffeelife.model.FireflyMoneyListModel fireflyMoneyListModel) {
                if (fireflyMoneyListModel == null) {
                    return;
                }

                // Example: entries with balances [30, 5] set index to 30; every entry after the
                // first is ignored.
                if (fireflyMoneyListModel.firefly_money.size() == 0) {
                    AppUtils.index = 0;
                } else {
                    AppUtils.index = fireflyMoneyListModel.firefly_money.get(0).Balance;
                }
            }
        });
        fireflyMoneyListModelJsonRequestTask.startDelayed();
    }

    /**
     * Most handlers open an activity through MainActivity and then apply the same slide-in-right,
     * slide-out-left transition; the rest open popups or change settings.
     */
    private void bindListeners() {
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), RegisterActivity.class);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        unloginRegisterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), RegisterActivity.class);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.getInstance(), ForgetPasswordActivity.class);
                startActivity(i);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is trimmed but the password is passed unchanged, so leading or
                // trailing spaces in it are sent as typed.
                login(accountInput.getText().toString().trim(), passwordInput.getText().toString());
            }
        });

        alterNicknameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the current nickname before the popup appears, discarding
                // any earlier unsent edit.
                refreshNickname();
                showView(nicknameLayout);
            }
        });

        updateNicknameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newNick = newNicknameInput.getText().toString();
                changeNickname(newNick);
            }
        });

        // Tapping the popup background dismisses it with the hide animation.
        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(nicknameLayout);
            }
        });

        alterPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three fields are cleared when the popup opens, so no earlier input carries
                // over.
                oldPasswordInput.setText("");
                newPasswordInput.setText("");
                newRepasswordInput.setText("");
                showView(passwordLayout);
            }
        });

        updatePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = oldPasswordInput.getText().toString();
                String newPass = newPasswordInput.getText().toString();
                String newRepass = newRepasswordInput.getText().toString();
                changePassword(oldPass, newPass, newRepass);
            }
        });

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing also clears the fields, so typed passwords do not stay in the hidden
                // form.
                oldPasswordInput.setText("");
                newPasswordInput.setText("");
                newRepasswordInput.setText("");
                hideView(passwordLayout);
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        aboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), AboutActivity.class);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        givenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), GivenActivity.class);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        yearCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), YearCardActivity.class);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        myWorksButton.setOnClickListener(this::openMyWorks);

        fireflyMoneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), FireflyMoneyActivity.class);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), FeedbackListActivity.class);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), NotificationListActivity.class);
                startActivity(intent);
                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        fvProposalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), WebActivity.class);
                Bundle bundle = new Bundle();
                // Passes the page url, its title and a share flag to WebActivity as extras.
                bundle.putString("url", "http://www.server.example/mobile/proposal/fv_items");
                bundle.putString("title", "蔬菜水果选购建议");
                bundle.putBoolean("isShowOfShare", true); // 显示分享
                intent.putExtras(bundle);
                startActivity(intent);

                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        healthThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.getInstance(), ViewHealthCategoriesActivity.class);
                Bundle bundle = new Bundle();
                // An empty bundle is attached, so the activity starts with no extras set.
                intent.putExtras(bundle);
                startActivity(intent);

                MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        whiteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openWhiteListSettings(MainActivity.getInstance());
            }
        });

        closeMusicRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the direction: switching off first asks for
                // confirmation, while switching on happens at once.
                if (closeMusicText.getText().toString().equals("关闭后台高耗能静音播放")) {
                    AppUtils.showConfirmDialog(
                            MainActivity.getInstance(),
                            "关闭后台静音播放",
                            "后台静音播放用于保证萤火虫服务持续运行的，如果要关闭，请保证已开启白名单，否则计划和定位信息都无法正常工作！",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AppUtils.setMusicBackgroundEnabled(false);
                                    // After writing, the label is set from the stored setting read
                                    // back, not from the value just written.
                                    if (AppUtils.isMusicBackgroundEnabled()) {
                                        closeMusicText.setText("关闭后台高耗能静音播放");
                                    } else {
                                        closeMusicText.setText("开启后台高耗能静音播放");
                                    }
                                }
                            }
                    );
                } else {
                    AppUtils.setMusicBackgroundEnabled(true);
                    if (AppUtils.isMusicBackgroundEnabled()) {
                        closeMusicText.setText("关闭后台高耗能静音播放");
                    } else {
                        closeMusicText.setText("开启后台高耗能静音播放");
                    }
                }
            }
        });

        unloginLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the login popup; tapping its background closes it again.
                showView(loginLayout);
            }
        });

        loginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(loginLayout);
            }
        });
    }

    private void openMyWorks(View view) {
        Intent intent = new Intent(MainActivity.getInstance(), MyWorksActivity.class);
        startActivity(intent);
        MainActivity.getInstance().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Redraws both panels purely from the cached UserInfoModel and YearCardModel instances; it
     * sends no request.
     */
    final void refreshUserState() {
        if (!UserInfoModel.getInstance().IsLogined) {
            // 未登录
            unloginLayout.setVisibility(View.VISIBLE);

            // The logged-out branch still shows the stored nickname but always an empty telephone.
            nicknameText.setText("昵称：" + UserInfoModel.getInstance().NickName);

            String telephone = "";

            telephoneText.setText("手机：" + telephone);

            userOperationLayout.setVisibility(View.GONE);
            fireflyMoneyLayout.setVisibility(View.INVISIBLE);

            logoutLayout.setVisibility(View.GONE);
            cardLayout.setVisibility(View.GONE);
        } else {
            // 已登录
            String telephone = "";
            // Only numbers longer than 7 characters are shown, with characters 4 to 7 masked;
            // example: 12345678901 becomes 123****8901, while 7 characters or fewer give an empty
            // telephone.
            if (UserInfoModel.getInstance().Telephone.length() > 7) {
                telephone = UserInfoModel.getInstance().Telephone.substring(0, 3) + "****" + UserInfoModel.getInstance().Telephone.substring(7, UserInfoModel.getInstance().Telephone.length());
            }

            userOperationLayout.setVisibility(View.VISIBLE);

            unloginLayout.setVisibility(View.GONE);
            nicknameText.setText("昵称：" + UserInfoModel.getInstance().NickName);
            telephoneText.setText("手机：" + telephone);

            cardLayout.setVisibility(View.VISIBLE);
            fireflyMoneyLayout.setVisibility(View.VISIBLE);

            logoutLayout.setVisibility(View.VISIBLE);

            // Same avatar choice as loadYearCard, based on whatever year-card state is currently
            // cached.
            if (com.zenvavex.coffeelife.model.YearCardModel.getInstance().available) {
                // 更改头像
                headImage.setImageResource(R.drawable.firebug_head_image_yearcard);
            } else {
                headImage.setImageResource(R.drawable.firebug_head_image);
            }
        }
    }

    final void refreshNickname() {
        newNicknameInput.setText(UserInfoModel.getInstance().NickName);
    }

    /**
     * Returns early when the view is already GONE, so a second dismissal does not replay the
     * animation.
     */
    final void hideView(View v) {
        if (v.getVisibility() == View.GONE) {
            return;
        }

        // Starts the hide animation and then sets GONE at once.
        v.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), com.zenvavex.coffeelife.R.animator.weather_layout_hide_animation));

        v.setVisibility(View.GONE);
    }

    /**
     * Clears the session through AppUtils.logout2, redraws, reloads both plans for the now-current
     * user id, then resets the balance value and every kill-countdown flag.
     */
    final void logout() {
        AppUtils.logout2();
        refreshUserState();
        loadDreamPlan();
        loadCountDownPlan();

        AppUtils.index = 0;
        ArrayList<com.zenvavex.coffeelife.model.WallThemeItemModel> themeItemModels = AppUtils.getWallThemes();

        // 拿集合同步锁
        synchronized (themeItemModels) {
            for (int i = 0; i < themeItemModels.size(); i++) {
                themeItemModels.get(i).IsKillCountDown = false;
            }
        }
    }

    /**
     * Unchecked generic cast, so the type of the receiving variable decides the cast and a
     * mismatch fails only at that assignment; returns null before onCreateView sets rootView.
     */
    protected <T> T findView(int viewId) {
        if (rootView == null) {
            return null;
        }

        return (T) rootView.findViewById(viewId);
    }

    /**
     * Returns early when already VISIBLE; otherwise records the view in
     * MainActivity.weatherLayout, makes it visible, then plays the show animation.
     */
    public void showView(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            return;
        }

        MainActivity.getInstance().weatherLayout = v;
        v.setVisibility(View.VISIBLE);

        v.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), com.zenvavex.coffeelife.R.animator.weather_layout_show_animation));
    }
}
