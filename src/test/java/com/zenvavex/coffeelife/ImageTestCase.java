/*
 * Base class for image tests. It reads catalogue images from the server state's "beauties" list
 * into the app's ImageBeautyModel, and adds images owned by a user to that same list, so list,
 * preview and upload screens see them through the server.
 */
package com.zenvavex.coffeelife;

import com.zenvavex.coffeelife.model.ImageBeautyModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Image tests: the server stand-in's catalogue images and a user's own. */
public abstract class ImageTestCase extends AppTestCase {

    /** An image of the stand-in's catalogue, as the app's lists parse it. */
    protected ImageBeautyModel beauty(String guid) {
        // find returns null for an unknown guid (other tests assert this), so m.get would throw on
        // a missing image.
        Map<String, Object> m = server.getState().find("beauties", "Guid", guid);
        ImageBeautyModel b = new ImageBeautyModel();
        b.Guid = guid;
        b.Name = String.valueOf(m.get("Name"));
        b.Label = String.valueOf(m.get("Label"));
        b.ImagePath = String.valueOf(m.get("ImagePath"));
        // Reads through Number so that either Integer or Long values work. addOwnImage, for
        // example, stores Integer 0.
        b.RewardMoney = ((Number) m.get("RewardMoney")).intValue();
        b.DownloadTime = ((Number) m.get("DownloadTime")).intValue();
        b.CheckStatus = String.valueOf(m.get("CheckStatus"));
        b.username = String.valueOf(m.get("username"));
        b.Reason = String.valueOf(m.get("Reason"));
        try {
            // Parses CreateTime as "yyyy-MM-dd HH:mm:ss" text. A parse failure is rethrown
            // unchecked so callers need not declare it.
            b.CreateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(m.get("CreateTime")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return b;
    }

    /** Adds an image of the user's own to the stand-in (as an upload reviewed to the given status). */
    protected Map<String, Object> addOwnImage(String owner, String name, String createTime, String status) {
        Map<String, Object> m = new HashMap<>();
        // A random guid keeps each entry unique and also names its ImagePath under /media/uploads.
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
        // owner decides whose My images list shows the entry. username is only the displayed
        // author.
        m.put("owner", owner);
        synchronized (server.getState()) {
            server.getState().list("beauties").add(m);
        }
        return m;
    }
}
