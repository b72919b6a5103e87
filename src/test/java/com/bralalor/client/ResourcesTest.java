package com.bralalor.client;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The build: aapt keeps the resource numbers the code was compiled with, and the manifest names the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void resourcesKeepTheirNumbersAndTheManifestNamesTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0x7f100140, R.string.app_name);
        assertEquals(com.welderex.wear.R.string.app_name, R.string.app_name);
        assertEquals("com.bralalor.client", app.getPackageName());
        assertEquals(app.getString(R.string.app_name), app.getString(0x7f100140));
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        assertEquals("com.evdevan.xun.activitys.WelcomeActivity",
                app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
    }
}
