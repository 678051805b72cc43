/*
 * One notification list entry with guid, readme guid, title and a fixed default time.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;
import java.util.Date;

public class NotificationItemModel implements Serializable {
    public String guid;
    public String readme_guid;
    public String title;
    public Date last_update_time = new Date(115, 0, 1, 0, 0, 0);;;
}
