package com.taobao.message.tree.config;

/**
 * The config a tree was built with; the tree keeps it and hands it back (Tree.getConfig).
 */
public class TreeConfig {
}
