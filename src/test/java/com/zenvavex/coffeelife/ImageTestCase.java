package com.zenvavex.coffeelife;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvavex.coffeelife.model.ImageBeautyModel;
import com.zenvavex.coffeelife.model.UserInfoModel;
import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.After;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Image tests: users of the server stand-in, its catalogue images, and a wait that also moves the main clock. */
public abstract class ImageTestCase extends AppTestCase {

    /** Runs the main looper, moving its clock (the app posts with delays), until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Signs a new user of the stand-in in, as the app's login leaves it, with the given firefly coins. */
    protected String signIn(int coins) {
        String id = UUID.randomUUID().toString().replace("-", "");
        String telephone = "137" + (10000000 + (int) (Math.random() * 89999999));
        Map<String, Object> user = new HashMap<>();
        user.put("ID", id);
        user.put("NickName", "画家");
        user.put("Telephone", telephone);
        user.put("password", "secret");
        server.getState().usersByTelephone.put(telephone, user);
        server.getState().balances.put(id, coins);
        UserInfoModel info = UserInfoModel.getInstance();
        info.ID = id;
        info.NickName = "画家";
        info.Telephone = telephone;
        info.IsLogined = true;
        AppUtils.setUserGuid(id);
        return id;
    }

    @After
    public void signOut() {
        AppUtils.setUserGuid(AppUtils.getDeviceId());
        UserInfoModel.getInstance().IsLogined = false;
        ShadowAlertDialog.reset();
    }

    /** An image of the stand-in's catalogue, as the app's lists parse it. */
    protected ImageBeautyModel beauty(String guid) {
        Map<String, Object> m = server.getState().find("beauties", "Guid", guid);
        ImageBeautyModel b = new ImageBeautyModel();
        b.Guid = guid;
        b.Name = String.valueOf(m.get("Name"));
        b.Label = String.valueOf(m.get("Label"));
        b.ImagePath = String.valueOf(m.get("ImagePath"));
        b.RewardMoney = ((Number) m.get("RewardMoney")).intValue();
        b.DownloadTime = ((Number) m.get("DownloadTime")).intValue();
        b.CheckStatus = String.valueOf(m.get("CheckStatus"));
        b.username = String.valueOf(m.get("username"));
        b.Reason = String.valueOf(m.get("Reason"));
        try {
            b.CreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(m.get("CreateTime")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return b;
    }

    /** Adds an image of the user's own to the stand-in (as an upload reviewed to the given status). */
    protected Map<String, Object> addOwnImage(String owner, String name, String createTime, String status) {
        Map<String, Object> m = new HashMap<>();
        String guid = UUID.randomUUID().toString();
        m.put("Guid", guid);
        m.put("RewardMoney", 0);
        m.put("Label", "");
        m.put("CreateTime", createTime);
        m.put("ImagePath", "/media/uploads/" + guid + ".jpg");
        m.put("DownloadTime", 0);
        m.put("Name", name);
        m.put("CheckStatus", status);
        m.put("username", "画家");
        m.put("Reason", "");
        m.put("owner", owner);
        synchronized (server.getState()) {
            server.getState().list("beauties").add(m);
        }
        return m;
    }

    private static long lastTap;

    /** Taps the list item at the position, as a finger would (a second apart, or the app drops it as a double click). */
    protected static void tap(RecyclerView list, int position) {
        try {
            Thread.sleep(Math.max(0, lastTap + 1100 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        lastTap = System.currentTimeMillis();
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The latest dialog's message, without the app's indent; null when none shows. */
    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString().trim();
    }
}
