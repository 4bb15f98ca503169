package com.tmall.android.dai;

import android.content.Context;

import com.tmall.android.dai.adapter.DAIUserAdapter;

import java.io.File;
import java.util.Map;

/**
 * How the host starts the SDK: debug mode, where model files go, the user adapter and an optional
 * delegate that also receives the SDK's UT commits.
 */
public class DAIConfiguration {

    /**
     * Receives each UT event the SDK commits.
     */
    public interface LogDelegate {
        void onCommitUT(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> args);
    }

    private boolean debugMode;
    private File modelFilePath;
    private DAIUserAdapter userAdapter;
    private LogDelegate logDelegate;

    public boolean isDebugMode() {
        return debugMode;
    }

    public File getModelFilePath() {
        return modelFilePath;
    }

    public DAIUserAdapter getUserAdapter() {
        return userAdapter;
    }

    public LogDelegate getLogDelegate() {
        return logDelegate;
    }

    public static class Builder {
        private final DAIConfiguration configuration = new DAIConfiguration();

        /**
         * Model files go under the app's files dir in "DAI" unless setModelFilePath names another.
         */
        public Builder(Context context) {
            configuration.modelFilePath = new File(context.getFilesDir(), "DAI");
        }

        public Builder setDebugMode(boolean debugMode) {
            configuration.debugMode = debugMode;
            return this;
        }

        public Builder setModelFilePath(File modelFilePath) {
            configuration.modelFilePath = modelFilePath;
            return this;
        }

        public Builder setUserAdapter(DAIUserAdapter userAdapter) {
            configuration.userAdapter = userAdapter;
            return this;
        }

        public Builder setLogDelegate(LogDelegate logDelegate) {
            configuration.logDelegate = logDelegate;
            return this;
        }

        public DAIConfiguration build() {
            return configuration;
        }
    }
}
