// Stand-in for FlutterBoost's route options (FlutterBoostRouteOptions): the Flutter page name, its
// arguments and the request code, made with its builder.
package com.idlefish.flutterboost;

import java.util.HashMap;
import java.util.Map;

public class FlutterBoostRouteOptions {
    public final String pageName;
    public final Map<String, Object> arguments;
    public final int requestCode;

    FlutterBoostRouteOptions(Builder builder) {
        pageName = builder.pageName;
        arguments = builder.arguments;
        requestCode = builder.requestCode;
    }

    public static class Builder {
        String pageName;
        Map<String, Object> arguments = new HashMap<>();
        int requestCode;

        public Builder pageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder arguments(Map<String, Object> arguments) {
            this.arguments = arguments;
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public FlutterBoostRouteOptions build() {
            return new FlutterBoostRouteOptions(this);
        }
    }
}
