/*
 * Pairs an interaction id with an ActionRunner built from a config's action and view. show runs
 * the runner against a context and an event, and dismiss stops it.
 */
package app.ui.binding

import android.content.Context
import app.bridge.view.ActionRunner
import com.alibaba.wireless.yoyo.UISrvProtocolEvent
import com.alibaba.wireless.yoyo.protocol.YYInteractionConfig
import com.alibaba.wireless.yoyo.ui.action.YYUIAction

/**
 * 对界面渲染部分的封装
 * @param interactionId 唯一ID
 */
class Interaction internal constructor(val interactionId: String, private val action: ActionRunner) {

    /**
     * The internal constructor makes this factory the public way to build an Interaction.
     */
    companion object Factory {
        /**
         * 通过配置对象创建
         * @param config 交互配置信息
         * @return Interaction
         */
        fun create(config: YYInteractionConfig): Interaction? {
            var target: Interaction? = null

            // Returns null unless interactionId, action and view are all non-null.
            if (config.interactionId != null && config.action != null && config.view != null) {
                val action = YYUIAction(config.action!!, config.view!!)
                val actionRunner = ActionRunner(action)
                target = Interaction(config.interactionId!!, actionRunner)
            }

            return target
        }
    }

    fun show(container: Context, message: UISrvProtocolEvent) {
        action.execute(container, message)
    }

    fun dismiss() {
        action.stop()
    }
}
