package app.tracking2;

import java.util.Map;

/**
 * A provider returning a null or empty page name makes the activity untracked. The spm and
 * properties values are then never read.
 */
public interface PageProvider {
    /**
     * 您必须实现的方法，返回页面名称，如果您没有写SPM的需要,命名如 Detail, 其他页面.
     *
     * @return pageName
     */
    String getPageName();

    /**
     * 页面的SPM节点，可有可无
     *
     * @return spm字符串
     */
    String getSpm();

    /**
     * 部分页面除了pageName之外需要统计的数据
     *
     * @return properties
     */
    Map<String, String> getProperties();
}
