/*
 * Checks that the about screen shows the versionName extra exactly as given in about_cur_version.
 * It also checks that an intent without that extra falls back to the unknown-version text.
 */
package com.up366.mobile.mine.user.about;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.up366.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Previous version: the about screen shows the version it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("versionName", "版本号：4.1.0");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals("版本号：4.1.0", ((TextView) activity.findViewById(R.id.about_cur_version)).getText().toString());

        // The unrelated 'other' extra gives the screen an extras bundle that has no versionName,
        // so the fallback is reached with extras present.
        AboutActivity unnamed = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class).putExtra("other", "")).setup().get();
        assertEquals("当前版本未知", ((TextView) unnamed.findViewById(R.id.about_cur_version)).getText().toString());
    }
}
