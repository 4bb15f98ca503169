/*
 * Contract for a service set up with a context and config that can initialise itself lazily.
 */
package app.service3;

import android.content.Context;

import com.alibaba.wireless.core.ServiceConfig;

public interface Service2 {

    public void init(Context context, ServiceConfig config);

    /**
     * lazyInit方法应实现去重，调用方可直接调用，无需判断Service是否已被初始化。
     */
    void lazyInit();
}
