/*
 * Checks that the manifest's launcher, run under the real MainApplicationClass, opens
 * UserSignInActivity with the user, password and login views the other tests type into.
 */
package com.galteria.brightcareercoaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ServerTestBase {
    @Test
    public void launcherOpensTheSignInScreenThroughTheRealApplication() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplicationClass);
        Activity activity = launch();
        assertEquals(UserSignInActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.editText));
        assertNotNull(activity.findViewById(R.id.editText2));
        assertNotNull(activity.findViewById(R.id.login));
    }
}
