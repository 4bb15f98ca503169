package com.taobao.message.container.config

/***********
 * config common const value
 */
object Constants {
    /**
     * Every reader shares this one literal through the constant.
     */
    const val SWITCH = "asd"
}
