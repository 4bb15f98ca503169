/*
 * ActionConfig marker that takes a config map but stores nothing.
 */
package d.c.f.b1.g.view

class EmptyActionConfig(config: Map<String, Any>?) : ViewFactory.ActionConfig
