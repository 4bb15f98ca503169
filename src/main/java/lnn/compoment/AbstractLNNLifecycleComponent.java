/*
 * Base for components that need setup before processing and teardown afterwards, and that compare
 * equal by name.
 */
package lnn.compoment;

import android.text.TextUtils;

/**
 * desc: 针对component存在生命周期的可继承该类，提供前置的准备和后置的收尾工作
 */

public abstract class AbstractLNNLifecycleComponent<T> implements LNNComponent {
    /**
     * 准备工作作为前置工作
     */
    public abstract void prepare();

    /**
     * destroy掉component
     */
    public abstract void destroy();


    /**
     * Equal when the other object is a lifecycle component with a non-null name matching this
     * one's, even across subclasses; registerComponent uses this to drop duplicates by name.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractLNNLifecycleComponent)) return false;
        AbstractLNNLifecycleComponent<?> obj = (AbstractLNNLifecycleComponent<?>) o;
        if(obj.getName() == null)return false;
        return TextUtils.equals(obj.getName(), getName());
    }

}
