/*
 * Checks that LoadAdapterReceiver answers the load broadcast by starting the start-adapter service
 * in the app's own package. A null intent, or any other action, must start nothing.
 */
package com.sunmi.thingadapterlib.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoadAdapterReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadBroadcastStartsTheAppsAdapterService() {
        app.sendBroadcast(new Intent("ACTION_LOAD_ADAPTER_BROADCAST"));
        // The broadcast is delivered on the main looper, so the looper must idle before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_ADAPTER_SERVICE", started.getAction());
        assertEquals(app.getPackageName(), started.getPackage());
    }

    @Test
    public void otherIntentsStartNothing() {
        new LoadAdapterReceiver().onReceive(app, null);
        new LoadAdapterReceiver().onReceive(app, new Intent("ACTION_START_ADAPTER_SERVICE"));
        // Both calls above go directly to onReceive, so no looper idle is needed before this
        // check.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
