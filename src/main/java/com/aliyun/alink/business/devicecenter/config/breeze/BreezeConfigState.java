/*
 * Names the seven states a Bluetooth LE provisioning channel can report: idle, scanning,
 * connecting, connected, disconnected, closed on purpose, or provisioning succeeded.
 */
package com.aliyun.alink.business.devicecenter.config.breeze;

public enum BreezeConfigState {

    /**
     * 待扫描
     */
    BLE_IDLE,

    /**
     * 扫描中
     */
    BLE_SCANNING,

    /**
     * 连接中
     */
    BLE_CONNECTING,

    /**
     *  已连接
     */
    BLE_CONNECTED,

    /**
     * 断开连接
     */
    BLE_DISCONNECTED,

    /**
     * 主动关闭连接
     */
    BLE_CLOSE_CONNECTION,

    /**
     * 蓝牙通道配网成功
     */
    BLE_SUCCESS,

}
