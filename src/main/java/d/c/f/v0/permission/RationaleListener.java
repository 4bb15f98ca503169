package d.c.f.v0.permission;

/**
 * 权限被拒绝后弹出的“去开启”对话框的按钮回调
 */
public interface RationaleListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 确定（前往设置）
     */
    void onConfirm();
}
