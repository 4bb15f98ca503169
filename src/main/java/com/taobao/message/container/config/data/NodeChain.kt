/*
 * Runs nodes in order on one package until a result other than NEXT, then returns the package.
 */
package com.taobao.message.container.config.data

 internal class NodeChain<PKG>(private val pkg: PKG, private val list:List<INode<PKG>>) {

    fun start():PKG {
        for (node in list) {
            val state = node.exec(pkg)
            if (state == INode.NEXT) {
                continue
            } else {
                break
            }
        }
       return pkg
    }
}
