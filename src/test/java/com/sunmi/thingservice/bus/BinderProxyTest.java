/*
 * Tests both AIDL interfaces across a simulated process boundary. remote wraps a Stub in a plain
 * Binder, so asInterface returns Proxies and every call is parcelled, sent through transact and
 * decoded by the Stub's onTransact. The test publishes an adapter callback through the bus proxy,
 * sends each kind of report, dispatches the three request kinds back through the callback, and
 * then unpublishes. It checks that each call arrived exactly once and in order.
 */
package com.sunmi.thingservice.bus;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.sunmi.thingservice.ThingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * On a device the thing service is another app: each call goes through the Proxy to the Stub's
 * onTransact.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {

    /** A binder of another process: it knows no local interface and hands each call on. */
    private static IBinder remote(final Binder stub) {
        // This Binder never calls attachInterface, so queryLocalInterface gives null and
        // asInterface must build a Proxy. Passing the Stub itself would return the Stub and skip
        // parcelling entirely.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // transact on the Stub runs its onTransact with the same parcels, which is where
                // the token check and string read happen.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void callsArriveAtTheStubsThroughTheProxies() throws Exception {
        final List<String> calls = new ArrayList<>();
        IThingServiceBusCallback.Stub adapter = new IThingServiceBusCallback.Stub() {
            @Override
            public void executeAdapter(String commandData) {
                calls.add("execute " + commandData);
            }

            @Override
            public void getProperty(String propertyData) {
                calls.add("get " + propertyData);
            }

            @Override
            public void setProperty(String propertyData) {
                calls.add("set " + propertyData);
            }
        };
        ThingService service = new ThingService();
        IThingServiceBus bus = IThingServiceBus.Stub.asInterface(remote(service));
        IThingServiceBusCallback callback = IThingServiceBusCallback.Stub.asInterface(remote(adapter));
        // These checks prove the calls take the Proxy path; without them the test could pass on
        // direct in-process calls.
        assertFalse(bus instanceof IThingServiceBus.Stub);
        assertFalse(callback instanceof IThingServiceBusCallback.Stub);

        String info = "{\"serviceId\":\"light-1\",\"type\":\"light\"}";
        bus.publish(info, callback);
        bus.send("result");
        bus.eventReport("event");
        bus.propertyReport("property");
        String command = "{\"thingOperator\":1,\"serviceId\":\"light-1\"}";
        String get = "{\"thingOperator\":2,\"serviceId\":\"light-1\"}";
        String set = "{\"thingOperator\":3,\"serviceId\":\"light-1\"}";
        // dispatch finds the callback published under light-1, so each request must pass the
        // callback Stub's interface check before it is recorded.
        assertTrue(service.dispatch(command));
        assertTrue(service.dispatch(get));
        assertTrue(service.dispatch(set));
        bus.unpublish(info);

        assertEquals(singletonList(info), service.published);
        assertEquals(singletonList("result"), service.sent);
        assertEquals(singletonList("event"), service.events);
        assertEquals(singletonList("property"), service.properties);
        assertEquals(asList("execute " + command, "get " + get, "set " + set), calls);
        // unpublish parses serviceId from the same JSON used to publish, so removing it leaves no
        // adapters.
        assertTrue(service.adapters.isEmpty());
    }
}
