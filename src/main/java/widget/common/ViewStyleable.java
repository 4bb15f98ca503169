package widget.common;

/**
 * 视图样式设置接口
 */
public interface ViewStyleable {

    /**
     * 设置样式
     *
     * @param style 样式对应的id
     */
    void setViewStyle(int style);
}
