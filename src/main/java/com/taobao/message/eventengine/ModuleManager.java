/*
 * Global registry of the BaseContainer kind; getInstance returns the holder's single instance
 * through getLazy.
 */
package com.taobao.message.eventengine;

public class ModuleManager extends BaseContainer {

    public static ModuleManager getInstance() {
        return (ModuleManager) SingletonHolder.instance.getLazy();
    }

    public static class SingletonHolder {
        public static ModuleManager instance
                = new ModuleManager();
    }
}
