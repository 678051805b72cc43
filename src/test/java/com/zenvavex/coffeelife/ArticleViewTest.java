package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zenvavex.coffeelife.util.AppUtils;
import com.zenvavex.coffeelife.util.ThemeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleViewTest extends AppTestCase {

    /** Fetches a page as the WebView's engine would (Robolectric's WebView only records the URL). */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    @Test
    public void articlePageLoadsIsCountedAndIsSharedToWeChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewArtLifeActivity.class)
                .putExtra("guid", "art-002").putExtra("title", "周末去看海")
                .putExtra("article_image_path", "http://www.artlife.example/media/articles/art-002.jpg");
        ViewArtLifeActivity activity = Robolectric.buildActivity(ViewArtLifeActivity.class, intent).setup().get();

        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // The path joins the guid, the user ID and the theme colour with commas; the device ID
        // goes as a query parameter.
        assertEquals("http://www.artlife.example/coffee_life/article/art-002," + AppUtils.getUserId() + ","
                + ThemeManager.getInstance().getThemeColorHex() + "?device=" + AppUtils.getDeviceId(), url);
        assertEquals("周末去看海", activity.titleView.getText().toString());
        Map<String, Object> article = server.getState().find("articles", "guid", "art-002");
        int readBefore = ((Number) article.get("read_number")).intValue();
        assertTrue(fetch(url).contains("周末去看海"));
        assertEquals(readBefore + 1, ((Number) article.get("read_number")).intValue());
        // Called by hand, because Robolectric's WebView never loads the page and so never reports
        // a title.
        shadowOf(activity.webView).getWebChromeClient().onReceivedTitle(activity.webView, "周末去看海");

        // The served SDK with no WeChat installed: sharing must not break the screen.
        activity.findViewById(R.id.activity_view_artlife_share).performClick();
        // The share panel closing shows that the click finished without throwing.
        activity.wechatButton.performClick();
        assertEquals(View.GONE, activity.shareLayout.getVisibility());

        List<Object> sent = new ArrayList<>();
        // A dynamic proxy replaces the SDK object. It keeps every sendReq argument, answers true
        // for methods that return boolean and null for the rest.
        activity.wxApi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        activity.findViewById(R.id.activity_view_artlife_share).performClick();
        activity.wecircleButton.performClick();

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("周末去看海", req.message.title);
        // The shared link is the loaded URL without its query, so the device ID is not part of it.
        assertEquals(url.split("\\?")[0], ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The request must carry a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);
    }
}
