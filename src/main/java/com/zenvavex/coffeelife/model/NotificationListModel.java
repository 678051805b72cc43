/*
 * Wraps the notification entries Gson reads from the JSON key notification_list.
 */
package com.zenvavex.coffeelife.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationListModel {
    @SerializedName("notification_list")
    public List<NotificationItemModel> notification_list = new ArrayList<NotificationItemModel>();
}
