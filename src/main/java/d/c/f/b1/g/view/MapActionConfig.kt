/*
 * ActionConfig that keeps its config map, which may be null.
 */
package d.c.f.b1.g.view

class MapActionConfig(val config: Map<String, Any>?) : ViewFactory.ActionConfig
