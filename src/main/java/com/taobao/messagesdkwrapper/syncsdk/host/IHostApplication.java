package com.taobao.messagesdkwrapper.syncsdk.host;

import androidx.annotation.Keep;

import com.taobao.messagesdkwrapper.syncsdk.model.UserID;

/**
 * Host-supplied callbacks that the sync SDK uses for configuration, channels, logging and
 * identity.
 */
@Keep
public interface IHostApplication {

    /**
     * H5设备类型，Sync SDK控制同步的频率
     */
    int DEVICE_TYPE_H5 = 1;
    /**
     * APP设备类型，Sync SDK控制同步的频率
     */
    int DEVICE_TYPE_APP = 2;

    /**
     * 获取业务开发者注册的AppKey(OpenPlatform注册)
     */
    String getAppKey();

    /**
     * 获取业务开发者的应用名称(OpenPlatform注册名称)
     */
    String getAppName();

    /**
     * 获取业务开发者的应用版本
     */
    String getAppVersion();

    /**
     * 获取配置信息的代理接口对象
     */
    ICommonConfig getCommonConfig();

    /**
     * 获取唯一设备标示
     */
    String getDeviceId();

    /**
     * 获取UT接口代理对象
     */
    IUTProxy getUTProxy();

    /**
     * 获取数据同步文件夹路径, 必须为存在的文件夹
     */
    String getSyncDataDir();

    /**
     * 获取收发普通消息Mtop channel代理接口
     * @param syncType 当前使用的同步类型
     * @return 返回IMtopChannel对象, 以供创建和发送MTOP使用
     */
    IMtopChannel getMtopChannel(String syncType);

    /**
     * 获取push通道对象的代理接口, 可以进行初始化、设置监听回调、绑定userid等操作
     * @return 返回业务侧的ACCS的channel对象
     */
    IAccsChannel getAccsChannel(String syncType);

    /**
     * 获取日志接口
     */
    ILogProxy getLogProxy();

    /**
     * 获取链路信息
     */
    ISyncFullLink getSyncFullLink(String syncType);

    /**
     * 获取各个业务展示消息条数的定制化接口
     */
    ISyncOpenPoint getSyncOpenPoint();

    /**
     * 使用用户  ID 获取 UserID
     *
     * @param userNumberID 用户ID
     */
    UserID getUserID(String userNumberID);

    /**
     * 获取指定同步类型的全链路追踪ID
     */
    String getFullLinkTraceID(String syncType);

    /**
     * 获取定制的Mtop同步API
     */
    String getCustomizedMtopSyncAPI();
}
