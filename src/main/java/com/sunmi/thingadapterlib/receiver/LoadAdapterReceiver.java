/*
 * Reacts to a load broadcast by starting this app's own adapter service, which is selected by
 * action and restricted to the app's package.
 */
package com.sunmi.thingadapterlib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sunmi.thingadapterlib.utils.LogUtil;

public class LoadAdapterReceiver extends BroadcastReceiver {
    private static final String TAG = "LoadAdapterReceiver";
    private final String ACTION_LOAD_ADAPTER = "ACTION_LOAD_ADAPTER_BROADCAST";
    private final String ACTION_START_ADAPTER_SERVICE = "ACTION_START_ADAPTER_SERVICE";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive");
        // Any action other than the load broadcast falls through and is ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        LogUtil.d(TAG, "action:" + action);
        if (ACTION_LOAD_ADAPTER.equals(action)) {
            Intent serviceIntent = new Intent(ACTION_START_ADAPTER_SERVICE);
            serviceIntent.setPackage(context.getApplicationInfo().packageName);
            // From API 26 a background app cannot start a service with startService, so
            // startForegroundService is used; the started service must then call startForeground
            // promptly or the system flags an error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }
}
