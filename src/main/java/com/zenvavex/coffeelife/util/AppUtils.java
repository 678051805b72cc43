/*
 * Holds app-wide static state and helpers for a live-wallpaper app. A static initializer builds
 * the theme catalog, each entry pairing a renderer class name with a wallpaper service class name,
 * and getWallThemes hands that list out. The other methods cover bitmap loading and transforms,
 * HTTP posts and downloads, XStream and Gson conversion into a data directory on external storage,
 * dialogs and toasts, and key-value settings stored through a lazily created Tray AppPreferences.
 * Static fields initialise in source order when the class loads, and storageRoot calls
 * ContextUtil.getContext() at that moment, so the application context must be available before any
 * member here is first used. getDeviceId caches its answer under a preference key, and getUserId,
 * setUserGuid, isUserChanged and logout2 build on it.
 */
package com.zenvavex.coffeelife.util;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.zenvavex.coffeelife.R;
import com.zenvavex.coffeelife.scene.EarthRenderer;
import com.zenvavex.coffeelife.model.LoginModel;
import com.zenvavex.coffeelife.model.PayThemeListModel;
import com.zenvavex.coffeelife.model.ThemeUseTimeListModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.model.WallThemeItemModel;
import com.zenvavex.coffeelife.model.YearCardModel;
import com.zenvavex.coffeelife.services.acid.AcidRenderer;
import com.zenvavex.coffeelife.services.beautifultimes.BeautifulTimesRenderer;
import com.zenvavex.coffeelife.services.wallpaper.clouds.CloudsRenderer;
import com.zenvavex.coffeelife.services.render.coldnight.ColdNightRenderer;
import com.zenvavex.coffeelife.services.colors.ColorsRenderer;
import com.zenvavex.coffeelife.services.wallpaper.colors.ColorShaderRenderer;
import com.zenvavex.coffeelife.services.darkcity.DarkCityRenderer;
import com.zenvavex.coffeelife.services.wallpaper.rain.RainThemeRenderer;
import com.zenvavex.coffeelife.services.wallpaper.endscene.EndSceneRenderer;
import com.zenvavex.coffeelife.services.wallpaper.fire.FireRenderer;
import com.zenvavex.coffeelife.services.wallpaper.fireground.FireGroundRenderer;
import com.zenvavex.coffeelife.services.render.fish.FishRenderer;
import com.zenvavex.coffeelife.services.render.fractal.FractalRenderer;
import com.zenvavex.coffeelife.services.render.generic.GenericRenderer;
import com.zenvavex.coffeelife.services.render.heartbeat.HeartBeatRenderer;
import com.zenvavex.coffeelife.services.render.heartoflover.HeartOfLoverRenderer;
import com.zenvavex.coffeelife.services.groundshader.GroundShaderWallpaper;
import com.zenvavex.coffeelife.services.wallpaper.lights.LightsRenderer;
import com.zenvavex.coffeelife.services.wallpaper.lovers.LoversLeftRenderer;
import com.zenvavex.coffeelife.services.wallpaper.lovers.LoversRightRenderer;
import com.zenvavex.coffeelife.services.wallpaper.mario.MarioRenderer;
import com.zenvavex.coffeelife.services.wallpaper.moon.MoonRenderer;
import com.zenvavex.coffeelife.services.shader.pool.NightPoolRenderer;
import com.zenvavex.coffeelife.services.shader.sky.NightSkyRenderer;
import com.zenvavex.coffeelife.services.nighttrip.NightTripWallpaper;
import com.zenvavex.coffeelife.services.reflection.ReflectionVideoWallpaper;
import com.zenvavex.coffeelife.services.pirates.PiratesWallpaper;
import com.zenvavex.coffeelife.services.rain.RainWallpaper;
import com.zenvavex.coffeelife.services.render.raindrop.RainDropRenderer;
import com.zenvavex.coffeelife.services.reflection2.ReflectionThemeRenderer;
import com.zenvavex.coffeelife.services.shapes.ShapesRenderer;
import com.zenvavex.coffeelife.services.wallpaper.sincos.SinCosRenderer;
import com.zenvavex.coffeelife.services.smiley.SmileyThemeRenderer;
import com.zenvavex.coffeelife.services.points.SmoothPointsRenderer;
import com.zenvavex.coffeelife.services.snow.SnowThemeRenderer;
import com.zenvavex.coffeelife.services.sparks.SparksRenderer;
import com.zenvavex.coffeelife.services.starcloud.StarCloudRenderer;
import com.zenvavex.coffeelife.services.starfire.StarFireRenderer;
import com.zenvavex.coffeelife.services.starnest.StarNestRenderer;
import com.zenvavex.coffeelife.services.starsfrag.StarsFragRenderer;
import com.zenvavex.coffeelife.services.sunrise.SunriseRenderer;
import com.zenvavex.coffeelife.services.sunshine.SunshineRenderer;
import com.zenvavex.coffeelife.services.technology.TechnologyRenderer;
import com.zenvavex.coffeelife.services.terminator.TerminatorRenderer;
import com.zenvavex.coffeelife.services.toddler.ToddlerRenderer;
import com.zenvavex.coffeelife.services.tube.TubeRenderer;
import com.zenvavex.coffeelife.services.umbrellar.UmbrellarRenderer;
import com.zenvavex.coffeelife.services.underwater.UnderwaterRenderer;
import com.zenvavex.coffeelife.services.shadertoy.ShadertoyRenderer;
import com.zenvavex.coffeelife.services.waterwave.WaterWaveRenderer;
import com.zenvavex.coffeelife.services.watery.WateryRenderer;
import com.zenvavex.coffeelife.services.wallpaper.AcidService;
import com.zenvavex.coffeelife.services.wallpaper.BeautifulTimesService;
import com.zenvavex.coffeelife.services.wallpaper.CameraLiveWallpaper;
import com.zenvavex.coffeelife.services.wallpaper.ColdNightService;
import com.zenvavex.coffeelife.services.wallpaper.Colors2Service;
import com.zenvavex.coffeelife.services.wallpaper.ColorsService;
import com.zenvavex.coffeelife.services.wallpaper.DarkCityService;
import com.zenvavex.coffeelife.services.wallpaper.DiffuseEffectService;
import com.zenvavex.coffeelife.services.wallpaper.EarthService;
import com.zenvavex.coffeelife.services.wallpaper.FastCloudsService;
import com.zenvavex.coffeelife.services.wallpaper.FireGroundService;
import com.zenvavex.coffeelife.services.wallpaper.FireService;
import com.zenvavex.coffeelife.services.wallpaper.FishService;
import com.zenvavex.coffeelife.services.wallpaper.FractalService;
import com.zenvavex.coffeelife.services.wallpaper.HeartBeatService;
import com.zenvavex.coffeelife.services.wallpaper.HeartOfLoverService;
import com.zenvavex.coffeelife.services.wallpaper.LightsService;
import com.zenvavex.coffeelife.services.wallpaper.LoversLeftService;
import com.zenvavex.coffeelife.services.wallpaper.LoversRightService;
import com.zenvavex.coffeelife.services.wallpaper.MarioService;
import com.zenvavex.coffeelife.services.wallpaper.MathOfSinCosService;
import com.zenvavex.coffeelife.services.wallpaper.MoonService;
import com.zenvavex.coffeelife.services.wallpaper.NightPoolService;
import com.zenvavex.coffeelife.services.wallpaper.NightSkyService;
import com.zenvavex.coffeelife.services.wallpaper.NightTripService;
import com.zenvavex.coffeelife.services.wallpaper.OriginalVideoService;
import com.zenvavex.coffeelife.services.wallpaper.PiratesService;
import com.zenvavex.coffeelife.services.wallpaper.RainDropService;
import com.zenvavex.coffeelife.services.wallpaper.RainService;
import com.zenvavex.coffeelife.services.wallpaper.ReflectionService;
import com.zenvavex.coffeelife.services.wallpaper.Shapes3DService;
import com.zenvavex.coffeelife.services.wallpaper.SmileyService;
import com.zenvavex.coffeelife.services.wallpaper.SnowService;
import com.zenvavex.coffeelife.services.wallpaper.SparksService;
import com.zenvavex.coffeelife.services.wallpaper.StarCloudService;
import com.zenvavex.coffeelife.services.wallpaper.StarFireService;
import com.zenvavex.coffeelife.services.wallpaper.StarNestService;
import com.zenvavex.coffeelife.services.wallpaper.StarService;
import com.zenvavex.coffeelife.services.wallpaper.SunRiseSunSetService;
import com.zenvavex.coffeelife.services.wallpaper.SunShineService;
import com.zenvavex.coffeelife.services.wallpaper.TechnologyService;
import com.zenvavex.coffeelife.services.wallpaper.ToddlerService;
import com.zenvavex.coffeelife.services.wallpaper.TubeService;
import com.zenvavex.coffeelife.services.wallpaper.UmbrellarService;
import com.zenvavex.coffeelife.services.wallpaper.UnderWaterService;
import com.zenvavex.coffeelife.services.wallpaper.VortexService;
import com.zenvavex.coffeelife.services.wallpaper.WaterWaveService;
import com.zenvavex.coffeelife.services.wallpaper.WateryService;
import com.zenvavex.coffeelife.views.BaseGlRenderer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.grandcentrix.tray.AppPreferences;

import org.w3c.dom.Document;

/**
 * 通用工具方法集合：主题列表、图片处理、对话框、xml序列化、本地设置等。
 */
