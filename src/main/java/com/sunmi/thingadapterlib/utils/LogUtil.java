/*
 * Passes debug messages unchanged to Android's Log.d under the given tag.
 */
package com.sunmi.thingadapterlib.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
