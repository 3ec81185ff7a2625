/*
 * Static entry points an adapter app uses on top of the ThingBus singleton. Objects are turned
 * into JSON with one shared Gson instance before being forwarded. registerAbility wraps a
 * BusCallBack in a binder callback so the service can call back into the app. The boolean results
 * from ThingBus are ignored and RemoteException is only printed, so a call made before the
 * connection is up is silently dropped after it triggers a rebind. For that reason registerAbility
 * and the reports should wait until the connect callback fires.
 */
package com.sunmi.thingadapterlib;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sunmi.thing.bus.AdapterInfo;
import com.sunmi.thing.bus.ThingBus;
import com.sunmi.thing.bus.ThingServiceData;
import com.sunmi.thingadapterlib.callback.BusCallBack;
import com.sunmi.thingadapterlib.callback.InitCallBack;
import com.sunmi.thingservice.bus.IThingServiceBusCallback;

import java.util.UUID;

public class ThingAdapterSDK {

    private static Gson gson = new Gson();

    /**
     * 初始化SDK
     *
     * @param context
     */
    public static boolean init(Context context) {
        return ThingBus.getInstance().init(context);
    }

    /**
     * 设定初始化的回调
     * @param initCallBack
     */
    public static void setInitCallBack(InitCallBack initCallBack) {
        // Each call replaces the previous listener, and a null initCallBack still installs a
        // listener whose methods do nothing. If the bus is already connected, connect fires
        // immediately on this thread.
        ThingBus.getInstance().setStatusListener(new ThingBus.StatusListener() {
            @Override
            public void connect() {
                if(null != initCallBack) {
                    initCallBack.connect();
                }
            }

            @Override
            public void disconnect() {
                if(null != initCallBack) {
                    initCallBack.disconnect();
                }
            }
        });
    }


    /**
     * 注册适配器能力
     *
     * @param registerInfo 注册信息内容
     * @param callback     回调函数
     */
    public static void registerAbility(AdapterInfo registerInfo, final BusCallBack callback) {
        try {
            // Incoming binder calls run these stub methods on a binder thread rather than the main
            // thread, so BusCallBack implementations receive requests there. The null check is
            // repeated in each method, so a null callback drops incoming requests.
            ThingBus.getInstance().publish(gson.toJson(registerInfo), new IThingServiceBusCallback.Stub() {
                @Override
                public void executeAdapter(String commandData) throws RemoteException {
                    if (null != callback) {
                        callback.onExecCommand(commandData);
                    }
                }

                @Override
                public void getProperty(String propertyData) throws RemoteException {
                    if (null != callback) {
                        callback.onGetProperty(propertyData);
                    }
                }

                @Override
                public void setProperty(String propertyData) throws RemoteException {
                    if (null != callback) {
                        callback.onSetProperty(propertyData);
                    }
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送命令执行结果
     *
     * @param params 命令结果
     */
    public static void sendCommandResult(String params) {
        try {
            ThingBus.getInstance().send(params);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消注册适配器能力
     *
     * @param registerInfo
     */
    public static void unRegisterAbility(AdapterInfo registerInfo) {
        try {
            // The whole AdapterInfo is serialized and passed as the unpublish argument, e.g.
            // {"serviceId":"s1","type":"t"} rather than just s1.
            ThingBus.getInstance().unpublish(gson.toJson(registerInfo));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件上报，会为数据生成新的taskId
     */
    public static void eventReport(ThingServiceData data) {
        try {
            // A null report or an empty or null serviceId is dropped with no signal to the caller.
            if (null == data || TextUtils.isEmpty(data.serviceId)) {
                return;
            }
            // Overwrites any taskId the caller set and changes the caller's object, so reporting
            // the same object twice sends two different ids.
            data.taskId = UUID.randomUUID().toString();
            ThingBus.getInstance().eventReport(gson.toJson(data));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


}