public class AppUtils {
    /**
     * 当前用户标识
     */
    private static String userGuid = "";
    public static String statusText = "";
    //当前App所使用的字体
    public static Typeface typeface;
    // 上次点击时间
    private static long lastClickTime;
    //定时器
    static Timer timer = new Timer();
    /**
     * Screen size in pixels. Nothing in this class assigns these, so they stay 0 until code
     * elsewhere writes them, and any arithmetic that divides by them must run after that.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    // 状态栏高度，由MainActivity测得
    public static int statusBarHeight = 0;

    public static String appKey = "YOUR_APP_ID";
    /**
     * Maps a keyword to an asset path. getMappedBitmap picks the first key found inside a
     * requested name, so when several keys match, HashMap iteration order decides the winner.
     */
    public static HashMap<String, String> imageUrlMap = new HashMap<String, String>(113);
    public static String cacheText = "";
    public static String tempText = "";
    //用户配置文件名
    static String userConfigFile = "UserConfig.xml";
    public static int themeColor;
    // 是否显示调试提示
    public static boolean toastEnabled;

    // 服务器时间与本地时间的差值
    private static long timeOffset = 0;
    /**
     * The catalog is filled by the static initializer in block order. getWallThemes returns this
     * same list, not a copy, so a change made by any caller is seen by every other caller.
     */
    static ArrayList<WallThemeItemModel> wallThemes = new ArrayList<WallThemeItemModel>();
    public static PayThemeListModel payThemeList = null;
    public static ThemeUseTimeListModel themeUseTimeList = null;
    public static int index = 0;
    /**
     * Holds the uptimes of the last three isTooFrequent calls, oldest first. The slots stay zero
     * until three calls have happened and again after every reset.
     */
    static long uptimeHistory[] = new long[3];
    static String blankEarthImagePath = "images/blank_earth.png";
    static String blankEarthName = "blank_earth";
    static {
        // Keeps the debug toasts from logIfEnabled and the XML error toasts off until some caller
        // sets this flag.
        toastEnabled = false;

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/raindrop.jpg";
            wallTheme.Name = "雨滴主题";
            wallTheme.DefaultImageID = R.drawable.beatiful;
            wallTheme.RenderClassName = RainDropRenderer.class.getName();
            wallTheme.WallPaperClassName = RainDropService.class.getName();
            wallThemes.add(wallTheme);
        }

        {
            // This entry sets IsDirectApply and no RenderClassName. Its service class is the only
            // thing it ties to, and UseBackgroundType None means no user background applies.
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/camera.jpg";
            wallTheme.Name = "透明主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.IsDirectApply = true;
            wallTheme.WallPaperClassName = CameraLiveWallpaper.class.getName();
            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DefaultImageID = R.drawable.jing;
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/waterwave.jpg";
            wallTheme.Name = "水波主题";
            // ImageOrVideo entries carry both an ImageBackgroundKey and a VideoBackgroundKey.
            // VideoFee and VideoFeeType describe a charge for the video background separately from
            // Fee and FeeType.
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = WaterWaveRenderer.class.getName();
            wallTheme.ImageBackgroundKey = "WallPaperWaterWaveThemeBackground";
            wallTheme.VideoBackgroundKey = "WallPaperWaterWaveThemeVideo";
            wallTheme.WallPaperClassName = WaterWaveService.class.getName();
            wallTheme.Tip = "在屏幕上滑动即可看到水波纹效果哦！";
            wallTheme.VideoFee = 1.0f;
            wallTheme.VideoFeeType = FeeTypeEnum.TimePerMonth;

            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/marioworld.jpg";
            wallTheme.Name = "超级玛丽主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.IsHighPerformance = true;
            wallTheme.IsLightTheme = false;
            wallTheme.RenderClassName = MarioRenderer.class.getName();
            wallTheme.WallPaperClassName = MarioService.class.getName();

            // CountDownTime uses the deprecated Date(year, month, day, ...) constructor. That
            // constructor counts years from 1900 and months from zero, and it is interpreted in
            // the device's default time zone.
            wallTheme.CountDownTime = new Date(118, 8, 5);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/fastclouds.jpg";
            wallTheme.Name = "蓝天白云主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;


            wallTheme.RenderClassName = CloudsRenderer.class.getName();
            wallTheme.WallPaperClassName = FastCloudsService.class.getName();

            wallTheme.CountDownTime = new Date(118, 8, 12);


            wallThemes.add(wallTheme);
        }
        {
            // 未加入主题列表
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            // This object is never added to wallThemes, so it does not appear in getWallThemes.
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/fastclouds.jpg";
            wallTheme.Name = "彩球主题";
            wallTheme.RenderClassName = SmoothPointsRenderer.class.getName();
            wallTheme.WallPaperClassName = FastCloudsService.class.getName();
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/umbrellar.jpg";
            wallTheme.Name = "雨伞主题";
            // DefaultColor is packed from 0..1 float components by colorFromFloats, so it runs
            // inside the static block before any theme is handed out.
            wallTheme.DefaultColor = colorFromFloats(new float[]{0.3647059F, 1.0F, 0.5254902F});
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.Color;
            wallTheme.RenderClassName = UmbrellarRenderer.class.getName();
            wallTheme.WallPaperClassName = UmbrellarService.class.getName();

            wallTheme.CountDownTime = new Date(118, 8, 13);
            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/pirates.jpg";
            wallTheme.Name = "加勒比海主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = PiratesWallpaper.class.getName();
            wallTheme.WallPaperClassName = PiratesService.class.getName();

            wallTheme.CountDownTime = new Date(118, 8, 17);

            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/toddler.jpg";
            wallTheme.Name = "小黄人主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.Color;
            wallTheme.IsHighPerformance = true;
            wallTheme.IsLightTheme = false;
            wallTheme.DefaultColor = colorFromFloats(new float[]{0.4706F, 0.6353F, 0.9137F});
            wallTheme.RenderClassName = ToddlerRenderer.class.getName();
            wallTheme.WallPaperClassName = ToddlerService.class.getName();

            wallTheme.CountDownTime = new Date(118, 8, 20);

            wallThemes.add(wallTheme);
        }

