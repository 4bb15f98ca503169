package com.taobao.message.tree.util;

/**
 * The tree's typed reads from node maps: the message kit's (com.taobao.message.kit.util.ValueUtil).
 */
public class ValueUtil extends com.taobao.message.kit.util.ValueUtil {
}
