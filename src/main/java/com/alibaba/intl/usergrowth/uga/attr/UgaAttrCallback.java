package com.alibaba.intl.usergrowth.uga.attr;

/**
 * Told the launch URL that the attribution service answers for this install.
 */
public interface UgaAttrCallback {
    void call(String launchUrl);
}
