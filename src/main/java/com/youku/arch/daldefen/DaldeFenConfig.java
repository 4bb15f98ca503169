/*
 * Holds the collaborators a class-usage check run needs, all tied to one Application: a switch
 * controller, an APK class provider, dynamic class providers, a class checker, a check trigger and
 * a class consumer. The nested Builder collects optional overrides. build() copies them into a new
 * config and puts a default implementation in place of each unset one, except the dynamic provider
 * list, which is passed through by reference. The getters then expose the assembled parts to
 * callers.
 */
package com.youku.arch.daldefen;

import android.app.Application;

import com.youku.arch.daldefen.checker.DefaultClassChecker;

import filter.ClassChecker;
import upload.ClassConsumer;
import upload.DefaultClassConsumer;
import sampling.DefaultSwitchController;
import sampling.SwitchController;
import provider.ApkClassProvider;
import provider.DefaultApkClassProvider;
import provider.DynamicClassProvider;
import trigger.CheckTrigger;
import trigger.DefaultCheckTrigger;

import java.util.ArrayList;
import java.util.List;

/**
 * SlimLady配置
 */
public class DaldeFenConfig {

    public final Application app; // application context
    public SwitchController switchController;
    public ApkClassProvider apkClassProvider;
    /**
     * Set by build() to the Builder's own list instance, so providers added to that list after
     * build() are also seen here; it is never null when built through the Builder.
     */
    public List<DynamicClassProvider> dynamicClassProviders;
    public ClassChecker classChecker;
    public CheckTrigger checkTrigger;
    public ClassConsumer classConsumer;

    /**
     * Only sets the Application; every other field stays null unless assigned, so a config created
     * directly rather than through Builder.build() gets no defaults.
     */
    public DaldeFenConfig(Application application) {
        this.app = application;
    }

    public static class Builder {

        public final Application app; // application context
        public SwitchController switchController;
        /**
         * Created empty in the constructor and final, with no setter, so callers add providers by
         * mutating this list directly.
         */
        public final List<DynamicClassProvider> dynamicClassProviders;
        /**
         * apkClassProvider and classChecker have no setters; they are overridden by assigning
         * these public fields before build().
         */
        public ApkClassProvider apkClassProvider;
        public ClassChecker classChecker;
        public CheckTrigger checkTrigger;
        public ClassConsumer classConsumer;

        public Builder(Application application) {
            this.app = application;
            dynamicClassProviders = new ArrayList<>();
        }

        public Builder setSwitchController(SwitchController controller) {
            switchController = controller;
            return this;
        }

        public Builder setCheckTrigger(CheckTrigger checkTrigger) {
            this.checkTrigger = checkTrigger;
            return this;
        }

        public Builder setClassConsumer(ClassConsumer classConsumer) {
            this.classConsumer = classConsumer;
            return this;
        }

        /**
         * 生成SlimLadyConfig
         */
        public DaldeFenConfig build() {
            // Calling build() twice gives two configs that share any caller-supplied objects and
            // the same provider list, but each gets fresh default instances.
            DaldeFenConfig daldeFenConfig = new DaldeFenConfig(app);

            if (switchController == null) {
                daldeFenConfig.switchController = new DefaultSwitchController();
            } else {
                daldeFenConfig.switchController = switchController;
            }

            if (apkClassProvider == null) {
                daldeFenConfig.apkClassProvider = new DefaultApkClassProvider(app);
            } else {
                daldeFenConfig.apkClassProvider = apkClassProvider;
            }

            // No null fallback is needed because the Builder creates this list in its constructor
            // and the field is final.
            daldeFenConfig.dynamicClassProviders = dynamicClassProviders;

            if (classChecker == null) {
                daldeFenConfig.classChecker = new DefaultClassChecker(app);
            } else {
                daldeFenConfig.classChecker = classChecker;
            }

            if (checkTrigger == null) {
                daldeFenConfig.checkTrigger = new DefaultCheckTrigger();
            } else {
                daldeFenConfig.checkTrigger = checkTrigger;
            }

            if (classConsumer == null) {
                daldeFenConfig.classConsumer = new DefaultClassConsumer();
            } else {
                daldeFenConfig.classConsumer = classConsumer;
            }

            return daldeFenConfig;
        }

    }

    public Application getApp() {
        return app;
    }

    public SwitchController getSwitchController() {
        return switchController;
    }

    public ApkClassProvider getApkClassProvider() {
        return apkClassProvider;
    }

    /**
     * When built via the Builder this is the Builder's live list, not a copy.
     */
    public List<DynamicClassProvider> getDynamicClassProviders() {
        return dynamicClassProviders;
    }

    public ClassChecker getClassChecker() {
        return classChecker;
    }

    public CheckTrigger getCheckTrigger() {
        return checkTrigger;
    }

    public ClassConsumer getClassConsumer() {
        return classConsumer;
    }
}
