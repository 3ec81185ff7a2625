/*
 * Runs a light adapter inside Robolectric. The light's ability is registered once the SDK reports
 * a connection. Each non-blank line of a commands file is then fed to the service as a device-side
 * request, and at the end the test prints what the service recorded. The anonymous BusCallBack
 * parses each request with Gson, answers it through reply, and keeps the light's properties in the
 * shared state map; a property set that changes a value also reports an event. The order of steps
 * matters: install must run before init so the bind finds the service, and the main looper must
 * idle before any dispatch, since registration happens inside connect.
 */
package com.sunmi.thingadapterlib.example;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.sunmi.thing.bus.AdapterInfo;
import com.sunmi.thing.bus.ThingOperator;
import com.sunmi.thing.bus.ThingServiceData;
import com.sunmi.thingadapterlib.ThingAdapterSDK;
import com.sunmi.thingadapterlib.callback.BusCallBack;
import com.sunmi.thingadapterlib.callback.InitCallBack;
import com.sunmi.thingservice.ThingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * An adapter app for a light, run against the stand-in thing service:
 * mvn -q test -Dtest=AdapterExample -Dcommands=example/commands.txt
 * Each line of the commands file is one request from the device's side.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterExample {

    private final Gson gson = new Gson();
    private final AdapterInfo light = new AdapterInfo("light-1", "light");
    /**
     * Property values by name. The map keeps insertion order, so replies list keys in the order
     * they were first set; run seeds it with power off.
     */
    private final Map<String, Object> state = new LinkedHashMap<>();

    private final BusCallBack callback = new BusCallBack() {
        @Override
        public void onExecCommand(String params) {
            ThingServiceData request = gson.fromJson(params, ThingServiceData.class);
            reply(request, ThingOperator.COMMAND_REPLY, "done " + request.data);
        }

        @Override
        public void onSetProperty(String params) {
            ThingServiceData request = gson.fromJson(params, ThingServiceData.class);
            // The request's data must be a JSON object here, which Gson reads into a Map before
            // the cast.
            Map<?, ?> changes = (Map<?, ?>) request.data;
            boolean changed = false;
            for (Map.Entry<?, ?> change : changes.entrySet()) {
                Object old = state.put(String.valueOf(change.getKey()), change.getValue());
                // changed becomes true if any value differs from the one stored before. For
                // example, with power off, a set of power on returns old "off", so an event is
                // reported; setting off again reports none.
                changed |= !change.getValue().equals(old);
            }
            // The reply carries the whole state, not just the changed keys, and it is sent before
            // any event.
            reply(request, ThingOperator.PROPERTY_SET_REPLY, state);
            if (changed) {
                ThingServiceData event = new ThingServiceData();
                event.thingOperator = ThingOperator.EVENT_REPORT;
                event.serviceId = light.serviceId;
                // The event holds only this request's changes and no taskId; the SDK gives each
                // report its own taskId, as ThingAdapterSDKTest checks.
                event.data = changes;
                ThingAdapterSDK.eventReport(event);
            }
        }

        @Override
        public void onGetProperty(String params) {
            reply(gson.fromJson(params, ThingServiceData.class), ThingOperator.PROPERTY_GET_REPLY, state);
        }
    };

    /**
     * Copies serviceId and taskId from the request so the service can pair the answer with it.
     * Every reply kind, property replies included, goes out through sendCommandResult as JSON.
     */
    private void reply(ThingServiceData request, int operator, Object data) {
        ThingServiceData result = new ThingServiceData();
        result.thingOperator = operator;
        result.serviceId = request.serviceId;
        result.taskId = request.taskId;
        result.data = data;
        ThingAdapterSDK.sendCommandResult(gson.toJson(result));
    }

    @Test
    public void run() throws Exception {
        state.put("power", "off");
        Application app = RuntimeEnvironment.getApplication();
        ThingService service = ThingService.install(app);
        ThingAdapterSDK.setInitCallBack(new InitCallBack() {
            @Override
            public void connect() {
                ThingAdapterSDK.registerAbility(light, callback);
            }

            @Override
            public void disconnect() {
                System.out.println("disconnected");
            }
        });
        ThingAdapterSDK.init(app);
        // Idling runs the posted onServiceConnected, which calls connect and registers the light.
        // Without it, dispatch finds no adapter and every line reports not delivered.
        shadowOf(Looper.getMainLooper()).idle();

        StringBuilder requests = new StringBuilder();
        // The path comes from the commands system property, falling back to example/commands.txt;
        // blank lines are skipped and never dispatched.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("commands", "example/commands.txt")))) {
            if (!line.trim().isEmpty()) {
                requests.append(service.dispatch(line) ? "delivered: " : "not delivered: ").append(line).append('\n');
            }
        }
        ThingAdapterSDK.unRegisterAbility(light);

        // The service's lists keep what arrived, so they can be printed after unregistering.
        for (String registration : service.published) {
            System.out.println("registered: " + registration);
        }
        for (String result : service.sent) {
            System.out.println("result: " + result);
        }
        for (String event : service.events) {
            System.out.println("event: " + event);
        }
        System.out.print(requests);
    }
}
