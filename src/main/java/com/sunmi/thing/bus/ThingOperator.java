/*
 * Plain int constants naming operation types, each request type paired with a reply code.
 */
package com.sunmi.thing.bus;

/**
 * 操作类型
 */
public class ThingOperator {

    /**
     * 命令
     */
    public static final int COMMAND = 1;
    /**
     * Each reply code equals 100 minus its request code. For example, COMMAND 1 pairs with
     * COMMAND_REPLY 99 and PROPERTY_REPORT 5 with 95, while the subscribe codes 10 and 20 have no
     * reply constant.
     */
    public static final int COMMAND_REPLY = 99;
    /***
     * 主动获取属性
     */
    public static final int PROPERTY_GET = 2;
    public static final int PROPERTY_GET_REPLY = 98;

    /***
     * 主动设置属性
     */
    public static final int PROPERTY_SET = 3;
    public static final int PROPERTY_SET_REPLY = 97;

    /***
     * 事件上报
     */
    public static final int EVENT_REPORT = 4;
    public static final int EVENT_REPORT_REPLY = 96;

    /***
     * 属性上报
     */
    public static final int PROPERTY_REPORT = 5;
    public static final int PROPERTY_REPORT_REPLY = 95;


    /***
     * 订阅属性变更
     */
    public static final int PROPERTY_SUBSCRIBE = 10;


    /***
     * 订阅事件
     */
    public static final int EVENT_SUBSCRIBE = 20;

    //非法操作
    public static final int ILLEGAL = -100;


}
