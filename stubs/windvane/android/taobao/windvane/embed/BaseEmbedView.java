// Stand-in for the WindVane web container SDK (android.taobao.windvane.embed): a native view a page embeds by type.
package android.taobao.windvane.embed;

import android.content.Context;
import android.view.View;

public abstract class BaseEmbedView {
    public abstract View generateView(Context context);

    public abstract String getViewType();
}
