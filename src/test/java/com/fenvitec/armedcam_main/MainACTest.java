package com.fenvitec.armedcam_main;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MainACTest {

    @Test
    public void launcherIsTheMenuWithItsButtons() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MainAC.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name);
        MainAC menu = Robolectric.buildActivity(MainAC.class).setup().get();
        for (int id : new int[]{R.id.gameButton, R.id.optionsButton, R.id.galleryButton, R.id.getProButton}) {
            assertNotNull(menu.findViewById(id));
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
    }
}
