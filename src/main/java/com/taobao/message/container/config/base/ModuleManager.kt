/*
 * The shared BaseContainer; its init block touches lazy when first loaded.
 */
package com.taobao.message.container.config.base

object ModuleManager : BaseContainer() {
    init {
        lazy
    }
}
