/*
 * Flags whether unread notifications exist, false by default.
 */
package com.zenvavex.coffeelife.model;

import java.io.Serializable;

public class UnreadNotificationModel implements Serializable{
    public boolean isHaveUnread = false;
}
