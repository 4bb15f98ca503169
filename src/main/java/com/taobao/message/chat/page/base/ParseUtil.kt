/*
 * Derives a page's identifier and user id from a Bundle first, then from a Uri query parameter,
 * both keyed "userId", and falls back to TaoIdentifierProvider's default identifier. getIdentifier
 * returns only the identifier, and getUserInfo pairs it with the userId, using "" when none was
 * found. Exceptions are logged and lead to the fallback.
 */
package com.taobao.message.chat.page.base

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import com.taobao.message.kit.util.MessageLog
import com.taobao.message.launcher.TaoIdentifierProvider

object ParseUtil{
    @JvmStatic
    fun getIdentifier(bundle: Bundle?,uri: Uri?):String?{
        // The elapsed time is logged only on the fallback path; early returns skip the timing log.
        val start = System.currentTimeMillis()
        try {
            if (null != bundle) {
                val userId = bundle.getString("userId")
                // An empty string counts as missing, so lookup falls through to the uri.
                if (!TextUtils.isEmpty(userId)) {
                    return TaoIdentifierProvider.getIdentifier(userId)
                }
            }

            if (null != uri) {
                val userId: String? =uri.getQueryParameter("userId")
                if (!TextUtils.isEmpty(userId)) {
                    return TaoIdentifierProvider.getIdentifier(userId)
                }
            }
        } catch (throwable: Throwable) {
            MessageLog.e("selfUserId", throwable.toString())
        }
        MessageLog.e("selfUserId", "KEY_SELF_USERID is empty !!!")
        MessageLog.e("selfUserId", " use time is " + (System.currentTimeMillis() - start))
        return TaoIdentifierProvider.getIdentifier()
    }

    @JvmStatic
    fun getUserInfo(bundle: Bundle?,uri: Uri?):UserInfo {
        val start = System.currentTimeMillis()
        try {
            if (null != bundle) {
                val userId: String? = bundle.getString("userId")
                if (!TextUtils.isEmpty(userId)) {
                    // The bundle wins over the uri: bundle "a" with uri "b" gives
                    // UserInfo(identifier for "a", "a").
                    return UserInfo(TaoIdentifierProvider.getIdentifier(userId), userId!!)
                }
            }

            if (null != uri) {
                val userId = uri.getQueryParameter("userId")
                if (!TextUtils.isEmpty(userId)) {
                    return UserInfo(TaoIdentifierProvider.getIdentifier(userId!!), userId!!)
                }
            }
        } catch (throwable: Throwable) {
            MessageLog.e("selfUserId", throwable.toString())
        }
        MessageLog.e("selfUserId", "KEY_SELF_USERID is empty !!!")
        MessageLog.e("selfUserId", " use time is " + (System.currentTimeMillis() - start))
        // The empty userId makes PageProxy.onReInitSucceed use the default identifier too.
        return UserInfo(TaoIdentifierProvider.getIdentifier(), "")
    }
}
