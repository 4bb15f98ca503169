// Stand-in for fastjson's com.alibaba.fastjson.parser.Feature (Alibaba fastjson): parser switches
// as bit masks; UseBigDecimal decides whether decimals are read as BigDecimal or Double.
package com.alibaba.fastjson.parser;

public enum Feature {
    UseBigDecimal;

    public final int mask;

    Feature() {
        mask = 1 << ordinal();
    }
}
