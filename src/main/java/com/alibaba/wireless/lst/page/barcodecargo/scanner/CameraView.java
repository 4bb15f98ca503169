/*
 * Registers CameraViewEmbeded as a WindVane embedded view of type "cameraView", creating a new
 * instance on each generateView call.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.content.Context;
import android.taobao.windvane.embed.BaseEmbedView;
import android.view.View;

public class CameraView extends BaseEmbedView {

    @Override
    public View generateView(Context context) {
        return new CameraViewEmbeded(context);
    }

    @Override
    public String getViewType() {
        return "cameraView";
    }
}
