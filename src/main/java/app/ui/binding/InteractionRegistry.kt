/*
 * Keeps registered UI targets and interaction configs keyed by id. Registering a target also
 * registers it with ThrottleManager and binds it through InteractionBinder. Unregistering undoes
 * these steps in reverse order. Each createInteraction call builds a new Interaction from the
 * stored config.
 */
package app.ui.binding

import app.liveshow.throttle.ThrottleManager
import com.alibaba.wireless.yoyo.protocol.YYInteractionConfig
import java.util.ArrayList
import java.util.HashMap

object InteractionRegistry {
    /**
     * Plain HashMap with no locking.
     */
    private var interactionConfigs: MutableMap<String, YYInteractionConfig> = HashMap()
    private var targets: MutableList<Any> = ArrayList();
    private var registry = InteractionBinder()

    fun registerTarget(target: Any) {
        ThrottleManager.register(target)

        targets.add(target)

        registry.bind(target)
    }

    fun unregisterTarget(target: Any) {
        targets.remove(target);

        registry.unbind(target)

        ThrottleManager.unregister(target)
    }

    fun refreshTarget(target: Any) {
        registry.clear(target)
    }

    fun putConfig(interactionId: String?, yyuiProtocolConfig: YYInteractionConfig) {
        if (interactionId == null) {
            return
        }

        // A later config with the same id replaces the earlier one; a null id is dropped.
        interactionConfigs[interactionId] = yyuiProtocolConfig
    }

    fun createInteraction(interactionId: String): Interaction? {
        val v = interactionConfigs[interactionId]

        return if (v != null) {
            // Returns a new instance on each call, or null when the stored config lacks id, action
            // or view.
            Interaction.create(v)
        } else {
            null
        }
    }
}
