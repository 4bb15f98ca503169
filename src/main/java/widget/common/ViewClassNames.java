/*
 * Fully qualified class names of the three placeholder views, used as registry keys in
 * CommonViewFactory and derived from the classes themselves.
 */
package widget.common;

import com.alibaba.wireless.widget.view.AlibabaLoadingView;
import com.alibaba.wireless.widget.view.AlibabaNoDataView;
import com.alibaba.wireless.widget.view.AlibabaNoNetView;

public class ViewClassNames {
    public static final String noDataViewClass = AlibabaNoDataView.class.getName();
    public static final String noNetViewClass = AlibabaNoNetView.class.getName();
    public static final String loadingViewClass = AlibabaLoadingView.class.getName();
}
