/*
 * Registers the profile repository and then subscribes the My-tab badge when the app starts, in
 * that order.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.alibaba.wireless.lst.page.profile.ProfileRespository;

import initengine.task.AppStartable;
import app.profile.home.MyTabBadge;

public class ProfileJob implements AppStartable {
    @Override
    public void start(Application application) {
        ProfileRespository.getInstance().register();
        MyTabBadge.getInstance().subscribe();
    }
}
