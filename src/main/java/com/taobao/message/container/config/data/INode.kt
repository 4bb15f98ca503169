/*
 * One step of a NodeChain: exec handles a package and returns NEXT, COMPLETE or ERROR, the values
 * State allows.
 */
package com.taobao.message.container.config.data

import androidx.annotation.IntDef

/**
 * execute node
 */
interface INode<PKG> {

    fun exec(pkg: PKG): Int

    companion object {
        const val NEXT: Int = 0
        const val COMPLETE = 1
        const val ERROR = 2

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(NEXT, COMPLETE, ERROR)
        annotation class State
    }
}
