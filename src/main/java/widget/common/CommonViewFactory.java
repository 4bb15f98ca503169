/*
 * Maps class names to suppliers that build placeholder views, so that callers create a view by
 * name. The static block registers suppliers for the no-data, no-network and loading views, each
 * built on the application context. registerFactory adds an entry or replaces an existing one.
 * createView sends a usage hit through PageTracker on every call, then returns a fresh view from
 * the matching supplier, or null when the name is unknown.
 */
package widget.common;

import android.view.View;

import com.alibaba.wireless.widget.view.AlibabaLoadingView;
import com.alibaba.wireless.widget.view.AlibabaNoDataView;
import com.alibaba.wireless.widget.view.AlibabaNoNetView;

import app.tracking2.PageTracker;
import app.util3.AppContext;

import java.util.HashMap;
import java.util.Map;

public class CommonViewFactory {

    public static Map<String, ViewSupplier<View>> factories = new HashMap<>();

    static {
        // Each get call builds a new view, so no view is shared between callers.
        ViewSupplier<View> noDataViewProvider = new ViewSupplier<View>() {
            @Override
            public AlibabaNoDataView get() {
                return new AlibabaNoDataView(AppContext.getApplication().getApplicationContext());
            }
        };

        registerFactory(ViewClassNames.noDataViewClass, noDataViewProvider);

        ViewSupplier<View> noNetViewProvider = new ViewSupplier<View>() {
            @Override
            public AlibabaNoNetView get() {
                return new AlibabaNoNetView(AppContext.getApplication().getApplicationContext());
            }
        };

        registerFactory(ViewClassNames.noNetViewClass, noNetViewProvider);

        ViewSupplier<View> loadingViewProvider = new ViewSupplier<View>() {
            @Override
            public AlibabaLoadingView get() {
                return new AlibabaLoadingView(AppContext.getApplication().getApplicationContext());
            }
        };

        registerFactory(ViewClassNames.loadingViewClass, loadingViewProvider);
    }

    public static void registerFactory(String viewClassName, ViewSupplier<View> factory) {
        // A second registration under the same name replaces the first.
        factories.put(viewClassName, factory);
    }

    public static View createView(String viewClassName) {
        PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("usage");
        hitBuilder.setControlName("dpl_usage");
        hitBuilder.putProperty("component", "CommonViewManager");
        hitBuilder.send();
        // An unknown name returns null, but the usage hit has already been sent by then.
        return factories.get(viewClassName) == null ? null : factories.get(viewClassName).get();
    }
}
