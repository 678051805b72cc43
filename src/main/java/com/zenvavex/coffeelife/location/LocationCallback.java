/*
 * Receives a single LocationFix once a location lookup produces one.
 */
package com.zenvavex.coffeelife.location;

public interface LocationCallback {
    void onLocation(LocationFix fix);
}