        {
            // 未加入主题列表
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/fastclouds.jpg";
            wallTheme.Name = "末日相识主题";
            wallTheme.RenderClassName = EndSceneRenderer.class.getName();
            wallTheme.WallPaperClassName = PiratesService.class.getName();
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/nighttrain.jpg";
            wallTheme.Name = "午夜列车主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = NightTripWallpaper.class.getName();
            wallTheme.WallPaperClassName = NightTripService.class.getName();

            wallTheme.CountDownTime = new Date(118, 9, 7);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/star.jpg";
            wallTheme.Name = "星空主题";
            wallTheme.DefaultColor = colorFromFloats(new float[]{0.6F, 0.3F, 0.1F});
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = StarsFragRenderer.class.getName();
            wallTheme.WallPaperClassName = StarService.class.getName();

            wallTheme.CountDownTime = new Date(118, 9, 24);

            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.Name = "水底世界主题";
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/underwater.jpg";
            wallTheme.DefaultColor = colorFromFloats(new float[]{0.6F, 0.3F, 0.1F});
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = UnderwaterRenderer.class.getName();
            wallTheme.WallPaperClassName = UnderWaterService.class.getName();

            wallTheme.CountDownTime = new Date(118, 9, 27);
            // Fee together with FeeType TimePerMonth marks a recurring charge for the theme
            // itself, as opposed to the video-only fee fields used on other entries.
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;


            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/smiley.jpg";
            wallTheme.Name = "笑脸主题";
            wallTheme.DefaultImageID = R.drawable.future_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = SmileyThemeRenderer.class.getName();
            wallTheme.ImageBackgroundKey = "WallPaperSmileyThemeBackground";
            wallTheme.VideoBackgroundKey = "WallPaperSmileyThemeVideo";
            wallTheme.WallPaperClassName = SmileyService.class.getName();
            wallTheme.Tip = "在屏幕上滑动手指时，眼睛会跟着手指的位置转哦！";

            wallTheme.CountDownTime = new Date(118, 9, 30);

            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DefaultImageID = R.drawable.jing;
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/earth.jpg";
            wallTheme.Name = "地球主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = EarthRenderer.class.getName();
            wallTheme.WallPaperClassName = EarthService.class.getName();

            wallTheme.CountDownTime = new Date(118, 10, 2);

            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/reflection.jpg";
            wallTheme.Name = "倒影主题";
            wallTheme.DefaultImageID = R.drawable.shanghai;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = ReflectionThemeRenderer.class.getName();
            wallTheme.ImageBackgroundKey = "WallPaperReflectionThemeBackground";
            wallTheme.VideoBackgroundKey = "WallPaperReflectionThemeVideo";
            wallTheme.WallPaperClassName = ReflectionService.class.getName();
            wallTheme.CountDownTime = new Date(118, 10, 5);
            wallTheme.VideoFee = 1.0f;
            wallTheme.VideoFeeType = FeeTypeEnum.TimePerMonth;

            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/math_sin_cos.jpg";
            wallTheme.Name = "正余弦主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = SinCosRenderer.class.getName();
            wallTheme.WallPaperClassName = MathOfSinCosService.class.getName();
            wallTheme.CountDownTime = new Date(118, 10, 9, 12, 12, 12);


            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/heart_of_lover.jpg";
            wallTheme.Name = "爱之心主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = HeartOfLoverRenderer.class.getName();
            wallTheme.WallPaperClassName = HeartOfLoverService.class.getName();

            // FeeType Once pairs the fee with a single purchase instead of a monthly one.
            wallTheme.Fee = 5.21f;
            wallTheme.FeeType = FeeTypeEnum.Once;
            wallTheme.Tip = "愿您得到天长地久的爱哦！";
            wallTheme.CountDownTime = new Date(118, 10, 12);

            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/starcloud.jpg";
            wallTheme.Name = "星云主题";
            wallTheme.DefaultColor = colorFromFloats(new float[]{0.6F, 0.3F, 0.1F});
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = StarCloudRenderer.class.getName();
            wallTheme.WallPaperClassName = StarCloudService.class.getName();
            wallTheme.Tip = "点击屏幕右上角的位置，可切换一次效果形态哦！";

            wallTheme.CountDownTime = new Date(118, 10, 13);
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;

            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();

            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/night_pool.jpg";
            wallTheme.Name = "夜晚泳池主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = NightPoolRenderer.class.getName();
            wallTheme.WallPaperClassName = NightPoolService.class.getName();
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.IsLightTheme = false;
            wallTheme.CountDownTime = new Date(118, 10, 16, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();

            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/video.jpg";
            wallTheme.Name = "纯视频主题";
            // This is the only entry with UseBackgroundType Video, and it ships a raw video
            // resource as its default source. Its video preference key is the sole background key
            // set.
            wallTheme.DefaultVideoRawId = R.raw.doraemon;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.Video;
            wallTheme.RenderClassName = ReflectionVideoWallpaper.class.getName();
            wallTheme.VideoBackgroundKey = "WallPaperOriginalVideoThemeVideo";
            wallTheme.WallPaperClassName = OriginalVideoService.class.getName();
            wallTheme.Tip = "视频类主题，在应用了主题之后，可以直接在桌面上连续点击屏幕三次来切换声音的开关哦！";
            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/snow.jpg";
            wallTheme.Name = "下雪主题";
            wallTheme.DefaultImageID = R.drawable.shanghai;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = SnowThemeRenderer.class.getName();
            wallTheme.ImageBackgroundKey = "WallPaperSnowThemeBackground";
            wallTheme.VideoBackgroundKey = "WallPaperSnowThemeVideo";
            wallTheme.WallPaperClassName = SnowService.class.getName();

            wallTheme.IsLightTheme = false;
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.CountDownTime = new Date(118, 10, 20, 8, 0, 0);
            wallTheme.VideoFee = 1.0f;
            wallTheme.VideoFeeType = FeeTypeEnum.TimePerMonth;

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/vortex.jpg";
            wallTheme.Name = "旋涡主题";
            wallTheme.IsLightTheme = false;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = ShadertoyRenderer.class.getName();
            wallTheme.WallPaperClassName = VortexService.class.getName();
            wallTheme.CountDownTime = new Date(118, 10, 23, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/star_fire.jpg";
            wallTheme.Name = "星火主题";
            wallTheme.IsLightTheme = false;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = StarFireRenderer.class.getName();
            wallTheme.WallPaperClassName = StarFireService.class.getName();
            wallTheme.CountDownTime = new Date(118, 10, 26, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/colors.jpg";
            wallTheme.Name = "多彩主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = ColorsRenderer.class.getName();
            wallTheme.WallPaperClassName = ColorsService.class.getName();
            wallTheme.CountDownTime = new Date(118, 10, 29, 8, 0, 0);
            wallThemes.add(wallTheme);
        }

        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/heart_beat.jpg";
            wallTheme.Name = "心动主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = HeartBeatRenderer.class.getName();
            wallTheme.WallPaperClassName = HeartBeatService.class.getName();
            wallTheme.CountDownTime = new Date(118, 11, 2, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/night_sky.jpg";
            wallTheme.Name = "夜空主题";
            wallTheme.IsLightTheme = false;
            wallTheme.IsHighPerformance = true;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = NightSkyRenderer.class.getName();
            wallTheme.WallPaperClassName = NightSkyService.class.getName();
            wallTheme.CountDownTime = new Date(118, 11, 5, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/beautiful_times.jpg";
            wallTheme.Name = "美好时光主题";
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = BeautifulTimesRenderer.class.getName();
            wallTheme.ImageBackgroundKey = "WallPaperBeautifulTimesThemeBackground";
            wallTheme.VideoBackgroundKey = "WallPaperBeautifulTimesThemeVideo";
            wallTheme.WallPaperClassName = BeautifulTimesService.class.getName();
            wallTheme.CountDownTime = new Date(118, 11, 8, 8, 0, 0);
            wallTheme.VideoFee = 1.0f;
            wallTheme.VideoFeeType = FeeTypeEnum.TimePerMonth;

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/moon.jpg";
            wallTheme.Name = "月亮主题";
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = MoonRenderer.class.getName();
            wallTheme.WallPaperClassName = MoonService.class.getName();
            wallTheme.CountDownTime = new Date(118, 11, 11, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/technology.jpg";
            wallTheme.Name = "灯光科技主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = TechnologyRenderer.class.getName();
            wallTheme.WallPaperClassName = TechnologyService.class.getName();
            wallTheme.FeeType = FeeTypeEnum.Once;
            wallTheme.Fee = 1.0f;
            wallTheme.Tip = "触摸屏幕时，有一个灯光会跟着走哦！";
            wallTheme.CountDownTime = new Date(118, 11, 14, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/operation.jpg";
            wallTheme.Name = "操作面板主题";
            wallTheme.IsLightTheme = false;
            wallTheme.IsHighPerformance = true;
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = AcidRenderer.class.getName();
            wallTheme.WallPaperClassName = AcidService.class.getName();
            wallTheme.CountDownTime = new Date(118, 11, 1, 8, 0, 0);


            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/dragon.jpg";
            wallTheme.Name = "火龙主题";
            wallTheme.IsLightTheme = false;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = FireRenderer.class.getName();
            // Sets an ImageBackgroundKey even though UseBackgroundType is None. Whether the key is
            // consulted depends on code outside this class.
            wallTheme.ImageBackgroundKey = "WallPaperFireThemeBackground";
            wallTheme.WallPaperClassName = FireService.class.getName();
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.Fee = 1.0f;
            wallTheme.CountDownTime = new Date(118, 11, 16, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            // 未加入主题列表
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/moon.jpg";
            wallTheme.Name = "终结者主题";
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = TerminatorRenderer.class.getName();
            wallTheme.WallPaperClassName = TechnologyService.class.getName();
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/darkcity.jpg";
            wallTheme.Name = "堕落城市主题";
            wallTheme.IsLightTheme = false;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = DarkCityRenderer.class.getName();
            wallTheme.WallPaperClassName = DarkCityService.class.getName();
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.CountDownTime = new Date(118, 11, 18, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/rain.jpg";
            wallTheme.Name = "雨主题";
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = RainWallpaper.class.getName();
            wallTheme.ImageBackgroundKey = "WallPaperRainThemeBackground";
            wallTheme.VideoBackgroundKey = "WallPaperRainThemeVideo";
            wallTheme.WallPaperClassName = RainService.class.getName();

            wallTheme.VideoFee = 1.0f;
            wallTheme.VideoFeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.CountDownTime = new Date(118, 11, 20, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            // 未加入主题列表
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/moon.jpg";
            wallTheme.Name = "莎莎嘉宝主题";
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = GenericRenderer.class.getName();
            wallTheme.WallPaperClassName = TechnologyService.class.getName();
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/lights.jpg";
            wallTheme.Name = "球灯主题";
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = LightsRenderer.class.getName();
            wallTheme.WallPaperClassName = LightsService.class.getName();

            wallTheme.CountDownTime = new Date(118, 11, 24, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/sparks.jpg";
            wallTheme.Name = "哥斯拉主题";
            wallTheme.IsLightTheme = false;
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = SparksRenderer.class.getName();
            wallTheme.ImageBackgroundKey = "WallPaperSparksThemeBackground";
            wallTheme.WallPaperClassName = SparksService.class.getName();
            wallTheme.FeeType = FeeTypeEnum.Once;
            wallTheme.Fee = 2.0f;
            wallTheme.CountDownTime = new Date(118, 11, 27, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/watery.jpg";
            wallTheme.Name = "传导主题";
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = WateryRenderer.class.getName();
            wallTheme.WallPaperClassName = WateryService.class.getName();
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.CountDownTime = new Date(118, 11, 31, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/fire_ground.jpg";
            wallTheme.Name = "地火主题";
            wallTheme.IsLightTheme = false;
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = FireGroundRenderer.class.getName();
            wallTheme.WallPaperClassName = FireGroundService.class.getName();
            wallTheme.Fee = 3.3f;
            wallTheme.FeeType = FeeTypeEnum.Once;
            wallTheme.CountDownTime = new Date(119, 0, 3, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/tube.jpg";
            wallTheme.Name = "隧道主题";
            wallTheme.IsLightTheme = false;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = TubeRenderer.class.getName();
            wallTheme.WallPaperClassName = TubeService.class.getName();
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;

            wallTheme.CountDownTime = new Date(119, 0, 6, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/sunrise_sunset.jpg";
            wallTheme.Name = "日出日落主题";
            wallTheme.IsLightTheme = false;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = SunriseRenderer.class.getName();
            wallTheme.WallPaperClassName = SunRiseSunSetService.class.getName();
            wallTheme.Fee = 2.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;

            wallTheme.CountDownTime = new Date(119, 0, 9, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/shapes3d.jpg";
            wallTheme.Name = "三维形状主题";
            wallTheme.IsLightTheme = false;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = ShapesRenderer.class.getName();
            wallTheme.WallPaperClassName = Shapes3DService.class.getName();

            wallTheme.Fee = 2.0f;
            wallTheme.FeeType = FeeTypeEnum.Once;

            wallTheme.CountDownTime = new Date(119, 0, 12, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/colors2.jpg";
            wallTheme.Name = "多彩2主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = ColorShaderRenderer.class.getName();
            wallTheme.WallPaperClassName = Colors2Service.class.getName();
            wallTheme.CountDownTime = new Date(119, 0, 13, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/starNest.jpg";
            wallTheme.Name = "星陨主题";
            wallTheme.IsLightTheme = false;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = StarNestRenderer.class.getName();
            wallTheme.WallPaperClassName = StarNestService.class.getName();
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.CountDownTime = new Date(119, 0, 15, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/diffuseEffect.jpg";
            wallTheme.Name = "光照主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = RainThemeRenderer.class.getName();
            wallTheme.ImageBackgroundKey = "WallPaperRainScreenThemeBackground";
            wallTheme.VideoBackgroundKey = "WallPaperRainScreenThemeVideo";
            wallTheme.WallPaperClassName = DiffuseEffectService.class.getName();
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;

            wallTheme.VideoFee = 1.0f;
            wallTheme.VideoFeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.Tip = "触摸屏幕时，光照会跟着走哦！";

            wallTheme.CountDownTime = new Date(119, 0, 18, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/sunshine.jpg";
            wallTheme.Name = "穿云破雾主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = SunshineRenderer.class.getName();
            wallTheme.WallPaperClassName = SunShineService.class.getName();
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;

            wallTheme.CountDownTime = new Date(119, 0, 21, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/coldnight.jpg";
            wallTheme.Name = "流星夜主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = ColdNightRenderer.class.getName();
            wallTheme.WallPaperClassName = ColdNightService.class.getName();
            wallTheme.Fee = 1.0f;
            wallTheme.FeeType = FeeTypeEnum.TimePerMonth;
            wallTheme.CountDownTime = new Date(119, 0, 26, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/fractal.jpg";
            wallTheme.Name = "电子时代主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = FractalRenderer.class.getName();
            wallTheme.WallPaperClassName = FractalService.class.getName();
            wallTheme.CountDownTime = new Date(119, 1, 1, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/fish.jpg";
            wallTheme.Name = "年年有鱼主题";
            wallTheme.DefaultImageID = R.drawable.clock_back;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = FishRenderer.class.getName();
            wallTheme.WallPaperClassName = FishService.class.getName();

            wallTheme.Fee = 6.66f;
            wallTheme.FeeType = FeeTypeEnum.Once;
            wallTheme.Tip = "祝大家事事顺利，年年有鱼哦！（触摸屏幕，鱼会跟着跑哦。）";

            wallTheme.CountDownTime = new Date(119, 0, 29, 8, 0, 0);

            wallThemes.add(wallTheme);
        }
        {
            // 未加入主题列表
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/sunshine.jpg";
            wallTheme.Name = "灯塔主题";
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.None;
            wallTheme.RenderClassName = GroundShaderWallpaper.class.getName();
            wallTheme.WallPaperClassName = FractalService.class.getName();
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/lovers_left.jpg";
            wallTheme.Name = "情侣主题-左";
            wallTheme.DefaultImageID = R.drawable.lovers;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = LoversLeftRenderer.class.getName();
            wallTheme.WallPaperClassName = LoversLeftService.class.getName();
            wallTheme.CountDownTime = new Date(119, 1, 4, 8, 0, 0);
            wallTheme.Fee = 1.3f;
            wallTheme.FeeType = FeeTypeEnum.Once;
            wallThemes.add(wallTheme);
        }
        {
            WallThemeItemModel wallTheme = new WallThemeItemModel();
            wallTheme.DisplayImageUrl = "http://video.theme-host.example/firebug_theme/lovers_right.jpg";
            wallTheme.Name = "情侣主题-右";
            wallTheme.DefaultImageID = R.drawable.lovers;
            wallTheme.UseBackgroundType = ChangeBacgroundEnum.ImageOrVideo;
            wallTheme.RenderClassName = LoversRightRenderer.class.getName();
            wallTheme.WallPaperClassName = LoversRightService.class.getName();
            wallTheme.Fee = 1.4f;
            wallTheme.FeeType = FeeTypeEnum.Once;
            wallTheme.CountDownTime = new Date(119, 1, 5, 8, 0, 0);
            wallThemes.add(wallTheme);
        }
    }
    //应用数据的文件存放路径
    private static String storageRoot = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/data/"+ ContextUtil.getContext().getPackageName()+"/";
    static String dataDir=storageRoot+"/config";
    private static AppPreferences mPreferences;

    /**
     * Converts dp to pixels with the display density and adds 0.5 so the int cast rounds to
     * nearest. Example: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * ContextUtil.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Alpha is fixed at 200, so every result is partly transparent. Only the RGB channels are
     * random, each spanning 0..255.
     */
    public static int randomArgbColor() {
        Random rnd = new Random();
        return Color.argb(200, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    public static void setServerTime(Date date) {
        // Stores the server clock minus the local clock in milliseconds. Example: a server time
        // 5000 ms ahead of the device stores +5000, and getServerTime then adds 5000 to each local
        // reading.
        timeOffset = date.getTime() - Calendar.getInstance().getTime().getTime();

    }

    public static void reserved() {
    }

    public static Date getServerTime() {
        // Stays equal to local time until setServerTime has run, because timeOffset starts at 0.
        return new Date(Calendar.getInstance().getTime().getTime() + timeOffset);
    }

    /**
     * Shows the text only when toastEnabled is true. Otherwise the call does nothing at all, with
     * no log written.
     */
    public static void logIfEnabled(String text) {
        if (toastEnabled) {
            showToast(text);
        }
    }

    public static int randomInt(int min, int max) {
        Random rand = new Random();
        int len = max - min + 1;
        int randomNum = min + rand.nextInt(max) % len;
        return randomNum;
    }

    public static int colorFromFloats(float[] color) {
        // Scales each 0..1 component by 255 and truncates rather than rounds. Example: {0.5, 1.0,
        // 0.0} gives 127.5, 255 and 0, so rgb(127, 255, 0). The array must have at least three
        // elements.
        return Color.rgb((int) (color[0] * 255f), (int) (color[1] * 255f), (int) (color[2] * 255f));
    }

    public static Bitmap loadAssetBitmap(String filename) {
        // Reads the asset through openAssetStream, which goes through the class loader. The decode
        // therefore depends on the file sitting under assets/ inside the APK.
        return BitmapFactory.decodeStream(openAssetStream(filename));
    }

    public static Bitmap getCachedBitmap(String file) {
        return ImageCache.getInstance().getBitmap(file);
    }

    /**
     * 根据名称中包含的关键字取对应的assets图片，找不到时返回默认图片
     */
    public static Bitmap getMappedBitmap(String name) {
        // Matching is by substring, so a key such as "sun" would also match a name like "sunset".
        // Iteration stops at the first hit.
        for (Map.Entry<String, String> entry : imageUrlMap.entrySet()) {
            if (name.contains(entry.getKey()))
                return loadAssetBitmap(entry.getValue());
        }
        // The fallback is a raw drawable decoded as RGB_565, so it has no alpha channel.
        return loadRawBitmap(R.drawable.default_plan);
    }

    /**
     * Builds a code from three digits, an uppercase run, a lowercase run and three more digits.
     * The six digits are constrained to sum to 23.
     */
    public static String generateRandomCode() {
        List<Integer> list = new ArrayList<Integer>(6);
        // Draws five digits, each capped at 9 and at what is left of the 23 budget, then keeps the
        // remainder as the sixth only if it is at most 9. Otherwise the whole draw is retried.
        // Example: draws 5, 8, 0, 3, 2 leave 5, giving digits 5, 8, 0, 3, 2, 5.
        while (true) {
            list.clear();
            int balance = 23;
            for (int i = 0; i < 5; i++) {
                int max = balance > 9 ? 9 : balance;
                int v = randomRange(0, max);
                balance = balance - v;
                list.add(v);
            }
            if (balance <= 9) {
                list.add(balance);
                break;
            }
        }
        StringBuilder num = new StringBuilder();

        // Each letter run has a random length between 3 and 10 characters, chosen through
        // randomRange, and its letters come from randomRange over the character codes.
        for (int i = 0, len = randomRange(3, 10); i < len; i++)
            num.append((char) randomRange('A', 'Z'));
        for (int i = 0, len = randomRange(3, 10); i < len; i++)
            num.append((char) randomRange('a', 'z'));

        // Digits 0 to 2 come first and digits 3 to 5 come last, with both letter runs between
        // them. The leading "" forces string concatenation instead of integer addition.
        return "" + list.get(0) + list.get(1) + list.get(2) + num.toString() + list.get(3) + list.get(4) + list.get(5);
    }


    /**
     * Creates a fresh Random on each call and adds a non-negative remainder to min, so the result
     * is never below min.
     */
    public static int randomRange(int min, int max) {
        Random rand = new Random();
        int len = max - min + 1;
        int randomNum = min + rand.nextInt(max) % len;
        return randomNum;
    }

    public static float[] intToFloatArray(int colorInt) {
        // Unpacks the RGB bytes to 0..1 floats and drops alpha. Example: 0xFF8000 gives 255/255 =
        // 1.0, 128/255 ≈ 0.502 and 0.0.
        return new float[]{(colorInt >> 16 & 0xFF) / 255.0f, (colorInt >> 8 & 0xFF) / 255.0f, (colorInt >> 0 & 0xFF) / 255.0f};
    }

    public static Bitmap loadRawBitmap(int id) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses half the memory of ARGB_8888 but has no alpha, so transparent pixels in
            // the resource come out opaque.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

            InputStream stream = ContextUtil.getContext().getResources().openRawResource(id);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            return bitmap;
        } catch (Exception e) {
            // Any failure, such as an unknown resource id, yields null instead of an exception, so
            // callers must check the result.
            return null;
        }
    }

    public static Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // The output is always ARGB_8888 at the source size, so an RGB_565 source still gets an
        // alpha channel here.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];

        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);

        int color;
        int alpha;
        int red;
        int green;
        int blue;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                color = pixels[width * i + j];
                // The unsigned shift keeps alpha in the 0..255 range. A signed shift would
                // sign-extend opaque pixels into a negative value.
                alpha = color >>> 24;
                red = (color & 0x00ff0000) >> 16;
                green = (color & 0x0000ff00) >> 8;
                blue = color & 0x000000ff;

                // Luma-style weights of 0.3, 0.59 and 0.11 sum to 1, so pure white stays 255.
                // Example: (200, 100, 50) gives 60 + 59 + 5.5 = 124.5, which truncates to 124 in
                // all three channels.
                red = (int) (red * 0.3 + green * 0.59 + blue * 0.11);
                green = red;
                blue = red;

                color = alpha << 24 | red << 16 | green << 8 | blue;
                pixels[i * width + j] = color;
            }
        }

        bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height);
        return bmpGrayscale;
    }

    /**
     * 生成圆角位图
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        // The output is transparent ARGB_8888, and anything outside the rounded rectangle stays
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            float roundPx = radius;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff424242);
            // The rounded rectangle acts only as a mask, so its grey colour never shows. SRC_IN
            // then draws the source only where this mask has alpha, which clips the corners with
            // the given radius.
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 取视频文件的一帧画面
     */
    public static Bitmap getVideoFrame(String path) {
        // Returns null without touching MediaMetadataRetriever when the path does not exist.
        if (!new File(path).exists())
            return null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        // getFrameAtTime() with no argument lets the retriever choose a representative frame
        // instead of a specific timestamp.
        return retriever.getFrameAtTime();
    }

    public static Bitmap scaleBitmap(Bitmap source, float factor) {
        // Scales both sides by the same factor through copyBitmapToRect. Example: 200x100 at 0.5
        // gives 100x50. A factor small enough to truncate a side to 0 makes createBitmap throw.
        return copyBitmapToRect(source, new Rect(0, 0, (int) (source.getWidth() * factor), (int) (source.getHeight() * factor)));
    }

    public static Bitmap cropBitmapToRatio(Bitmap source, float targetWidth, float targetHeight) {
        if (source == null)
            return source;

        float selectedImageWidth = source.getWidth();
        float selectedImageHeight = source.getHeight();

        // A zero source height or zero target height returns the source unchanged, which avoids
        // dividing by zero in the ratio below.
        if (selectedImageHeight == 0 || targetHeight == 0)
            return source;

        float ratio = targetWidth / targetHeight;
        float selectedRatio = selectedImageWidth / selectedImageHeight;

        // Keeps the full height when the source is wider than the target ratio, and the full width
        // otherwise. The crop is anchored at the top-left corner. Example: 1000x500 to 9:16 gives
        // ratio 0.5625 against 2.0, so the width becomes 0.5625 × 500 = 281.25, which is cut to
        // 281, and the crop is 281x500.
        if (selectedRatio > ratio) {
            selectedImageWidth = ratio * selectedImageHeight;
        } else {
            selectedImageHeight = selectedImageWidth / ratio;
        }

        Bitmap croppedBitmap = Bitmap.createBitmap(source, 0, 0, (int) selectedImageWidth, (int) selectedImageHeight, null, false);

        // The source is recycled whenever a different bitmap comes back, so callers must not use
        // the source afterwards. When createBitmap hands back the source itself, the equals check
        // keeps it alive.
        if (source != null && !source.equals(croppedBitmap) && !source.isRecycled()) {
            source.recycle();
        }

        return croppedBitmap;
    }

    public static Bitmap copyBitmapToRect(Bitmap source, Rect rect) {
        Bitmap output = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // The draw filter forces anti-aliasing and bitmap filtering onto every draw on this
        // canvas, in addition to the same flags on the paint.
        PaintFlagsDrawFilter mPaintFlagsDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        paint.setFilterBitmap(true);
        paint.setAntiAlias(true); // if not this ,jagged will appear!
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        // A null source rect means the whole source is stretched into rect. The output size is
        // rect's width and height, and the source aspect ratio is not kept.
        canvas.drawBitmap(source, null, rect, paint);
        return output;
    }

    public static NetworkType currentNetworkType() {
        return getNetworkType(ContextUtil.getContext());
    }

    public static NetworkType getNetworkType(Context context) {

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Wi-Fi
            State wifiState = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

            State mobileState = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

            // Mobile is checked before Wi-Fi, so a device connected to both reports GPRS.
            // CONNECTING counts as connected for both kinds.
            if (mobileState == State.CONNECTED || mobileState == State.CONNECTING)
                return NetworkType.GPRS;

            if (wifiState == State.CONNECTED || wifiState == State.CONNECTING)
                return NetworkType.Wifi;

            return NetworkType.UnConnected;
        } catch (Exception e) {
            // Any exception, including getNetworkInfo returning null on a device without that
            // radio, is reported as Wifi rather than UnConnected.
            return NetworkType.Wifi;
        }
    }

    public static File getCacheFile(Context ctx, String fileName) {
        // Uses the external cache directory when external storage is mounted or is not removable,
        // and falls back to the internal cache otherwise.
        String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable() ? ctx
                .getExternalCacheDir().getPath() : ctx.getCacheDir().getPath();
        return new File(cachePath + File.separator + fileName);
    }

    @SuppressWarnings("unchecked")
    public static <T> T loadXmlObject(Class<T> clazz, String fileName) {
        // Builds the same path as getXmlFilePath, appending .xml only when the name lacks it. Both
        // forms of a name therefore resolve to one file.
        String file = getDataDirectory() + "/" + fileName;
        if (!file.endsWith(".xml"))
            file = file + ".xml";

        FileInputStream fin = null;
        XStream xstream;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            try {
                File configFile = new File(file);

                // A missing file returns null before any stream is opened, so callers cannot tell
                // a missing file apart from a parse failure.
                if (!configFile.exists())
                    return null;

                fin = new FileInputStream(configFile);
                byte buffer[] = new byte[1024];
                int r = -1;
                // Reads the whole file into memory in 1024-byte chunks. toString() then decodes
                // the bytes with the platform default charset.
                while ((r = fin.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, r);
                }
                fin.close();
                outputStream.close();

                xstream = new XStream(new DomDriver());
                // Type permissions must be set before fromXML, or XStream would accept whatever
                // types the XML names. Aliasing the simple class name lets a root element written
                // with that short name map back to clazz.
                restrictXmlTypes(xstream, clazz);
                xstream.autodetectAnnotations(true);
                xstream.alias(clazz.getSimpleName(), clazz);
                return (T) xstream.fromXML(outputStream.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any read or parse error is printed and turned into null. A toast names the class
                // only when toastEnabled is set.
                if (toastEnabled)
                    showToast(clazz.getSimpleName() + "反序列化数据报错");
                return null;
            }
        } finally {
            try {
                if (fin != null)
                    fin.close();
                outputStream.close();
            } catch (Exception e2) {

            }
        }
    }

    private static void restrictXmlTypes(XStream xstream, Class<?> clazz) {
        // NONE clears all earlier permissions first, so only the types added after it are allowed.
        // These are null, primitives, arrays, String, Date, any Collection or Map, the target
        // class hierarchy and any class under the app's own package.
        xstream.addPermission(NoTypePermission.NONE);
        xstream.addPermission(NullPermission.NULL);
        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xstream.addPermission(ArrayTypePermission.ARRAYS);
        xstream.allowTypes(new Class[]{String.class, Date.class});
        xstream.allowTypeHierarchy(Collection.class);
        xstream.allowTypeHierarchy(Map.class);
        xstream.allowTypeHierarchy(clazz);
        xstream.allowTypesByWildcard(new String[]{"com.zenvavex.coffeelife.**"});
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseJson(T type, String json) {
        try { // 防止报错
            // When type is a String instance, the JSON text itself is returned unparsed.
            if (json.getClass().equals(type.getClass()))
                return (T) json;

            // Only the runtime class of type is used, and the sample value is otherwise ignored.
            // Dates must match "yyyy-MM-dd HH:mm:ss", and any exception, including a null json,
            // yields null.
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
            return (T) gson.fromJson(json, type.getClass());

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseJsonCompact(String json, T type) {
        // Dates must use the compact "yyyyMMddHHmmss" layout. Unlike parseJson, parse errors
        // propagate to the caller.
        Gson gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();
        return (T) gson.fromJson(json, type.getClass());
    }

    /**
     * 以POST方式提交数据，返回响应内容或状态标识
     */
    public static String postData(String urlString, String data, Map<String, String> headers, String csrfToken) {
        // Returns the response body on HTTP 200, "NoPermission" on 403, "NoFound" on 500, "fail"
        // on any other status and "error" on any exception. Callers must tell these marker strings
        // apart from a real body. csrfToken and headers must be non-null.
        boolean hasData = data != null && data.length() > 0;
        DataOutputStream out = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            // The Cookie header starts empty. A non-blank csrfToken replaces it with a csrftoken
            // cookie and also sends it in X-CSRFToken. Entries in headers are applied afterwards,
            // so a caller-supplied header with the same name overrides both.
            connection.addRequestProperty("Cookie", "");
            connection.setIfModifiedSince(Calendar.getInstance().getTimeInMillis());
            // setFollowRedirects is static, so this turns on redirect following for every
            // HttpURLConnection in the process, not only this request.
            HttpURLConnection.setFollowRedirects(true);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Accept-Charset", "utf-8");
            if (hasData)
                connection.setDoOutput(true);

            if (csrfToken.trim().length() != 0) {
                connection.setRequestProperty("X-CSRFToken", csrfToken);
                connection.setRequestProperty("Cookie", "csrftoken=" + csrfToken);
            }
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
            connection.setConnectTimeout(50000);
            connection.setReadTimeout(50000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.connect();

            out = new DataOutputStream(connection.getOutputStream());
            // The body is written as data's bytes in the platform default charset. If data is
            // null, the exception here is caught and the method returns "error".
            out.write(data.getBytes());
            out.flush();
            out.close();

            int responseCode = connection.getResponseCode();
            Log.d("respondCode", "respondCode=" + responseCode);
            Log.d("type", "type=" + connection.getContentType());
            Log.d("encoding", "encoding=" + connection.getContentEncoding());
            Log.d("length", "length=" + connection.getContentLength());
            // The header map is fetched but not used. The Log.d lines above only trace the
            // response.
            connection.getHeaderFields();

            if (responseCode == 200) {
                InputStream inputStream = connection.getInputStream();
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
                inputStream.close();
                outputStream.close();
                // The body bytes are decoded with the platform default charset, whatever charset
                // the response declares.
                return new String(outputStream.toByteArray());
            }
            if (responseCode == 403)
                return "NoPermission";
            if (responseCode == 500)
                return "NoFound";
            return "fail";
        } catch (Exception e) {
            return "error";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * 对码值大于0x100的字符做百分号编码
     */
    public static String encodeUrlPart(String url) {
        // Returns the input unchanged when its default-charset byte count equals its character
        // count. On Android the default charset is UTF-8, so that means pure ASCII input.
        if (url.getBytes().length == url.length())
            return url;

        StringBuilder builder = new StringBuilder();
        String pending = "";
        for (int i = 0; i < url.length(); i++) {
            char ch = url.charAt(i);
            // Characters up to U+0100 are copied as-is. Each run of higher characters is buffered,
            // then emitted as uppercase %XX bytes when the run ends. Example: "a" plus one
            // three-byte CJK character plus "b" becomes "a%XX%XX%XXb".
            if (ch <= '\u0100') {
                if (pending.length() > 0) {
                    byte[] bytes = pending.getBytes();
                    for (int j = 0; j < bytes.length; j++) {
                        builder.append('%');
                        builder.append("0123456789ABCDEF".charAt((bytes[j] & 0xf0) >> 4));
                        builder.append("0123456789ABCDEF".charAt((bytes[j] & 0xf) >> 0));
                    }
                    pending = "";
                }
                builder.append(ch);
            } else {
                pending = pending + ch;
            }
        }
        // Flushes a run that reaches the end of the string, because no lower character follows it
        // to trigger the flush in the loop.
        if (pending.length() > 0) {
            byte[] bytes = pending.getBytes();
            for (int j = 0; j < bytes.length; j++) {
                builder.append('%');
                builder.append("0123456789ABCDEF".charAt((bytes[j] & 0xf0) >> 4));
                builder.append("0123456789ABCDEF".charAt((bytes[j] & 0xf) >> 0));
            }
        }
        return builder.toString();
    }

    public static Bitmap downloadBitmap(String imgUrl) {
        // The URL is percent-encoded first so that non-ASCII path parts can be parsed by URL.
        imgUrl = encodeUrlPart(imgUrl);
        URL url = null;
        try {
            url = new URL(imgUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        InputStream is = null;
        Bitmap bitmap = null;
        HttpURLConnection con = null;

        try {
            con = (HttpURLConnection) url.openConnection();
            // A connect timeout of 0 means wait with no limit, so this call can block as long as
            // the server stays silent. Only IOException is caught, and then the method returns
            // null.
            con.setConnectTimeout(0);
            con.setDefaultUseCaches(true);
            con.setUseCaches(true);
            con.setDoInput(true);
            con.connect();
            is = con.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null on any failure. On success the caller owns the open stream and must close it.
     */
    public static InputStream getUrlStream(String imgUrl) {
        URL url = null;
        InputStream inputStream = null;
        try {
            url = new URL(imgUrl);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true);
            con.connect();
            inputStream = con.getInputStream();
            return inputStream;
        } catch (Exception e) {
        }
        return inputStream;
    }

    public static void loadAssetImage(Context context, ImageView imageview, String path) {
        try {
            // Failures are shown to the user as a toast carrying the exception text, not rethrown.
            // The context parameter is not used.
            setImageFromStream(imageview, openAssetStream(path));
        } catch (Exception e) {
            showToast(e.toString());
        }

    }

    public static void setImageFromStream(ImageView imageview, InputStream stream) {
        try {
            Drawable much_time_drawable = BaseGlRenderer.loadDrawable(ContextUtil.getContext(), stream);
            imageview.setImageDrawable(much_time_drawable);

            // An AnimationDrawable does not play on its own after being set, so it is started here
            // explicitly.
            if (much_time_drawable instanceof AnimationDrawable)
                ((AnimationDrawable) much_time_drawable).start();
        } catch (Exception e) {
            showToast(e.toString());
        }
    }

    public static String documentToString(Document doc) {
        String showedXML = null;
        if (doc != null) {
            StringWriter stringWriter = new StringWriter();
            StreamResult streamResult = new StreamResult(stringWriter);

            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            try {
                Transformer transformer = transformerFactory.newTransformer();
                // The output is declared as gb2312 and indented by 4 spaces through the Apache
                // indent-amount property. A transform failure still returns whatever had been
                // written, which may be empty, while a null doc returns null.
                transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount",
                        "4");
                transformer.transform(new DOMSource(doc.getDocumentElement()), streamResult);

            } catch (Exception e) {
                System.err.println("xml转化为字符串失败");
            }
            showedXML = streamResult.getWriter().toString();
        }
        return showedXML;
    }

    public static void showToast(Context ctx, CharSequence text) {
        try {
            int duration = Toast.LENGTH_LONG;

            // Always uses LENGTH_LONG. If the toast cannot be created or shown, the text is
            // written to the error log instead.
            Toast toast = Toast.makeText(ctx, text, duration);
            toast.show();
        } catch (Exception ex) {
            Log.e("显示", text.toString());
        }
    }

    public static void showToast(CharSequence text) {
        showToast(ContextUtil.getContext(), text);
    }

    public static void showShortToast(CharSequence text) {
        // Unlike showToast, this has no try/catch, so a failure to build the toast propagates to
        // the caller.
        Toast.makeText(ContextUtil.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static Bitmap loadBitmapFromFile(String file) {
        FileInputStream fin = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            File dataFile = new File(file);
            // A missing file returns null quietly. Other failures show the exception message as a
            // toast and also return null.
            if (!dataFile.exists()) {
                return null;
            }

            fin = new FileInputStream(dataFile);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes as RGB_565 like loadRawBitmap, halving memory use at the cost of the alpha
            // channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeStream(fin, null, options);
            fin.close();
            return bitmap;
        } catch (Exception ex) {
            showToast(ex.getMessage());
        } finally {
            try {
                if (fin != null)
                    fin.close();
            } catch (Exception e2) {
            }
        }
        return null;
    }

    public static void logException(Exception e) {
        e.printStackTrace();
        logIfEnabled(e.toString());
    }

    private static String buildTransactionId(String type) {
        // Appends the current millisecond time to type. Two calls within the same millisecond with
        // the same type produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    public static void shareWebpageToWeChat(IWXAPI iwxapi, int type, String title, String content, String url, Bitmap thumb) {
        try {
            // Only the part before the first '?' is shared, so any query string is dropped from
            // the link.
            String newUrl[] = url.split("\\?");
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = newUrl[0];
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;

            msg.setThumbImage(thumb);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransactionId("webpage");
            req.message = msg;
            // A type of 0 posts to a chat session, and any other value posts to the timeline.
            req.scene = type == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            iwxapi.sendReq(req);
        } finally {
            // The thumbnail is always scheduled for recycling after 3 seconds, even if sending
            // failed, so callers must not reuse thumb after this call.
            recycleBitmapDelayed(thumb, 3 * 1000);
        }
    }

    /**
     * 保存xml
     */
    public static <T> void saveXmlObject(Context ctx, T object, String fileName) {
        FileOutputStream fos = null;
        XStream streamer;
        try {

            if (!fileName.endsWith(".xml"))
                fileName = fileName + ".xml";

            // Re-reads the name's ISO-8859-1 bytes as UTF-8. A plain ASCII name is unchanged by
            // this step.
            byte[] b = fileName.getBytes("iso8859-1");
            fileName = new String(b, "utf-8");

            File modelFile = new File(getDataDirectory() + "/" + fileName);

            String modelFilePath = modelFile.getParent();
            File autoDir = new File(modelFilePath);
            // Creates missing parent directories before the file is created. getDataDirectory may
            // already have fallen back to the storage root.
            if (!autoDir.exists()) {
                autoDir.mkdirs();
            }
            modelFile.createNewFile();
            fos = new FileOutputStream(modelFile);

            // Writes with a plain XStream and no alias, so the root element carries the full class
            // name. loadXmlObject allows the app's package, so that name can be read back.
            // Failures are silent unless toastEnabled is set.
            streamer = new XStream(new DomDriver());
            streamer.toXML(object, fos);
            fos.close();
        } catch (Exception ex) {
            if (toastEnabled)
                showToast(ctx, object.getClass().getSimpleName() + "序列化数据报错");
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
    }

    public static final ArrayList<WallThemeItemModel> getWallThemes() {
        return wallThemes;
    }

    /**
     *  通过传入的标题和内容，显示带确定和取消按钮的提示框
     */
    public static void showConfirmDialog(Context context, String dialogTitle, String dialogMsg, DialogInterface.OnClickListener listener) {
        // Delegates to showOneButtonDialog, so the dialog gets a "确定" button wired to listener and
        // a "取消" button that uses CancelDialogListener.
        showOneButtonDialog(context, dialogTitle, dialogMsg, "确定", listener);
    }

    /**
     *  显示一个提示框
     */
    public static void showSimpleDialog(Context context, String title, String message) {
        // Uses NoActionDialogListener, so pressing "确定" just closes the dialog without a callback.
        showAlertDialog(context, title, message, new NoActionDialogListener());
    }

    /**
     *  显示一个对话框（全称）
     */
    public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(R.drawable.firebug);
        // The seven leading spaces indent the message body. This prefix appears in every dialog
        // builder in this class.
        builder.setMessage("       " + message);
        builder.setPositiveButton("确定", listener);
        builder.create().show();
    }

    /**
     * 显示两个按键的对话框
     */
    public static void showOneButtonDialog(Context context, String title, String message, String positiveButtonText,
                                           DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(R.drawable.firebug);
        builder.setMessage("       " + message);
        builder.setPositiveButton(positiveButtonText, listener);
        // Despite the method name, a second button is always added. Its text is fixed to "取消" and
        // it uses CancelDialogListener, while only the positive button's text and listener come
        // from the caller.
        builder.setNegativeButton("取消", new CancelDialogListener());
        builder.create().show();
    }

    /**
     * 显示两个自定义按键的对话框
     */
    public static void showTwoButtonDialog(Context context, String title, String message, String positiveButtonText,
                                           DialogInterface.OnClickListener positiveListener,
                                           String negativeButtonText,
                                           DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(R.drawable.firebug);
        builder.setMessage("       " + message);
        builder.setPositiveButton(positiveButtonText, positiveListener);
        builder.setNegativeButton(negativeButtonText, negativeListener);
        builder.create().show();
    }

    /**
     * 比上一个多一个按键位置
     */
    public static void showThreeButtonDialog(Context context, String title, String message, String positiveButtonText,
                                             DialogInterface.OnClickListener positiveListener,
                                             String negativeButtonText,
                                             DialogInterface.OnClickListener negativeListener,
                                             String neutralButtonText,
                                             DialogInterface.OnClickListener neutralListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setIcon(R.drawable.firebug);
        builder.setMessage("       " + message);
        builder.setPositiveButton(positiveButtonText, positiveListener);
        builder.setNegativeButton(negativeButtonText, negativeListener);
        builder.setNeutralButton(neutralButtonText, neutralListener);
        builder.create().show();
    }

    /**
     * 回收位图
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
            // System.gc() only asks the VM to collect, and the recycled native memory is freed
            // independently of it.
            System.gc();
        }
    }

    /**
     * 在经过了时间段delayMillis后回收位图
     */
    public static void recycleBitmapDelayed(Bitmap bitmap, int delayMillis) {
        // The task runs on the shared timer thread after delayMillis. Any code still drawing the
        // bitmap by then will see a recycled bitmap.
        timer.schedule(new RecycleBitmapTask(bitmap), delayMillis);
    }

    /**
     *  对view执行透明度闪烁动画，并设置动画监听
     */
    public static void fadeView(View view, int duration, int span) {
        // 透明度从1.0渐变到0.2
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
        // 设置动画执行的时间
        alphaAnimation.setDuration(duration);
        // The alpha animates from 1.0 to 0.2, and setRepeatCount(span + 1) gives span + 2 passes
        // in total. Example: span 1 gives three passes of duration ms each (dim, brighten, dim).
        // With fillAfter left unset, the view returns to full alpha at the end.
        alphaAnimation.setFillBefore(true);
        // 反向重复
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        // 设置重复的次数
        alphaAnimation.setRepeatCount(span + 1);
        // 设置动画监听
        alphaAnimation.setAnimationListener(new FadeOutAnimationListener(view, duration));
        // 执行动画
        view.startAnimation(alphaAnimation);
    }

    /**
     *  对view执行透明度闪烁动画
     *  @param span 动画重复次数减一
     *  @param shouldStop 是否设置动画监听
     */
    public static void fadeViewOptionally(View view, int duration, int span, final boolean shouldStop) {
        // 透明度从1.0渐变到0.2
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.2f);
        // 设置动画执行的时间
        alphaAnimation.setDuration(duration);
        // Uses the same timing as fadeView. The listener is attached only when shouldStop is true.
        alphaAnimation.setFillBefore(true);
        // 反向重复
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        // 设置重复的次数
        alphaAnimation.setRepeatCount(span + 1);
        // 设置动画监听
        if (shouldStop)
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        Thread.sleep(duration);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        // 执行动画
        view.startAnimation(alphaAnimation);
    }

    public static void tintEditText(TextView et, int color) {

        Drawable editTextBackground = et.getBackground();
        // Tints with ThemeManager's current theme colour in SRC_ATOP mode. The background drawable
        // is changed in place, so any view sharing that drawable instance is tinted too.
        editTextBackground.setColorFilter(ThemeManager.getInstance().getThemeColor(), PorterDuff.Mode.SRC_ATOP);

        // API levels above 16 use setBackground, and older ones fall back to the deprecated
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT > 16) {
            et.setBackground(editTextBackground);
        } else {
            et.setBackgroundDrawable(editTextBackground);
        }
    }

    public static String getStorageRoot() {
        return storageRoot;
    }

    public static String getDataDirectory() {
        // Creates the config directory on first use. If mkdirs fails, the storage root itself is
        // returned, so files then land one level higher.
        File dataDirFile = new File(dataDir);
        if (dataDirFile.exists())
            return dataDir;

        boolean dataDirCreateStatus = dataDirFile.mkdirs();
        if (!dataDirCreateStatus)
            return getStorageRoot();

        return dataDir;
    }

    public static String getXmlFilePath(String fileName) {
        // Uses the same naming rule as loadXmlObject, so this returns the exact file that method
        // would read.
        String file = getDataDirectory() + "/" + fileName;
        if (!file.endsWith(".xml"))
            file = file + ".xml";

        return file;
    }

    public static <T> void saveXml(T obj,String fileName){
        saveXmlObject(ContextUtil.getContext(),obj,fileName);
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getDeviceId() {
        String machineAddr = null;
        try {

            String cached_machine_addr = AppUtils.getPrefString("MachineAddressCache");
            // A cached value longer than 3 characters is returned directly, so after the first
            // success the lookup below runs only if the preference is cleared.
            if (cached_machine_addr.length() > 3)
                return cached_machine_addr;

            Process process = null;
            InputStreamReader ir;
            LineNumberReader input;
            String line = "";

            try {
                // Reads the first line of the wlan0 address file through a shell. If reading fails
                // or yields no line, line.trim() throws, the exception is swallowed, and
                // machineAddr stays null for the retry below.
                process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                ir = new InputStreamReader(process.getInputStream());
                input = new LineNumberReader(ir);
                while (line != null)
                    if ((line = input.readLine()) != null)
                        break;

                machineAddr = line.trim();

            } catch (Exception ex) {

            }

            // Repeats the same read once more. This time a missing line leaves machineAddr null
            // instead of throwing.
            if (machineAddr == null) {
                process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
                ir = new InputStreamReader(process.getInputStream());
                input = new LineNumberReader(ir);

                while (line != null)
                    if ((line = input.readLine()) != null) {
                        break;
                    }

                if (line != null)
                    machineAddr = line.trim();
            }

            if (isEmpty(machineAddr)) {
                StringBuilder mlc = new StringBuilder();
                String imei = null;
                TelephonyManager telephonyManager = (TelephonyManager) ContextUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Falls back to the IMEI, prefixed with "imei", only when READ_PHONE_STATE is
                // granted. Otherwise imei stays null and this step adds nothing.
                if (ContextUtil.getContext().getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, ContextUtil.getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    imei = telephonyManager.getDeviceId();
                }
                if (!isEmpty(imei))
                    machineAddr = mlc.append("imei").append(imei).toString();
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }


        // Next falls back to ANDROID_ID concatenated with Build.SERIAL, and then to a random UUID
        // if that is blank. Whatever is chosen is cached under "MachineAddressCache", so later
        // calls return it.
        if (machineAddr == null)
            machineAddr = android.provider.Settings.Secure.getString(
                    ContextUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID)
                    + android.os.Build.SERIAL;

        if (machineAddr == null || machineAddr.trim().length() == 0)
            machineAddr = UUID.randomUUID().toString();

        putString("MachineAddressCache", machineAddr);
        return machineAddr;
    }

    public static InputStream openAssetStream(String fileName) {
        // Assets are read as class-loader resources under "assets/" inside the APK, not through
        // AssetManager.
        return ContextUtil.getContext().getClass().getClassLoader().getResourceAsStream(
                "assets/" + fileName);
    }

    /**
     * 判断当前用户标识是否与本机标识不同
     * @return
     */
    public static boolean isUserChanged() {
        // A null guid counts as unchanged. Otherwise any difference from getDeviceId counts as a
        // different user.
        if (userGuid == null)
            return false;

        return !userGuid.equals(getDeviceId());
    }


    /**
     * 设置用户标识
     */
    public static void setUserGuid(String guid) {
        userGuid = guid;
         // Keeps the guid both in memory and in preferences, which getUserId consults first.
         putString("FireBug_User_GUID",userGuid);
    }

    /**
     * 退出登录的处理事务
     */
    public static void logout2() {
        // Resets the guid to the device id first, so getUserId falls back to the device identity
        // while the stores below are cleared.
        setUserGuid(getDeviceId());
        PlanStore.getInstance().resetAll();
        LoginModel.getInstance().logout();
        YearCardModel.getInstance().logout();
        UserInfoModel.getInstance().logout();
    }

    private static AppPreferences getPreferences(){
       // Created once on first access and then reused. This is not synchronized, so simultaneous
       // first calls from several threads may each create an instance.
       if(mPreferences==null){
           mPreferences=new AppPreferences(ContextUtil.getContext());
       }
       return mPreferences;
    }

    public static void putFloat(String name,float value){
        getPreferences().put(name,value);
    }

    /**
     * 向本地存放一个int值
     */
    public static void putInt(String name, int value) {
        getPreferences().put(name, value);
    }

    /**
     * 向本地存放一个long值
     */
    public static void putLong(String name, long value) {
        getPreferences().put(name, value);
    }

    /**
     * 向本地存放一个boolean值
     */
    public static void putBoolean(String name, Boolean value) {
        getPreferences().put(name, value);
    }

    /**
     * 向本地存放一个String值
     */
    public static void putString(String name, String value) {
        getPreferences().put(name,value);
    }

    /**
     * 从本地找到一个float
     */
    public static float getPrefFloat(String name) {
        // Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing
        // key. The same holds for getPrefInt and getPrefLong.
        return getPreferences().getFloat(name, -1);
    }

    public static float getPrefFloat(String name, float defaultValue) {
        return getPreferences().getFloat(name, defaultValue);
    }

    /**
     * 从本地取得一个值为Int的数据
     */
    public static int getPrefInt(String name) {
        return getPreferences().getInt(name, -1);
    }

    public static int getPrefInt(String name, int defaultValue) {
        return getPreferences().getInt(name, defaultValue);
    }

    /**
     * 从本地取得一个值为Long的数据
     */
    public static long getPrefLong(String name) {
        return getPreferences().getLong(name, -1);
    }

    public static Boolean getPrefBoolean(String name) {
        // A missing key reads as false, and getPrefString returns "" for a missing key.
        return getPreferences().getBoolean(name, false);
    }

    public static String getPrefString(String name) {
        return getPreferences().getString(name, "");
    }

    public static void setLittleVideoSound(boolean on) {
        putBoolean("LittleVideoSound", on);
    }

    public static boolean isLittleVideoSoundOn() {
        // Sound defaults to on when never set, unlike the wallpaper video sound below, which
        // defaults to off through getPrefBoolean.
        return getPreferences().getBoolean("LittleVideoSound", true);
    }

    public static void setWallPaperVideoSound(boolean on) {
        putBoolean("WallPaperVideoSound", on);
    }

    public static boolean isWallPaperVideoSoundOn() {
        return getPrefBoolean("WallPaperVideoSound");
    }

    public static boolean isInAstroWindow(AstroData astroData) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Checks that the current local time lies inclusively between start and end on the same
        // day. Example: window 08:30 to 17:45 accepts 17:45 and rejects 17:46. If the start is
        // later than the end, every time is rejected.
        if (hour < astroData.getStartHour())
            return false;

        if (hour == astroData.getStartHour() && minute < astroData.getStartMinute())
            return false;

        if (hour > astroData.getEndHour())
            return false;

        if (hour == astroData.getEndHour() && minute > astroData.getEndMinute())
            return false;

        return true;
    }

    public static boolean isPhoneNumber(String tel) {
        // Accepts an optional prefix of 0, 86 or 17951, followed by an 11-digit number starting
        // with 1. Spaces, dashes or a plus sign make the match fail, and a null tel throws.
        String phoneNumberRegex = "^(0|86|17951)?1[0-9]{10}$";

        Pattern pattern = Pattern.compile(phoneNumberRegex);
        Matcher matcher = pattern.matcher(tel);
        return matcher.matches();
    }

    public static boolean isTooFrequent(){
        // Shifts the history left and appends the current uptime. It returns true when the oldest
        // of the three calls is at most one second old, then clears the history. Example: calls at
        // 5000, 5300 and 5800 ms give 5000 ≥ 4800, so true.
        System.arraycopy(uptimeHistory,1,uptimeHistory,0,uptimeHistory.length-1);
        uptimeHistory[uptimeHistory.length-1]= SystemClock.uptimeMillis();
        if(uptimeHistory[0]>=(SystemClock.uptimeMillis()-1000)){
            uptimeHistory=null;
            uptimeHistory=new long[3];
            return true;
        }
        return false;
    }

    /**
     * 检测栈顶Activity是否属于其他应用
     * @param context 当前上下文
     * @return 栈顶Activity属于其他应用时返回true
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is examined. The result is true only when its top activity belongs to
        // another package, and false for an empty list, a null activity or this app's own package.
        List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(1);
        if (task != null && !task.isEmpty()) {
            ComponentName top = task.get(0).topActivity;
            if (top == null || top.getPackageName().equals(context.getPackageName())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 打开白名单设置界面
     * @param context 上下文
     */
    public static void openWhiteListSettings(Context context) {
        try {
            Intent intent = buildWhiteListIntent();
            context.startActivity(intent);
        } catch (Exception e) {
            showToast("打开白名单设置失败，请自行在设置中开启对萤火虫的白名单设置！");
        }
    }
    private static Intent buildWhiteListIntent() {
        ComponentName componentName = null;
        String brand = Build.BRAND.toLowerCase();
        // The lowercased brand picks a vendor security-app activity for a few known brands. Two of
        // them show a toast with manual steps instead, and every unlisted brand leaves the
        // component null.
        switch (brand) {
            case "samsung":
                componentName = new ComponentName("com.samsung.android.sm", "com.samsung.android.sm.app.dashboard.SmartManagerDashBoardActivity");
                break;
            case "huawei":
                componentName = null;
                showToast("在设置中的电池-启动管理-手动管理-全部允许即可，应用中没有危害您的行为。");
                break;
            case "xiaomi":
                componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;
            case "vivo":
                componentName = new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
                break;
            case "oppo":
                componentName = null;
                showToast("oppo在设置中的“电池”中关闭后台冻结和异常活动优化即可，应用中没有异常操作的。");
                break;
            case "360":
                componentName = new ComponentName("com.yulong.android.coolsafe", "com.yulong.android.coolsafe.ui.activity.autorun.AutoRunListActivity");
                break;
            case "meizu":
                componentName = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
                break;
            case "oneplus":
                componentName = new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity");
                break;
        }

        Intent intent = new Intent();
        // NEW_TASK lets startActivity work from a non-Activity context. If the vendor activity is
        // absent, startActivity throws and openWhiteListSettings shows its fallback toast.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (componentName != null)
            intent.setComponent(componentName);
        else
            intent.setAction(Settings.ACTION_SETTINGS);//找不到对应机型的选项就直接进入系统设置界面

        return intent;
    }

    public static boolean isServiceRunning(Context context, String serviceClassName) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Compares the exact class name of every running service reported to this caller. Any
            // exception reads as not running.
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                if (serviceInfo.service.getClassName().equals(serviceClassName)) {
                    return true;
                }
            }
            return false;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isServiceRunning(String serviceClassName) {
        return isServiceRunning(ContextUtil.getContext(), serviceClassName);
    }

    public static int getColorCompat(int resId) {
        // API 23 and above use Context.getColor, and older levels use the deprecated
        // Resources.getColor, which ignores the theme.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextUtil.getContext().getColor(resId);
        } else {
            return ContextUtil.getContext().getResources().getColor(resId);
        }
    }

    public static DraweeController buildDraweeController(String url) {
        // ResizeOptions asks Fresco to decode near 360x640 to limit memory use. Animated images
        // autoplay, and a failed load can be retried by tapping.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setResizeOptions(new ResizeOptions(360, 640))
                .build();
        return Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setTapToRetryEnabled(true) // 允许重试
                .build();
    }

    public static String getUserId() {
        // Precedence is the stored preference first, then the in-memory userGuid, then the device
        // id.
        String guid = getPrefString("FireBug_User_GUID");

        if (guid.length() != 0)
            return guid;

        if (userGuid.trim().length() != 0)
            return userGuid;

        return getDeviceId();
    }
    public static PackageInfo findAppPackageInfo() {
        Context context = ContextUtil.getContext();
        android.content.pm.PackageManager pckMan = context.getPackageManager();
        List<PackageInfo> packageInfoList = pckMan.getInstalledPackages(0);

        int count = packageInfoList.size();

        // Returns the first installed package whose label equals this app's app_name string, or
        // null if none matches. A package from another app with the same label would also match.
        for (int i = 0; i < count; i++) {
            PackageInfo packageInfo = packageInfoList.get(i);

            /**
             * 获取应用名称
             */
            String appName = packageInfo.applicationInfo.loadLabel(
                    context.getPackageManager()).toString();
            if (appName.equals(context.getResources().getString(R.string.app_name))) {
                return packageInfo;
            }
        }

        return null;
    }

    public static boolean isDoubleClick() {
        long clickTime = System.currentTimeMillis();
        // Returns true when the previous call was less than 1000 ms ago, and records this call
        // either way. The first call compares against 0 and so returns false.
        boolean b = clickTime - lastClickTime < 1000;
        lastClickTime = clickTime;
        return b;
    }

    public static void setMusicBackgroundEnabled(boolean enabled) {
        // Stores the inverse flag, so a key that was never written means enabled.
        putBoolean("FireBug_Is_Closed_RunningMusicBackgroundInService",!enabled);
    }

    public static boolean isMusicBackgroundEnabled() {
        // Below API 23 this always reports disabled, whatever is stored.
        if (Build.VERSION.SDK_INT < 23)
            return false;
        return !getPrefBoolean("FireBug_Is_Closed_RunningMusicBackgroundInService");
    }
    public static boolean isLoggedIn() {
        return UserInfoModel.getInstance().IsLogined;
    }

    /**
     * 指定包名的应用是否有进程在运行
     */
    public static boolean isAppRunning(String packageName) {
        ActivityManager am = (ActivityManager) ContextUtil.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Matches only a process whose name equals the package name exactly, so a
                // secondary process named with a ":suffix" is not counted.
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 释放图片控件持有的图片
     */
    public static void releaseImageView(ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    /**
     * 按年卡状态显示用户头像
     */
    public static void showHeadImage(ImageView headImage) {
        headImage.setImageResource(YearCardModel.getInstance().available ? R.drawable.firebug_head_image_yearcard : R.drawable.firebug_head_image);
    }

    /**
     * 以drawableId的形状为背景，描边颜色为color，宽width(dp)
     */
    public static void setTextViewStroke(TextView textView, int color, int drawableId, float width) {
        // mutate() gives this view its own drawable state, so setting the stroke does not change
        // other views that use the same resource. The stroke width is given in dp and converted
        // with dpToPx.
        GradientDrawable drawable = (GradientDrawable) textView.getResources().getDrawable(drawableId).mutate();
        drawable.setStroke(dpToPx(width), color);
        textView.setBackground(drawable);
    }

    /**
     * 按下时缩小，抬起时复原
     */
    public static void applyTouchEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_down));
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.startAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.scale_up));
                }
                // Returning false leaves the event unconsumed, so click and long-click handling on
                // the view still run after the scale animation starts.
                return false;
            }
        });
    }
}
