/*
 * Reporting contract: takes a non-null data map and answers through a BridgeCallback.
 */
package app.flutter.channel

import androidx.annotation.NonNull

/**
 * 上报接口
 */
interface Reporter {
    fun report(@NonNull data: Map<String, Any>, @NonNull callback: BridgeCallback)
}
