// Stand-in for the UT tracking SDK (com.ut.mini.module.plugin): visitor of the registered plugins.
package com.ut.mini.module.plugin;

public interface IUTPluginForEachDelegate {
    default void onPluginForEach(UTPlugin plugin) {
    }
}
