package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

/**
 * A template whose newer version has arrived, so views built from an older one should be rebuilt.
 */
public class DXTemplateUpdateRequest {

    public DXTemplateItem item;

    public DXTemplateUpdateRequest(DXTemplateItem item) {
        this.item = item;
    }
}
