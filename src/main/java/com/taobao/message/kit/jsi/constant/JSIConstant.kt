/*
 * Constants for JSI code: a log tag, card, page and logic type names, business name and version,
 * and a debug flag.
 */
package com.taobao.message.kit.jsi.constant

object JSIConstant{
	const val TAG = "cbq@jsi"
    object Type{
		const val TYPE_CARD = "MSG_CARD"
		const val TYPE_PAGE = "MSG_PAGE"
		const val TYPE_LOGIC = "MSG_LOGIC"
	}
	const val BIZ_NAME = "message"
	const val BIZ_VERSION = "1.0"
	const val debug = false
}
