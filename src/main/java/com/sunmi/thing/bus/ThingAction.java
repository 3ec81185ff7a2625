/*
 * Holds the string labels and integer codes that name kinds of thing messages and their replies,
 * as shared constants with no state or methods.
 */
package com.sunmi.thing.bus;

public class ThingAction {

    /**
     * String labels for the message kind; the verb labels below form a separate set.
     */
    public static final String ACTION_TYPE_COMMAND = "command";
    public static final String ACTION_TYPE_COMMANDS = "commands";
    public static final String ACTION_TYPE_EVENT = "event";
    public static final String ACTION_TYPE_PROPERTY = "property";

    public static final String ACTION_GET = "get";
    public static final String ACTION_SET = "set";
    public static final String ACTION_EXECUTE = "execute";
    public static final String ACTION_SYNC = "sync";
    public static final String ACTION_ASYNC = "async";


    /**
     * Each request code plus its reply code equals 0x0064, e.g. COMMAND 0x0001 + COMMAND_REPLY
     * 0x0063 = 0x0064, and PROPERTY_REPORT 0x0005 + 0x005F = 0x0064.
     */
    public static final int COMMAND = 0x0001;
    public static final int COMMAND_REPLY = 0x0063;

    public static final int PROPERTY_GET = 0x0002;
    public static final int PROPERTY_GET_REPLY = 0x0062;

    public static final int PROPERTY_SET = 0x0003;
    public static final int PROPERTY_SET_REPLY = 0x0061;

    public static final int EVENT_REPORT = 0x0004;
    public static final int EVENT_REPORT_REPLY = 0x0060;

    public static final int PROPERTY_REPORT = 0x0005;
    public static final int PROPERTY_REPORT_REPLY = 0x005F;

    public static final int SYNC_COMMANDS = 0x0006;
    public static final int SYNC_COMMANDS_REPLY = 0x005E;

    public static final int ASYNC_COMMANDS = 0x0007;
    public static final int ASYNC_COMMANDS_REPLY = 0x005D;

    /**
     * These two subscribe codes have no matching reply constant in this class.
     */
    public static final int PROPERTY_SUBSCRIBE = 0x000a;
    public static final int EVENT_SUBSCRIBE = 0x0014;

    /**
     * Negative, so it cannot equal any of the positive codes above.
     */
    public static final int ILLEGAL = -100;
}
