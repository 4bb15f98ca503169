/*
 * Holds the identifier and user id that ParseUtil reads for a page.
 */
package com.taobao.message.chat.page.base

data class UserInfo(var identifier:String,var userId:String)
