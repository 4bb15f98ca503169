/*
 * Implements AppService with empty init and lazyInit, so initializing it has no effect;
 * construction only instantiates a ServiceStub.
 */
package app.service.impl;

import android.content.Context;

import app.service.AppService;
import app.service.stub.ServiceStub;

import com.alibaba.wireless.core.ServiceConfig;

public class ServiceImpl implements AppService {

    public ServiceImpl() {
        new ServiceStub();
    }

    @Override
    public void init(Context context, ServiceConfig config) {

    }

    @Override
    public void lazyInit() {

    }
}
