/*
 * Keeps everything in memory and answers no call; tests check what the SDK sent by reading the
 * public lists and the adapters map directly.
 */
package com.sunmi.thingservice;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.sunmi.thing.bus.AdapterInfo;
import com.sunmi.thing.bus.ThingOperator;
import com.sunmi.thing.bus.ThingServiceData;
import com.sunmi.thingservice.bus.IThingServiceBus;
import com.sunmi.thingservice.bus.IThingServiceBusCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the device's thing service, which is another app on a device and can't be had here.
 * It keeps the adapters that publish registers, records what adapters send and report, and hands
 * requests from the device's side to the registered adapter's callback.
 */
public class ThingService extends IThingServiceBus.Stub {

    private final Gson gson = new Gson();

    /** Adapter callbacks by serviceId. */
    public final Map<String, IThingServiceBusCallback> adapters = new HashMap<>();
    /** Registration JSON, in the order received. */
    public final List<String> published = new ArrayList<>();
    public final List<String> sent = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public final List<String> properties = new ArrayList<>();

    /**
     * Has Robolectric's bindService hand out a new stand-in for the intent that ThingBus.init builds.
     */
    public static ThingService install(Application app) {
        ThingService service = new ThingService();
        Intent intent = new Intent().setPackage("com.sunmi.thingservice").setAction("com.sunmi.thingservice.softbus");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.sunmi.thingservice", ThingService.class.getName()), service);
        return service;
    }

    @Override
    public void publish(String jsonAdapter, IThingServiceBusCallback callback) {
        published.add(jsonAdapter);
        adapters.put(gson.fromJson(jsonAdapter, AdapterInfo.class).serviceId, callback);
    }

    @Override
    public void send(String jsonData) {
        sent.add(jsonData);
    }

    @Override
    public void eventReport(String jsonData) {
        events.add(jsonData);
    }

    @Override
    public void propertyReport(String jsonData) {
        properties.add(jsonData);
    }

    @Override
    public void unpublish(String adapterId) {
        adapters.remove(gson.fromJson(adapterId, AdapterInfo.class).serviceId);
    }

    /**
     * A request from the device's side: hands the unchanged JSON to the callback of the adapter that
     * its serviceId names. False when no such adapter is registered or the operator is not a command,
     * property get or property set.
     */
    public boolean dispatch(String json) throws RemoteException {
        ThingServiceData request = gson.fromJson(json, ThingServiceData.class);
        IThingServiceBusCallback callback = adapters.get(request.serviceId);
        if (callback == null) {
            return false;
        }
        switch (request.thingOperator) {
            case ThingOperator.COMMAND:
                callback.executeAdapter(json);
                return true;
            case ThingOperator.PROPERTY_GET:
                callback.getProperty(json);
                return true;
            case ThingOperator.PROPERTY_SET:
                callback.setProperty(json);
                return true;
            default:
                return false;
        }
    }
}
