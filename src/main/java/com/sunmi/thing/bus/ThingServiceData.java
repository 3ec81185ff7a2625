/*
 * Message envelope that ThingAdapterSDK.eventReport serializes to JSON before sending it over the
 * bus.
 */
package com.sunmi.thing.bus;

public class ThingServiceData {

    public int thingOperator;

    /**
     * 适配器的id
     */
    public String serviceId;

    /**
     * 命令携带的数据
     */
    public Object data;

    /**
     * 命令唯一的id
     */
    public String taskId;

    public String deviceId;

}
