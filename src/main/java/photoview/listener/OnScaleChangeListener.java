package photoview.listener;

/**
 * 图片缩放监听器
 */
public interface OnScaleChangeListener {
    /**
     * 缩放回调
     * @param scaleFactor 缩放比例
     * @param focusX x轴
     * @param focusY y轴
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
