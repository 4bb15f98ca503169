package app.navigation.actionbar;

import android.content.Context;

/**
 * 系统尺寸信息
 *
 */
public interface SystemBarMetrics {
    /**
     * 获取状态栏高度
     */
    int getStatusBarHeight(Context context);

    /**
     * 获取底部虚拟按键高度
     */
    int getNavigationBarHeight(Context context);
}
