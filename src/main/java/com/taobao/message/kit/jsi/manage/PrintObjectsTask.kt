/*
 * Runnable that asks the shared JSI engine, once created, to print its objects.
 */
package com.taobao.message.kit.jsi.manage

object PrintObjectsTask : Runnable{
    override fun run() {
        JSIManager.mJSEngine?.printObjects()
    }
}
