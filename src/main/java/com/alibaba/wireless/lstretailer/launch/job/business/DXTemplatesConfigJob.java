/*
 * Asks the TemplateConfigCenter singleton to request its remote template config when the job
 * starts; the application argument is not used.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import app.template.TemplateConfigCenter;
import initengine.task.AppStartable;

public class DXTemplatesConfigJob implements AppStartable {
    @Override
    public void start(Application application) {
        TemplateConfigCenter.getInstance().requestRemoteConfig();
    }
}
