/*
 * Keeps one InteractionThrottle per scene key, plus the capacities each throttle reads when
 * created, loaded once from the lst_yoyo config group.
 */
package app.liveshow.throttle

import com.taobao.orange.OrangeConfig

object ThrottleManager {

    val scenes = HashMap<Any, InteractionThrottle>()
    var sceneCapacity: Int = 5
    var interactionCapacity: Int = 3
    var fixTimeCapacity: Int = 3

    init {
        sceneCapacity = OrangeConfig.getInstance().getConfig("lst_yoyo", "sceneCapacity", "5").toInt()
        interactionCapacity = OrangeConfig.getInstance().getConfig("lst_yoyo", "capacityOfInteraction", "3").toInt()
        fixTimeCapacity = OrangeConfig.getInstance().getConfig("lst_yoyo", "capacityInFixTime", "2").toInt()
    }

    /**
     * Registering a key again replaces its throttle, starting its counts from zero.
     */
    fun register(scene: Any) {
        scenes[scene] = InteractionThrottle()
    }

    fun unregister(scene: Any) {
        scenes.remove(scene)
    }

    fun getScene(scene: Any): InteractionThrottle? = scenes[scene]
}
