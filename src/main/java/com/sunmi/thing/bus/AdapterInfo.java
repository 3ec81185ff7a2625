/*
 * Registration payload for an adapter; ThingAdapterSDK serializes it to JSON with Gson when it
 * publishes or unpublishes an adapter.
 */
package com.sunmi.thing.bus;

/**
 * 适配器的注册信息类
 */
public class AdapterInfo {
    public AdapterInfo() {

    }

    public AdapterInfo(String serviceId, String type) {
        this.serviceId = serviceId;
        this.type = type;
    }

    //设备的唯一id
    public String serviceId;
    //设备类型
    public String type;
}
