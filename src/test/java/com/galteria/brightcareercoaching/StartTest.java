package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ServerTestBase {
    @Test
    public void launcherOpensTheSignInScreenThroughTheRealApplication() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MainApplicationClass);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals(UserSignInActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.editText));
        assertNotNull(activity.findViewById(R.id.editText2));
        assertNotNull(activity.findViewById(R.id.login));
    }
}
