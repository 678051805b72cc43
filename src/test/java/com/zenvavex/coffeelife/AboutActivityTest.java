/*
 * Checks the three labels on the About screen under Robolectric: the app's version, the platform
 * release taken from Build.VERSION, and a GPU name stored under the GPUVERSION key before the
 * screen is built.
 */
package com.zenvavex.coffeelife;

import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.widget.TextView;

import com.zenvavex.coffeelife.util.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutActivityTest extends AppTestCase {

    @Test
    public void showsTheAppAndSystemVersions() {
        // Stored before the activity is built, since the label is already filled when setup
        // returns.
        AppUtils.putString("GPUVERSION", "Mali-G78");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("当前版本:v1.0",
                ((TextView) activity.findViewById(R.id.activity_about_version)).getText().toString());
        assertEquals("您机器的系统版本为: Android " + Build.VERSION.RELEASE,
                ((TextView) activity.findViewById(R.id.activity_about_system_version)).getText().toString());
        assertEquals("您机器的显卡版本为: Mali-G78",
                ((TextView) activity.findViewById(R.id.activity_about_gpu_version)).getText().toString());
    }
}
