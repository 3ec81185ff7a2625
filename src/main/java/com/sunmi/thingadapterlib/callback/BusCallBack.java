package com.sunmi.thingadapterlib.callback;

/**
 * 定义编写适配器过程中需要监听的回调
 */
public interface BusCallBack {


    /**
     * 执行命令
     * @param params 命令内容
     */
    void onExecCommand(String params);

    /**
     * 设置属性
     * @param params 属性参数
     */
    void onSetProperty(String params);

    /**
     * 获取属性
     * @param params 属性参数
     */
    void onGetProperty(String params);


}
