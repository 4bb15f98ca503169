// Stand-in for the crash and error reporting SDK's (com.alibaba.ha.bizerrorreporter) aggregation kinds.
package com.alibaba.ha.bizerrorreporter.module;

public enum AggregationType {
    STACK,
    CONTENT
}
