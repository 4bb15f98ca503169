package app.home.startup;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;

import app.location.LocationHelper;

/**
 * 隐私合规初始化器
 *
 * <p>负责初始化相关功能： - 高德定位 SDK 隐私授权 - 初始化定位服务
 */
public class PrivacyInitializer {

    /**
     * 初始化定位服务的隐私合规配置
     *
     * @param context Application 上下文
     */
    public static void initLocationPrivacy(Application context) {
        // 更新高德定位 SDK 隐私协议展示状态
        AMapLocationClient.updatePrivacyShow(context, true, true);

        // 更新高德定位 SDK 隐私协议同意状态
        AMapLocationClient.updatePrivacyAgree(context, true);

        // 初始化定位辅助类
        LocationHelper.getInstance(context).requestLocation();
    }
}
