package d.c.f.v0.permission;

/**
 * 权限申请回调
 */
public interface PermissionCallback {

    /**
     * 成功回调
     */
    void onGranted();

    /**
     * 失败回调
     */
    void onDenied();
}
