/*
 * Contract for a checker that filters a list of class names against a given class loader, with a
 * setup call and an availability check.
 */
package filter;

import java.util.List;

public interface ClassChecker {
    /**
     * 获取给定类加载器的待上报类
     */
    List<String> filterClasses(ClassLoader hostCls, List<String> shellCls);

    void init();

    /**
     * 检查器是否可用
     */
    boolean isEnabled();
}
