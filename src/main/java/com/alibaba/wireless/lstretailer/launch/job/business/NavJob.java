/*
 * Sets up in-app navigation at launch. It initializes the router without a rule initializer,
 * registers every module, makes sure route configuration is loaded, and then subscribes to three
 * remote configs. Each subscription forwards non-null config text to the matching RouteRegistry
 * handler for page permissions, whitelisted domains or navigation URIs; null data leaves
 * RouteRegistry untouched.
 */
package com.alibaba.wireless.lstretailer.launch.job.business;

import android.app.Application;

import com.alibaba.wireless.service.config.ConfigData;

import initengine.task.AppStartable;
import app.module.ModuleRegistrar;
import app.nav.router.RouteRegistry;
import app.router.Router;
import app.router.callback.RuleInitializer;
import app.service.config.ConfigListener;
import app.service2.ConfigObserver;
import app.service3.ServiceManager;
import app.util3.AppContext;

public class NavJob implements AppStartable {

    @Override
    public void start(Application app) {
        // Uses the application from AppContext rather than the app argument.
        Router.getInstance().init(AppContext.getApplication(), (RuleInitializer) null);

        ModuleRegistrar.registerAllModules();

        RouteRegistry.ensureConfigLoaded();

        ConfigObserver configObserver = ServiceManager.getOrCreate(ConfigObserver.class);
        configObserver.subscribe("nav_uri_page_permission_config", new ConfigListener() {
            @Override
            public void onConfigChanged(ConfigData configData) {
                String config = configData.getData();
                if (config != null) {
                    RouteRegistry.onPermissionChanged(config);
                }
            }
        });
        configObserver.subscribe("nav_uri_whitelist_domain_config", new ConfigListener() {
            @Override
            public void onConfigChanged(ConfigData configData) {
                String config = configData.getData();
                if (config != null) {
                    RouteRegistry.onWhiteDomainListChanged(config);
                }
            }
        });
        configObserver.subscribe("nav_uri_config_v2", new ConfigListener() {
            @Override
            public void onConfigChanged(ConfigData configData) {
                String config = configData.getData();
                if (config != null) {
                    RouteRegistry.onNavUriChanged(config);
                }
            }
        });
    }

}
