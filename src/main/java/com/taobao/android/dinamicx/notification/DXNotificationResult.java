package com.taobao.android.dinamicx.notification;

import com.taobao.android.dinamicx.DXTemplateUpdateRequest;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What one template download round gave: the templates now available, those that failed, and the
 * newer versions of templates that were already in use.
 */
public class DXNotificationResult {

    public List<DXTemplateItem> finishedTemplateItems = new ArrayList<>();
    public List<DXTemplateItem> failedTemplateItems = new ArrayList<>();
    public List<DXTemplateUpdateRequest> templateUpdateRequestList = new ArrayList<>();
}
