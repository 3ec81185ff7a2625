/*
 * Robolectric tests of ThingAdapterSDK and ThingBus against the in-process ThingService. They
 * cover binding on init, the connection callback across a disconnect and rebind, registration, the
 * three request kinds reaching the adapter, results, events and property reports reaching the
 * service, unregistering, and calls made before the connection arrives. setUp clears ThingBus's
 * singleton binding and listener and installs a fresh service, so each test starts unbound.
 * connect then inits and idles the main looper so the posted onServiceConnected runs. The shared
 * calls list records adapter and status callbacks in the order they happen.
 */
package com.sunmi.thingadapterlib;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.Looper;

import com.google.gson.Gson;
import com.sunmi.thing.bus.AdapterInfo;
import com.sunmi.thing.bus.ThingBus;
import com.sunmi.thing.bus.ThingServiceData;
import com.sunmi.thingadapterlib.callback.BusCallBack;
import com.sunmi.thingadapterlib.callback.InitCallBack;
import com.sunmi.thingservice.ThingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThingAdapterSDKTest {

    /**
     * registeredAbilityAnswersTheServiceCalls expects operators 1, 2 and 3 to reach exec, get and
     * set in turn.
     */
    private static final String COMMAND = "{\"thingOperator\":1,\"serviceId\":\"light-1\",\"taskId\":\"t1\"}";
    private static final String GET = "{\"thingOperator\":2,\"serviceId\":\"light-1\"}";
    private static final String SET = "{\"thingOperator\":3,\"serviceId\":\"light-1\",\"data\":\"on\"}";

    private final AdapterInfo light = new AdapterInfo("light-1", "light");
    private final List<String> calls = new ArrayList<>();
    private Application app;
    private ThingService service;

    /** Records each call; a command is answered with a result, as an adapter does. */
    private final BusCallBack adapter = new BusCallBack() {
        @Override
        public void onExecCommand(String params) {
            calls.add("exec " + params);
            // Answering from inside the callback sends the result back through the SDK, which
            // commandResultReachesTheService checks.
            ThingAdapterSDK.sendCommandResult("result " + params);
        }

        @Override
        public void onSetProperty(String params) {
            calls.add("set " + params);
        }

        @Override
        public void onGetProperty(String params) {
            calls.add("get " + params);
        }
    };

    private final InitCallBack status = new InitCallBack() {
        @Override
        public void connect() {
            calls.add("connect");
        }

        @Override
        public void disconnect() {
            calls.add("disconnect");
        }
    };

    @Before
    public void setUp() throws Exception {
        // ThingBus is a process-wide singleton: drop the binding that an earlier test left.
        Field bus = ThingBus.class.getDeclaredField("thingServiceBus");
        bus.setAccessible(true);
        bus.set(ThingBus.getInstance(), null);
        // The status listener an earlier test left is cleared as well, so only this test's
        // InitCallBack sees connection changes.
        ThingBus.getInstance().setStatusListener(null);
        app = RuntimeEnvironment.getApplication();
        // install must run before init, because Robolectric only resolves the SDK's bind intent to
        // the service registered here.
        service = ThingService.install(app);
    }

    private void connect() {
        assertTrue(ThingAdapterSDK.init(app));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initBindsTheThingServiceOnce() {
        // A null Application makes init return false without binding.
        assertFalse(ThingAdapterSDK.init(null));
        connect();
        // A second init while bound returns true without another bind, which leaves exactly one
        // connection.
        assertTrue(ThingAdapterSDK.init(app));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void initFailsWhenTheServiceCannotBeBound() {
        // declareActionUnbindable makes bindService for that action fail, so init reports false.
        shadowOf(app).declareActionUnbindable("com.sunmi.thingservice.softbus");
        assertFalse(ThingAdapterSDK.init(app));
    }

    @Test
    public void initCallBackFollowsTheConnectionAndRebinds() {
        ThingAdapterSDK.setInitCallBack(status);
        connect();
        assertEquals(singletonList("connect"), calls);

        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Simulating the service going away reports disconnect at once and binds again straight
        // away, giving two bound connections.
        connection.onServiceDisconnected(null);
        assertEquals(asList("connect", "disconnect"), calls);
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());

        // The rebind's onServiceConnected is posted, so the second connect appears only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList("connect", "disconnect", "connect"), calls);
        calls.clear();
        // Setting the callback while already connected calls connect at once.
        ThingAdapterSDK.setInitCallBack(status);
        assertEquals(singletonList("connect"), calls);
    }

    @Test
    public void registeredAbilityAnswersTheServiceCalls() throws Exception {
        connect();
        ThingAdapterSDK.registerAbility(light, adapter);
        // publish receives the AdapterInfo as JSON holding serviceId and type.
        assertEquals(singletonList("{\"serviceId\":\"light-1\",\"type\":\"light\"}"), service.published);

        assertTrue(service.dispatch(COMMAND));
        assertTrue(service.dispatch(GET));
        assertTrue(service.dispatch(SET));
        assertEquals(asList("exec " + COMMAND, "get " + GET, "set " + SET), calls);
    }

    @Test
    public void commandResultReachesTheService() throws Exception {
        connect();
        ThingAdapterSDK.registerAbility(light, adapter);
        service.dispatch(COMMAND);
        assertEquals(singletonList("result " + COMMAND), service.sent);
    }

    @Test
    public void eventReportSendsTheDataWithANewTaskIdEachTime() {
        connect();
        ThingServiceData data = new ThingServiceData();
        data.serviceId = "light-1";
        data.data = "on";
        ThingAdapterSDK.eventReport(data);
        ThingAdapterSDK.eventReport(data);
        // A null report and one with an empty serviceId are both dropped, so only two events reach
        // the service. Each report gets its own taskId even when the same object is sent twice.
        ThingAdapterSDK.eventReport(null);
        data.serviceId = "";
        ThingAdapterSDK.eventReport(data);

        assertEquals(2, service.events.size());
        Gson gson = new Gson();
        ThingServiceData first = gson.fromJson(service.events.get(0), ThingServiceData.class);
        ThingServiceData second = gson.fromJson(service.events.get(1), ThingServiceData.class);
        assertEquals("light-1", first.serviceId);
        assertEquals("on", first.data);
        assertNotNull(first.taskId);
        assertNotEquals(first.taskId, second.taskId);
    }

    @Test
    public void propertyReportReachesTheService() throws Exception {
        connect();
        assertTrue(ThingBus.getInstance().propertyReport("{\"power\":\"on\"}"));
        assertEquals(singletonList("{\"power\":\"on\"}"), service.properties);
    }

    @Test
    public void unRegisterAbilityDropsTheAdapter() throws Exception {
        connect();
        ThingAdapterSDK.registerAbility(light, adapter);
        ThingAdapterSDK.unRegisterAbility(light);
        assertFalse(service.adapters.containsKey("light-1"));
        // dispatch returns false because the service no longer holds a callback for light-1, so
        // the adapter records nothing.
        assertFalse(service.dispatch(COMMAND));
        assertTrue(calls.isEmpty());
    }

    @Test
    public void callsWhileNotConnectedReturnFalseAndBindAgain() throws Exception {
        // onServiceConnected is posted and has not run yet.
        assertTrue(ThingAdapterSDK.init(app));
        ThingBus bus = ThingBus.getInstance();
        // While unbound, each bus call returns false and starts a new bind. One bind from init
        // plus one for each of the five calls gives six connections, and nothing reaches the
        // service.
        assertFalse(bus.publish("{\"serviceId\":\"light-1\"}", null));
        assertFalse(bus.send("result"));
        assertFalse(bus.eventReport("event"));
        assertFalse(bus.propertyReport("property"));
        assertFalse(bus.unpublish("{\"serviceId\":\"light-1\"}"));
        assertEquals(6, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(service.published.isEmpty() && service.sent.isEmpty() && service.events.isEmpty()
                && service.properties.isEmpty());
    }
}
