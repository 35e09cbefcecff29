/*
 * Checks that the launcher intent for the package resolves to MainActivity, that the application
 * object is Myapp, and that starting MainActivity with that intent shows its four buttons with
 * their labels.
 */
package com.it.ganga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.it.ganga.Network.Myapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentStartsMainActivityWithItsButtons() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.it.ganga");
        // The package filter leaves only this app's launcher entries, so `get(0)` is the one the
        // manifest declares.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        assertTrue(RuntimeEnvironment.getApplication() instanceof Myapp);

        // Setting the class name makes the intent explicit, as a launcher would send it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        assertEquals("Login", ((TextView) main.findViewById(R.id.login_btn)).getText().toString());
        assertEquals("Guest Login", ((TextView) main.findViewById(R.id.login_guest)).getText().toString());
        assertEquals("Call Us", ((TextView) main.findViewById(R.id.contact_us)).getText().toString());
        assertEquals("Share", ((TextView) main.findViewById(R.id.shareus)).getText().toString());
    }
}
