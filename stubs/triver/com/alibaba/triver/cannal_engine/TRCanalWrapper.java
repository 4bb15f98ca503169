// Stand-in for the Triver canal engine (com.alibaba.triver.cannal_engine.TRCanalWrapper): the
// listener of a widget render.
package com.alibaba.triver.cannal_engine;

import android.view.View;

import com.alibaba.triver.kit.api.model.ErrorInfo;

import java.util.Map;

public class TRCanalWrapper {

    public interface RenderListener {
        void onRenderError(ErrorInfo errorInfo, Map<String, String> extra);

        void onRenderSuccess(View view);
    }
}
