package com.sunmi.thingadapterlib.callback;

/**
 * 监听与物联服务的连接状态
 */
public interface InitCallBack {

    /**
     * 已连接服务
     */
    void connect();

    /**
     * 与服务断开连接，SDK会自动重新绑定
     */
    void disconnect();
}
