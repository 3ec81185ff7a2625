/*
 * Keeps one process-wide binding to the remote thing service and forwards JSON strings to it. init
 * binds the service. The connection callback stores the interface in thingServiceBus, tells the
 * StatusListener and links a death recipient. Both binder death and disconnection clear the field
 * and rebind through init with the saved context, but only disconnection tells the listener. Each
 * forwarding call reads the field once; when it is null the call starts a rebind and returns false
 * instead of queuing the request, so callers must call init first and retry after connect.
 */
package com.sunmi.thing.bus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.sunmi.thingservice.bus.IThingServiceBus;
import com.sunmi.thingservice.bus.IThingServiceBusCallback;

public class ThingBus {

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialization makes that one-time construction thread-safe.
     */
    private static class ThingBusHolder {
        private static ThingBus mInstance = new ThingBus();
    }

    public static ThingBus getInstance() {
        return ThingBusHolder.mInstance;
    }

    /**
     * Written from binder callbacks and read by caller threads. volatile makes a new value visible
     * across threads, and callers copy it into a local so a concurrent clear cannot null it
     * between the check and the call.
     */
    private volatile IThingServiceBus thingServiceBus;

    /**
     * Application context kept by init and reused by every automatic rebind. It stays null until
     * init gets a non-null argument, and until then each rebind attempt returns false.
     */
    private Context context;

    private StatusListener statusListener;

    private ThingBus() {

    }

    /**
     * A listener set after the service is already connected gets connect at once, because
     * onServiceConnected has already run. Passing null just stops notifications.
     */
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        if(statusListener != null && thingServiceBus != null) {
            statusListener.connect();
        }
    }

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            IThingServiceBus bus = thingServiceBus;
            if (bus == null) {
                return;
            }
            // Removes this recipient from the dead binder and clears the field so calls return
            // false, then asks init to bind again; the listener's disconnect is not called on this
            // path.
            bus.asBinder().unlinkToDeath(deathRecipient, 0);
            thingServiceBus = null;
            init(context);
        }
    };

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns the service object itself when it lives in this process, and a
            // proxy otherwise.
            thingServiceBus = IThingServiceBus.Stub.asInterface(service);
            if(statusListener != null) {
                statusListener.connect();
            }
            try {
                // If the binder is already dead, linkToDeath throws and the error is only printed,
                // leaving the field set.
                service.linkToDeath(deathRecipient, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The field is cleared before the listener runs, so calls made from disconnect already
            // return false; init then requests a fresh binding.
            thingServiceBus = null;
            if(statusListener != null) {
                statusListener.disconnect();
            }
            init(context);
        }
    };

    public boolean init(Context application) {
        if (application != null) {
            // Keeping the application context rather than the caller's lets the binding outlive
            // any Activity passed in.
            context = application.getApplicationContext();
            IThingServiceBus bus = thingServiceBus;
            // A live binder short-circuits, so repeated init calls do not bind again.
            if (bus != null && bus.asBinder().isBinderAlive()) {
                return true;
            }
            Intent intent = new Intent();
            // The package plus the action make the intent resolve only to the service in that
            // package; BIND_AUTO_CREATE starts it if it is not running.
            intent.setPackage("com.sunmi.thingservice");
            intent.setAction("com.sunmi.thingservice.softbus");

            boolean result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // false means the system could not find or bind the service, for example when that
            // package is absent.
            if (!result) {
                Log.e(ThingBus.class.getSimpleName(), "bind error,maybe not install，please check environment");
                return false;
            }
            // true only means the bind was requested; the interface arrives later in
            // onServiceConnected, so the forwarding methods keep returning false until then.
            return true;
        }
        return false;
    }

    /**
     * 注册适配器接口
     *
     * @param jsonAdapter
     * @return
     * @throws RemoteException
     */
    public boolean publish(String jsonAdapter, IThingServiceBusCallback callback) throws RemoteException {
        // The same pattern holds in all five forwarding methods: a null bus triggers a rebind and
        // returns false, and this request is dropped. A RemoteException from the remote call is
        // passed on to the caller.
        IThingServiceBus bus = thingServiceBus;
        if (bus == null) {
            init(context);
            return false;
        }
        bus.publish(jsonAdapter, callback);
        return true;
    }

    /**
     * SDK 端发送命令结果
     *
     * @param jsonData
     * @return
     * @throws RemoteException
     */
    public boolean send(String jsonData) throws RemoteException {
        IThingServiceBus bus = thingServiceBus;
        if (bus == null) {
            init(context);
            return false;
        }
        bus.send(jsonData);
        return true;
    }


    public boolean eventReport(String jsonData) throws RemoteException {
        IThingServiceBus bus = thingServiceBus;
        if (bus == null) {
            init(context);
            return false;
        }
        bus.eventReport(jsonData);
        return true;
    }

    public boolean propertyReport(String jsonData) throws RemoteException {
        IThingServiceBus bus = thingServiceBus;
        if (bus == null) {
            init(context);
            return false;
        }
        bus.propertyReport(jsonData);
        return true;
    }


    /**
     * 取消注册适配器
     *
     * @param adapterId 要取消注册的适配器的id
     * @return
     * @throws RemoteException
     */
    public boolean unpublish(String adapterId) throws RemoteException {
        IThingServiceBus bus = thingServiceBus;
        if (bus == null) {
            init(context);
            return false;
        }
        bus.unpublish(adapterId);
        return true;
    }


    /**
     * Callback pair fired from the service connection callbacks; connect may also fire straight
     * from setStatusListener.
     */
    public interface StatusListener {
        void connect();
        void disconnect();
    }

}
